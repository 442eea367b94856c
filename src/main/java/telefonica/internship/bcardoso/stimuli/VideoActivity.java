/*
 * Builds a trending-video stimulus list. configureWebView requests up to 50 most-popular videos
 * from the YouTube Data API through fetchUrl. parseStimuli keeps the videos without a content
 * rating and wraps each one in the youtube_page HTML template as a data stimulus.
 */
package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.talvitia.sns2.R;

public class VideoActivity extends AbstractWebBasedStimulusActivity {

	@Override
	protected final void configureWebView(WebView webView) {
		resetWebViewLayout();
		try {
			final String apiKey = URLEncoder.encode(getString(R.string.google_video_api_key), "UTF-8");
			final String resultsLimit = URLEncoder.encode("50", "UTF-8");

			final String url = String.format("https://www.googleapis.com/youtube/v3/videos?part=contentDetails&chart=mostPopular&key=%s&maxResults=%s&type=video&videoSyndicated=true&regionCode=ES&safeSearch=moderate", apiKey, resultsLimit);
			fetchUrl(url, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void parseStimuli(final String json) {
		String videoUrl;

		try {
			final JSONArray data = new JSONObject(json).getJSONArray("items");

			for (int i = 0; i < data.length(); i++) {
				// A video is skipped when its contentDetails object has a contentRating field; a
				// video without contentDetails is kept.
				final boolean containsLimitation = data.optJSONObject(i).has("contentDetails") && data.optJSONObject(i).optJSONObject("contentDetails").has("contentRating");

				if (!containsLimitation) {
					videoUrl = String.format("http://www.youtube.com/embed/%s?autoplay=1", data.optJSONObject(i).optString("id"));
					final String stimulusData = getString(R.string.youtube_page).replace("{VIDEO_URL}", videoUrl);
					addStimulus(LoadType.DATA, stimulusData);
				}
			}

			shuffleStimuli();
		} catch (Exception e) {
			// Any failure, including a missing items array, stops parsing and skips the shuffle,
			// keeping whatever was added so far.
			e.printStackTrace();
		}
	}

	@Override
	public final String getStimulusName() {
		return "TRENDING VIDEO";
	}
}
