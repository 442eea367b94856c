package telefonica.internship.bcardoso.stimuli;

/**
 * Loads the filled-in error page into the activity's web view; posted to the UI thread.
 */
final class ShowErrorPageTask implements Runnable {
    private AbstractWebBasedStimulusActivity activity;
    private String html;

    ShowErrorPageTask(AbstractWebBasedStimulusActivity activity, String html) {
        this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {
        activity.webView.loadData(html, "text/html; charset=UTF-8", null);
    }
}
