/*
 * Runs an OAuth 2.0 authorization-code sign-in against one configured host through a single
 * process-wide instance. Callers configure host, client, redirect and scope first, then call
 * initiateAuthentication. It probes the host's TLS certificate off the main thread and, back on
 * it, stops with a dialog, asks about an untrusted certificate, or opens the authorization page.
 * The redirect's code, a refresh token or a logout is handed to InforFetchData, whose answer comes
 * back through getResult to the listener set last. Accepted certificates are kept by serial number
 * in DataStorage, with an in-memory copy as fallback.
 */
package com.branerix.authentication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.branerix.authentication.helpers.CustomTabActivityHelper;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.authentication.listeners.AuthenticationLogoutListener;
import com.branerix.authentication.requestcodes.RequestCodes;
import com.branerix.authentication.requestcodes.StaticValues;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * OAuth 2.0 sign-in for an ION API server profile: checks the sign-in host's certificate, opens the authorization
 * page (a Custom Tab, else the browser), and exchanges the code the redirect brings back, or a refresh token, for
 * tokens (InforFetchData). The certificates of the sign-in hosts the user has met are kept as a JSON array.
 */
public class AuthenticationManager implements IResponse {

    private static final String TAG = "AuthenticationManager";
    /**
     * Created on the first getInstance call and kept for the life of the process, so configuration
     * set on it is shared by every caller.
     */
    private static AuthenticationManager instance = null;

    /**
     * Always the application context, so the singleton holds no activity.
     */
    private final Context mContext;
    /**
     * These stay null until configureAuthenticationManager runs; mAuthHostUrl is both the target
     * of the certificate probe and the base of every endpoint.
     */
    private String mAuthHostUrl, mClientId, mRedirectUrl, mClientSecret;
    /**
     * Joined with spaces into the scope parameter; null or empty leaves the parameter out.
     */
    private String[] mScope;
    /**
     * Paths joined to mAuthHostUrl by endPoint; setAuthorizationEndPoints replaces them.
     */
    private String mTokenEndPoint = StaticValues.OT, mAuthorizationEndPoint = StaticValues.OA, mRevokeEndPoint = StaticValues.OR;
    /**
     * Passed to each InforFetchData and gates logging of certificate probe failures.
     */
    private boolean isDebug;
    /**
     * Texts of the dialogs in onCertificateChecked; empty until set.
     */
    private String mWarning = "", mErrorTitle = "", mContinueString = "";
    /**
     * The expiry text is shown for an expired certificate, the mismatch text for a host name the
     * certificate doesn't cover, the trusted text when the platform doesn't trust it.
     */
    private String mExpiryErrorMessage = "", mMismatchErrorMessage = "", mTrustedErrorMessage = "";
    /**
     * Toolbar colour of the Custom Tab; 0 unless setToolbarColor is called.
     */
    private int mToolbarColor;
    /**
     * Extra list from setSavedCertificates that isSaved searches alongside the stored list;
     * keepCertificate never adds to it.
     */
    private String mSavedCertificates;
    /** The accepted certificates, when the DataStorage can't keep them. */
    private String mCertificates;
    /**
     * Replaced by each initiateAuthentication, redirect and refresh call, so getResult answers
     * only the latest one.
     */
    private AuthenticationListener mListener;
    /**
     * Set by logout and read only for revoke answers in getResult.
     */
    private AuthenticationLogoutListener mLogoutListener;

