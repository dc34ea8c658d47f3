/*
 * Base class for the JSON fetchers. The constructor checks and stores a URL, and openStream sends
 * an HTTP GET for it asking for JSON, with a ten-second timeout, and returns the response body
 * stream. Each request builds a fresh DefaultHttpClient. Unless the development flag is on, basic
 * credentials are set for the host and port of NetworkListFetcher.baseUrl. Callers hand the stream
 * to closeQuietly when they are done.
 */
package app.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import app.core.DebugLog;

public abstract class RemoteFetcher {
	
	protected URL url;
	protected String urlString;
	
	protected RemoteFetcher(String u) {
		try {
			// A malformed address fails during construction with an unchecked exception, so no
			// fetcher is ever built with a bad URL.
			url = new URL(u);
		} catch (MalformedURLException e) {
			DebugLog.logException(e);
			throw new RuntimeException("Incorrect service URL");
		}
		
		urlString = u;
	}
	
	protected InputStream openStream() throws IOException {
		// 10 * 1000 ms is 10 seconds, applied to both the connect timeout and the read timeout.
		return fetchStream(10 * 1000);
	}
	
	protected InputStream fetchStream(int timeout) throws IOException {		
		HttpGet request = new HttpGet(urlString);
		request.setHeader("Accept", "application/json");
		HttpResponse response = createHttpClient(timeout).execute(request);
		return response.getEntity().getContent();
	}
	
	/**
	 * Closes a body stream from fetchStream, if one was opened; that also releases its connection.
	 */
	protected static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				DebugLog.logException(e);
			}
		}
	}
	
	public static DefaultHttpClient createHttpClient(int timeout) {
		DefaultHttpClient client = new DefaultHttpClient(createParams(timeout));
		// Only one username and password are registered, and only for the scope built by apiScope.
		if (!DebugLog.isDevelopmentServer())
			client.getCredentialsProvider().setCredentials(apiScope(), new UsernamePasswordCredentials("YOUR_API_USER", "YOUR_API_PASSWORD"));
		return client;
	}
	
	private static AuthScope apiScope() {
		try {
			URL api = new URL(NetworkListFetcher.baseUrl);
			// URL.getPort returns -1 when the address has no port, so the scheme's default is
			// used, for example 443 for https.
			int port = api.getPort() != -1 ? api.getPort() : api.getDefaultPort();
			// Credentials go only to requests whose host and port match this scope.
			return new AuthScope(api.getHost(), port);
		} catch (MalformedURLException e) {
			DebugLog.logException(e);
			throw new RuntimeException("Incorrect service URL");
		}
	}
	
	private static HttpParams createParams(int timeout) {
		HttpParams params = new BasicHttpParams();
		
		HttpConnectionParams.setConnectionTimeout(params, timeout);
		HttpConnectionParams.setSoTimeout(params, timeout);
		
		return params;
	}
	
}
