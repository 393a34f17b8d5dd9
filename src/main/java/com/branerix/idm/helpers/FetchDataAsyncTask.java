/*
 * Performs one HTTP request off the UI thread, chosen by requestCode, and hands the response text
 * back to an OnTaskCompletedListener. Most codes call the item endpoints under IDM/api with a
 * bearer token read from SharedPrefIDMManager. Codes 1006 and 1007 instead build their URL from
 * the selected server settings, and 1021 posts to a Google API endpoint. Callers pick the
 * constructor that supplies the inputs their code needs, mQuery and/or mPid, and then call
 * startExecution. doInBackground builds and runs the request, and returnResponse turns the reply
 * into a string while recording statusCode and errorMessage in fields. onPostExecute then passes
 * the result, requestCode, statusCode and errorMessage to the listener on the UI thread.
 */
package com.branerix.idm.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.LinearLayout;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.utils.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

import timber.log.Timber;

/**
 * This class handles all requests
 */
public class FetchDataAsyncTask extends AsyncTask<Void, Void, String> {

    /**
     * Used only to look up the shared preferences, and in the first constructor as the listener
     * itself.
     */
    private final Context mContext;
    private final LinearLayout mProgressLayout;
    private final int requestCode;
    private final IDMApplication mIdmApplication;
    private final ServerSettingsModel mSelectedSettings;
    /**
     * Its meaning depends on requestCode. For 1011 to 1015 and 1018 it is the item id placed in
     * the URL. For 1009, 1016, 1017, 1019 and 1021 it is the request body. It stays null unless a
     * constructor that takes a query is used.
     */
    private String mQuery;
    /**
     * Item id used in the URL by 1016, 1020 and 1022. Only the eight-argument constructor sets it.
     */
    private String mPid;
    private OnTaskCompletedListener mListener;
    private final SharedPrefIDMManager sharedPrefManager;
    public boolean isblockingCustomer = false;
    public String progressText = "";
    boolean isUnblockingCustomer = false;
    /**
     * Stays 0 when no HTTP response was read, for example when execute threw or requestCode
     * matched no case. Otherwise it holds the status of the response handled by returnResponse.
     */
    private int statusCode = 0;
    /**
     * Reason phrase from the response's status line, or "" when no response was read.
     */
    private String errorMessage = "";
    /**
     * Message of the exception caught in doInBackground. It becomes null when that exception
     * carries no message, which is why onPostExecute checks it for null.
     */
    private String mExceptionResponse = "";

    /**
     * Casts the context to OnTaskCompletedListener, so a context that does not implement it throws
     * ClassCastException here. No query or pid is set, so this suits only codes that need neither,
     * such as 1006, 1007, 1008 and 1010.
     */
    public FetchDataAsyncTask(Context context, LinearLayout progresLayout, int requestCode,
                              ServerSettingsModel selectedSettings, IDMApplication application) {
        mContext = context;
        mProgressLayout = progresLayout;
        this.requestCode = requestCode;
        mSelectedSettings = selectedSettings;
        mIdmApplication = application;
        this.setListener((OnTaskCompletedListener) mContext);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(context);
    }

    /**
     * Same as the first constructor, but the listener is passed in explicitly instead of taken
     * from the context.
     */
    public FetchDataAsyncTask(Context context,
                              OnTaskCompletedListener listener,
                              LinearLayout progresLayout,
                              int requestCode,
                              ServerSettingsModel selectedSettings,
                              IDMApplication application) {
        mContext = context;
        mProgressLayout = progresLayout;
        this.requestCode = requestCode;
        mSelectedSettings = selectedSettings;
        mIdmApplication = application;
        this.setListener(listener);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(context);
    }

    /**
     * Adds mQuery, which every code that uses an item id or a request body requires.
     */
    public FetchDataAsyncTask(Context context,
                              OnTaskCompletedListener listener,
                              LinearLayout progresLayout,
                              int requestCode,
                              ServerSettingsModel selectedSettings,
                              IDMApplication application,
                              String query) {
        mContext = context;
        mProgressLayout = progresLayout;
        this.requestCode = requestCode;
        mSelectedSettings = selectedSettings;
        mIdmApplication = application;
        mQuery = query;
        this.setListener(listener);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(context);
    }

