/*
 * Asks the server in the background whether this device and its network support OTA, then gives
 * the answer to the Context it was built with. doInBackground runs detectOta off the UI thread.
 * detectOta stores a fresh token in AppState.token, sends the IMEI, the token and the operator
 * numeric in a GET request, and maps the reply to an OtaSupport value. onPostExecute then passes
 * that value to deliverResult on the UI thread. SettingSender later reads the token left in
 * AppState, so a detection should come before a setting is sent.
 */
package apn;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import app.core.ApiConfig;
import app.core.DebugLog;
import app.network.RemoteFetcher;
import locale.RandomTokenGenerator;

/**
 * This class is responsible for making test of OTA support. 
 */
public class OtaSupportChecker extends AsyncTask implements Stoppable {
    
    private final Context context;
    
    /**
     * detectOta fills the placeholders in this order: %1$s is the IMEI, %2$s is the token and %3$s
     * is the operator numeric.
     */
    private String imeiUrlFormat = ApiConfig.getBaseUrl() + "imei_detection.php?imei=%1$s&tag=%2$s&numeric=%3$s";
    
    public OtaSupportChecker(final Context context) {
        
        //Validate arguments.
        
        if (context == null)
            throw new RuntimeException("parameter cannot be null");
        
        this.context = context;
        
    } //OtaSupportChecker() 
    
    @Override
    protected OtaSupport doInBackground(final Object... params) {
        return this.detectOta((Void[])params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.deliverResult((OtaSupport)result);
    }
    
    protected final OtaSupport detectOta(final Void... params) {
        
        // Each detection replaces the shared token, so any later request that reads AppState.token
        // carries the tag of the most recent check.
        AppState.token = new RandomTokenGenerator(5).generate();
        final TelephonyManager manager    = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        final String imei     = manager.getDeviceId();
        final String numeric  = manager.getNetworkOperator();
        
        final String imeiUrl  = String.format(this.imeiUrlFormat, imei, AppState.token, numeric);
        
        final HttpGet request = new HttpGet(imeiUrl);
        final DefaultHttpClient httpClient = RemoteFetcher.createHttpClient(10000);
        InputStream instream = null;
        BufferedReader read = null;
        String result;
        
        try {
            final HttpResponse response = httpClient.execute(request);
            final HttpEntity entity = response.getEntity();
            
            instream = entity.getContent();
            read = new BufferedReader(new InputStreamReader(instream, "utf8"), 8);
            final StringBuilder stringBuilder = new StringBuilder();
            
            String line = null;
            // Lines are joined without separators, so a body of "1" and a newline still reads as
            // "1". Two lines "1" and "0" would give "10" and fall through to UNSUPPORTED.
            while ((line = read.readLine()) != null){
                stringBuilder.append(line);
             }
            
            instream.close();
            result = stringBuilder.toString();
            if(result.equals("1")) {
                DebugLog.logWithTag("app", "supports OTA");
                return OtaSupport.SUPPORTED;
            }
            if(result.equals("2")) {
                DebugLog.logWithTag("app", "supports OTA, but network fobidden");
                return OtaSupport.SUPPORTED_NO_OTA;    
            }
            
            DebugLog.logWithTag("app", "NOT supports OTA");
        } //try 
        catch (final ClientProtocolException exception) {
            DebugLog.logException(exception);
        } //catch     
        catch (final IOException exception) {
            DebugLog.logException(exception);
        } //catch
        finally {
            // Closes the connection on every path, the failed ones too.
            httpClient.getConnectionManager().shutdown();
        } //finally
        
        // Reached for any other body, including an empty one, and after a logged protocol or I/O
        // failure.
        return OtaSupport.UNSUPPORTED;
    } //detectOta() 
    
    /**
     * Passes the result to the context as listener, if existing, and then to the super class. 
     * 
     * @param result The result.
     */
    protected final void deliverResult(final OtaSupport result) {
        
        if (this.context != null) {
            // The Context must implement OtaListener, or this cast throws a ClassCastException on
            // the UI thread.
            final OtaListener listener = (OtaListener) this.context;
            listener.onOtaResult(result);
        }
        
        super.onPostExecute(result);
        
    } //deliverResult()
    
    @Override
    public final void stop() {
        // After a cancel with interruption, AsyncTask calls onCancelled instead of onPostExecute,
        // so the listener gets no result.
        cancel(true);
    }
    
    
} //class OtaSupportChecker
