package telefonica.internship.bcardoso.stimuli;

import java.util.Comparator;

import org.json.JSONObject;

/**
 * Orders tracks hottest first, by descending "playback_count"; null entries go last.
 */
final class TrackComparator implements Comparator<JSONObject> {

	TrackComparator(SoundActivity activity) {
	}

	@Override
	public int compare(JSONObject a, JSONObject b) {
		if (a == null || b == null) {
			return (a == null ? 1 : 0) - (b == null ? 1 : 0);
		}
		return Long.compare(b.optLong("playback_count"), a.optLong("playback_count"));
	}
}