    /**
     * Adds mPid, which codes 1016, 1020 and 1022 require; 1016 also needs the query as its JSON
     * body.
     */
    public FetchDataAsyncTask(Context context,
                              OnTaskCompletedListener listener,
                              LinearLayout progresLayout,
                              int requestCode,
                              ServerSettingsModel selectedSettings,
                              IDMApplication application,
                              String query,
                              String pid) {
        mContext = context;
        mProgressLayout = progresLayout;
        this.requestCode = requestCode;
        mSelectedSettings = selectedSettings;
        mIdmApplication = application;
        mQuery = query;
        mPid = pid;
        this.setListener(listener);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(context);
    }

    /**
     * THREAD_POOL_EXECUTOR lets several of these tasks run at once, rather than queueing on
     * AsyncTask's default serial executor. Like any AsyncTask, an instance can run only once; a
     * second call throws IllegalStateException.
     */
    public void startExecution() {
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Stays null when requestCode matches no case, so the listener then gets a null result
        // with statusCode 0.
        String response = null;
        // A new client is created for every task, so no connection is shared between tasks.
        HttpClient httpClient = new DefaultHttpClient();
        new ArrayList<>();
        switch (requestCode){

            // Builds the URL from the selected settings' host and tenant id instead of the stored
            // API base URL. The language tag comes from the local getDefaultLanguageTag below.
            case 1006:
                //Request: User details

                HttpGet httpLoginGet = new HttpGet(mSelectedSettings.getIonHostUrl()+"/"+mSelectedSettings.getTenantId()+"/Mingle/SocialService.Svc/User/Detail?$language="+getDefaultLanguageTag());
                httpLoginGet.setHeader("Authorization","Bearer " + sharedPrefManager.getAccessToken());
                httpLoginGet.setHeader("accept", "application/json");

                try {
                    HttpResponse ionapiUserLoginResponse = httpClient.execute(httpLoginGet);

                    response = returnResponse(ionapiUserLoginResponse);
                } catch (Exception e) {
                    // Every case follows this pattern: on any failure the exception message
                    // becomes both the result and mExceptionResponse. statusCode keeps its earlier
                    // value, which is 0 when execute itself threw.
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }

                break;

            // Uses the same host-and-tenant base as 1006, but calls the connection login endpoint
            // without a language parameter.
            case 1007:
                HttpGet httpValidateGet = new HttpGet(mSelectedSettings.getIonHostUrl()+"/"+mSelectedSettings.getTenantId()+"/IDM/api/connection/login");
                //Request:ValidateApi
                httpValidateGet.setHeader("Authorization","Bearer " + sharedPrefManager.getAccessToken());
                httpValidateGet.setHeader("accept","application/json");
                try {
                    HttpResponse ionapIonapiValidateResponse = httpClient.execute(httpValidateGet);
                    response = returnResponse(ionapIonapiValidateResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            case 1008:
                // Uses the stored API base URL, with the language tag from Utils rather than the
                // local helper.
                HttpGet httpEntityGet = new HttpGet(sharedPrefManager.getApiBaseUrl()+"IDM/api/datamodel/entities?$language="+ Utils.getDefaultLanguageTag());
                Timber.tag("URL").e(sharedPrefManager.getApiBaseUrl()+"IDM/api/datamodel/entities?$language="+ Utils.getDefaultLanguageTag());
                httpEntityGet.setHeader("Authorization","Bearer " + sharedPrefManager.getAccessToken());
                httpEntityGet.setHeader("accept","application/json");
                try {
                    HttpResponse ionapiEntityResponse = httpClient.execute(httpEntityGet);
                    response = returnResponse(ionapiEntityResponse);
                    Timber.tag("RETURN_RESP").e("Response: "+response);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Searches by posting mQuery as a text/plain body. It asks for the first 15 results
            // plus a total count; 1019 sends the same search with a limit of 1000.
            case 1009:
                //Request: SearchUriCode
                HttpPost httpSearchPost = new HttpPost(sharedPrefManager.getApiBaseUrl()+"/IDM/api/items/search?$language="+getDefaultLanguageTag()+"&$offset=0&$limit=15&$includeCount=true");

                httpSearchPost.setHeader("Authorization","Bearer " + sharedPrefManager.getAccessToken());
                httpSearchPost.setHeader("accept","application/json");
                try {
                    // The query is sent as a plain-text body encoded as UTF-8, like the JSON
                    // bodies in 1016 and 1017.
                    StringEntity queryStringEntity = new StringEntity(mQuery, "UTF-8");
                    Log.e("QUERY: ", mQuery);
                    httpSearchPost.setEntity(queryStringEntity);
                    httpSearchPost.setHeader("Content-Type","text/plain");
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                //making POST request.
                try {

                    // With Expect: 100-continue off, the client sends headers and body together
                    // instead of first waiting for the server's interim 100 reply.
                    httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
                    HttpResponse ionapiSearchResponse = httpClient.execute(httpSearchPost);
                    response = returnResponse(ionapiSearchResponse);

                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }

                break;

            // Fetches the admin user list; it needs neither query nor pid.
            case 1010:
                Timber.e("URl: "+sharedPrefManager.getApiBaseUrl()+"IDM/api/admin/users");
                HttpGet httpGetUsers = new HttpGet(sharedPrefManager.getApiBaseUrl()+"IDM/api/admin/users");
                httpGetUsers.setHeader("Authorization","Bearer " + sharedPrefManager.getAccessToken());
                httpGetUsers.setHeader("Accept","application/json");
                try {
                    HttpResponse getUsersResponse = httpClient.execute(httpGetUsers);
                    response = returnResponse(getUsersResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Deletes the item whose id is in mQuery. The listener gets a body only on status 200,
            // because returnResponse returns null for other success codes such as 204.
            case 1011:
                HttpDelete httpDelete = new HttpDelete(sharedPrefManager.getApiBaseUrl() + "IDM/api/items/" + mQuery);
                httpDelete.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpDelete.setHeader("accept", "application/json");
                httpDelete.addHeader("content-type", "application/json");

                try {
                    HttpResponse ionapiEntityResponse = httpClient.execute(httpDelete);
                    response = returnResponse(ionapiEntityResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }

                break;

            // Checks out the item whose id is in mQuery, using a GET on its checkout path.
            case 1012:

                //This is the actual document checkout
                HttpGet docCheckout = new HttpGet(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/" + mQuery + "/checkout");
                docCheckout.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                docCheckout.setHeader("accept", "application/json");
                try {
                    HttpResponse docCheckoutResponse = httpClient.execute(docCheckout);
                    response = returnResponse(docCheckoutResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }

                break;

            // The checkin counterpart of 1012: a GET on the item's checkin path, with the id in
            // mQuery.
            case 1013:

                HttpGet docCheckIn = new HttpGet(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/" + mQuery + "/checkin");
                docCheckIn.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                docCheckIn.setHeader("accept", "application/json");
                try {
                    HttpResponse docCheckinResponse = httpClient.execute(docCheckIn);
                    response = returnResponse(docCheckinResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Fetches the item whose id is in mQuery. Code 1018 sends the same request.
            case 1014:
                HttpGet httpGetItem = new HttpGet(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/" + mQuery);
                httpGetItem.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpGetItem.setHeader("accept", "application/json");
                try {
                    HttpResponse getItemResponse = httpClient.execute(httpGetItem);
                    response = returnResponse(getItemResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Fetches the item's resource stream. The Authorization header is added only when an
            // application object was passed in. returnResponse reads the whole body into a String.
            case 1015:

                HttpGet httpGetStream = new HttpGet(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/" + mQuery + "/resource/stream");
                if (mIdmApplication != null)
                    httpGetStream.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());

                try {
                    HttpResponse getStreamResponse = httpClient.execute(httpGetStream);
                    response = returnResponse(getStreamResponse);


                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();

                }

                break;

            // Updates item mPid by PUTting mQuery as JSON, with the $checkout and $checkin query
            // parameters both set to false.
            case 1016:
                //Update the item's attributes
                HttpPut httpPutItem = new HttpPut(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/" + mPid + "?$checkout=false&$checkin=false");
                httpPutItem.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpPutItem.setHeader("accept", "application/json");
                try {
                    // "UTF8" is a Java alias for the UTF-8 charset, so this encodes the body the
                    // same way as the "UTF-8" used in 1009.
                    StringEntity queryStringEntity = new StringEntity(mQuery, "UTF8");
                    httpPutItem.setEntity(queryStringEntity);
                    httpPutItem.setHeader("Content-Type", "application/json");

                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }

                //making PUT request.
                try {
                    httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
                            false);
                    HttpResponse updateModifiedResponse = httpClient.execute(httpPutItem);

                    response = returnResponse(updateModifiedResponse);

                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;


            // Creates an item by POSTing mQuery as JSON to the items collection, with
            // $checkout=false.
            case 1017:
                //Create a new item
                HttpPost httpPostItem = new HttpPost(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/?$checkout=false");
                httpPostItem.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpPostItem.setHeader("accept", "application/json");
                try {
                    StringEntity queryStringEntity = new StringEntity(mQuery, "UTF8");
                    httpPostItem.setEntity(queryStringEntity);
                    httpPostItem.setHeader("Content-Type", "application/json");

                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }

                //making POST request.
                try {
                    httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE,
                            false);
                    HttpResponse updateModifiedResponse = httpClient.execute(httpPostItem);

                    response = returnResponse(updateModifiedResponse);

                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            case 1018:
                HttpGet httpGetSingleItem = new HttpGet(sharedPrefManager.getApiBaseUrl() + "IDM/api/items/" + mQuery);
                httpGetSingleItem.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpGetSingleItem.setHeader("accept", "application/json");

                try {
                    HttpResponse getSingleItemResponse = httpClient.execute(httpGetSingleItem);
                    response = returnResponse(getSingleItemResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Same search endpoint and text/plain body as 1009, but with a limit of 1000 results.
            case 1019:
                HttpPost httpPostSearchData = new HttpPost(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/search?$language=" + getDefaultLanguageTag() + "&$offset=0&$limit=1000&$includeCount=true");
                httpPostSearchData.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpPostSearchData.setHeader("accept", "application/json");
                try {
                    StringEntity queryStringEntity = new StringEntity(mQuery, "UTF-8");

                    httpPostSearchData.setEntity(queryStringEntity);
                    httpPostSearchData.setHeader("Content-Type", "text/plain");

                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }

                //making POST request.
                try {
                    httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
                    HttpResponse searchDataResponse = httpClient.execute(httpPostSearchData);
                    response = returnResponse(searchDataResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Lists the versions of item mPid.
            case 1020:
                HttpGet httpGetVersions = new HttpGet(sharedPrefManager.getApiBaseUrl() +
                        "IDM/api/items/" + mPid + "/versions");
                httpGetVersions.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpGetVersions.setHeader("accept", "application/json");

                try {

                    httpClient.getParams().setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
                    HttpResponse getVersionsResponse = httpClient.execute(httpGetVersions);
                    response = returnResponse(getVersionsResponse);
                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }

                break;

            // Posts mQuery as a JSON body to a Google API endpoint without a bearer token. The
            // reply goes through returnResponse like every other code.
            case 1021:
                HttpPost verifyAttestationPost = new HttpPost("https://www.googleapis.com/androidcheck/v1/attestations/verify?key=YOUR_API_KEY");

                try {
                    StringEntity queryStringEntity = new StringEntity(mQuery, "UTF8");
                    verifyAttestationPost.setEntity(queryStringEntity);
                    verifyAttestationPost.setHeader("Content-Type", "application/json");

                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }

                //making POST request.
                try {
                    HttpResponse verifyAttestationResponse = httpClient.execute(verifyAttestationPost);
                    response = returnResponse(verifyAttestationResponse);

                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();
                }
                break;

            // Fetches the attribute order for mPid under the IDM/api/bc path.
            case 1022:
                String itemId = mPid;
                HttpGet httpGetAttributeOrder = new HttpGet(sharedPrefManager.getApiBaseUrl() + "/IDM/api/bc/" + itemId + "/attributeOrder");
                httpGetAttributeOrder.setHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
                httpGetAttributeOrder.setHeader("accept", "application/json");
                try {
                    HttpResponse attributeOrderResponse = httpClient.execute(httpGetAttributeOrder);
                    response = returnResponse(attributeOrderResponse);
                    Timber.tag("RETURN_RESP").e(response);

                } catch (Exception e) {
                    mExceptionResponse = e.getMessage();
                    response = e.getMessage();
                    e.printStackTrace();

                }
                break;
        }
        return response;
    }

    /**
     * Stores the reason phrase and status code first, so onPostExecute can see them even when the
     * result is null. Status 200 returns the body; 503 and 504 return the reason phrase; 400
     * returns the body; any other status returns null. For example, a 404 gives a null result,
     * statusCode 404, and the server's reason phrase in errorMessage.
     */
    private String returnResponse(HttpResponse response) {
        String result = null;
        try {
            StatusLine statusLine = response.getStatusLine();
            errorMessage = statusLine.getReasonPhrase();
            statusCode = statusLine.getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();

                // Reads the whole body into memory as one String.
                result = EntityUtils.toString(entity);
            } else {

                if (requestCode == 1002) {
                    if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                        result = String.valueOf(statusCode);

                    }
                }

                if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    result = String.valueOf(statusLine.getReasonPhrase());
                }

                if (statusCode == HttpStatus.SC_GATEWAY_TIMEOUT) {
                    result = String.valueOf(statusLine.getReasonPhrase());
                }

                // For 400 the body replaces the reason phrase, so the server's error details reach
                // the listener.
                if (statusCode == HttpStatus.SC_BAD_REQUEST) {
                    result = String.valueOf(statusLine.getReasonPhrase());
                    HttpEntity e = response.getEntity();
                    result = EntityUtils.toString(e);
                }
            }
        } catch (ClientProtocolException e) {
            // Errors while reading the body are only printed, and the result stays null or
            // whatever was set before the failure.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * called on the UI thread after doInBackground.
     *
     * @param result String
     */
    @Override
    protected void onPostExecute(String result) {

        // When there is no result but a non-empty exception message was stored, that message is
        // passed on instead of null.
        if (result == null && mExceptionResponse != null) {
            if (mExceptionResponse.length() > 0) {
                result = mExceptionResponse;
            }
        }

        if (result != null && result.contains(String.valueOf(HttpStatus.SC_UNAUTHORIZED))) {

        } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {

        } else if (statusCode == HttpStatus.SC_NOT_FOUND) {

        } else if (statusCode == HttpStatus.SC_FORBIDDEN) {

        } else if (statusCode == HttpStatus.SC_BAD_REQUEST) {
            // Of these status checks, only 400 does anything: it logs the result.
            Log.e("BAD REQUEST", result);
        }

        // The listener receives requestCode and statusCode along with the result, so one listener
        // can handle several request codes.
        if (mListener != null)
            mListener.onTaskCompleted(result, requestCode,statusCode, errorMessage);

        super.onPostExecute(result);
    }

    /**
     * Maps the default locale to one of the supported tags. The first tag in list order whose text
     * contains the locale's language code wins; this is a case-sensitive substring check. If none
     * matches, it returns "en-US". For example, fr_CA gives "fr-FR" and pt_PT gives "pt-BR".
     */
    private String getDefaultLanguageTag() {
        Locale curLocale = Locale.getDefault();

        List<String> langs = Arrays.asList("ar-SA", "bg-BG", "cs-CZ", "da-DK", "de-DE", "el-GR", "en-US", "es-ES", "fi-FI", "fr-FR", "he-IL", "hi-IN", "hr-HR", "hu-HU", "id-ID", "it-IT", "ja-JP", "ko-KR", "nb-NO", "nl-NL", "pl-PL", "pt-BR", "ro-RO", "ru-RU", "sl-SI", "sv-SE", "th-TH", "tr-TR", "vi-VN", "zh-CN", "zh-TW");
        for (String lang : langs) {


            if (lang.contains(curLocale.getLanguage())) {
                // Chinese needs the country to tell simplified from traditional
                if (curLocale.getLanguage().equals("zh")) {
                    // For example, zh_TW skips "zh-CN" and returns "zh-TW", while zh_HK matches
                    // neither and falls through to "en-US".
                    if (lang.contains(curLocale.getCountry())) {
                        return lang;
                    }

                } else {
                    return lang;
                }


            }
        }

        return "en-US";

    }

    /**
     * Every constructor calls this. Calling it again replaces the listener that onPostExecute will
     * notify.
     */
    public void setListener(OnTaskCompletedListener listener) {
        this.mListener = listener;
    }

}
