/*
 * Opens HTTP connections to a fixed base host, building each URL by appending the request path to
 * that host. openRequest sets the method, 20-second timeouts and headers, and it writes any body
 * before returning. The caller then only reads the response, which is how HttpTask uses it.
 */
package com.branerix.idm.communication;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.login.LoginIDMActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import timber.log.Timber;

public class HttpAdapterImpl implements HttpAdapter {
	
	public final String baseHostString;
	private LoginIDMActivity mActivity;
	private SSLContext sslContext;
	private final int timeoutConnection = 20 * 1000;
	private final int timeoutRead = 20 * 1000;
	private final IDMApplication mApplication;
	private String query = "";
	public static  boolean  isTrustedSite = false ;
	public static boolean isCertificateExpired = false;
	public HttpAdapterImpl(String baseHostString, X509Certificate trustedRoot, X509Certificate trustedHost) {
		// A null base becomes empty, in which case the query passed to openRequest must itself be
		// a full URL.
		this.baseHostString = baseHostString  == null ? "" : baseHostString;
		// Creating an adapter clears the application-wide certificate flags.
		IDMApplication.isExpired = false;
		IDMApplication.isNotTrusted = false;
		IDMApplication.isHostMisMatch = false;
		this.mApplication = IDMApplication.getInstance();
	}

	@Override
	public HttpURLConnection openRequest(HttpMethod method, String query,
			Map<String, String> headers, String body) throws IOException {
		this.query=query;
		URL url = new URL(baseHostString + query);
		Timber.e("URL is: %s", url);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		
		if (connection instanceof HttpsURLConnection && sslContext !=null ) {
			((HttpsURLConnection) connection).setSSLSocketFactory(sslContext
					.getSocketFactory());
		} 
		
		connection.setRequestMethod(method.name());
		// Output is enabled only when there is a body, so a caller that streams its own data must
		// enable it again.
		connection.setDoOutput(body != null);
		connection.setConnectTimeout(timeoutConnection);
		connection.setReadTimeout(timeoutRead);
		if (headers != null) {
			for (String key : headers.keySet()) {
				connection.setRequestProperty(key, headers.get(key));
			}
		}
		if (body != null) {
			byte[] data = body.getBytes(StandardCharsets.UTF_8);
			// Fixed-length mode sends a Content-Length equal to the UTF-8 byte count, so the body
			// "é" goes out as 2 bytes and the request is not chunked.
			connection.setFixedLengthStreamingMode(data.length);
			try{
			connection.getOutputStream().write(data);
			}
			catch(Exception e)
			{
				// A write failure is only printed, and the connection is still returned to the
				// caller.
				e.printStackTrace();
			}
		}
		
		
		return connection;
	}
	
	public void setLoginActivity(LoginIDMActivity mActivity) {
		this.mActivity=mActivity;
	}

}
