/*
 * Stimulus activity that fills the WebView with trending GIFs: configureWebView requests a JSON
 * list from the trending endpoint, and parseStimuli wraps each item's image URL in an HTML page
 * entry, then shuffles the entries and shows the first.
 */
package telefonica.internship.bcardoso.stimuli;

import android.text.TextUtils;
import android.webkit.WebView;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.talvitia.sns2.R;

/**
 * Fetch GIFs from Giphy service and show those GIFs to the user.
 */
public class AnimationActivity extends AbstractWebBasedStimulusActivity {

    private static final String[] GIPHY_API_URLS = new String[] { "http://api.giphy.com/v1/gifs/trending", "http;//giphy.com"};

    @Override
    protected final void configureWebView(final WebView w) {
        try {
            // Show attribution image for the Giphy API in the screen.
            showAttribution();

            // Reset the webview layout.
            resetWebViewLayout();

            // The format yields the trending URL followed by ?api_key=, the encoded key and
            // &limit=100.
            final String urlPattern = "%s?api_key=%s&limit=%s";
            String url = String.format(urlPattern,
                    GIPHY_API_URLS[0],
                    URLEncoder.encode(getString(R.string.giphy_api_key), "UTF-8"),
                    URLEncoder.encode(Integer.toString(100), "UTF-8"));

            fetchUrl(url, "UTF-8");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected final void parseStimuli(final String content) {
        try {
            JSONObject response = new JSONObject(content);
            JSONArray array = response.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject giphyObject = array.getJSONObject(i);
                JSONObject images = giphyObject.getJSONObject("images");
                JSONObject fixed = images.getJSONObject("fixed_width");
                // optString gives an empty string when url is missing; the URL is HTML-escaped
                // before it is put into the page template.
                String url = fixed.optString("url");
                String data = getResources().getString(R.string.animation_page).replace("{ANIMATION_URL}", TextUtils.htmlEncode(url));
                addStimulus(LoadType.DATA, data);
            }

            shuffleStimuli();
        } catch (JSONException e) {
            e.printStackTrace();
            showNotReachable();
        }
    }

    @Override
    public final String getStimulusName() { return "ANIMATION"; }
}
