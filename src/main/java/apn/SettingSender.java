/*
 * Reports a chosen IAP and MMS setting to the server in the background. sendSettings builds a GET
 * URL from the first SettingRequest and the shared AppState.token, then copies that token to
 * AppState.lastToken. It returns true only when the server body is exactly "1". Network failures
 * are logged and give false. The token is the one a prior detection stored in AppState.
 */
package apn;

import android.content.Context;
import android.os.AsyncTask;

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

/**
 * Reports a chosen setting to the server.
 */
public class SettingSender extends AsyncTask implements Stoppable {
    
    private static final String SETTING_URL_FORMAT = ApiConfig.getBaseUrl() + "setting_sender.php?settingId=%1$s&imei=%2$s&msisdn=%3$s&mmsSettingId=%4$s&tag=%5$s"; 
    private final Context context;

    public SettingSender(final Context context) {
        
        //Validate arguments.
        
        if (context == null)
            throw new RuntimeException("parameter cannot be null");
        this.context = context;
     
    } //SettingSender() 
    
    
    @Override
    protected Boolean doInBackground(final Object... params) {
        // Only params[0] is read, so the caller must pass at least one SettingRequest, and any
        // others are ignored.
        return this.sendSettings((SettingRequest[])params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.postResult((Boolean) result);
    }

    protected final Boolean sendSettings(final SettingRequest... params) {

    	// Each plus sign becomes 00, so "+4412345" becomes "004412345". replace changes every "+"
    	// in the string, not just a leading one.
    	final String msisdn = params[0].msisdn.replace("+", "00");
    	final String url = String.format(
    			SETTING_URL_FORMAT, 
    			params[0].settingId,  
    			params[0].imei,  
    			msisdn,
    			params[0].mmsSettingId,
    	AppState.token);
    	
    	//Remember the token of the request being sent.
    	AppState.lastToken = AppState.token;
    	
        final HttpGet request = new HttpGet(url); 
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
            while ((line = read.readLine()) != null){
                stringBuilder.append(line);
            }
            instream.close();
            result = stringBuilder.toString();
            // Any other body, including an empty one, falls through the finally block and returns
            // false.
            if((result.equals("1"))){
                return true;
            }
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
        
        return false;
        
    } //sendSettings() 
    
    protected final void postResult(final Boolean result) {
        // Only hands the result to AsyncTask's default handler; this class tells no listener or
        // callback of the outcome.
        super.onPostExecute(result);
    }
    
    @Override
    public final void stop() {
        // After a cancel with interruption, onCancelled runs instead of onPostExecute.
        cancel(true);
    }

} //SettingSender
