/*
 * Builds a trending-music stimulus list. configureWebView requests up to 50 streamable tracks from
 * the SoundCloud API through fetchUrl and installs a SoundWebViewClient. parseStimuli turns a JSON
 * array of tracks into URL stimuli taken from each track's permalink_url, sorted with
 * TrackComparator and then shuffled.
 */
package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.R;

public class SoundActivity extends AbstractWebBasedStimulusActivity {

	@Override
	protected final void configureWebView(WebView webView) {
		final String clientId = getString(R.string.soundcloud_client_id);
		final String resultsLimit = "50";
		final String url = String.format("https://api.soundcloud.com/tracks?client_id=%s&limit=%s&streamable=true", clientId, resultsLimit);
		fetchUrl(url, "UTF-8");
		webView.setWebViewClient(new SoundWebViewClient(this));
	}

	@Override
	protected final void parseStimuli(String json) {
		final ArrayList<JSONObject> hottestTracks = new ArrayList<JSONObject>();

		try {
			final JSONArray tracksJson = new JSONArray(json);
			// optJSONObject yields null for entries that are not objects; those nulls stay in the
			// list and are skipped when stimuli are added.
			for (int index = 0; index < tracksJson.length(); index++)
				hottestTracks.add(tracksJson.optJSONObject(index));

			// sort tracks
			Collections.sort(hottestTracks, new TrackComparator(this));

			// add urls to stimuli list
			final Iterator<JSONObject> i = hottestTracks.iterator();
			while (i.hasNext()) {
				final JSONObject track = i.next();
				if (track == null) continue;
				addStimulus(LoadType.URL, track.optString("permalink_url"));
			}
			// Shuffling happens only after every track has been added.
			shuffleStimuli();
		} catch (JSONException e) {
			// A response that is not a JSON array adds no stimuli and is not shuffled.
			e.printStackTrace();
		}

	}

	@Override
	public final String getStimulusName() {
		return "TRENDING MUSIC";
	}
}
