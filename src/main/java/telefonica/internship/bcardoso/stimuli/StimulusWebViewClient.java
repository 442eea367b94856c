package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps followed links inside the stimulus web view and shows the not-reachable page when a page
 * fails to load.
 */
class StimulusWebViewClient extends WebViewClient {
    private AbstractWebBasedStimulusActivity activity;

    StimulusWebViewClient(AbstractWebBasedStimulusActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.showNotReachable();
    }
}
