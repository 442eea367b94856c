package telefonica.internship.bcardoso.stimuli;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.talvitia.sns2.ServerComm;

/**
 * Downloads the body of a URL (params: url, encoding) off the UI thread and hands it to the
 * activity's parseStimuli on the UI thread. A failed download shows the not-reachable page.
 */
final class LoadStimuliTask extends AsyncTask<String, Void, String> {
    private AbstractWebBasedStimulusActivity activity;

    LoadStimuliTask(AbstractWebBasedStimulusActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " from " + params[0]);
                }
                return ServerComm.readAll(new BufferedReader(new InputStreamReader(connection.getInputStream(), params[1])));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("LoadStimuliTask", e + " in doInBackground()");
            activity.showNotReachable();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String content) {
        if (content != null) {
            activity.parseStimuli(content);
        }
    }
}
