/*
 * Sends an OTA log request on a background thread. doInBackground casts its parameters to a String
 * array; the first two items fill the URL, and the third placeholder is taken from
 * AppState.lastToken. sendLog performs one GET with a client from RemoteFetcher, reads the
 * response body line by line and then shuts the client down. The result does not depend on the
 * response. onPostExecute passes that result to handleResult.
 */
package com.bradator.mobileinternet;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import apn.AppState;
import apn.CancellableTask;
import com.bradator.DebugFlags;
import app.core.ApiConfig;
import app.network.RemoteFetcher;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Sends one GET to the OTA log endpoint with the IMEI, MSISDN and the tag of the last sent request.
 */
public class OtaLogTask extends AsyncTask implements CancellableTask {

    /**
     * Positional placeholders: 1 is the imei, 2 is the msisdn and 3 is the tag. The field is built
     * per instance, so the base URL is read when each task is created.
     */
    private String logUrl = ApiConfig.getBaseUrl() + "otaRecLog.php?imei=%1$s&msisdn=%2$s&tag=%3$s";

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast works only when execute was given a String array. A call such as execute("a",
        // "b") passes an Object array and fails here with a ClassCastException.
        return sendLog((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((Boolean) result);
    }

    protected final Boolean sendLog(String... params) {
        // Fewer than two parameters throw ArrayIndexOutOfBoundsException on the background thread.
        String imeiVal = params[0];
        String msisdnVal = params[1];
        String urlConfigStr = String.format(logUrl, imeiVal, msisdnVal, AppState.lastToken);
        HttpGet request = new HttpGet(urlConfigStr);
        DefaultHttpClient httpClient = RemoteFetcher.createHttpClient(10000);

        try {
            InputStream is = httpClient.execute(request).getEntity().getContent();
            // Reads the body as UTF-8 through an 8-character buffer.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf8"), 8);
            StringBuilder sb = new StringBuilder();

            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                sb.append(line);
            }

            is.close();
            sb.toString();
        } catch (ClientProtocolException e) {
            DebugFlags.logException(e);
        } catch (IOException e) {
            DebugFlags.logException(e);
        } finally {
            // Closes the connection on every path, the failed ones too.
            httpClient.getConnectionManager().shutdown();
        }

        // Returns false on every path, success or exception, so onPostExecute always receives
        // false.
        return false;
    }

    protected final void handleResult(Boolean result) {
        super.onPostExecute(result);
    }

    @Override
    public final void cancelTask() {
        // Interrupts the background thread if it is running. On the AsyncTask contract,
        // onCancelled then runs instead of onPostExecute.
        cancel(true);
    }
}
