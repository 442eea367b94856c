package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

/**
 * Shows the Google Play top games page; with one page only, the Next button is removed.
 */
public class TrendingGamesActivity extends AbstractVideoGameActivity {

	private static final String TOP_GAMES_URL = "https://play.google.com/store/apps/top/category/GAME";

	@Override
	protected final void configureWebView(WebView webView) {
		super.loadGames(webView, new String[] { TOP_GAMES_URL });
		hideNextButton();
	}

	@Override
	public final String getStimulusName() {
		return "TRENDING GAMES";
	}
}
