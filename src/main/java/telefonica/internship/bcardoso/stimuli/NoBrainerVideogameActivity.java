/*
 * Loads the list of no-brainer games from the no_brainer_videogames string array and passes it to
 * the base class's loadGames along with the given WebView.
 */
package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

import org.talvitia.sns2.R;

public class NoBrainerVideogameActivity extends AbstractVideoGameActivity {

	@Override
	protected final void configureWebView(WebView webView) {
		final String[] games = getResources().getStringArray(R.array.no_brainer_videogames);
		super.loadGames(webView, games);
	}

	@Override
	public final String getStimulusName() {
		return "NO-BRAINER VIDEOGAME";
	}
}
