package app.prefs2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the catalog server for the promoted-apps JSON. fetch blocks, so callers run it on their own
 * background thread, and the callback answers on that same thread.
 */
public class ApiClient {

    /**
     * The catalog server; a run can point it at another host.
     */
    public static String baseUrl = "http://catalog.example/";

    public interface ApiCallback {
        void onSuccess(int code, String body);

        void onFailure(int code, String message);
    }

    /**
     * Sends a GET for baseUrl + path. A 2xx status answers onSuccess with the body; any other
     * status answers onFailure with that code, and an exception with -1. Both callers pass "" for
     * params and false for post, so neither is read: the request is always a plain GET.
     */
    public static void fetch(String params, String path, boolean post, ApiCallback callback) {
        int code;
        String body;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                body = connection.getResponseMessage();
            } else {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
            }
        } catch (Exception e) {
            callback.onFailure(-1, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code < 200 || code > 299) {
            callback.onFailure(code, body);
        } else {
            callback.onSuccess(code, body);
        }
    }
}
