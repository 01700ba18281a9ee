/*
 * Sends one HTTP POST off the main thread and hands the response text back on the main thread.
 * doInBackground writes params[1] as UTF-8 to the URL in params[0] and reads the whole body.
 * onPostExecute then passes that body to the listener, if one was set. Any IOException, including
 * an error status when the body is read, becomes an empty string.
 */
package jp.elletor.nazonazo;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs data (UTF-8) to url in the background: execute(url, data). The response body reaches the
 * listener on the main thread; a failed request hands on an empty answer.
 */
public class ExecTask extends AsyncTask<String, Void, String> {

    public interface Listener {
        void onSuccess(String response);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(params[1].getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (IOException e) {
            // An empty string is the only failure signal the listener gets. A wrong path and an
            // unreachable server therefore look the same to it.
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // With no listener set, the response is simply dropped.
        if (listener != null) {
            listener.onSuccess(response);
        }
    }
}
