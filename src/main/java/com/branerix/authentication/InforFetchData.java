/*
 * Runs one HTTPS request per instance on AsyncTask's thread pool and hands the response text and
 * HTTP status to an IResponse callback on the main thread. The integer passed to the constructor
 * picks the request in doInBackground: 1 exchanges an authorization code, 2 sends a refresh_token
 * grant, 4 and 5 POST an empty body, 6 fetches without following redirects and returns the
 * Location header, and any other value revokes a refresh token. Callers fill fields through the
 * setters, call setContext, then call exactly one start or get method, which builds mUrl and
 * executes the task. An AsyncTask can only execute once, so each request needs a new instance.
 */
package com.branerix.authentication;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Fetch Data Using AsyncTask
 */
class InforFetchData extends AsyncTask<String, Void, String> {
    /**
     * Both timeouts are 20 seconds and are applied to every request except code 6, which keeps the
     * connection defaults.
     */
    private final int mTimeoutConnection = 20000;
    private final int mTimeoutRead = 20000;
    /**
     * Receives the result in onPostExecute; nothing is delivered when it is null.
     */
    public IResponse mObjResponse;
    private String mUrl, mClientId, mCallbackUrl, mAccessCode, clientSecret;
    private String mRefreshToken, mAsToken, mHostName, mAsRevokeToken;
    /**
     * Last HTTP status seen. It stays 0 if a request fails before any response arrives, and code 6
     * sets it to -1 on an exception.
     */
    private int statusCode = 0;
    /**
     * Fixed at construction. It selects both the branch in doInBackground and how openConnection
     * configures the connection.
     */
    private int requestCode;
    private String TAG = "";
    private boolean isDebug;
    private Context mContext;

    public InforFetchData(AuthenticationManager iResponse, int value) {
        this.mObjResponse = iResponse;
        requestCode = value;
    }

