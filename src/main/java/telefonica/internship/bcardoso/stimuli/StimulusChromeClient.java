package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page-load progress in the window's progress bar (0-100 scaled to 0-10000).
 */
final class StimulusChromeClient extends WebChromeClient {
    private AbstractWebBasedStimulusActivity activity;

    StimulusChromeClient(AbstractWebBasedStimulusActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        activity.setProgress(progress * 100);
    }
}
