package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

/**
 * A web stimulus whose pages are fixed game addresses, shown in random order; nothing is fetched.
 */
public abstract class AbstractVideoGameActivity extends AbstractWebBasedStimulusActivity {

	protected final void loadGames(WebView webView, String[] games) {
		for (String game : games)
			addStimulus(LoadType.URL, game);
		shuffleStimuli();
	}

	@Override
	protected final void parseStimuli(String content) {}
}
