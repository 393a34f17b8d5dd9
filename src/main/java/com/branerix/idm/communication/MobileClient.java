/*
 * Builds authorised HTTP requests against two service base URLs and runs them as HttpTask jobs on
 * a five-thread pool. Each public start method builds a path and query and passes them to a
 * private starter. The starter gets headers from getHeaders, checks connectivity and a stored user
 * GUID, then queues the task. Header-building failures and the offline case reach the listener
 * through the main-thread handler. Headers come from shared-preference login state: either a
 * stored bearer token or HMAC-SHA256 signatures over tenant, access key, timestamp and the
 * lowercased path.
 */
package com.branerix.idm.communication;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.branerix.idm.R;
import com.branerix.idm.communication.listeners.FileContent;
import com.branerix.idm.communication.listeners.FileResponseListener;
import com.branerix.idm.communication.listeners.JsonResponseListener;
import com.branerix.idm.helpers.AttachmentTypes;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.login.LoginData;
import com.branerix.idm.utils.UtilNetwork;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class MobileClient {
	
	private Drawable image;
	public boolean isAlertCalled = false;

	private final Context ctx;
	private final HttpAdapter mingleAdapter;
	private final HttpAdapter ionAdapter;
	private final HttpAdapter deviceAdapter;
	private final ExecutorService executor;
	private final Handler handler;
	private final SharedPrefIDMManager sharedPrefManager;

	/**
	 * All three adapters are set once here. The device URL is the whole ION URL lowercased with
	 * "iondataservice.svc" replaced, so ".../IonDataService.svc" becomes ".../device"; a URL
	 * without that segment is only lowercased.
	 */
	public MobileClient(Context context, String mingleServiceURL, String ionServiceURL) {
		ctx = context;

		mingleAdapter = new HttpAdapterImpl(mingleServiceURL, null, null);
		ionAdapter = new HttpAdapterImpl(ionServiceURL, null, null);
		deviceAdapter = new HttpAdapterImpl(ionServiceURL.toLowerCase().replace("iondataservice.svc", "device"), null, null);

		// Five worker threads run the queued HttpTasks, and the main-looper handler delivers early
		// failures to listeners on the UI thread.
		executor = Executors.newFixedThreadPool(5);
		handler = new Handler(Looper.getMainLooper());
		sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(context);
	}

	public void callRefreshTokenApi(){

	}

	public void showAccessPermissionAlert(String exceptionMessage) {
	}

	public void startGetProfilePhoto(String userGuid, String imageUrl, FileResponseListener listener) {
		// The optional imageUrl adds a path segment: GUID "u1" with "p.jpg" on an English device
		// gives "/User/u1/ProfilePhoto/p.jpg" plus "?languageId=en-US&thumbnailType=3". The query
		// is kept separate so only the path is signed.
		startGetFile("/User/" + userGuid + "/ProfilePhoto" + (imageUrl != null && !imageUrl.isEmpty() ? "/" + imageUrl : ""), "?languageId=" + getDefaultLanguageTag() + "&thumbnailType=3", mingleAdapter, listener);
	}
	
	public void startGetUserProfile(String userGuid, JsonResponseListener listener) {
		startGetJson("/User/" + userGuid, "?languageId=" + getDefaultLanguageTag(), mingleAdapter, listener);
	}

	/**
	 * Unlike the GET starters, a null listener does not stop the request here; it only skips the
	 * error callbacks. Any exception from header building is caught, and Content-Type is set only
	 * when the body is non-empty.
	 */
	private void startPostStringBody(String servicePath, String query, HttpAdapter adapter, String postJsonString, final JsonResponseListener listener) {
		Exception exception = null;
		Map<String, String> checkHeaders = null;
		try {
			checkHeaders = getHeaders(servicePath);
			checkHeaders.put("Accept", "application/json");
			if (postJsonString != null && !postJsonString.isEmpty())
				checkHeaders.put("Content-Type", "application/json");
		} catch (Exception e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		}
		
		// Errors are posted to the main-thread handler instead of being delivered directly from
		// the calling thread.
		if (exception != null) {
			if (listener == null) return;
			final Exception e = exception;
			handler.post(() -> listener.onRequestCompleted(null, e));
		} else if (!UtilNetwork.isOnline(ctx)) {
			if (listener == null) return;
			handler.post(() -> listener.onRequestCompleted(null, new Exception(ctx.getResources().getString(R.string.error_no_network))));
		} else {
			// Without stored login data holding a non-empty user GUID, nothing is queued and the
			// listener never gets a callback.
			if ((sharedPrefManager.getLoginData() != null) && (sharedPrefManager.getLoginData().getUserGuid() != null) && (sharedPrefManager.getLoginData().getUserGuid().length() > 0)) {
				HttpTask<JSONObject> task = new HttpTask<>(adapter, servicePath + query, HttpMethod.POST, checkHeaders, postJsonString, listener, JSONObject.class);
				task.setMobileClient(this);
				executor.execute(task);
			}
		}
	}
	
	private void startGetJson(String servicePath, String query, HttpAdapter adapter, final JsonResponseListener listener) {
		// A null listener ends the call before headers are built, so no request is sent.
		if (listener == null) return;
		
		Exception exception = null;
		Map<String, String> getHeaders = null;
		try {
			getHeaders = getHeaders(servicePath);
			// Accept is added after getHeaders returns, so it is not part of any signed value.
			getHeaders.put("Accept", "application/json");
		} catch (InvalidKeyException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		}
		
		if (exception != null) {
			final Exception e = exception;
			handler.post(() -> listener.onRequestCompleted(null, e));
		} else if (!UtilNetwork.isOnline(ctx)) {
			handler.post(() -> listener.onRequestCompleted(null, new Exception(ctx.getResources().getString(R.string.error_no_network))));
		} else {
			if ((sharedPrefManager.getLoginData() != null) && (sharedPrefManager.getLoginData().getUserGuid() != null) && (sharedPrefManager.getLoginData().getUserGuid().length() > 0)) {
				HttpTask<JSONObject> task = new HttpTask<>(adapter, servicePath + query, HttpMethod.GET, getHeaders, (String)null, listener, JSONObject.class);
				task.setMobileClient(this);
				executor.execute(task);
			}
		}
	}

	/**
	 * Follows the same flow as startGetJson, but accepts any content type and types the task
	 * result as FileContent.
	 */
	private void startGetFile(String servicePath, String query, HttpAdapter adapter, final FileResponseListener listener) {
		if (listener == null) return;
		
		Exception exception = null;
		Map<String, String> getHeaders = null;
		try {
			getHeaders = getHeaders(servicePath);
			getHeaders.put("Accept", "*/*");
		} catch (InvalidKeyException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			exception = e;
			Log.e(getClass().getName(), e.getMessage());
		}
		
		if (exception != null) {
			final Exception e = exception;
			handler.post(() -> listener.onRequestCompleted(null, e));
		} else if (!UtilNetwork.isOnline(ctx)) {
			handler.post(() -> listener.onRequestCompleted(null, new Exception(ctx.getResources().getString(R.string.error_no_network))));
		} else {
			if ((sharedPrefManager.getLoginData() != null) && (sharedPrefManager.getLoginData().getUserGuid() != null) && (sharedPrefManager.getLoginData().getUserGuid().length() > 0)) {
				HttpTask<FileContent> task = new HttpTask<>(adapter, servicePath + query, HttpMethod.GET, getHeaders, (String)null, listener, FileContent.class);
				task.setMobileClient(this);
				executor.execute(task);
			}
		}
	}

	// Bearer token for ION API logins, otherwise HMAC-signed headers built from the stored login keys
	private Map<String, String> getHeaders(String targetUrl) throws InvalidKeyException, NoSuchAlgorithmException, UnsupportedEncodingException {
		LoginData userData = sharedPrefManager.getLoginData();
		// One timestamp feeds the RequestDate header and both signatures, so the header and the
		// signed values agree.
		long requestDate = System.currentTimeMillis();
		ArrayMap<String, String> headers = new ArrayMap<>();

		if(sharedPrefManager.getIonApiLogin()){
			// Paths containing "unRegister" get a fixed Authorization value instead of the bearer
			// token.
			if(targetUrl.contains("unRegister"))
				headers.put("Authorization", "InforMingle");
			else
				headers.put("Authorization", "Bearer "+sharedPrefManager.getAccessToken());
		}else if ((userData != null) && (userData.getAccessKey() != null) && (userData.getPrivateKey() != null) && (userData.getTenant() != null)) {
			headers.put("TenantId", userData.getTenant());
			headers.put("RequestDate", Long.toString(requestDate));
			headers.put("AccessKey", userData.getAccessKey());
			// The path is lowercased with the default locale before signing, so a mixed-case GUID
			// signs the same as its lowercase form.
			headers.put("DigitalSignature", calculateSignature(userData.getPrivateKey(), userData.getTenant(), userData.getAccessKey(), requestDate, targetUrl.toLowerCase(Locale.getDefault())));
			// This second signature uses the same key, with the timestamp string in the tenant
			// slot, a fixed constant in the key slot and an empty path.
			headers.put("MingleAPIKey", calculateSignature(userData.getPrivateKey(), Long.toString(requestDate), "MINGLE_API_SECRET_PLACEHOLDER", requestDate, ""));
		}
		// With no ION login and any of the four key fields missing, the map comes back empty.
		return headers;
	}

	/**
	 * Uses the private key's UTF-8 bytes as the HMAC-SHA256 key and signs the plain concatenation
	 * with no separators: "t1", "k1", 1000 and "/user/u1" sign "t1k11000/user/u1". The 32-byte
	 * result becomes 64 uppercase hex characters.
	 */
	private String calculateSignature(String privateKey, String tenantId, String apiKey, long requestDate, String serviceTypeUrl) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException {
		SecretKeySpec signingKey = new SecretKeySpec(privateKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(signingKey);
		byte[] rawHmac = mac.doFinal((tenantId + apiKey + requestDate + serviceTypeUrl).getBytes(StandardCharsets.UTF_8));
		return bytesToHex(rawHmac); 
	}
	
	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	private String bytesToHex(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for ( int j = 0; j < bytes.length; j++ ) {
			// Masking turns a signed byte into 0 to 255, e.g. -85 becomes 171, which splits into
			// high nibble 10 ("A") and low nibble 11 ("B").
			int v = bytes[j] & 0xFF;
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	// Maps the device locale to one of the supported culture tags, falling back to en-US
	public String getDefaultLanguageTag() {
		Locale locale = java.util.Locale.getDefault();
		String[] tags = { "ar-SA", "bg-BG", "cs-CZ", "da-DK", "de-DE", "el-GR", "en-US", "es-ES", "fi-FI", "fr-FR", "he-IL", "hi-IN", "hr-HR", "hu-HU", "id-ID", "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-NL", "pl-PL", "pt-BR", "ro-RO", "ru-RU", "sl-SI", "sv-SE", "th-TH", "tr-TR", "vi-VN", "zh-CN", "zh-TW" };
		// The first tag containing the lowercase language code wins, so "fr" gives "fr-FR". For
		// "zh" the country must also match, so zh_TW skips "zh-CN" and returns "zh-TW", while zh
		// with another country falls through to en-US.
		for (String tag : tags) if (tag.contains(locale.getLanguage()) && (!locale.getLanguage().equals("zh") || tag.contains(locale.getCountry()))) return tag;
		return "en-US";
	}
	
	private HttpAdapter	getAdapterForAttachmentType(AttachmentTypes attType) {
		// A null type, or any type other than Alert and Task, uses mingleAdapter.
		HttpAdapter adapter = mingleAdapter;

		if (attType != null)
			switch (attType) {
			case Alert:
			case Task:
				adapter = ionAdapter;
				break;
			case Comment:
			case Post:
				adapter = mingleAdapter;
				break;
			default:
				break;
		}

		return adapter;
	}

	public void setDrawableImage(Drawable drawableImage) {
		image = drawableImage;
	}

	public Drawable getDrawableImage() {
		if (image != null) return image;
		return null;
	}
}