    private AuthenticationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads can't both create an instance; the context of any later call is
     * ignored.
     */
    public static synchronized AuthenticationManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthenticationManager(context);
        }
        return instance;
    }

    public void initWithParams(Context context, String authHostUrl, String clientId, String redirectUrl, String tenantId,
                               String[] scope, String clientSecret, String version) {
        configureAuthenticationManager(context, authHostUrl, clientId, redirectUrl, tenantId, scope, clientSecret, version);
    }

    /**
     * Must run before initiateAuthentication or any token call, since those read the fields set
     * here.
     */
    public void configureAuthenticationManager(Context context, String authHostUrl, String clientId, String redirectUrl,
                                               String tenantId, String[] scope, String clientSecret, String version) {
        mAuthHostUrl = authHostUrl;
        mClientId = clientId;
        mRedirectUrl = redirectUrl;
        mScope = scope;
        mClientSecret = clientSecret;
        // The version goes to DataStorage rather than to a field of this class.
        DataStorage.getInstance(context).setAuthorizedAppVersion(version);
    }

    /**
     * Null or empty arguments fall back to the StaticValues defaults rather than keep an earlier
     * override.
     */
    public void setAuthorizationEndPoints(Context context, String token, String authorization, String revoke) {
        mTokenEndPoint = TextUtils.isEmpty(token) ? StaticValues.OT : token;
        mAuthorizationEndPoint = TextUtils.isEmpty(authorization) ? StaticValues.OA : authorization;
        mRevokeEndPoint = TextUtils.isEmpty(revoke) ? StaticValues.OR : revoke;
    }

    public void setPrivateModeAuthentication(Context context, boolean privateMode) {
        // Read back in openAuthorizationPage, where it adds prompt=login to the authorization URL.
        DataStorage.getInstance(context).setPrivateModeAuthentication(privateMode);
    }

    /** The token replies of the sign-in service carry no id token here, so there is none to validate. */
    public void setSkipValidatingTokenId(boolean skip) {
    }

    public void setDebuggable(boolean debuggable) {
        isDebug = debuggable;
    }

    public void setWarning(String warning) {
        mWarning = warning;
    }

    public void setErrorTitle(String errorTitle) {
        mErrorTitle = errorTitle;
    }

    public void setContinueString(String continueString) {
        mContinueString = continueString;
    }

    public void setToolbarColor(int color) {
        mToolbarColor = color;
    }

    public void setExpriyErrorMessage(String message) {
        mExpiryErrorMessage = message;
    }

    public void setMismatchErrorMessage(String message) {
        mMismatchErrorMessage = message;
    }

    public void setTrustedErrorMessage(String message) {
        mTrustedErrorMessage = message;
    }

    /** The certificates the app itself has accepted (a JSON array text); they count as trusted. */
    public void setSavedCertificates(Context context, String certificates) {
        mSavedCertificates = certificates;
    }

    /**
     * Prefers the DataStorage copy. When that is empty or reading it throws, this falls back to
     * the in-memory copy, and to an empty string when neither exists.
     */
    public String getJSONArrayCertificates(Context context) {
        try {
            String stored = DataStorage.getInstance(context).getJSONArrayCertificates();
            if (!TextUtils.isEmpty(stored)) {
                return stored;
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Stored certificates can't be read", e);
        }
        return mCertificates == null ? "" : mCertificates;
    }

    public void setJSONArrayCertificates(Context context, JSONArray certificates) {
        // The in-memory copy is set first, so this run still knows the certificates if the storage
        // write below throws.
        mCertificates = certificates.toString();
        try {
            DataStorage.getInstance(context).setJSONArrayCertificates(certificates);
        } catch (RuntimeException e) {
            Log.e(TAG, "Certificates kept for this run only", e);
        }
    }

    /**
     * Checks the sign-in host's certificate, then opens its authorization page; a host that can't be checked cancels
     * the sign-in with the reason. The redirect that comes back is handed to getAccessTokenFromSignOnResponse by the
     * activity that receives it.
     */
    public void initiateAuthentication(Activity activity, AuthenticationListener listener) {
        // Stored for the browser fallback in openAuthorizationPage and for getResult.
        mListener = listener;
        listener.onProgress(true);
        Handler main = new Handler(Looper.getMainLooper());
        // The probe opens a network connection, so it runs on a new single-thread executor. Its
        // result is posted to the main looper because onCertificateChecked shows dialogs and calls
        // the listener.
        Executors.newSingleThreadExecutor().execute(() -> {
            CertificateCheck check = checkCertificate(mAuthHostUrl);
            main.post(() -> onCertificateChecked(activity, listener, check));
        });
    }

    /**
     * Outcomes are checked in order: an expired certificate or a host mismatch ends with an error
     * dialog; a probe error cancels with its message; an untrusted, unsaved certificate asks the
     * user; anything else opens the page.
     */
    private void onCertificateChecked(Activity activity, AuthenticationListener listener, CertificateCheck check) {
        // Expiry wins over mismatch when choosing the message; the only button cancels, and the
        // dialog can't be dismissed otherwise.
        if (check.expired || check.hostMismatch) {
            listener.onProgress(false);
            new AlertDialog.Builder(activity).setTitle(mErrorTitle)
                    .setMessage(check.expired ? mExpiryErrorMessage : mMismatchErrorMessage)
                    .setNegativeButton(android.R.string.ok, (dialog, which) -> listener.onAuthenticationCancelled(activity))
                    .setCancelable(false).show();
        } else if (check.error != null) {
            listener.onProgress(false);
            listener.onAuthenticationCancelled(activity, check.error);
        } else if (check.certificate != null && !check.trusted && !isSaved(check.certificate)) {
            // Reached, for example, by a self-signed certificate on the first visit; once its
            // serial is in a saved list, the last branch is taken instead.
            new AlertDialog.Builder(activity).setTitle(mWarning).setMessage(mTrustedErrorMessage)
                    .setPositiveButton(mContinueString, (dialog, which) -> {
                        // Recording the certificate first means the next sign-in to this host
                        // skips this dialog.
                        keepCertificate(check.certificate);
                        openAuthorizationPage(activity);
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                        listener.onProgress(false);
                        listener.onAuthenticationCancelled(activity);
                    })
                    .setCancelable(false).show();
        } else {
            // Trusted certificates are recorded too; a plain-http host has no certificate and
            // skips this.
            if (check.certificate != null) {
                keepCertificate(check.certificate);
            }
            openAuthorizationPage(activity);
        }
    }

    private void openAuthorizationPage(Activity activity) {
        // appendQueryParameter percent-encodes each value, so the redirect URL goes in as it is.
        Uri.Builder uri = Uri.parse(endPoint(mAuthHostUrl, mAuthorizationEndPoint)).buildUpon()
                .appendQueryParameter("client_id", mClientId)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", mRedirectUrl);
        if (mScope != null && mScope.length > 0) {
            // For example, scope entries openid and profile become scope=openid%20profile.
            uri.appendQueryParameter("scope", TextUtils.join(" ", mScope));
        }
        if (DataStorage.getInstance(mContext).getPrivateModeAuthentication()) {
            // Asks the host to prompt for credentials again instead of reusing its session.
            uri.appendQueryParameter("prompt", "login");
        }
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().setToolbarColor(mToolbarColor).build();
        // The lambda opens the URL with a plain VIEW intent; when no app can handle it, the
        // failure goes to the listener as an error instead of crashing.
        CustomTabActivityHelper.openCustomTab(activity, customTabsIntent, uri.build(), (context, uriToOpen) -> {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, uriToOpen));
            } catch (ActivityNotFoundException e) {
                mListener.onAuthenticationFailedWithError(context, e.getMessage());
            }
        });
    }

    /** The redirect URL of the authorization page: its code is exchanged for tokens, its error reported. */
    public void getAccessTokenFromSignOnResponse(Context context, String response, AuthenticationListener listener) {
        mListener = listener;
        Uri uri = Uri.parse(response);
        String code = uri.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            listener.onAuthenticationFailedWithError(context, response);
            return;
        }
        // The answer arrives in getResult with RequestCodes.ACCESS_TOKEN.
        InforFetchData fetchData = new InforFetchData(this, RequestCodes.ACCESS_TOKEN);
        fetchData.setContext(context);
        fetchData.setDebuggable(isDebug);
        fetchData.setAccesTokenParams(mAuthHostUrl, mTokenEndPoint, mClientId, mRedirectUrl, code, mClientSecret);
        fetchData.startParsing();
    }

    /**
     * The answer comes through getResult to this listener, handled the same way as a code
     * exchange.
     */
    public void requestForNewTokenFromRefreshToken(Context context, String refreshToken, AuthenticationListener listener) {
        mListener = listener;
        InforFetchData fetchData = new InforFetchData(this, RequestCodes.REFRESH_TOKEN);
        fetchData.setContext(context);
        fetchData.setDebuggable(isDebug);
        fetchData.setRefreshTokenParams(mAuthHostUrl, mTokenEndPoint, mClientId, mRedirectUrl, refreshToken, mClientSecret);
        fetchData.startParsing();
    }

    /** Signs out: revokes the refresh token at the sign-in host, then tells the listener how that went. */
    public void logout(Context context, String refreshToken, AuthenticationLogoutListener listener) {
        mLogoutListener = listener;
        InforFetchData fetchData = new InforFetchData(this, RequestCodes.REVOKE_TOKEN);
        fetchData.setContext(context);
        fetchData.setDebuggable(isDebug);
        fetchData.setRevokeTokenParams(mAuthHostUrl, mRevokeEndPoint, mClientId, refreshToken, mClientSecret);
        // The revoke answer is told apart by its requestType in getResult.
        fetchData.startRevoking();
    }

    /**
     * Revoke answers are handled first, since they belong to mLogoutListener; only the exact text
     * success counts as logged out. Token answers need errorType equal to HTTP_OK (200) and a JSON
     * body; anything else reaches the listener as the raw response text.
     */
    @Override
    public void getResult(Context context, String responseObject, int requestType, int errorType) {
        if (requestType == RequestCodes.REVOKE_TOKEN) {
            if ("success".equals(responseObject)) {
                mLogoutListener.onLogoutSuccessfully(context);
            } else {
                mLogoutListener.onLogoutFailedWithError(context, responseObject);
            }
            return;
        }
        if (mListener == null) {
            return;
        }
        mListener.onProgress(false);
        if (errorType != HttpsURLConnection.HTTP_OK) {
            mListener.onAuthenticationFailedWithError(context, responseObject);
            return;
        }
        try {
            JSONObject tokens = new JSONObject(responseObject);
            // access_token is required, since getString throws and leads to the error path;
            // refresh_token and expires_in become empty strings when missing.
            mListener.onAuthenticationCompletedSuccessfully(context, tokens.getString("access_token"),
                    tokens.optString("refresh_token"), tokens.optString("expires_in"));
        } catch (JSONException e) {
            mListener.onAuthenticationFailedWithError(context, responseObject);
        }
    }

    private static String endPoint(String host, String path) {
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }

    // ---- certificates ---------------------------------------------------------------------------------------------

    private static final class CertificateCheck {
        /**
         * Set from inside the TLS handshake, and null when the host isn't https. Fields left at
         * their defaults mean not trusted, not expired, no mismatch and no error.
         */
        X509Certificate certificate;
        boolean trusted, expired, hostMismatch;
        /** Why the host could not be checked, if it could not. */
        String error;
    }

    /** Connects to the host once, noting its certificate, whether the platform trusts it, and its validity. */
    private CertificateCheck checkCertificate(String host) {
        CertificateCheck check = new CertificateCheck();
        // A null or non-https host has no certificate to check and is treated as trusted, so the
        // page opens directly.
        if (host == null || !host.toLowerCase(Locale.ROOT).startsWith("https")) {
            check.trusted = true;
            return check;
        }
        HttpsURLConnection connection = null;
        try {
            // The platform's default trust manager over the system key store judges the chain; the
            // wrapper below only records its verdict.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((java.security.KeyStore) null);
            X509TrustManager platform = (X509TrustManager) factory.getTrustManagers()[0];
            X509TrustManager noting = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    platform.checkClientTrusted(chain, authType);
                }

                // Never throws, so the handshake goes on and one connection yields the
                // certificate, its expiry and the hostname result; onCertificateChecked decides
                // what to do.
                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    check.certificate = chain[0];
                    try {
                        // Validity is checked before trust, so an expired leaf is reported as
                        // expired; a certificate not yet valid lands in the CertificateException
                        // branch as untrusted.
                        chain[0].checkValidity();
                        platform.checkServerTrusted(chain, authType);
                        check.trusted = true;
                    } catch (CertificateExpiredException e) {
                        check.expired = true;
                    } catch (CertificateException e) {
                        check.trusted = false;
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return platform.getAcceptedIssuers();
                }
            };
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{noting}, null);
            // Trust is left to the wrapper, but the connection's own hostname check still runs and
            // can fail.
            connection = (HttpsURLConnection) new URL(host).openConnection();
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // Any response code will do, because the request only drives the handshake.
            connection.getResponseCode();
        } catch (IOException | RuntimeException | java.security.GeneralSecurityException e) {
            // A hostname failure is recognised by its type or its message; String.valueOf turns a
            // null message into the text null, so these checks can't throw.
            String message = String.valueOf(e.getMessage()).toLowerCase(Locale.ROOT);
            check.hostMismatch = e instanceof javax.net.ssl.SSLPeerUnverifiedException
                    || message.contains("hostname") || message.contains("subject alternative");
            if (!check.hostMismatch) {
                // A malformed URL, for example one without a protocol, gets a fixed message; other
                // failures pass on their own message.
                check.error = e instanceof MalformedURLException ? "Protocol not found" : String.valueOf(e.getMessage());
            }
            if (isDebug) {
                Log.e(TAG, "Certificate check of " + host, e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return check;
    }

    private boolean isSaved(X509Certificate certificate) {
        // Serials are compared as hex text, so serial 255 gives ff; both the saved list and the
        // stored list are searched.
        String serial = certificate.getSerialNumber().toString(16);
        return containsSerial(mSavedCertificates, serial) || containsSerial(getJSONArrayCertificates(mContext), serial);
    }

    private static boolean containsSerial(String certificates, String serial) {
        try {
            // Empty text reads as an empty array. Text that isn't a JSON array, or an entry that
            // isn't an object, gives false rather than an error.
            JSONArray array = new JSONArray(TextUtils.isEmpty(certificates) ? "[]" : certificates);
            for (int i = 0; i < array.length(); i++) {
                if (serial.equalsIgnoreCase(array.optJSONObject(i).optString("serialNumber"))) {
                    return true;
                }
            }
        } catch (JSONException | NullPointerException e) {
            return false;
        }
        return false;
    }

    /** Adds the certificate to the kept ones, with the names CertificatesList reads. */
    private void keepCertificate(X509Certificate certificate) {
        // Checking again here keeps a serial from being added twice.
        if (isSaved(certificate)) {
            return;
        }
        try {
            String stored = getJSONArrayCertificates(mContext);
            JSONArray array = new JSONArray(TextUtils.isEmpty(stored) ? "[]" : stored);
            // The month name follows the device's language.
            SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault());
            JSONObject json = new JSONObject();
            json.put("subjectName", certificate.getSubjectX500Principal().getName());
            json.put("subjectCommonName", commonName(certificate.getSubjectX500Principal().getName()));
            json.put("issuerName", certificate.getIssuerX500Principal().getName());
            json.put("issuerCommonName", commonName(certificate.getIssuerX500Principal().getName()));
            json.put("serialNumber", certificate.getSerialNumber().toString(16));
            json.put("beforeDate", format.format(certificate.getNotBefore()));
            json.put("afterDate", format.format(certificate.getNotAfter()));
            json.put("sigAlgName", certificate.getSigAlgName());
            json.put("SHA1", fingerPrint("SHA-1", certificate));
            json.put("MD5", fingerPrint("MD5", certificate));
            array.put(json);
            // Writes the whole array back; a failure while building the entry drops only this
            // certificate, with a log line.
            setJSONArrayCertificates(mContext, array);
        } catch (Exception e) {
            Log.e(TAG, "Certificate not kept", e);
        }
    }

    /**
     * For example, CN=Signin,O=Org gives Signin; a name without CN= is returned whole.
     */
    private static String commonName(String distinguishedName) {
        for (String part : distinguishedName.split(",")) {
            if (part.trim().startsWith("CN=")) {
                return part.trim().substring(3);
            }
        }
        return distinguishedName;
    }

    /**
     * Produces colon-separated upper-case hex pairs, so bytes 0x0A and 0xFF give 0A:FF and a
     * 20-byte SHA-1 digest gives 59 characters.
     */
    private static String fingerPrint(String algorithm, X509Certificate certificate) throws Exception {
        byte[] digest = MessageDigest.getInstance(algorithm).digest(certificate.getEncoded());
        StringBuilder text = new StringBuilder();
        for (byte b : digest) {
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
        }
        return text.toString();
    }
}
