/*
 * Runs on an AsyncTask background thread: doInBackground posts a form with an app id and the
 * token, reads the whole response body as one string and parses it as JSON without keeping the
 * object. A failure before a response arrives returns at once after shutting the connection
 * manager down; failures while reading or parsing are swallowed and the shutdown below still runs.
 * onPostExecute and the constructor add no behavior.
 */
package app.prefs2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Posts the device token as form fields to uploadUrl, over HTTPS, on a background thread. The
 * result is always null.
 */
public class TokenUploadTask extends AsyncTask {

    public InputStream inputStream = null;
    public String uploadUrl = "https://api.example/service/storeGCM/app";


    @Override
    public Object doInBackground(Object[] params) {
        // The params array itself must be a String[] with the token first; this cast runs outside
        // both try blocks, so a wrong array type throws out of the task.
        String token = ((String[]) params)[0];
        Log.i("Token", "Uploading device token");

        HttpResponse httpResponse = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(uploadUrl);

        try {
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("app_id", "YOUR_APP_ID"));
            paramList.add(new BasicNameValuePair("device_token", token));
            httpPost.setEntity(new UrlEncodedFormEntity(paramList));


            httpResponse = httpClient.execute(httpPost);
            // Any status, error codes included, goes on to the body read below.
            int response = httpResponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
            Log.e("Fail 1", e.toString());
            httpClient.getConnectionManager().shutdown();
            return null;

        }
        try {
            HttpEntity httpEntity = httpResponse.getEntity();

            inputStream = httpEntity.getContent();

            // Decodes the body as ISO-8859-1 with an 8-character buffer; readLine drops the line
            // breaks, so the JSON text is joined without them.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            String json = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                System.out.println("Token Successfully" + sb);
            }
            inputStream.close();
            json = sb.toString();

            JSONObject jsonObj = new JSONObject(json);

        } catch (Exception e) {
        }
        // Closes the connection too, also when reading the body failed.
        httpClient.getConnectionManager().shutdown();
        return null;
    }


    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);

    }

    public TokenUploadTask(Context context) {
    }


}