    public void startRevoking() {
        // Joins host and revoke path, dropping one slash when both supply one, so "H/" plus
        // "/revoke" gives "H/revoke". A slash is only removed, never added, so one of the two
        // parts must provide it.
        if (mHostName != null && mAsRevokeToken != null) {
            boolean baseUrlLastContainSlash = mHostName.endsWith("/");
            boolean revokeUrlBeginContainsSlash = mAsRevokeToken.startsWith("/");
            if (baseUrlLastContainSlash && revokeUrlBeginContainsSlash) {
                mAsRevokeToken = mAsRevokeToken.substring(1, mAsRevokeToken.length());
            }
        }
        mUrl = mHostName + mAsRevokeToken;


        if (!TextUtils.isEmpty(mUrl)) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    /**
     * Builds the token endpoint URL from mAsToken, which both setAccesTokenParams and
     * setRefreshTokenParams fill. Which grant is sent depends on requestCode, not on which setter
     * ran.
     */
    public void startParsing() {
        if (mHostName != null && mAsToken != null) {
            boolean baseUrlLastContainSlash = mHostName.endsWith("/");
            boolean tokenUrlBeginContainsSlash = mAsToken.startsWith("/");
            if (baseUrlLastContainSlash && tokenUrlBeginContainsSlash) {
                mAsToken = mAsToken.substring(1, mAsToken.length());
            }
        }
        mUrl = mHostName + mAsToken;
        if (!TextUtils.isEmpty(mUrl)) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    /**
     * Uses mUrl exactly as set beforehand, for example through setUrl.
     */
    public void startRedirectCheck() {
        if (!TextUtils.isEmpty(mUrl)) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public void getOpenIdConfig(String issuerURL) {
        // Adds a trailing slash when missing, so issuer "X" and "X/" both give
        // "X/.well-known/openid-configuration".
        if (issuerURL == null || !issuerURL.endsWith("/")) {
            issuerURL = issuerURL + "/";
        }
        mUrl = issuerURL + ".well-known/openid-configuration";
        if (!TextUtils.isEmpty(mUrl)) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    public void getAllKidsRelated(String url) {
        mUrl = url;
        if (!TextUtils.isEmpty(mUrl)) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mUrl);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }


    private static void disableSSLCertificateChecking() {
    }

    @Override
    protected String doInBackground(String... strings) {
        // Starts empty, so most branches return "" when an exception is thrown before a response
        // is read.
        String response = "";
        if (requestCode == 1) {
            HttpURLConnection conn = null;
            String urlParameters = "";
            try {
                // Every value is URL-encoded through formValue. The client_secret field is added
                // only when the secret is non-null, non-empty and not the literal text "null" in
                // any letter case.
                urlParameters = "client_id=" + formValue(mClientId) + "&grant_type=authorization_code&code=" + formValue(mAccessCode) + "&redirect_uri=" + formValue(mCallbackUrl);
                if (clientSecret != null) {
                    if (!clientSecret.equalsIgnoreCase("null") && !TextUtils.isEmpty(clientSecret)) {
                        urlParameters = urlParameters + "&client_secret=" + formValue(clientSecret);
                    }
                }
                conn = openConnection(mUrl, urlParameters);

                if (isDebug) {
                    Log.e(TAG, "Url -- " + conn.getURL().toString());
                }

                // The expected set holds only 200, so any other status, including other 2xx codes,
                // is returned as "code message" instead of the body.
                int[] expecetedStatusCodes = {HttpURLConnection.HTTP_OK};
                boolean isSuccessful = false;
                for (int statusCode : expecetedStatusCodes) {
                    isSuccessful |= (conn.getResponseCode() == statusCode);
                }
                // Recorded separately so onPostExecute can pass the numeric status along with the
                // text result.
                statusCode = conn.getResponseCode();
                if (isSuccessful) {
                    response = getConnectionResponse(conn);
                } else {
                    response = conn.getResponseCode() + " " + conn.getResponseMessage();
                }


            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return response;
        } else if (requestCode == 2) {
            HttpURLConnection refreshTokenConnection = null;
            try {
                // Same form as code 1, with the refresh token replacing the authorization code.
                String urlParametersForRefreshToken = "client_id=" + formValue(mClientId) + "&grant_type=refresh_token&refresh_token=" + formValue(mRefreshToken) + "&redirect_uri=" + formValue(mCallbackUrl);
                if (clientSecret != null) {
                    if (!clientSecret.equalsIgnoreCase("null") && !TextUtils.isEmpty(clientSecret)) {
                        urlParametersForRefreshToken = urlParametersForRefreshToken + "&client_secret=" + formValue(clientSecret);
                    }
                }
                refreshTokenConnection = openConnection(mUrl, urlParametersForRefreshToken);

                if (isDebug) {
                    Log.e(TAG, "Url -- " + refreshTokenConnection.getURL().toString());
                }

                int[] expecetedStatusCodes = {HttpURLConnection.HTTP_OK};
                boolean isSuccessful = false;
                for (int statusCode : expecetedStatusCodes) {
                    isSuccessful |= (refreshTokenConnection.getResponseCode() == statusCode);
                }
                statusCode = refreshTokenConnection.getResponseCode();
                if (isSuccessful) {
                    response = getConnectionResponse(refreshTokenConnection);
                } else {
                    response = refreshTokenConnection.getResponseCode() + " " + refreshTokenConnection.getResponseMessage();
                }

            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (refreshTokenConnection != null) {
                    refreshTokenConnection.disconnect();
                }
            }
            return response;
        } else if (requestCode == 4) {
            HttpURLConnection tenantInfoCOnnection = null;
            try {
                // Passing "" rather than null still makes openConnection send a POST, with a
                // zero-length body.
                tenantInfoCOnnection = openConnection(mUrl, "");

                if (isDebug) {
                    Log.e(TAG, "Url -- " + tenantInfoCOnnection.getURL().toString() + "Body -- " + "");
                }

                int[] expecetedStatusCodes = {HttpURLConnection.HTTP_OK};
                boolean isSuccessful = false;
                for (int statusCode : expecetedStatusCodes) {
                    isSuccessful |= (tenantInfoCOnnection.getResponseCode() == statusCode);
                }
                statusCode = tenantInfoCOnnection.getResponseCode();
                if (isSuccessful) {
                    response = getConnectionResponse(tenantInfoCOnnection);
                } else {
                    response = tenantInfoCOnnection.getResponseCode() + " " + tenantInfoCOnnection.getResponseMessage();
                }


            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (tenantInfoCOnnection != null) {
                    tenantInfoCOnnection.disconnect();
                }
            }
            return response;
        } else if (requestCode == 5) {
            HttpURLConnection oauthInformationFetch = null;
            try {
                oauthInformationFetch = openConnection(mUrl, "");

                if (isDebug) {
                    Log.e(TAG, "Url -- " + oauthInformationFetch.getURL().toString() + "Body -- " + "");
                }

                int[] expecetedStatusCodes = {HttpURLConnection.HTTP_OK};
                boolean isSuccessful = false;
                for (int statusCode : expecetedStatusCodes) {
                    isSuccessful |= (oauthInformationFetch.getResponseCode() == statusCode);
                }
                statusCode = oauthInformationFetch.getResponseCode();
                if (isSuccessful) {
                    response = getConnectionResponse(oauthInformationFetch);
                } else {
                    response = oauthInformationFetch.getResponseCode() + " " + oauthInformationFetch.getResponseMessage();
                }


            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (oauthInformationFetch != null) {
                    oauthInformationFetch.disconnect();
                }
            }
            return response;
        } else if (requestCode == 6) {
            HttpURLConnection conn = null;
            try {
                // With null parameters no body is written, so the request keeps the default GET
                // method. openConnection also turns off redirect following here, so a 3xx response
                // keeps its Location header.
                conn = openConnection(mUrl, null);
                if (isDebug) {

                    Log.d(TAG, mUrl);
                }

                statusCode = conn.getResponseCode();
                String location = conn.getHeaderField("Location");

                // Returns null when the response has no Location header. The finally block still
                // disconnects after this return.
                return location;

            } catch (Exception exception) {
                exception.printStackTrace();
                statusCode = -1;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return response;
        } else {
            // Reached for every requestCode not handled above. It posts the refresh token for
            // revocation with a token_type_hint.
            HttpURLConnection revokeTokenConnection = null;
            try {
                String urlParametersForRevoke = "client_id=" + formValue(mClientId) + "&token=" + formValue(mRefreshToken) + "&token_type_hint=refresh_token";
                if (clientSecret != null) {
                    if (!clientSecret.equalsIgnoreCase("null") && !TextUtils.isEmpty(clientSecret)) {
                        urlParametersForRevoke = urlParametersForRevoke + "&client_secret=" + formValue(clientSecret);
                    }
                }
                revokeTokenConnection = openConnection(mUrl, urlParametersForRevoke);

                if (isDebug) {
                    Log.e(TAG, "Url -- " + revokeTokenConnection.getURL().toString());
                }

                int[] expecetedStatusCodes = {HttpURLConnection.HTTP_OK};
                boolean isSuccessful = false;
                for (int statusCode : expecetedStatusCodes) {
                    isSuccessful |= (revokeTokenConnection.getResponseCode() == statusCode);
                }
                statusCode = revokeTokenConnection.getResponseCode();
                if (isSuccessful) {
                    // On 200 the body is not read; callers only receive the text "success".
                    response = "success";
                } else {
                    response = revokeTokenConnection.getResponseCode() + " " + revokeTokenConnection.getResponseMessage();
                }

            } catch (Exception exception) {
                // Returns the exception message, which may itself be null, so the callback can
                // tell a failure from an empty string.
                response = exception.getMessage();
                exception.printStackTrace();
            } finally {
                if (revokeTokenConnection != null) {
                    revokeTokenConnection.disconnect();
                }
            }
            return response;
        }
    }

    private String getConnectionResponse(HttpURLConnection connection) throws IOException {
        // readLine strips line terminators, so a multi-line body comes back joined without
        // newlines. Only the 200 branches call this, and getInputStream would throw on error
        // statuses.
        BufferedReader inputStream = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        StringBuffer buffer = new StringBuffer();
        String inputLine = "";
        while ((inputLine = inputStream.readLine()) != null) {
            buffer.append(inputLine);
        }

        inputStream.close();
        return buffer.toString();
    }


    private static String formValue(String value) throws UnsupportedEncodingException {
        // String.valueOf turns a null field into the text "null" before encoding, so a missing
        // value is sent as that word and not omitted.
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * The parameter shadows the field of the same name. Any non-null urlParam, even "", is written
     * as the request body.
     */
    private HttpURLConnection openConnection(String mUrl, String urlParam) throws IOException {
        try {
            SSLContext sc = null;
            sc = SSLContext.getInstance("TLS");
            // Null trust managers select the platform's default certificate validation
            sc.init(null, null, new SecureRandom());
            // Replaces the default SSL socket factory for every HttpsURLConnection created
            // afterwards in the process, not just this one. If TLS setup fails, the exception is
            // only logged and the previous default stays in place.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        URL url = new URL(mUrl);
        // The cast requires an https URL. A plain http URL throws ClassCastException, which the
        // caller's catch block swallows.
        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();


        if (requestCode == 6) {
            conn.setInstanceFollowRedirects(false);
        } else {
            conn.setReadTimeout(mTimeoutRead);
            conn.setConnectTimeout(mTimeoutConnection);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
        }

        // Set for every request, including code 6, which sends no body.
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        if (urlParam != null) {
            byte[] postData = urlParam.getBytes("UTF-8");
            // Fixed-length streaming sends the exact byte count as Content-Length without
            // buffering. A failed write is only logged, and the error then appears when the
            // response code is read.
            conn.setFixedLengthStreamingMode(postData.length);
            try {
                conn.getOutputStream().write(postData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return conn;
    }


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the main thread. The result is dropped silently unless both the callback and a
        // context are set, so setContext must be called before executing.
        if (mObjResponse != null) {
            if (mContext != null) {
                mObjResponse.getResult(mContext, result, requestCode, statusCode);
            }
        }

    }


    // Method to set Header for Token Request
    public void setAccesTokenParams(String hostname, String tokenurl, String clientID, String redirectURI, String accessCode, String clientSecret) {
        // Supplies the host, token path and fields for the authorization-code exchange of
        // requestCode 1.
        mHostName = hostname;
        mAsToken = tokenurl;
        mClientId = clientID;
        mCallbackUrl = redirectURI;
        mAccessCode = accessCode;
        this.clientSecret = clientSecret;
    }

    public void setDebuggable(boolean isDebug) {

        this.isDebug = isDebug;
    }


    // Method to set Header for Refresh Token
    public void setRefreshTokenParams(String hostname, String tokenurl, String clientID, String redirectURI, String refreshToken, String clientSecret) {
        // Also overwrites mAsToken, so startParsing targets the same token endpoint for the
        // refresh grant of requestCode 2.
        mHostName = hostname;
        mAsToken = tokenurl;
        mClientId = clientID;
        mCallbackUrl = redirectURI;
        mRefreshToken = refreshToken;
        this.clientSecret = clientSecret;
    }

    // Method to set Header for Revoke Token
    public void setRevokeTokenParams(String hostname, String tokenurl, String clientID, String refreshToken, String clientSecret) {
        // Fills mAsRevokeToken, which only startRevoking reads. The refresh token here is the
        // token being revoked.
        mHostName = hostname;
        mAsRevokeToken = tokenurl;
        mClientId = clientID;
        mRefreshToken = refreshToken;
        this.clientSecret = clientSecret;
    }

    /**
     * Sets the target read by startRedirectCheck. A later start or get method overwrites it.
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }
}
