/*
 * Runs one HTTP request off the main thread and delivers the outcome to a listener on the main
 * thread. run opens the connection through the HttpAdapter, optionally streams an upload, and
 * converts a 200 response into the requested type. That type is a JSONObject, a String, an
 * in-memory StreamContent or a FileContent written to the listener's file. Any other status, or an
 * I/O or JSON failure, is kept in exception instead. The result and exception fields are set on
 * the worker thread and read by the runnable posted afterwards, and setMobileClient must be called
 * before run for token refresh and the permission alert to take place.
 */
package com.branerix.idm.communication;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branerix.idm.communication.listeners.FileContent;
import com.branerix.idm.communication.listeners.FileResponseListener;
import com.branerix.idm.communication.listeners.HttpTaskListener;
import com.branerix.idm.communication.listeners.StreamContent;
import com.branerix.idm.utils.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTask<T> implements Runnable {
	private final HttpAdapter httpAdapter;
	private final String requestURL;
	private final HttpMethod method;
	private final Map<String, String> headers;
	private final String body;
	private final InputStream dataStream;
	private final HttpTaskListener<T> listener;
	private T result;
	private Exception exception;
	private final Class<T> resultType;
	private final Handler handler;
	private final int[] httpOk;
	private String contentType;
	private BufferedInputStream bis;
	private byte[] buffer;
	private ByteArrayOutputStream bufferArrayOut;
	private BufferedOutputStream bufferOut;
	private MobileClient mobileClient;
	public HttpTask(HttpAdapter httpAdapter, String requestURL,
			HttpMethod method, Map<String, String> headers, String body,
			HttpTaskListener<T> listener, Class<T> resultType, int... httpOk) {
		this.httpAdapter = httpAdapter;
		this.requestURL = requestURL;
		this.method = method;
		this.headers = headers;
		this.body = body;
		this.dataStream = null;
		this.listener = listener;
		this.resultType = resultType;
		// Defaults to a single 200 when no codes are passed.
		this.httpOk = httpOk.length == 0 ? new int[] { 200 } : httpOk;
		// Bound to the main looper so the listener callback runs on the UI thread whatever thread
		// calls run.
		handler = new Handler(Looper.getMainLooper());
	}

	public HttpTask(HttpAdapter httpAdapter, String requestURL,
			HttpMethod method, Map<String, String> headers,
			InputStream dataStream, HttpTaskListener<T> listener,
			Class<T> resultType, int... httpOk) {
		this.httpAdapter = httpAdapter;
		this.requestURL = requestURL;
		this.method = method;
		this.headers = headers;
		this.body = null;
		this.dataStream = dataStream;
		this.listener = listener;
		this.resultType = resultType;
		this.httpOk = httpOk.length == 0 ? new int[] { 200 } : httpOk;
		handler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void run() {

		try {
			HttpURLConnection connection = httpAdapter.openRequest(method,
					requestURL, headers, body);
			// The adapter left output disabled because this constructor sets body to null, so
			// output is enabled again before the stream is copied in 4 KB chunks; the stream is
			// closed even if a write fails.
			if (dataStream != null) {
				connection.setDoOutput(true);
				buffer = new byte[4 * 1024];
				try {
					int count = 0;
					while ((count = dataStream.read(buffer)) != -1) {
						connection.getOutputStream().write(buffer, 0,
								count);
					}
				} finally {
					dataStream.close();
				}
			}
			try {
				// Only status 200 counts as success; any other code, including other 2xx codes,
				// produces an exception.
				if (connection.getResponseCode() == 200) {
					if (resultType.equals(JSONObject.class)) {
						result = (T) new JSONObject(
								Utils.readStreamToString(connection
										.getInputStream()));
					} else if (resultType.equals(String.class)) {
						result = (T) Utils.readStreamToString(connection
								.getInputStream());

					} else if (resultType.equals(StreamContent.class)) {
						contentType = connection.getHeaderField("Content-Type");
						bis = new BufferedInputStream(connection.getInputStream());
						bufferArrayOut = new ByteArrayOutputStream();

						// The body is read byte by byte through the buffered stream and held fully
						// in memory.
						for (int b = bis.read(); b != -1; b = bis.read()) {
							bufferArrayOut.write(b);

						}

						result = (T) new StreamContent(contentType,
								bufferArrayOut.toByteArray());

					} else if (resultType.equals(FileContent.class)) {
						contentType = connection.getHeaderField("Content-Type");
						// getContentLength returns -1 when the server sends no length, and that
						// value is passed on unchanged.
						int fileLength = connection.getContentLength();
						// A FileContent result needs a FileResponseListener to supply the target
						// file; without one the result stays null and no exception is set.
						if (listener != null
								&& listener instanceof FileResponseListener) {
							FileResponseListener fileResponseListener = (FileResponseListener) listener;
							buffer = new byte[32 * 1024];
							int bytesStreamed = 0;
							bis = new BufferedInputStream(
									connection.getInputStream());
							try {
								bufferOut = new BufferedOutputStream(
										new FileOutputStream(fileResponseListener.getFile()));

								// The response is copied in 32 KB chunks, and the file stream is
								// closed in the finally block.
								while ((bytesStreamed = bis.read(buffer)) != -1) {

									bufferOut.write(buffer, 0, bytesStreamed);

								}

								if (fileResponseListener != null) {
									if (fileResponseListener.getFile() != null) {
										result = (T) new FileContent(
												contentType, fileResponseListener.getFile(),
												fileLength);
									}

								}
							} catch (Exception e) {
								// A failure while writing the file drops the result without
								// setting exception, so the listener receives null for both.
								result = null;
								Log.e("Image Downloading Error",
										"Download Error");
							} finally {

								if (bufferOut != null) {
									bufferOut.close();
								}

							}
						} else {
							result = null;
						}
					}

				} else {
					exception = new Exception("HTTP error "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage());
				
					// A 401 asks the mobile client to refresh its token, but this request is not
					// retried and the listener still gets the error.
					if (connection.getResponseCode() == 401 && mobileClient != null) {
						mobileClient.callRefreshTokenApi();
					}
				}
			} finally {
				// The connection is released whether parsing succeeds or throws.
				connection.disconnect();
			}
		} catch (IOException e) {
			// The IOException is kept so the listener receives it.
			this.exception = e;
			Log.e(getClass().getName(), e.getMessage() != null ? e.getMessage()
					: "IOException with null message");

		} catch (JSONException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		}
		// Without a listener nothing is posted and the outcome is dropped.
		if (listener != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(result != null){
						if(result instanceof JSONObject){
							if(((JSONObject) result).optJSONArray("ErrorList") != null && ((JSONObject) result).optJSONArray("ErrorList").optJSONObject(0) != null) {
								// When the first ErrorList entry is a JSON object, a permission
								// message shows an alert before the listener runs.
								if (((JSONObject) result).optJSONArray("ErrorList").optJSONObject(0).optString("Message").contains("dont have permission to access Mingle services")) {
									// The alert needs a mobile client; without one, the message
									// reaches the listener only inside the result.
									if (mobileClient != null) {
										mobileClient.showAccessPermissionAlert("");
									}
								}
							}
						}


					}


					// Called once per run on the main thread with whatever result and exception
					// were set above.
					listener.onRequestCompleted(result, exception);
				}
			});
		}
	}

	public void setMobileClient(MobileClient mobileClient)
	{
		// This client is needed for the 401 token refresh and the permission alert; both are
		// skipped while it is null.
		this.mobileClient = mobileClient;
	}

}
