/*
 * Base activity that shows a rotating set of web stimuli in one WebView and logs how long the user
 * stayed and how often they moved on. onCreate wires the layout and WebView, then hands the
 * WebView to the subclass's configureWebView, which can start a load with fetchUrl. A subclass
 * fills the list through addStimulus and calls shuffleStimuli, which shows the first entry;
 * showNextStimulus then advances with wrap-around and counts each press. Pausing records the
 * session, blanks the page and finishes the activity, so each visit is logged once.
 */
package telefonica.internship.bcardoso.stimuli;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.talvitia.sns2.R;
import org.talvitia.sns2.ExperienceSamplingNotifier;
import org.talvitia.sns2.SensorLogger;

/**
 * Abstract class for implementing stimuli fetching from the web.
 */
public abstract class AbstractWebBasedStimulusActivity extends Activity implements Stimulus {

    /**
     * Set at the end of onCreate in epoch milliseconds; onPause subtracts it from the current time
     * to get the time spent.
     */
    private long startTime;

    protected abstract void configureWebView(WebView webView);

    protected abstract void parseStimuli(String content);

    private Button nextButton;
    private RelativeLayout rootLayout;

    /**
     * A list of Pair(LoadType, String). The string is a URL for LoadType.URL and an HTML page
     * for any other type.
     */
    ArrayList<Pair<LoadType, String>> stimuli;
    WebView webView;
    int pressCount;  // How many times user pressed the 'next' button to switch to a new stimulus within the web view.
    /**
     * Index of the entry to be shown next, not the one on screen: showCurrentStimulus reads it and
     * then increments it.
     */
    int stimulusIndex;
    private String sessionId; // Posted date from ExperienceSamplingNotifier.

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("AbstractWebBasedStim...", " : onCreate : Entered.");
        // An intent with EXIT set to true finishes the activity as soon as it is created.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        // Window features must be requested before setContentView adds content, so this call comes
        // before the layout is set.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        sessionId = ExperienceSamplingNotifier.getPostedDate(this);
        pressCount = 0;
        stimuli = new ArrayList<Pair<LoadType, String>>();
        stimulusIndex = 0;
        setContentView(R.layout.activity_abstract_web_based_stimuli);

        nextButton = (Button) findViewById(R.id.button);
        nextButton.setOnClickListener(new NextStimulusListener(this));
        rootLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        webView = (WebView) findViewById(R.id.webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new StimulusChromeClient(this));
        webView.setWebViewClient(new StimulusWebViewClient(this));
        // Runs after the default settings and both clients are installed, so the subclass can
        // override them or start loading.
        configureWebView(webView);

        startTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("AbstractWebBasedStim...", "onResume()");

        // Log information about the user's time in this stimulus activity.
        long timeSpent = Calendar.getInstance().getTimeInMillis() - startTime;
        String stimName = getStimulusName();
        Log.d("AbstractWebBasedStim...", "STIMULUS CHOSEN: " + stimName);
        Log.d("AbstractWebBasedStim...", "TIME SPENT WITH THIS STIMULUS: " + timeSpent);
        Log.d("AbstractWebBasedStim...", "TIMES PRESSED \"NEXT\" BUTTON: " + pressCount);
        // Reports the session id, stimulus name, milliseconds spent and next-press count in a
        // single call.
        SensorLogger.getInstance(this).onDistractMeViewFinish(sessionId, stimName, timeSpent, pressCount);

        // Blanking the page stops whatever it was showing; finish then ends the activity, so
        // leaving it closes it instead of keeping it in the background.
        webView.loadUrl("about:blank");
        finish();
    }

    /**
     * Fills both placeholders in the error-page template with localized strings and posts the
     * display to the UI thread, so a background task can call it.
     */
    public final void showNotReachable() {
        String title = getResources().getString(R.string.page_not_reachable_title);
        String message = getResources().getString(R.string.page_not_reachable_message);
        String data = getResources().getString(R.string.stimulus_not_reachable_page)
                .replace("{PAGE_STIMULUS_NOT_REACHABLE_TITLE}", title)
                .replace("{PAGE_STIMULUS_NOT_REACHABLE_MESSAGE}", message);
        runOnUiThread(new ShowErrorPageTask(this, data));
    }

    /**
     * Starts a new task on each call, passing the URL and the character encoding as its two
     * arguments.
     */
    protected final void fetchUrl(String url, String encoding) {
        new LoadStimuliTask(this).execute(url, encoding);
    }

    protected final void addStimulus(LoadType loadType, String content) {
        stimuli.add(new Pair<LoadType, String>(loadType, content));
    }

    /**
     * Shuffles, then shows the entry at stimulusIndex, which is 0 after onCreate; the list must
     * not be empty, or get throws IndexOutOfBoundsException.
     */
    protected final void shuffleStimuli() {
        Collections.shuffle(stimuli);
        showCurrentStimulus();
    }

    /**
     * Counts the press of the 'next' button and shows the next stimulus,
     * starting over with the first one after the last.
     */
    static void showNextStimulus(AbstractWebBasedStimulusActivity activity) {
        // Wrap-around: with three entries, stimulusIndex is 3 after the third is shown, so it
        // resets to 0 and the first entry is shown again.
        if (activity.stimulusIndex >= activity.stimuli.size()) {
            activity.stimulusIndex = 0;
        }
        activity.pressCount++;
        activity.showCurrentStimulus();
    }

    final void showCurrentStimulus() {
        // Increments 'stimulusIndex' accordingly by default.
        Pair<LoadType, String> stimulus = stimuli.get(stimulusIndex++);

        // Clears the previous page first, so the old stimulus is removed before the new one loads.
        webView.loadUrl("about:blank");
        // URL entries are loaded from the network; every other type is loaded as an HTML string in
        // UTF-8.
        if (stimulus.first.equals(LoadType.URL))
            webView.loadUrl(stimulus.second);
        else
            webView.loadData(stimulus.second, "text/html; charset=UTF-8", null);

        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    protected final void hideNextButton() {
        // Remove the 'next' button so that the user cannot change page by his own.
        rootLayout.removeView(nextButton);

        // Adjust WebView according to new relative layout placement.
        RelativeLayout.LayoutParams webViewLayout = new RelativeLayout.LayoutParams(rootLayout.getLayoutParams());
        // The new params copy only the width and height of the root's params, then pin the WebView
        // to the parent's bottom edge.
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(webViewLayout);
    }

    protected final void showAttribution() {
        ImageView imageView = (ImageView) findViewById(R.id.imageViewAttribution);
        imageView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams webViewLayout = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0); // This will allow to show the attribution.
    }

    /**
     * Passing 0 to addRule clears that rule, so this removes all six positioning rules and leaves
     * only vertical centering; the params object is changed in place.
     */
    protected final void resetWebViewLayout() {
        RelativeLayout.LayoutParams webViewLayout = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        webViewLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        webViewLayout.addRule(RelativeLayout.BELOW, 0);
        webViewLayout.addRule(RelativeLayout.ABOVE, 0);
        webViewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0)
        {
            fetchUrl(null, "UTF-8");
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d("AbstractWebBasedStim...", " : onStart : Entered.");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i("AbstractWebBasedStim...", "onResume()");
    }
}
