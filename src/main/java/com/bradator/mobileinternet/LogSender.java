/*
 * Background task that posts the ConnectionLogger's params as a URL-encoded form and logs the HTTP
 * status code. The constructor picks the endpoint and switches to a test server when
 * DebugFlags.isTestMode() is true. doInBackground aborts when there is nothing to send. Otherwise
 * it posts, and whether the post succeeded or threw one of the caught exceptions, it clears params
 * and resets the logger's ready flag.
 */
package com.bradator.mobileinternet;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.UnknownHostException;

import app.network.RemoteFetcher;
import com.bradator.DebugFlags;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class LogSender extends AsyncTask<Void, Void, Void> {
	final ConnectionLogger logger;
	/**
	 * Production endpoint; the constructor replaces it in test mode.
	 */
	private String url = "https://androidapp.vendor.example/api/log";
	public LogSender(final ConnectionLogger logger) {
		this.logger = logger;
		if (DebugFlags.isTestMode()) {
			url = "http://203.0.113.191:3000/api/log";
		}
	}
	@Override
	protected void onPreExecute() {};
	@Override
	protected Void doInBackground(final Void... unused) {
		// With nothing to post, it resets ready and returns without opening a connection.
		if (logger.params == null || logger.params.isEmpty()) { 
			DebugFlags.logValue(this, "sending log aborted");
			logger.ready = false;
			return null;
		}
		if (DebugFlags.isAcraEnabled()) {  
			// wait for 10 seconds
			try {
				// If interrupted, the exception is logged and the upload goes ahead at once.
				Thread.sleep(10000,0);
			} catch (InterruptedException e) {
				DebugFlags.logException(e);
			} 
		}
		 
		DebugFlags.logValue(this, "sending log");
		DefaultHttpClient httpclient = RemoteFetcher.createHttpClient(10000);
		HttpPost httpPost = new HttpPost(url);
		  
		try { 
			httpPost.setHeader("Accept", "application/json");
			// UnsupportedEncodingException comes from building this form entity.
			httpPost.setEntity(new UrlEncodedFormEntity(logger.params));
			HttpResponse response = httpclient.execute(httpPost);
			// Only the status code is read; any status, including an error, is just logged and not
			// treated as a failure.
			int httpStatusCode = response.getStatusLine().getStatusCode(); 			
			DebugFlags.logValue(this, "Log statusCode: "+httpStatusCode);
		} catch (SocketException e) {
			DebugFlags.logValue(this, "SocketException, no internet connection");
			DebugFlags.logException(e);
		} catch (UnknownHostException e) {
			DebugFlags.logValue(this, "UnknownHostException, connection to vendor log failed ");
			DebugFlags.logException(e);
		} catch (UnsupportedEncodingException e) {
			DebugFlags.logValue(this, "UnsupportedEncodingException ");
			DebugFlags.logException(e);
		} catch (ClientProtocolException e) {
			DebugFlags.logValue(this, "ClientProtocolException");
			DebugFlags.logException(e);
		} catch (IOException e) {
			DebugFlags.logValue(this, "IOException");
			DebugFlags.logException(e);
		} finally {
			// Closes the connection on every path, the failed ones too.
			httpclient.getConnectionManager().shutdown();
		}


		// Cleared even after a failed post, so a failed report is not resent.
		if (logger.params != null) {
			logger.params.clear();
		}
		logger.ready = false;
		return null;
	}
	@Override
	protected void onPostExecute(final Void unused) {};
}
