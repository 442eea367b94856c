/*
 * Builds its stimuli without a network fetch. configureWebView formats the wikipedia_link string
 * with each of the last 15 dates, starting with today, adds each result as a URL stimulus and
 * shuffles them, so parseStimuli has nothing to do.
 */
package telefonica.internship.bcardoso.stimuli;

import android.webkit.WebView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.talvitia.sns2.R;

public class WikipediaActivity extends AbstractWebBasedStimulusActivity {

	private int dayCount;

	@Override
	protected final void configureWebView(WebView webView) {
		dayCount = 15;
		// The pattern gives the full month name, an unpadded day and a four-digit year, in the
		// default locale.
		final SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM d, yyyy");
		final Calendar calendar = Calendar.getInstance();
		final Date now = new Date();
		calendar.setTime(now);
		for (int day = 0; day < dayCount; day++) {
			// The date is read before stepping back a day, so the first URL uses today and the
			// last uses the date 14 days earlier.
			final Date previousDay = calendar.getTime();
			calendar.add(Calendar.DATE, -1);
			final String formattedDate = dateFormat.format(previousDay);
			final String wikipediaUrl = String.format(getString(R.string.wikipedia_link), formattedDate);
			addStimulus(LoadType.URL, wikipediaUrl);
		}
		shuffleStimuli();
	}

	@Override
	protected final void parseStimuli(String json) {}

	@Override
	public final String getStimulusName() {
		return "WIKIPEDIA ARTICLE";
	}
}
