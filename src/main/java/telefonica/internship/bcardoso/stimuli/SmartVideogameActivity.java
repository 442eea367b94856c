/*
 * Loads the list of smart games from the smart_videogames string array and passes it to the base
 * class's loadGames along with the given WebView.
 */
package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

import org.talvitia.sns2.R;

public class SmartVideogameActivity extends AbstractVideoGameActivity {

	@Override
	protected final void configureWebView(WebView webView) {
		final String[] games = getResources().getStringArray(R.array.smart_videogames);
		super.loadGames(webView, games);
	}

	@Override
	public final String getStimulusName() {
		return "SMART VIDEOGAME";
	}
}
