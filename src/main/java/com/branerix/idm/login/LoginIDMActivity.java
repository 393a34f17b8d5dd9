/*
 * Runs the sign-in screen. It picks the checked server profile from SettingsDataStorage,
 * configures the AuthenticationManager singleton from it and starts sign-in. The redirect comes
 * back through getDetailsFromBrowser, which either saves a new profile from link parameters or
 * exchanges the response for tokens. Once tokens are stored, onTaskCompleted chains three
 * FetchDataAsyncTask requests, 1006 for the user GUID, 1007 for profile properties and 1008 for
 * document types, and then opens MainIDMActivity or OptInActivity. Tokens and login data live in
 * SharedPrefIDMManager, while mSelectedSettings carries the chosen profile between the chained
 * requests. The screen also handles storage permissions, profile import from content URIs,
 * shortcut deep links and the Play services security checks.
 */
package com.branerix.idm.login;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.safetynet.SafetyNetClient;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.SSOData;
import com.branerix.authentication.SSODataManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.authentication.listeners.AuthenticationLogoutListener;
import com.branerix.authentication.listeners.SSODataListener;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.BaseIDMActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.FetchDataAsyncTask;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.utils.IonApiImportHelper;
import com.branerix.idm.utils.UtilNetwork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Every callback the screen depends on arrives in this class: sign-in results through
 * AuthenticationListener, fetch results through onTaskCompleted, SSO store results through
 * SSODataListener and security provider results through ProviderInstallListener.
 */
public class LoginIDMActivity extends BaseIDMActivity implements OnTaskCompletedListener, AuthenticationListener, SSODataListener, AuthenticationLogoutListener, ProviderInstaller.ProviderInstallListener
{

    private static final int IDM_NAVIGATE_TO_SERVER_LIST_WRITE_PERMISSION = 8989;
    private final int IDM_READ_PERMISSION = 1003;
    private final int IDM_WRITE_PERMISSION = 1004;
    private static final int SETTINGS_REQUEST_CODE = 0;
    /**
     * Supplies the 24 random bytes that getRequestNonce puts in front of each attestation nonce;
     * SecureRandom makes them unpredictable.
     */
    private final Random mRandom = new SecureRandom();
    LoginIDMActivity mActivity;
    private Button btnLogin;
    private ImageView ivSplashImage;
    private final String port = "443";
    private AnimationDrawable frameAnimation;
    private LinearLayout layoutLoginProgress, mLayoutIonApiAuthenticate;
    private Button mbtnCertificates;
    private View mLineView;

    /**
     * The profile the fetch chain works on. Several methods copy the checked profile into it, but
     * when no profile is checked they leave the previous value, possibly null, in place, and
     * requests 1007, 1008 and 1021 then send whatever it holds.
     */
    private ServerSettingsModel mSelectedSettings = null;

    /**
     * Request code given to the Play services error dialog in providerInstallerCheck.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 1972;
    private static final String TAG = "VerifyApps";

    /**
     * Gates startLoginProcess and btnSettingsClick. onMAMCreate sets it to true after reading
     * storage, while onMAMResume keeps the stored value as read.
     */
    private boolean isIonApiAuthentication = true;
    /**
     * Filled from the query parameters of an incoming link by getDetailsFromBrowser. Because these
     * are fields, they outlive a single intent, so a later link that omits, say, ci still builds
     * its profile with the previous client ID.
     */
    private String oAuthHostUrl = "", ionHostUrl = "", clientID = "", tenantID = "", redirectUri = "", clientSecret = "";

    private static final String MINGLE_URL = "%s:%s/minglemobileregistry/minglemobileinfo.aspx";

    private SharedPrefIDMManager sharedPrefManager = null;

    private FrameLayout mLoadingLayout;

    private boolean retryProviderInstall;


    private IDMApplication application;


    /**
     * Splits a URL into a key/value map for onAuthenticationFailedWithError. A null URL, or
     * anything URLUtil.isValidUrl rejects, gives an empty map, and a repeated key keeps its last
     * value.
     */
    public static Map<String, String> getParametersFromUrl(String strURL) {

        Map<String,String> map = new HashMap<String,String>();

        if (strURL == null || !URLUtil.isValidUrl(strURL)) {
            return map;
        }

        String[] pairs = strURL.split("[&,?]");
        for (String pair : pairs) {
            try {
                // A piece without '=' throws ArrayIndexOutOfBoundsException and is only logged. A
                // value holding a second '=' keeps just the text before it, so 'a=b=c' maps a to
                // b. Values are not URL-decoded here.
                map.put(pair.split("=")[0], pair.split("=")[1]);
            } catch (Exception e) {
                Log.d("Error", "No value for parameter");
            }
        }
        return map;
    }

    boolean currentUserNavigated = false;
    /**
     * Set when a result comes back from the settings list or from request 114. While it is set,
     * onAuthenticationCancelled falls back to checkCurrentUser.
     */
    boolean isFromCurrentUser = false;
    /**
     * One-shot switch set by a startLogin result from request 114. The next loginViaIonAPISSO
     * skips the stored-user shortcut, starts a fresh sign-in and clears the switch.
     */
    boolean doNotCheckUserData = false;
    /**
     * Startup order matters here. loadInstance pushes the saved profile and certificates into
     * AuthenticationManager before any link is handled. The views the progress helpers touch are
     * looked up before getDetailsFromBrowser may call those helpers. The storage permission and
     * session checks come last, once the splash view is showing.
     */
    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Phones are locked to portrait; the isTablet resource leaves tablets free to rotate.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        application = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(this);

        // Clear the stored login data once so the previous android ID is dropped
        SharedPreferences sharedPreferences = getSharedPreferences("HELP_WELCOME_PREF", Activity.MODE_PRIVATE);
        // Runs once per install: the removed_ANDROID_ID flag in HELP_WELCOME_PREF records that
        // stored login data has been wiped, so later launches keep their login data.
        if(!sharedPreferences.getBoolean("removed_ANDROID_ID",false))
        {
            application.getSharedPrefManagerInstance().setLoginData(null);
            sharedPreferences.edit().putBoolean("removed_ANDROID_ID",true).apply();
        }

        // Cookies are cleared before anything else, so no web session from an earlier run carries
        // into this one. loadInstance then configures AuthenticationManager from the checked
        // profile, if there is one.
        clearCookies();
        loadInstance();
        SettingsDataStorage settingsDataStorage = SettingsDataStorage.getInstance(this);
        isIonApiAuthentication = settingsDataStorage.getIoApiLogin();
        isIonApiAuthentication = true;
        application.setMainActivityInstance(null);
        mActivity = this;
        application.isApplicationRelaunched = true;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.idm_login);

        // May start HelpActivity for result 113. That result is handled in onMAMActivityResult,
        // after the rest of this method has run.
        LoadWelcomePage();

        mLoadingLayout = findViewById(R.id.loadingView);
        ivSplashImage = findViewById(R.id.ivSplashImage);
        ivSplashImage.setBackgroundResource(R.drawable.splash_anim);
        frameAnimation = (AnimationDrawable) ivSplashImage.getBackground();

        btnLogin = findViewById(R.id.btnLogin);
        layoutLoginProgress = findViewById(R.id.layoutLoginProgress);
        mbtnCertificates = findViewById(R.id.btnCertificates);
        mLineView = findViewById(R.id.viewLine);
        TextView tvCopyRight = findViewById(R.id.tv_copyright);

        int yearValue = Calendar.getInstance().get(Calendar.YEAR);
        tvCopyRight.setText(getResources().getString(R.string.copyright_infor, String.valueOf(yearValue)));

        showOrHideCertificatesButton();
        // Runs before mLayoutIonApiAuthenticate is looked up, which is why
        // showIndeterminateProgress null-checks that field. btnLogin, layoutLoginProgress and
        // mbtnCertificates, which the progress helpers also touch, are already found above.
        getDetailsFromBrowser(getIntent());
        mLayoutIonApiAuthenticate = findViewById(R.id.layoutIonApiAuthenticate);

        showLoadingView();
        // When launched with a content URI this asks for READ_EXTERNAL_STORAGE; otherwise it goes
        // straight to checkInternetAndNavigateToActivity, which may resume a stored session.
        checkStoragePermission();

        // Hide the keyboard by default
        hideKeyboard();

        int flag = getIntent().getFlags();

        // The outer if has no braces, so the flag check below runs only for an ACTION_SEND started
        // for result by the one calling package compared here. getCallingActivity is null unless
        // the activity was started for result. The shared stream is kept only when a read or write
        // URI grant came with the intent.
        if(getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_SEND) && getCallingActivity() != null && getCallingActivity().getPackageName().equals("com.branerix.chat"))
        if ((flag & Intent.FLAG_GRANT_READ_URI_PERMISSION) > 0 || (flag & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) > 0) {
            application.receivedURI = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
        }

        // Starts the Play services availability, attestation and security provider checks; their
        // results arrive asynchronously through the callbacks further down.
        providerInstallerCheck();
    }

    /**
     * Imports a profile file when the launching intent carries a content URI. getFileAndImport
     * returns a message, which is shown as a short toast when it is non-empty. Any exception is
     * printed and ignored, so a bad file leaves the screen unchanged.
     */
    private void addNewProfileFromFile(){
        try {
            if(getIntent().getScheme() != null && getIntent().getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                String fullFileContent = new IonApiImportHelper().getFileAndImport(this,getIntent(),false );

                if(fullFileContent != null && !fullFileContent.isEmpty()){
                    Toast.makeText(this, fullFileContent, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Resumes a stored session when one exists; otherwise it plays the splash animation once and
     * then reveals the login button.
     */
    private void checkInternetAndNavigateToActivity(){
        // When offline with an offline database name stored, the method returns at once and does
        // not touch the progress state or the splash view shown by onMAMCreate.
        if (!UtilNetwork.isOnline(this)) {
            if (sharedPrefManager.getOfflineDbName() != null) {
                return;
            }
        }

        // A non-empty access token counts as a live session. The checked profile becomes
        // mSelectedSettings, and request 1006 starts the fetch chain that continues in
        // onTaskCompleted.
        if (this.application != null && (sharedPrefManager.getAccessToken() != null && sharedPrefManager.getAccessToken().length() > 0)) {
            showIndeterminateProgress();
            showLoading();
            showLoadingView();
            ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
            ServerSettingsModel settingsModel = null;
            if (gsonArray != null) {
                for (int i = 0; i < gsonArray.size(); i++) {
                    settingsModel = gsonArray.get(i);
                    if (settingsModel.isChecked()) {
                        mSelectedSettings = settingsModel;
                        break;
                    }
                }
            }
            settingsModel = mSelectedSettings;
            initUserInfoApi(settingsModel);
        }else{
            hideIndeterminateProgress();
            hideLoading();
            // start animation
            int numberOfFrames = frameAnimation.getNumberOfFrames();
            int duration = 80;
            // The splash stays up for one pass of the animation at 80 ms a frame. With 12 frames,
            // for example, hideLoadingView runs after 960 ms.
            int totalDuration = numberOfFrames * duration;
            showLoadingView();
            new Handler().postDelayed(this::hideLoadingView, totalDuration);
            if (this.application != null && (sharedPrefManager.getAccessToken() != null && sharedPrefManager.getAccessToken().length() > 0)) {
                showIndeterminateProgress();
                showLoading();
                showLoadingView();
                ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
                ServerSettingsModel settingsModel = null;
                if (gsonArray != null) {
                    for (int i = 0; i < gsonArray.size(); i++) {
                        settingsModel = gsonArray.get(i);
                        if (settingsModel.isChecked()) {
                            mSelectedSettings = settingsModel;
                            break;
                        }
                    }
                }
                settingsModel = mSelectedSettings;
                initUserInfoApi(settingsModel);
            }
        }
    }

    /**
     * The import only goes ahead once READ_EXTERNAL_STORAGE is held. Otherwise request code 1234
     * resumes the same two calls in onRequestPermissionsResult, and a refusal there finishes the
     * activity.
     */
    public void checkStoragePermission(){
        if(getIntent().getScheme()!= null && getIntent().getScheme().equals(ContentResolver.SCHEME_CONTENT)){
            if (ContextCompat.checkSelfPermission(mActivity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
            } else {
                addNewProfileFromFile();
                checkInternetAndNavigateToActivity();
            }
        }else{
            checkInternetAndNavigateToActivity();
        }
    }

    private void showLoadingView() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        // Starting through post runs frameAnimation.start() from the view's message queue rather
        // than directly inside onMAMCreate, before the window is attached.
        ivSplashImage.post(() -> frameAnimation.start());
    }

    /**
     * Marks the welcome page as handled and records the start page to use after sign-out. On a new
     * installation it then wipes the login data and every stored profile before opening
     * HelpActivity for result 113.
     */
    private void LoadWelcomePage() {
        application.isWelcomePageLoaded = true;
        application.setShortcutNameWhenSignOut(sharedPrefManager.getStartPage());
        SharedPreferences sh = getSharedPreferences("HELP_WELCOME_PREF", Activity.MODE_PRIVATE);
        // isNewIDMInstallation defaults to true, so a missing key counts as a fresh install. The
        // branch is skipped while application.isFromHelpPage is set. The write below stores true
        // again, so this method never turns the flag off itself.
        if (sh.getBoolean("isNewIDMInstallation", true) && !application.isFromHelpPage) {
            sharedPrefManager.setLoginData(null);
            SettingsDataStorage.getInstance(this).clearAllData();
            sh.edit().putBoolean("isNewIDMInstallation", true).apply();
            Intent intent = new Intent(LoginIDMActivity.this, HelpActivity.class);
            startActivityForResult(intent, 113);
        }
    }

    private void hideLoadingView() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }

    public void btnCertificatesClick(View view) {
        Intent intent = new Intent(this, CertificatesList.class);
        startActivity(intent);
    }

    /**
     * Routes results from the settings list (SETTINGS_REQUEST_CODE, 0), from HelpActivity (113)
     * and from request 114. An OK result with extras picks the next step from the keys present.
     * Anything else is treated as a failure, although request 113 still gets a chance to start
     * sign-in.
     */
    @Override
    public void onMAMActivityResult(int requestCode, final int resultCode, Intent data)
    {
        super.onMAMActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    switch (requestCode) {
                        case SETTINGS_REQUEST_CODE:
                            isFromCurrentUser = true;
                            // Keys are tested in order, so a bundle holding both checkCurrentUser
                            // and startLogin acts only on checkCurrentUser. A false value for
                            // either key does nothing at all.
                            if (bundle.containsKey("checkCurrentUser")) {
                                if (bundle.getBoolean("checkCurrentUser")) {
                                    showCurrentUser = true;
                                    checkCurrentUser();
                                }
                            } else if (bundle.containsKey("startLogin")) {
                                if (bundle.getBoolean("startLogin")) {
                                    startLoginProcess();
                                    showIndeterminateProgress();
                                    showLoading();
                                }
                            } else if (bundle.containsKey("startIONAPILogin")) {
                                loginViaIonAPI();
                            } else {
                                // With no control key, the extras are taken as a finished token
                                // response, and expires_in is passed along as a string.
                                String accessToken = bundle.getString("access_token");
                                String refreshToken = bundle.getString("refresh_token");
                                String accessTokenExpiresIn = bundle.getString("expires_in");
                                showIndeterminateProgress();
                                onAuthenticationCompletedSuccessfully(getApplicationContext(), accessToken, refreshToken, accessTokenExpiresIn);
                            }
                            break;
                        // Back from HelpActivity: an MDM profile always goes through a fresh
                        // sign-in, and any other profile reuses a stored access token through
                        // request 1006. With no checked profile, nothing starts.
                        case 113:
                            ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
                            ServerSettingsModel settingsModel = null;
                            if (gsonArray != null) {
                                for (int i = 0; i < gsonArray.size(); i++) {
                                    if (gsonArray.get(i).isChecked()) {
                                        settingsModel = gsonArray.get(i);
                                        break;
                                    }
                                }
                            }
                            if (settingsModel != null) {
                                if (settingsModel.isMdmSetting()) {
                                    loginViaIonAPISSO();
                                } else {
                                    if (sharedPrefManager.getAccessToken() != null && !sharedPrefManager.getAccessToken().isEmpty()) {
                                        initUserInfoApi(settingsModel);
                                    } else {
                                        loginViaIonAPISSO();
                                    }
                                }
                            }
                            break;
                        case 114:
                            isFromCurrentUser = true;
                            if (bundle.containsKey("startLogin")) {
                                // Unlike the settings result, a startLogin here also sets
                                // doNotCheckUserData, so sign-in runs even when SSO data for the
                                // server is already stored.
                                doNotCheckUserData = true;
                                startLoginProcess();
                            } else if (bundle.containsKey("startIONAPILogin")) {
                                loginViaIonAPI();
                            } else {
                                String accessToken = bundle.getString("access_token");
                                String refreshToken = bundle.getString("refresh_token");
                                String accessTokenExpiresIn = bundle.getString("expires_in");
                                showIndeterminateProgress();
                                onAuthenticationCompletedSuccessfully(getApplicationContext(), accessToken, refreshToken, accessTokenExpiresIn);
                            }
                            break;
                    }
                } else {
                    showCurrentUser = false;
                }
            } else {
                showCurrentUser = false;
                hideLoadingView();
                hideIndeterminateProgress();
                hideLoading();

            }
        } else {

            // A non-OK result that carries extras reports its message as an authentication
            // failure; a missing message shows the generic service text.
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                onAuthenticationFailedWithError(getApplicationContext(), bundle.getString("message"));
            }
            // When HelpActivity returns a non-OK result, sign-in for the checked profile is still
            // attempted, in the same way as for RESULT_OK.
            if (requestCode == 113) {
                if (resultCode == RESULT_CANCELED) {
                    showCurrentUser = false;
                    hideLoadingView();
                    hideIndeterminateProgress();
                    hideLoading();
                }
                showLoading();
                ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
                ServerSettingsModel settingsModel = null;
                if (gsonArray != null) {
                    for (int i = 0; i < gsonArray.size(); i++) {
                        if (gsonArray.get(i).isChecked()) {
                            settingsModel = gsonArray.get(i);
                            break;
                        }
                    }
                }
                if (settingsModel != null) {
                    if (settingsModel.isMdmSetting()) {
                        loginViaIonAPISSO();
                    } else {
                        if (sharedPrefManager.getAccessToken() != null && !sharedPrefManager.getAccessToken().isEmpty()) {
                            initUserInfoApi(settingsModel);
                        } else {
                            loginViaIonAPISSO();
                        }
                    }
                }
            }

            // Runs for every non-OK result, including after the 113 branch above has started a
            // sign-in.
            showCurrentUser = false;
            hideLoadingView();
            hideIndeterminateProgress();
            hideLoading();
        }
    }

    /**
     * Asks for read and then write storage permission, one at a time. Each grant continues the
     * chain in onRequestPermissionsResult until startLoginProcess runs.
     */
    public void btnLoginClick(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    IDM_READ_PERMISSION);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        IDM_WRITE_PERMISSION);
            } else {
                // Clearing this flag lets getDetailsFromBrowser exchange the next redirect for
                // tokens. The flag is set again as soon as one exchange starts.
                IDMApplication.isAccessTokenApiCalled = false;
                startLoginProcess();
            }
        }
    }

    /**
     * Does nothing unless isIonApiAuthentication is set. When offline, it shows a dialog whose OK
     * button restores the login button and controls. When online, sign-in runs through
     * loginViaIonAPISSO.
     */
    private void startLoginProcess() {
        if (isIonApiAuthentication) {
            boolean connected = UtilNetwork.isOnline(this);
            if (!connected) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.error_no_network)
                        .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                            hideIndeterminateProgress();
                            hideLoadingView();
                            hideLoading();
                            dialog.cancel();
                        }).create();
                alertDialog.show();
            } else {
                loginViaIonAPISSO();
            }

        }
    }

    /**
     * Handles the three storage permission requests. Only the first entry of grantResults is read,
     * since each request asks for a single permission. An empty array counts as a refusal.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            switch (requestCode) {
                case IDM_WRITE_PERMISSION:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startLoginProcess();
                    } else {
                        Toast.makeText(this, "Please grant permission to write Storage", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Request 1234 comes from checkStoragePermission for a content-URI launch. Without
                // read access the import cannot run, so a refusal finishes the activity.
                case 1234:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        addNewProfileFromFile();
                        checkInternetAndNavigateToActivity();
                    }else {
                        finish();
                    }

                    break;
                case IDM_READ_PERMISSION:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // check for write Permission
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    IDM_WRITE_PERMISSION);
                        } else {
                            startLoginProcess();
                        }
                    } else {
                        Toast.makeText(this, "Please grant permission to read Storage", Toast.LENGTH_SHORT).show();
                    }
            }
    }

    /**
     * Removes every WebView cookie. CookieSyncManager.createInstance is called first because older
     * platform versions required it before CookieManager could be used.
     */
    private void clearCookies() {
        CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * Starts sign-in for the checked profile. AuthenticationManager first receives the saved
     * certificates and its dialog texts. Stored SSO data then decides whether to reuse the current
     * user, sign in in private mode or sign in normally.
     */
    private void loginViaIonAPISSO() {
        clearCookies();
        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                if (gsonArray.get(i).isChecked()) {
                    settingsModel = gsonArray.get(i);
                    break;
                }
            }
        }
        if (settingsModel != null) {
            showIndeterminateProgress();
            showLoading();
            String authHostUrl = settingsModel.getAuthHostUrl();
            String clientID = settingsModel.getClientId();
            String tenantID = settingsModel.getTenantId();
            String redirectUri = settingsModel.getRedirectUrl();
            String clientSecret = settingsModel.getClientSecret();
            // The saved certificate list is handed over before each sign-in, together with the
            // texts AuthenticationManager shows for expired, mismatched and untrusted
            // certificates.
            String  savedCertificatesJSON = sharedPrefManager.getJSONArrayCertificates();
            AuthenticationManager.getInstance(getApplicationContext()).setSavedCertificates(getApplicationContext(), savedCertificatesJSON);
            AuthenticationManager.getInstance(getApplicationContext()).setExpriyErrorMessage(getResources().getString(R.string.error_expired_certificate));
            AuthenticationManager.getInstance(getApplicationContext()).setMismatchErrorMessage(getResources().getString(R.string.error_host_name_mismatch_with_cn));
            AuthenticationManager.getInstance(getApplicationContext()).setTrustedErrorMessage(getResources().getString(R.string.error_not_trusted_certificate));
            AuthenticationManager.getInstance(getApplicationContext()).setWarning(getResources().getString(R.string.warning));
            AuthenticationManager.getInstance(getApplicationContext()).setErrorTitle(getResources().getString(R.string.message_error));
            AuthenticationManager.getInstance(getApplicationContext()).setContinueString(getResources().getString(R.string.btn_continue));
            AuthenticationManager.getInstance(getApplicationContext()).setDebuggable(false);
            AuthenticationManager.getInstance(getApplicationContext()).setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // When stored user data matches this server's environment and tenant, no new sign-in
            // starts; checkCurrentUser reuses the stored access token instead. The exception is
            // when doNotCheckUserData asks for one fresh sign-in.
            SSOData.SSODataAvailablity availablity = SSODataManager.getSSODataManagerInstance(getApplicationContext()).checkUserDataAvailabilityForServe(getApplicationContext(), settingsModel.getEnvironmentVar(), settingsModel.getTenantId());
            if (availablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                if(!doNotCheckUserData) {
                    AuthenticationManager.getInstance(getApplicationContext()).setPrivateModeAuthentication(getApplicationContext(), false);
                    showCurrentUser = true;
                    checkCurrentUser();
                    return;
                }else{
                    // Cleared after one use, so only the sign-in that directly follows a
                    // startLogin result from request 114 skips the shortcut.
                    doNotCheckUserData = false;
                }
            } else {
                availablity = SSODataManager.getSSODataManagerInstance(getApplicationContext()).checkUserDataAvailabilityForServe(getApplicationContext(), settingsModel.getEnvironmentVar(), settingsModel.getTenantId());
                // Data stored for the same environment but a different tenant switches
                // AuthenticationManager to private mode for this sign-in. Having no stored data at
                // all keeps normal mode.
                if (availablity == SSOData.SSODataAvailablity.SSODataAvailabilityFoundWithDifferentTenant) {
                    AuthenticationManager.getInstance(getApplicationContext()).setPrivateModeAuthentication(getApplicationContext(), true);
                } else {
                    AuthenticationManager.getInstance(getApplicationContext()).setPrivateModeAuthentication(getApplicationContext(), false);
                }
            }
            // Configuration and endpoints are set before initiateAuthentication, so the flow
            // starts against this profile. Results come back through the AuthenticationListener
            // methods below.
            AuthenticationManager.getInstance(getApplicationContext()).configureAuthenticationManager(getApplicationContext(), authHostUrl, clientID, redirectUri, tenantID, settingsModel.getScope(),clientSecret,settingsModel.getVersion());
            AuthenticationManager.getInstance(getApplicationContext()).setAuthorizationEndPoints(getApplicationContext(), settingsModel.getToken(), settingsModel.getAuthorization(), settingsModel.getRevoke());
            AuthenticationManager.getInstance(getApplicationContext()).initiateAuthentication(this, this);
        } else if (gsonArray != null && gsonArray.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setMessage(R.string.no_server_configuration);
            builder = builder.setTitle(R.string.message_error);
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Ok", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setMessage(R.string.no_server_configuration_profiles);
            builder = builder.setTitle(R.string.message_error);
            builder.show();
        }
    }

    /**
     * Alternative sign-in entry used by startIONAPILogin results. It reads mSelectedSettings, so
     * when no profile is checked it signs in with the profile chosen earlier, if there is one. It
     * calls initWithParams instead of configureAuthenticationManager and does not check stored SSO
     * data.
     */
    private void loginViaIonAPI() {
        if (!UtilNetwork.isOnline(this)) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(R.string.error_no_network)
                    .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                        hideIndeterminateProgress();
                        hideLoadingView();
                        hideLoading();
                        dialog.cancel();
                    }).create();
            alertDialog.show();
        } else {
            clearCookies();
            try
            {
                // Failures while reading profiles are printed and ignored, which leaves
                // mSelectedSettings as it was.
                ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
                if (gsonArray != null) {
                    for (int i = 0; i < gsonArray.size(); i++) {
                        ServerSettingsModel settingsModel = gsonArray.get(i);
                        if (settingsModel.isChecked()) {
                            mSelectedSettings = settingsModel;
                            break;
                        }
                    }
                }
            }catch (Exception ex)
            {
                ex.printStackTrace();
            }
            if (mSelectedSettings != null)
            {
                showIndeterminateProgress();
                String authHostUrl = mSelectedSettings.getAuthHostUrl();
                String clientID = mSelectedSettings.getClientId();
                String tenantID = mSelectedSettings.getTenantId();
                String redirectUri = mSelectedSettings.getRedirectUrl();
                String clientSecrert = mSelectedSettings.getClientSecret();
                AuthenticationManager.getInstance(this).setWarning(getResources().getString(R.string.warning));
                AuthenticationManager.getInstance(this).setErrorTitle(getResources().getString(R.string.message_error));
                AuthenticationManager.getInstance(this).setContinueString(getResources().getString(R.string.btn_continue));
                // This path turns AuthenticationManager debug mode on and always signs in outside
                // private mode. loginViaIonAPISSO, by contrast, turns debug mode off and picks the
                // mode from stored SSO data.
                AuthenticationManager.getInstance(this).setDebuggable(true);

                // Validate the token id in the JWT response
                AuthenticationManager.getInstance(this).setSkipValidatingTokenId(false);

                AuthenticationManager.getInstance(this).setPrivateModeAuthentication(this, false);
                AuthenticationManager.getInstance(this).setAuthorizationEndPoints(this, mSelectedSettings.getToken(), mSelectedSettings.getAuthorization(), mSelectedSettings.getRevoke());
                AuthenticationManager.getInstance(this).initWithParams(this,authHostUrl,clientID,redirectUri,tenantID,mSelectedSettings.getScope(),clientSecrert,mSelectedSettings.getVersion());
                AuthenticationManager.getInstance(this).initiateAuthentication(this, this);

            }
        }
    }

    /**
     * Opens the profile list for result SETTINGS_REQUEST_CODE. A visible login progress layout
     * means a sign-in or fetch is running, so the tap is ignored at that time.
     */
    public void btnSettingsClick(View v) {
        if (!isIonApiAuthentication || layoutLoginProgress.isShown()) {
            Timber.e("Setting clicked error");
            return;
        }
        Intent settingsIntent = new Intent(this, IonApiSettingsList.class);
        startActivityForResult(settingsIntent, SETTINGS_REQUEST_CODE);
    }

    /**
     * Disables the authenticate layout and the certificates button while work runs;
     * hideIndeterminateProgress enables both again. mLayoutIonApiAuthenticate may still be null
     * when getDetailsFromBrowser calls this during onMAMCreate.
     */
    private void showIndeterminateProgress() {
        if (mLayoutIonApiAuthenticate != null)
            mLayoutIonApiAuthenticate.setEnabled(false);

        mbtnCertificates.setEnabled(false);
    }

    private void hideIndeterminateProgress() {
        if (mLayoutIonApiAuthenticate != null)
            mLayoutIonApiAuthenticate.setEnabled(true);

        mbtnCertificates.setEnabled(true);
    }

    public void hideKeyboard() {
        hideSoftKeyboard(this);
    }

    /**
     * Hides the soft keyboard only when there is a focused view with a window token; otherwise the
     * call is skipped.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null)
            Objects.requireNonNull(imm).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Refreshes state every time the screen comes back: the stored login mode, the certificates
     * button, the AuthenticationManager configuration and the cookies.
     */
    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Hide the keyboard by default
        hideKeyboard();
        SettingsDataStorage settingsDataStorage = SettingsDataStorage.getInstance(this);
        isIonApiAuthentication =  settingsDataStorage.getIoApiLogin();

        showOrHideCertificatesButton();
        loadInstance();
        clearCookies();

        // A pending provider retry runs once, and the flag is cleared whether or not it was set.
        // Because onMAMPostResume runs after this method, it never sees the flag set.
        if(retryProviderInstall){
            providerInstallerCheck();
        }

        retryProviderInstall = false;
    }

    /**
     * Shows the certificates button and its divider line when either store holds certificates. The
     * app's own list counts when its first entry has a non-empty subjectName;
     * AuthenticationManager's list counts when it is non-empty.
     */
    private void showOrHideCertificatesButton() {
        if (AuthenticationManager.getInstance(getApplicationContext()) != null && application != null) {
            String certificatesJSON = sharedPrefManager.getJSONArrayCertificates();
            JSONArray certificatesArray = null;
            if (certificatesJSON != null && certificatesJSON.length() > 0) {
                try {
                    certificatesArray = new JSONArray(certificatesJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            boolean isCertificatesAvailable = false;
            if (certificatesArray != null && certificatesArray.length() > 0) {
                JSONObject jsonObject0 = certificatesArray.optJSONObject(0);
                // Only entry 0 is checked. If it has no subjectName, the code sets
                // application.isNotTrusted and replaces the saved list with an empty array.
                if (jsonObject0.has("subjectName")) {
                    isCertificatesAvailable = jsonObject0.optString("subjectName").length() != 0;
                } else {
                    application.isNotTrusted = true;
                    sharedPrefManager.setJSONArrayCertificates(new JSONArray());
                }
            }
            String authManagerCertificates = AuthenticationManager.getInstance(getApplicationContext()).getJSONArrayCertificates(getApplicationContext());
            JSONArray authArray = null;
            if (authManagerCertificates != null && authManagerCertificates.length() > 0) {
                try {
                    authArray = new JSONArray(authManagerCertificates);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // JSON that fails to parse counts as no certificates, so the button hides unless the
            // other source has entries.
            if (!(authArray != null && authArray.length() > 0) && !isCertificatesAvailable) {
                if (mbtnCertificates != null && mLineView != null) {
                    mbtnCertificates.setVisibility(View.GONE);
                    mLineView.setVisibility(View.GONE);
                }
            } else {
                if (mbtnCertificates != null && mLineView != null) {
                    mbtnCertificates.setVisibility(View.VISIBLE);
                    mLineView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Asks SSODataManager to remove stored user data for the checked profile's environment, with
     * this activity as listener. This runs on every authentication failure, and the stored-user
     * check in loginViaIonAPISSO reads that same data.
     */
    private void deleteServerFromSSO() {
        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                if (gsonArray.get(i).isChecked()) {
                    settingsModel = gsonArray.get(i);
                    break;
                }
            }
        }
        if (settingsModel != null) {
            SSODataManager.getSSODataManagerInstance(this).removeUserData(this, settingsModel.getEnvironmentVar(), this);

        }
    }

    /**
     * Starts request 1006, the first step of the post-login chain; the result comes back to
     * onTaskCompleted.
     */
    private void initUserInfoApi(ServerSettingsModel mSelectedSettings) {
        FetchDataAsyncTask task = new FetchDataAsyncTask(this, null, 1006, mSelectedSettings, application);
        task.startExecution();
    }

    /**
     * Drives the post-login chain. Request 1006 yields the user GUID and calls saveUserGuid, which
     * starts 1007. Request 1007 stores the profile properties and starts 1008, and 1008 stores the
     * document types and leaves the screen. Non-200 answers with a body and answers with a null
     * body each get their own error handling below.
     */
    @Override
    public void onTaskCompleted(String result, int requestCode, int statusCode, String message) {
        if (result != null) {
            if (statusCode == 200) {
                String email = null;
                String fName = null;
                switch (requestCode) {
                    case 1006:
                        JSONArray mUserDetailsArray = null;
                        try {
                            JSONObject json = new JSONObject(result);
                            JSONArray errorList = json.optJSONArray("ErrorList");
                            if (errorList != null && errorList.length() > 0) {
                                JSONObject errorDetail = errorList.optJSONObject(0);
                                if (errorDetail != null) {
                                    // Code 204 or 205 in the first ErrorList entry ends the chain:
                                    // the login data and token are cleared and a no-permissions
                                    // dialog is shown. Only entry 0 is inspected.
                                    if (errorDetail.optInt("Code") == 204 || errorDetail.optInt("Code") == 205) {
                                        sharedPrefManager.setLoginData(null);
                                        sharedPrefManager.setAccessToken("");
                                        application.isNonsecure = false;
                                        hideIndeterminateProgress();
                                        hideLoading();
                                        AlertDialog alert = new AlertDialog.Builder(this).setMessage(R.string.no_permissions_message).setNegativeButton(android.R.string.ok, (dialog1, which) -> dialog1.cancel()).create();
                                        alert.show();
                                        return;
                                    }
                                    // Code 407 does not stop the chain. saveUserGuid then takes
                                    // the GUID from this message instead of the user list, and
                                    // request 1007 also stores offline user data.
                                    if (errorDetail.optInt("Code") == 407) {
                                        application.isOnlyIDMRole407 = true;
                                        isCode407 = true;
                                        mingleServicesPermissionMsg = errorDetail.optString("Message");
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even when the body was not valid JSON; saveUserGuid parses it again
                        // and stops quietly if that fails.
                        saveUserGuid(result);
                        break;
                    case 1007:
                        if (mSelectedSettings != null) {
                            try {
                                JSONObject userDetailjson = new JSONObject(result).optJSONObject("properties");
                                assert userDetailjson != null;
                                mUserDetailsArray = userDetailjson.optJSONArray("property");
                                // Reads the name/value pairs from properties.property. The loop
                                // stops at Email, so any properties after it are skipped: with the
                                // order Email, DisplayName, fName stays null.
                                for (int i = 0; i < mUserDetailsArray.length(); i++) {
                                    if (mUserDetailsArray.optJSONObject(i).optString("name").equals("Username")) {
                                        sharedPrefManager.setIDMUserID(mUserDetailsArray.optJSONObject(i).optString("value"));
                                    }
                                    if (mUserDetailsArray.optJSONObject(i).optString("name").equals("DisplayName")) {
                                        fName = mUserDetailsArray.optJSONObject(i).optString("value");
                                    }
                                    if (mUserDetailsArray.optJSONObject(i).optString("name").equals("Email")) {
                                        email = mUserDetailsArray.optJSONObject(i).optString("value");
                                        break;
                                    }
                                }

                                // Only when the 407 flag is set is a user-info JSON built from the
                                // GUID, email and display name and used to derive the offline
                                // database name. Otherwise saveUserGuid has already set that name
                                // from the 1006 user list.
                                if (application.isOnlyIDMRole407) {
                                    JSONObject userDetail = new JSONObject();
                                    userDetail.put("UserGUID", sharedPrefManager.getUserGuidIonApi());
                                    userDetail.put("Email", email);
                                    userDetail.put("DisplayName", fName);
                                    sharedPrefManager.setIDMUserInfo(userDetail.toString());
                                    sharedPrefManager.setOfflineDbName(userDetail, mSelectedSettings.getTenantId(), mSelectedSettings.getEnvironmentVar());
                                }

                                // The UserIdmProfile table is cleared first, so it only ever holds
                                // the latest properties object.
                                DbAdapter dbAdapter = application.getDbAdapter();
                                if (dbAdapter != null) {
                                    dbAdapter.deleteAll("UserIdmProfile");
                                    dbAdapter.replace("UserIdmProfile", new JSONObject(result).optJSONObject("properties"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Request 1008 starts even if the properties could not be parsed, as
                            // long as a profile is selected.
                            initDataModelEntitiesApi();
                        }
                        break;
                    case 1008:
                        DbAdapter dbAdapter = application.getDbAdapter();
                        if (dbAdapter != null) {
                            try {
                                dbAdapter.deleteAll("DocDataType");
                                dbAdapter.replace("DocDataType", new JSONObject(result));

                                // An older per-user database named after the GUID, '<guid>.db',
                                // has its Offline and ShortCut tables copied into the current
                                // database and is then deleted, so the copy happens only once.
                                if (application.doesDatabaseExist(this, sharedPrefManager.getUserGuidIonApi() + ".db")) {
                                    DbAdapter olddbAdapter = application.getOldDbAdapter(sharedPrefManager.getUserGuidIonApi());
                                    if (olddbAdapter != null) {
                                        dbAdapter.replace("Offline", olddbAdapter.query("Offline"));
                                        dbAdapter.replace("ShortCut", olddbAdapter.query("ShortCut"));
                                        olddbAdapter.close();
                                        deleteDatabase(sharedPrefManager.getUserGuidIonApi() + ".db");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A user who has not opted in goes to OptInActivity instead. Both intents
                        // clear the task, and the screen finishes, so it is not left behind.
                        if (sharedPrefManager.checkOptInForUser(sharedPrefManager.getUserGuidIonApi())) {
                            Intent intent = new Intent(this, MainIDMActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent1 = new Intent(this, OptInActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent1);
                            finish();
                        }
                        if (dbAdapter != null)
                            dbAdapter.close();
                        // The splash overlay is hidden half a second after the next activity has
                        // been started.
                        new Handler().postDelayed(this::hideLoadingView, 500);
                        break;
                    default:
                        break;
                }

            } else {
                // Any non-200 answer with a body first restores the login button and enables the
                // controls again.
                hideLoading();
                hideLoadingView();
                hideIndeterminateProgress();
                // A 401 on request 1006 means the stored access token was rejected, so a refresh
                // is tried. A 401 on any later request stops silently.
                if (statusCode == 401) {
                    if (requestCode == 1006) {
                        Log.e("Refresh Token", "Refresh Token called 1");
                        callRefreshTokenApi();
                    }
                    return;
                }else if(statusCode == 400) {
                    AlertDialog alert =  new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.permission_denied_msg_scopes))
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok, (dialog1, which) -> dialog1.cancel()).create();
                    alert.show();
                    return;
                }else if(statusCode == 500){
                    AlertDialog alert =  new AlertDialog.Builder(mActivity).setMessage(getResources().getString(R.string.service_not_available))
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok, (dialog1, which) -> dialog1.cancel()).create();
                    alert.show();
                    return;
                }
                // A certificate path failure in the body shows the SSL error text instead of the
                // raw exception.
                if (result.contains("java.security.cert.CertPathValidatorException")) {
                    final AlertDialog alert = new AlertDialog.Builder(this).setMessage(R.string.error_ssl_error)
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok, (dialog1, which) -> dialog1.cancel()).create();
                    alert.show();
                    hideIndeterminateProgress();
                    return;
                }
                // The pattern matches any HTML-like tag, such as '<html>' or '<div class="x">'. A
                // body containing one is dropped without a dialog, while plain text such as 'Bad
                // request' is shown as the message.
                Pattern tagStart = Pattern.compile("<(\"[^\"]*\"|'[^']*'|[^'\">])*>");
                if (result != null && result.length() != 0) {
                    Matcher tagStartMatch = tagStart.matcher(result);
                    boolean startTagFound = tagStartMatch.find();
                    if (startTagFound) {
                        Log.e("HTML Result","HTML Result TRUE");
                        hideIndeterminateProgress();
                        return;
                    } else {
                        // Skips the dialog while the activity is finishing, because a dialog needs
                        // a live activity window.
                        if (!isFinishing()) {
                            final AlertDialog alert = new AlertDialog.Builder(this).setMessage(result)
                                    .setCancelable(false)
                                    .setNegativeButton(android.R.string.ok, (dialog1, which) -> dialog1.cancel()).create();
                            alert.show();
                            hideIndeterminateProgress();
                        }
                        return;
                    }
                }

            }
        } else {
            Log.e("RESULT RESPONSE", "Result Response is: " + result + " requestCode is:" + requestCode + " statusCode is:" + statusCode + " message is:" + message);
            // A null body means there is no usable answer. Error handling waits one pass of the
            // splash animation, frames times 80 ms as at startup, before acting on the status.
            new Handler().postDelayed(() -> {
                hideLoadingView();
                hideLoading();
                hideIndeterminateProgress();
                // A 401 here clears all stored login state and the stored code. A 400 or 403 shows
                // the scope message, and any other status tries a token refresh.
                if (statusCode == 401) {
                    Toast.makeText(getApplicationContext(), getString(R.string.session_terminated_by_your_adminstrator_please_login_again_), Toast.LENGTH_LONG).show();
                    sharedPrefManager.setLoginData(null);
                    application.setCode("");
                    sharedPrefManager.setAccessToken("");
                }else if(statusCode == 400 || statusCode == 403) {
                    AlertDialog alert =  new AlertDialog.Builder(this).setMessage(getResources().getString(R.string.permission_denied_msg_scopes))
                            .setCancelable(false)
                            .setNegativeButton(android.R.string.ok, (dialog1, which) -> dialog1.cancel()).create();
                    alert.show();
                }else {
                    Log.e("Refresh Token", "Refresh Token called 5");
                    callRefreshTokenApi();
                }
            }, (frameAnimation.getNumberOfFrames() * 80));
        }
    }

    /**
     * Starts request 1007 for the user's profile properties, after first making the checked
     * profile mSelectedSettings.
     */
    private void initIDMLoginApi() {

        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                settingsModel = gsonArray.get(i);
                if (settingsModel.isChecked()) {
                    mSelectedSettings = settingsModel;
                    break;
                }
            }
        }
        FetchDataAsyncTask task = new FetchDataAsyncTask(this, null, 1007, mSelectedSettings, application);
        task.startExecution();
    }

    /**
     * Starts request 1008 with mSelectedSettings as the earlier steps left it.
     */
    private void initDataModelEntitiesApi() {
        FetchDataAsyncTask task = new FetchDataAsyncTask(this, null, 1008, mSelectedSettings, application);
        task.startExecution();
    }

    /**
     * Asks AuthenticationManager to exchange the stored refresh token for new tokens against the
     * checked profile, with this activity as listener, so results arrive through the
     * AuthenticationListener methods. With no checked profile, nothing happens.
     */
    public void callRefreshTokenApi() {
        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                if (gsonArray.get(i).isChecked()) {
                    settingsModel = gsonArray.get(i);
                    break;
                }
            }
        }
        if (settingsModel != null) {
            String clientID = settingsModel.getClientId();
            String redirectUri = settingsModel.getRedirectUrl();
            String oAuthHostUrl = settingsModel.getAuthHostUrl();
            String refreshToken = sharedPrefManager.getRefreshToken();
            // An empty or missing refresh token means the session cannot be renewed, so the
            // controls come back and the user is told to sign in again.
            if (refreshToken != null && refreshToken.length() != 0 && !refreshToken.isEmpty()) {
                AuthenticationManager.getInstance(getApplicationContext()).setDebuggable(false);
                AuthenticationManager.getInstance(getApplicationContext()).setAuthorizationEndPoints(getApplicationContext(), settingsModel.getToken(), settingsModel.getAuthorization(), settingsModel.getRevoke());
                AuthenticationManager.getInstance(getApplicationContext()).configureAuthenticationManager(getApplicationContext(), oAuthHostUrl, clientID, redirectUri, settingsModel.getTenantId(), settingsModel.getScope(),settingsModel.getClientSecret(),settingsModel.getVersion());
                AuthenticationManager.getInstance(getApplicationContext()).requestForNewTokenFromRefreshToken(getApplicationContext(), refreshToken, this);
            } else {
                hideIndeterminateProgress();
                showOrHideCertificatesButton();
                alertSessionTerminationError();
            }
        }
    }

    /**
     * The login data, access token and stored code are cleared in the dismiss listener, which runs
     * both when OK is pressed and when the dialog is cancelled.
     */
    public void alertSessionTerminationError() {
        AlertDialog alert = new AlertDialog.Builder(this)
                .setTitle(R.string.message_error)
                .setMessage(R.string.session_terminated_by_your_adminstrator_please_login_again_)
                .setOnDismissListener(dialog -> {
                    dialog.cancel();
                    sharedPrefManager.setLoginData(null);
                    sharedPrefManager.setAccessToken("");
                    application.setCode("");
                })
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create();
        alert.show();
    }


    /**
     * Set from a 407 entry in the 1006 answer and read by saveUserGuid. Nothing in this class
     * resets them, so they stay set for later attempts in the same activity instance.
     */
    private boolean isCode407 = false;
    private String mingleServicesPermissionMsg = null;
    /**
     * Stores the signed-in user's GUID and login data, then starts request 1007. With the 407 flag
     * set, the GUID comes from the error message; otherwise it comes from the first entry of the
     * user detail list.
     */
    private void saveUserGuid(String result) {
        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                if (gsonArray.get(i).isChecked()) {
                    settingsModel = gsonArray.get(i);
                    break;
                }
            }
        }

        if (settingsModel != null) {
            settingsModel.getIonHostUrl().endsWith("/");
        }

        if (isCode407) {
            if (mingleServicesPermissionMsg != null) {
                // The GUID is taken as the second space-separated word, so the message 'User
                // 9f2c-77 lacks role' gives '9f2c-77'. A one-word message stores nothing, and the
                // chain stops here.
                String[] gguidParts = mingleServicesPermissionMsg.split(" ");
                if (gguidParts.length > 1) {
                    String userGuid = gguidParts[1];
                    sharedPrefManager.setUserGuidIonApi(userGuid);
                    LoginData loginData = new LoginData(userGuid, sharedPrefManager.getAccessToken(), sharedPrefManager.getRefreshToken(), null);
                    sharedPrefManager.setLoginData(loginData);
                    sharedPrefManager.setIonApiLogin(true);
                    initIDMLoginApi();
                }
            }
        } else {
            try {
                JSONObject mUserDetailsObj =  new JSONObject(result);
                Timber.tag("mUserDetailsObj").e(mUserDetailsObj.toString());
                // Both key spellings are accepted, with userDetailList preferred when both appear.
                // A body with neither key leaves the chain stopped without changing the UI.
                if (mUserDetailsObj.has("userDetailList") || mUserDetailsObj.has("UserDetailList")) {
                    JSONArray mUserDetailsArray;
                    if (mUserDetailsObj.has("userDetailList"))
                        mUserDetailsArray = mUserDetailsObj.optJSONArray("userDetailList");
                    else
                        mUserDetailsArray = mUserDetailsObj.optJSONArray("UserDetailList");
                    if (mUserDetailsArray != null && mUserDetailsArray.length() > 0) {
                        Timber.tag("userList").e(mUserDetailsArray.toString());
                        JSONObject mobj = mUserDetailsArray.optJSONObject(0);
                        if (mobj != null) {
                            // The offline database name comes from the first user entry together
                            // with the profile's tenant and environment.
                            sharedPrefManager.setOfflineDbName(mobj, settingsModel.getTenantId(), settingsModel.getEnvironmentVar());

                            String userGuid;
                            // UserGUID takes precedence over userGUID; if both are missing,
                            // optString gives an empty string.
                            if (mobj.has("UserGUID"))
                                userGuid = mobj.optString("UserGUID");
                            else
                                userGuid = mobj.optString("userGUID");
                            sharedPrefManager.setUserGuidIonApi(userGuid);
                            LoginData loginData = new LoginData(userGuid, sharedPrefManager.getAccessToken(), sharedPrefManager.getRefreshToken(), null);
                            sharedPrefManager.setLoginData(loginData);
                            sharedPrefManager.setIonApiLogin(true);

                            initIDMLoginApi();
                        }
                    } else {
                        // An empty user list ends the chain and only enables the controls again.
                        hideIndeterminateProgress();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Swaps the login button for the progress layout; btnSettingsClick reads that layout's
     * visibility to tell that work is running.
     */
    private void showLoading() {
        btnLogin.setVisibility(View.GONE);
        layoutLoginProgress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        btnLogin.setVisibility(View.VISIBLE);
        layoutLoginProgress.setVisibility(View.GONE);
    }

    /**
     * Sends the task to the background instead of finishing, so this screen and its state remain
     * when the app is reopened.
     */
    @Override
    public void onBackPressed() {
        // Minimize the app on back press
        moveTaskToBack(true);
    }

    /**
     * Handles a new intent delivered to the running screen much as onMAMCreate handles the first
     * one: profile import, link parsing and capture of a shared stream, but without the permission
     * and session checks.
     */
    @Override
    public void onMAMNewIntent(Intent intent) {
        super.onMAMNewIntent(intent);
        addNewProfileFromFile();
        getDetailsFromBrowser(intent);
        int flag = intent.getFlags();
        if(intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND) && getCallingActivity() != null && getCallingActivity().getPackageName().equals("com.branerix.chat"))
        if ((flag & Intent.FLAG_GRANT_READ_URI_PERMISSION) > 0 || (flag & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) > 0) {
            application.receivedURI = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        }
    }

    /**
     * Reads the data URI of an intent that has a scheme. Known app links set
     * application.webShortCutPointToNavigate and return. Otherwise the query parameters either
     * describe a server profile, which is saved, or belong to a sign-in redirect, which is
     * exchanged for tokens.
     */
    private void getDetailsFromBrowser(final Intent intent) {
        String url;
        // Holds the redirect URL taken from the link itself when no ru parameter is given; only
        // index 0 is used.
        String[] redirectUrl = new String[2];
        if (intent != null) {
            String[] scope = null;
            ArrayList<ServerSettingsModel> gsonArray = null;
            String authorization = "";
            String revoke = "";
            String token = "";
            String environmentVar = "";
            String version = "1.0";
            boolean isUrliAvalable = false;
            if (intent.getScheme() != null) {

                Uri data = intent.getData();
                url = data != null ? data.toString() : null;
                if (url != null) {
                    // A chat redirect from the one calling package compared here stores the
                    // host_url and preview_url extras, navigation code 5, the full URL and the URL
                    // up to the marker.
                    if (url.contains("&app_name=Infor Chat&redirect_url=com.branerix.chat") && getCallingActivity() != null && getCallingActivity().getPackageName().equals("com.branerix.chat")) {
                            application.schemeHost = intent.getStringExtra("host_url");
                            application.schemePID = intent.getStringExtra("preview_url");
                            application.webShortCutPointToNavigate = "5";
                            application.webShortCutPointToURL = url;
                            application.webShortCutPointToStoreData = url.substring(0, url.indexOf("&app_name=Infor Chat&redirect_url=com.branerix.chat"));
                            return;
                    } else if ("com.branerix.idm://recent".equals(url.toLowerCase())) {
                        application.webShortCutPointToNavigate = "0";
                        return;
                    } else if ("com.branerix.idm://offline".equals(url.toLowerCase())) {
                        application.webShortCutPointToNavigate = "1";
                        return;
                    } else if ("com.branerix.idm://shortcut".equals(url.toLowerCase())) {
                        application.webShortCutPointToNavigate = "2";
                        return;
                    } else if ("com.branerix.idm://search".equals(url.toLowerCase())) {
                        application.webShortCutPointToNavigate = "3";
                        return;
                    } else if ("com.branerix.idm://userprofile".equals(url.toLowerCase())) {
                        application.webShortCutPointToNavigate = "-1";
                        return;
                    } else if (url.toLowerCase().contains("com.branerix.idm://doc_preview") &&
                            (url.toLowerCase().contains("/resource/stream")) && (url.toLowerCase().contains("api/items/"))) {
                        // Document preview by item: the code cuts everything up to api/items/,
                        // removes /resource/stream and keeps the text before &app_name. For
                        // '...api/items/ABC/resource/stream&app_name=X' the stored id is 'ABC'.
                        // The last cut needs &app_name to follow the id.
                        application.webShortCutPointToNavigate = "-2";
                        application.webShortCutPointToURL = url;
                        url = url.replace((url.substring(0, url.indexOf("api/items/"))), "");
                        url = url.replace("api/items/", "");
                        url = url.replace("/resource/stream", "");
                        application.webShortCutPointToStoreData = (url.substring(0, url.indexOf("&app_name")));
                        return;
                    } else if (url.toLowerCase().contains("com.branerix.idm://doc_preview") && url.toLowerCase().contains("/api/resources/")) {
                        application.webShortCutPointToNavigate = "-2";
                        application.webShortCutPointToURL = url;
                        url = url.replace((url.substring(0, url.indexOf("/api/resources/"))), "");
                        url = url.replace("/api/resources/", "");
                        if (url.contains("/Preview?")) {
                            application.webShortCutPointToStoreData = (url.substring(0, url.indexOf("/Preview?")));
                        }
                        return;
                    }
                }
                String query = "";
                if(data != null)
                    query = data.getQuery();
                if(query != null){
                    try {
                        // Uri.getQuery already returns decoded text, and URLDecoder decodes it
                        // again, also turning '+' into a space. Because this happens before
                        // splitting, an encoded '&' or '=' inside a value becomes a separator.
                        query = URLDecoder.decode(query, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (query != null) {
                    String[] pairs = query.split("&");
                    for (String pair : pairs) {
                        String[] keyValPair = pair.split("=");
                        // Only pieces with exactly one '=' are used, so 'a=b=c' and a bare key are
                        // skipped. The amp; strip handles separators written as '&amp;', which
                        // leave 'amp;' in front of the key after splitting on '&'.
                        if (keyValPair != null && keyValPair.length == 2) {
                            String key = keyValPair[0];
                            if (key.contains("amp;")) {
                                key = key.replace("amp;", "");
                            }
                            String value = keyValPair[1];
                            if (key.equalsIgnoreCase("ti")) {
                                tenantID = value;
                            }
                            if (key.equalsIgnoreCase("ci")) {
                                clientID = value;
                            }
                            // Only pu marks the link as a profile link; without it, the link is
                            // treated as a sign-in response further down.
                            if (key.equalsIgnoreCase("pu")) {
                                oAuthHostUrl = value;
                                isUrliAvalable = true;
                            }
                            if (key.equalsIgnoreCase("iu")) {
                                ionHostUrl = value;
                            }
                            // The redirect URI is stored in lower case.
                            if (key.equalsIgnoreCase("ru")) {
                                redirectUri = value.toLowerCase();
                            }
                            if (key.equalsIgnoreCase("cs")) {
                                clientSecret = value;
                            }
                            if (key.equalsIgnoreCase("ot")) {
                                token = value;
                            }
                            if (key.equalsIgnoreCase("oa")) {
                                authorization = value;
                            }
                            if (key.equalsIgnoreCase("or")) {
                                revoke = value;
                            }
                            if (key.equalsIgnoreCase("ev")) {
                                environmentVar = value;
                            }
                            // A v parameter replaces the default version of 1.0.
                            if (key.equalsIgnoreCase("v")) {
                                version = value;
                            }
                            // The scope value is decoded once more and split on commas, so
                            // 'openid,profile' gives two scopes.
                            if (key.equalsIgnoreCase("sc")) {
                                String sc = value;
                                try {
                                    sc = URLDecoder.decode(sc, "UTF-8");
                                    scope = sc.split(",");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A code parameter is stored on the application with setCode.
                            if (key.equalsIgnoreCase("code")) {
                                application.setCode(value);
                            }
                            if (key.equalsIgnoreCase("error_description")) {
                                showCurrentUser = false;
                                onAuthenticationFailedWithError(this, value);
                            }
                            if (key.equalsIgnoreCase("error")) {
                                showCurrentUser = false;
                                onAuthenticationFailedWithError(this, value);
                            }

                            // A key named error matches both the test above and this contains
                            // test, so the failure handler runs twice. The second call finds
                            // errorAlertDialog showing and returns before building another dialog,
                            // although it repeats the clearing steps.
                            if (key.contains("error")) {
                                showCurrentUser = false;
                                onAuthenticationFailedWithError(this, value);
                            }

                            if (!TextUtils.isEmpty(oAuthHostUrl)) {
                                try {
                                    oAuthHostUrl = URLDecoder.decode(oAuthHostUrl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(ionHostUrl)) {
                                try {
                                    ionHostUrl = URLDecoder.decode(ionHostUrl, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }

                if (TextUtils.isEmpty(redirectUri)) {
                    if (url != null && url.contains("?")) {
                        redirectUrl[0] = url.substring(0, url.indexOf("?"));
                    }
                }
            }

            // A profile link builds a ServerSettingsModel named after the app and the tenant.
            if (isUrliAvalable) {
                ServerSettingsModel serverSettings = new ServerSettingsModel();
                serverSettings.setClientId(clientID);
                serverSettings.setAuthHostUrl(oAuthHostUrl);
                serverSettings.setIonHostUrl(ionHostUrl);
                serverSettings.setTenantId(tenantID);
                serverSettings.setToken(token);
                serverSettings.setAuthorization(authorization);
                serverSettings.setRevoke(revoke);
                serverSettings.setEnvironmentVar(environmentVar);
                serverSettings.setVersion(version);

                // An ru parameter takes precedence; otherwise the redirect taken from the link is
                // used, which stays null when the link had no '?'.
                if (TextUtils.isEmpty(redirectUri))
                    serverSettings.setRedirectUrl(redirectUrl[0]);
                else
                    serverSettings.setRedirectUrl(redirectUri);

                if (scope != null && scope.length != 0)
                    serverSettings.setScope(scope);
                // Starting unchecked keeps a new profile from displacing the current selection,
                // except when it becomes the first profile.
                serverSettings.setChecked(false);
                serverSettings.setClientSecret(clientSecret);
                serverSettings.setProfileName(getResources().getString(R.string.app_name) + "-" + serverSettings.getTenantId());
                gsonArray  = SettingsDataStorage.getInstance(this).getGsonArray();
                if (gsonArray != null) {
                    // An empty stored list takes the new profile as the checked one.
                    if (gsonArray.size() == 0) {
                        gsonArray = new ArrayList<ServerSettingsModel>();
                        serverSettings.setChecked(true);
                        gsonArray.add(serverSettings);
                    } else {
                        // A profile counts as already present when both environment and client ID
                        // match, ignoring case. The stored entry is then kept unchanged and the
                        // new values are dropped.
                        boolean isExistProfile = false;
                        if (gsonArray != null) {
                            for (int i = 0; i < gsonArray.size(); i++) {
                                ServerSettingsModel model = gsonArray.get(i);
                                if (model.getEnvironmentVar().equalsIgnoreCase(serverSettings.getEnvironmentVar())) {
                                    if (model.getClientId().equalsIgnoreCase(serverSettings.getClientId())) {
                                        isExistProfile = true;
                                        serverSettings.setChecked(model.isChecked());
                                        break;
                                    }
                                }
                            }
                        }
                        if (!isExistProfile)
                            gsonArray.add(serverSettings);
                    }

                } else if (!SettingsDataStorage.getInstance(this).hasGsonArray()) {
                    // No list has ever been stored, so the new profile starts the list as the
                    // checked one.
                    gsonArray = new ArrayList<>();
                    serverSettings.setChecked(true);
                    gsonArray.add(serverSettings);
                } else {
                    // Profiles are stored but could not be read; saving now would replace them all.
                    Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
                    return;
                }
                // The whole list is written back as Gson JSON, replacing what was stored.
                String gson  = new Gson().toJson(gsonArray);
                SettingsDataStorage.getInstance(this).setGsonArray(gson);
            } else {
                // Not a profile link: the full data string goes to
                // getAccessTokenFromSignOnResponse, after the stored login data and token are
                // cleared.
                if (intent.getDataString() != null) {
                    if (!intent.getDataString().contains("invalid_scope")) {
                        if (!currentUserNavigated) {
                            // isAccessTokenApiCalled lets only one exchange start until
                            // btnLoginClick clears it again.
                            if (!IDMApplication.isAccessTokenApiCalled) {
                                IDMApplication.isAccessTokenApiCalled = true;
                                sharedPrefManager.setLoginData(null);
                                sharedPrefManager.setAccessToken("");
                                showIndeterminateProgress();
                                showLoading();
                                AuthenticationManager.getInstance(this).getAccessTokenFromSignOnResponse(getApplicationContext(), intent.getDataString(), this);
                            }
                        } else {
                            if (!IDMApplication.isAccessTokenApiCalled) {
                                IDMApplication.isAccessTokenApiCalled = true;
                                sharedPrefManager.setLoginData(null);
                                sharedPrefManager.setAccessToken("");
                                showIndeterminateProgress();
                                showLoading();
                                AuthenticationManager.getInstance(this).getAccessTokenFromSignOnResponse(getApplicationContext(), intent.getDataString(), this);
                            }
                        }
                    } else {
                        // An invalid_scope response is always passed on, bypassing the
                        // one-exchange guard, so its error reaches the listener.
                        showIndeterminateProgress();
                        showLoading();
                        sharedPrefManager.setLoginData(null);
                        sharedPrefManager.setAccessToken("");
                        AuthenticationManager.getInstance(this).getAccessTokenFromSignOnResponse(getApplicationContext(), intent.getDataString(), this);
                    }
                }
            }
        }
    }

    /**
     * A configuration_profile_already_exists message is ignored. The session-terminated text gets
     * a dialog that clears the login data, token and code when dismissed, and any other message is
     * shown in a warning dialog.
     */
    @Override
    public void showError( String message) {
        if (!message.equalsIgnoreCase(getString(R.string.configuration_profile_already_exists_))) {
            if (message.equalsIgnoreCase(getString(R.string.session_terminated_by_your_adminstrator_please_login_again_))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.session_terminated_by_your_adminstrator_please_login_again_)
                        .setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).setOnDismissListener(dialog -> {
                            sharedPrefManager.setLoginData(null);
                            sharedPrefManager.setAccessToken("");
                            application.setCode("");
                        });
                builder.create().show();
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(message).setTitle(R.string.warning).setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel()).create();
                alertDialog.show();
            }
        }
    }

    private boolean showCurrentUser = true;

    /**
     * With a non-empty stored access token, reuses it by starting request 1006 for the checked
     * profile. An empty token only queries the SSO store, and a null token or no checked profile
     * does nothing. Exceptions are printed and ignored.
     */
    private void checkCurrentUser() {
        try {
            ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
            ServerSettingsModel settingsModel = null;
            if (gsonArray != null) {
                for (int i = 0; i < gsonArray.size(); i++) {
                    if (gsonArray.get(i).isChecked()) {
                        settingsModel = gsonArray.get(i);
                        break;
                    }
                }
            }
            if (settingsModel != null) {
                if (sharedPrefManager.getAccessToken() != null && sharedPrefManager.getAccessToken().length() == 0) {
                    SSOData.SSODataAvailablity enumExample = SSODataManager.getSSODataManagerInstance(getApplicationContext()).checkUserDataAvailabilityForServe(getApplicationContext(), settingsModel.getEnvironmentVar(), settingsModel.getTenantId());
                    if (enumExample == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                        // Stored user data found for this server; nothing more to do
                    } else {
                        SSODataManager.getSSODataManagerInstance(getApplicationContext()).checkUserDataAvailabilityForServe(getApplicationContext(), settingsModel.getEnvironmentVar(), settingsModel.getTenantId());
                    }
                } else if (settingsModel != null) {
                    // Clears isApplicationRelaunched, as a completed sign-in does, and shows
                    // progress before the chain starts.
                    if (sharedPrefManager.getAccessToken() != null) {
                        application.isApplicationRelaunched = false;
                        showLoading();

                        initUserInfoApi(settingsModel);
                    }

                }
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Configures AuthenticationManager from the checked profile without starting sign-in, so a
     * redirect handled later in getDetailsFromBrowser finds a configured manager.
     */
    private void loadInstance() {
        String clientID = null;
        String regionHost = null;
        String authorization = null;
        String revoke = null;
        String token = null;

        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray !=null) {

            for (int i = 0; i < gsonArray.size(); i++) {
                if (gsonArray.get(i).isChecked()) {
                    settingsModel = gsonArray.get(i);
                    break;
                }
            }
        }
        if (settingsModel != null) {
            clientID = settingsModel.getClientId();
            regionHost = settingsModel.getAuthHostUrl();
            authorization = settingsModel.getAuthorization();
            revoke = settingsModel.getRevoke();
            token = settingsModel.getToken();
            String tenantId = settingsModel.getTenantId();
            String redirectUrl = settingsModel.getRedirectUrl();
            String clientSecret = settingsModel.getClientSecret();
            String jsonArray = sharedPrefManager.getJSONArrayCertificates();
            AuthenticationManager.getInstance(getApplicationContext()).setSavedCertificates(getApplicationContext(), jsonArray);
            AuthenticationManager.getInstance(getApplicationContext()).setExpriyErrorMessage(getResources().getString(R.string.error_expired_certificate));
            AuthenticationManager.getInstance(getApplicationContext()).setMismatchErrorMessage(getResources().getString(R.string.error_host_name_mismatch_with_cn));
            AuthenticationManager.getInstance(getApplicationContext()).setTrustedErrorMessage(getResources().getString(R.string.error_not_trusted_certificate));
            AuthenticationManager.getInstance(getApplicationContext()).setWarning(getResources().getString(R.string.warning));
            AuthenticationManager.getInstance(getApplicationContext()).setErrorTitle(getResources().getString(R.string.message_error));
            AuthenticationManager.getInstance(getApplicationContext()).setContinueString(getResources().getString(R.string.btn_continue));
            AuthenticationManager.getInstance(getApplicationContext()).setDebuggable(false);

            SSOData.SSODataAvailablity availablity = SSODataManager.getSSODataManagerInstance(getApplicationContext()).checkUserDataAvailabilityForServe(getApplicationContext(), settingsModel.getEnvironmentVar(), settingsModel.getTenantId());
            // When stored SSO data matches, the method returns before
            // configureAuthenticationManager and setAuthorizationEndPoints, so the manager keeps
            // whatever host, client and endpoints it held before.
            if (availablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                    AuthenticationManager.getInstance(getApplicationContext()).setPrivateModeAuthentication(getApplicationContext(), false);
                    return;
            } else {
                availablity = SSODataManager.getSSODataManagerInstance(getApplicationContext()).checkUserDataAvailabilityForServe(getApplicationContext(), settingsModel.getEnvironmentVar(), settingsModel.getTenantId());
                if (availablity == SSOData.SSODataAvailablity.SSODataAvailabilityFoundWithDifferentTenant) {
                    AuthenticationManager.getInstance(getApplicationContext()).setPrivateModeAuthentication(getApplicationContext(), true);
                } else {
                    AuthenticationManager.getInstance(getApplicationContext()).setPrivateModeAuthentication(getApplicationContext(), false);
                }
            }
            AuthenticationManager.getInstance(getApplicationContext()).configureAuthenticationManager(getApplicationContext(), regionHost, clientID, redirectUrl, tenantId, settingsModel.getScope(),clientSecret,settingsModel.getVersion());
            AuthenticationManager.getInstance(getApplicationContext()).setAuthorizationEndPoints(getApplicationContext(), token, authorization, revoke);
        }
    }

    /**
     * Saves both tokens and starts request 1006 for the checked profile; expireTime is not stored.
     */
    @Override
    public void onAuthenticationCompletedSuccessfully(Context context, String accessToken, String refreshToken, String expireTime) {
        application.isApplicationRelaunched = false;
        showLoading();
        showOrHideCertificatesButton();
        if (application != null) {
            sharedPrefManager.setAccessToken(accessToken);
            sharedPrefManager.setRefreshToken(refreshToken);
        }
        ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
        ServerSettingsModel settingsModel = null;
        if (gsonArray != null) {
            for (int i = 0; i < gsonArray.size(); i++) {
                settingsModel  = gsonArray.get(i);
                if (settingsModel.isChecked()) {
                    mSelectedSettings = settingsModel;
                    break;
                }
            }
        }
        Log.e("oAUTH", "Authentication Completed");
        initUserInfoApi(mSelectedSettings);
    }

    /**
     * Resets state after a failed sign-in: stored SSO data for the profile is removed, the code
     * and access token are overwritten and the controls are enabled again. At most one error
     * dialog is shown at a time.
     */
    @Override
    public void onAuthenticationFailedWithError(Context context, String errorMessage) {
        deleteServerFromSSO();
        application.setCode("'");
        sharedPrefManager.setAccessToken("");
        hideLoadingView();
        showOrHideCertificatesButton();
        hideIndeterminateProgress();
        if (errorAlertDialog != null && errorAlertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.message_error);
        builder.setNegativeButton(android.R.string.ok, (dialog, which) -> dialog.cancel());
        builder.setOnDismissListener(dialog -> dialog.cancel());
        if (errorMessage == null) {
            Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 1:" + errorMessage);
            builder.setMessage(R.string.service_not_available);
        }
        // TextUtils.isEmpty also covers null, so a null or empty message shows the generic service
        // text, and the else branch only ever sees non-null text.
        if(TextUtils.isEmpty(errorMessage)) {
            Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 2:" + errorMessage);
            builder.setMessage(R.string.service_not_available);
        }else {
            if (errorMessage == null) {
                Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 3:" + errorMessage);
                builder.setMessage(R.string.service_not_available);
            }
            if (errorMessage.contains("400") || errorMessage.contains("401")) {
                Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 4:" + errorMessage);
            }
            if (errorMessage.contains("404")) {
                Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 4:" + errorMessage);
                builder.setMessage(R.string.service_not_available);
            }else if (errorMessage.contains("400")) {
                Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 5:" + errorMessage);
                builder.setMessage(R.string.service_not_available);
            }
            else if (URLUtil.isValidUrl(errorMessage)) {
                // For a URL message, error_description takes precedence over error, and '_' and
                // '+' become spaces: '...?error=access_denied&error_description=User+cancelled'
                // shows 'User cancelled'.
                Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 5:" + errorMessage);
                Map<String, String> errorParameters = getParametersFromUrl(errorMessage);
                String errorDescription = "";
                if (errorParameters.containsKey("error_description"))
                    errorDescription = errorParameters.get("error_description").replace("_", " ").replace("+", " ");
                else if (errorParameters.containsKey("error"))
                    errorDescription = errorParameters.get("error").replace("_", " ").replace("+", " ");
                if (errorDescription != null && !TextUtils.isEmpty(errorDescription)) {
                    builder.setMessage(errorDescription);
                } else {
                    builder.setMessage(errorMessage);
                }
            } else {
                // Other text that mentions error is decoded and split on '&', ',' and '?' like a
                // query. error_description again takes precedence, and '#' also becomes a space
                // before trimming, so 'error=invalid_grant#' shows 'invalid grant'. A message with
                // neither key sets an empty message.
                if (errorMessage.contains("error")) {
                    Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 6:" + errorMessage);
                    try {
                        errorMessage = URLDecoder.decode(errorMessage, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (errorMessage != null) {
                        String[] pairs = errorMessage.split("[&,?]");
                        String error = "";
                        String error_description = "";
                        for (String pair : pairs) {
                            if (pair.contains("=")) {
                                String[] keyValuePair = pair.split("=");
                                if (keyValuePair != null && keyValuePair.length == 2) {
                                    if (keyValuePair[0].equalsIgnoreCase("error")) {
                                        error = keyValuePair[1];
                                    }
                                    if (keyValuePair[0].equalsIgnoreCase("error_description")) {
                                        error_description = keyValuePair[1];
                                    }
                                }
                            }
                        }
                        if (error.length() != 0)
                            error = error.replace("_", " ").replace("+", " ").replace("#", " ").trim();
                        if (error_description.length() != 0)
                            error_description = error_description.replace("_", " ").replace("+", " ").replace("#", " ").trim();
                        if (error_description != null && !TextUtils.isEmpty(error_description)) {
                            builder.setMessage(error_description);
                        } else {
                            builder.setMessage(error);
                        }
                    }
                } else {
                    Log.e("AUTHENTICATION FAILED", "onAuthenticationFailedWithError called 8:" + errorMessage);
                    builder.setMessage(errorMessage);
                }
            }
        }
        errorAlertDialog = builder.create();
        errorAlertDialog.show();
    }

    /**
     * The last failure dialog; onAuthenticationFailedWithError checks it to avoid stacking
     * dialogs.
     */
    public AlertDialog errorAlertDialog;

    @Override
    public void onAuthenticationCancelled(Context context) {
        hideIndeterminateProgress();
        showOrHideCertificatesButton();
        Log.e("AUTHENTICATION CANCELED", "onAuthenticationCanceledWithError called 1");
    }

    /**
     * A 'Protocol not found' message, compared ignoring case, becomes a hint to check the server
     * settings. Any other non-empty message is shown as given, and an empty one shows nothing.
     * When a settings or 114 result started this sign-in, checkCurrentUser then tries the stored
     * token.
     */
    @Override
    public void onAuthenticationCancelled(Context context, String msg) {
        hideIndeterminateProgress();
        showOrHideCertificatesButton();
        if (msg.equalsIgnoreCase("Protocol not found")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_error)
                    .setMessage(R.string.error_while_requesting_please_check_your_server_settings_)
                    .setOnDismissListener(arg0 -> arg0.cancel())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                    .create().show();
        }
        else if (msg.length() != 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.message_error).setMessage(msg)
                    .setOnDismissListener(arg0 -> arg0.cancel())
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.cancel())
                    .create().show();
        }
        if(isFromCurrentUser) {
            checkCurrentUser();
        }
        Log.e("AUTHENTICATION CANCELED", "onAuthenticationCanceledWithError called : " + msg);
    }

    /**
     * Mirrors AuthenticationManager's progress by swapping the login button and the progress
     * layout and toggling the controls.
     */
    @Override
    public void onProgress(boolean isStarted) {
        if (isStarted) {
            showIndeterminateProgress();
            showLoading();
        } else {
            hideIndeterminateProgress();
            hideLoading();
        }
    }

    /**
     * Left empty, so this callback has no effect on this screen.
     */
    @Override
    public void oSuccessfullyAddedUserDetails() {

    }

    @Override
    public void onSuccessfullyUpdatedUserDetails() {

    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onPermissionError(Context context, String errorMessage) {

    }

    /**
     * Both logout outcomes clear the login data and the non-secure flag in the same way, so the
     * screen's state does not depend on whether the logout succeeded.
     */
    @Override
    public void onLogoutSuccessfully(Context context) {
        sharedPrefManager.setLoginData(null);
        application.isNonsecure = false;
        Log.e("onLogoutFailedWithError", "onLogoutFailedWithError called : ");
    }

    @Override
    public void onLogoutFailedWithError(Context context, String errorMessage) {
        sharedPrefManager.setLoginData(null);
        application.isNonsecure = false;
        Log.e("onLogoutFailedWithError", "onLogoutFailedWithError called : " + errorMessage);
    }

    /**
     * Checks Play services. A user-resolvable problem shows the platform dialog with
     * REQUEST_GOOGLE_PLAY_SERVICES, and an unresolvable one does nothing. When services are
     * available, it starts attestation, the verify-apps check and an asynchronous security
     * provider update.
     */
    private void providerInstallerCheck() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(LoginIDMActivity.this);
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                Dialog dialog = googleApiAvailability.getErrorDialog(this, status,
                        REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            }
        } else {
            if (status == ConnectionResult.SUCCESS) {
                initSafetyNetAttestationAPI();
                initVerifyApps();
            }
            // installIfNeededAsync reports back through onProviderInstalled or
            // onProviderInstallFailed.
            ProviderInstaller.installIfNeededAsync(this, this);
        }

    }

    /**
     * Asks SafetyNet whether app verification is on and, if the query succeeds and it is off,
     * requests that it be enabled; the outcome of that request is not observed. A failed query
     * does nothing.
     */
    private void initVerifyApps()
    {
        SafetyNet.getClient(this).isVerifyAppsEnabled()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        SafetyNetApi.VerifyAppsUserResponse result = task.getResult();
                        if (!result.isVerifyAppsEnabled()) {
                            SafetyNet.getClient(this).enableVerifyApps();
                        }
                    }
                });
    }

    /**
     * Builds the attestation nonce from 24 fresh random bytes followed by the bytes of data in the
     * platform charset. For package 'a.b' plus a 13-digit millisecond time, the nonce is 24 + 3 +
     * 13 = 40 bytes. If writing fails, only the data bytes are returned.
     */
    private byte[] getRequestNonce(String data) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        byte[] nonce = new byte[24];
        mRandom.nextBytes(nonce);
        try
        {
            bao.write(nonce);
            bao.write(data.getBytes());
        }catch (IOException e)
        {
            return data.getBytes();
        }

        return bao.toByteArray();
    }

    /**
     * Requests a SafetyNet attestation for a nonce built from the package name and the current
     * time, then sends the signed result to validateAttestationAPI. Failures are only logged, and
     * an ApiException is not logged at all, so the screen carries on.
     */
    private void initSafetyNetAttestationAPI() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(LoginIDMActivity.this);
        if (status == ConnectionResult.SUCCESS) {
            byte[] nonce = getRequestNonce(getPackageName() + System.currentTimeMillis());
            SafetyNetClient client = SafetyNet.getClient(this);
            // The API key comes from the SAFETY_NET_API_KEY_IDM string resource.
            Task<SafetyNetApi.AttestationResponse> task = client.attest(nonce, getString(R.string.SAFETY_NET_API_KEY_IDM));
            task.addOnSuccessListener(this,
                    response -> {
                        String jwsResult = response.getJwsResult();
                        validateAttestationAPI(jwsResult);

                    })
                    .addOnFailureListener(this, e -> {
                        if (e instanceof ApiException) {
                            // An error with the Google Play Services API contains some
                            // additional details.
                            ApiException apiException = (ApiException) e;
                        } else {
                            // A different, unknown type of error occurred.
                            Log.d(TAG, "Error: " + e.getMessage());
                        }
                    });
        }
    }

    /**
     * Posts the signed attestation as a signedAttestation JSON field with request code 1021 and
     * reads the answer in its own callback, not in onTaskCompleted. Only a 200 answer whose
     * isValidSignature is false or missing blocks the app, with a non-cancelable dialog whose OK
     * finishes the activity. Other statuses and unreadable JSON change nothing.
     */
    private void validateAttestationAPI(String signedAttestation)
    {
        FetchDataAsyncTask dataAsyncTask = null;
        try {
            JSONObject object = new JSONObject();
            object.put("signedAttestation", signedAttestation);
            dataAsyncTask = new FetchDataAsyncTask(this, (response, requestCode, statusCode, message) -> {
                JSONObject result = null;
                try {
                    if(response != null && statusCode == 200) {
                        result = new JSONObject(response);
                        if (!result.optBoolean("isValidSignature")) {
                            AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.message_error)
                                    .setCancelable(false)
                                    .setMessage(R.string.security_issue_check)
                                    .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                                        finish();
                                        dialog.cancel();
                                    }).create();
                            alertDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }, null, 1021, mSelectedSettings, application, object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dataAsyncTask != null) {
            dataAsyncTask.startExecution();
        }
    }

    @Override
    public void onProviderInstalled() { }

    /**
     * A resolvable error shows the Play services dialog with request code 2134, and cancelling it
     * leads to the not-available dialog; an unresolvable error goes to that dialog directly.
     */
    @Override
    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
        GoogleApiAvailability googleApiAvailability
                = GoogleApiAvailability.getInstance();
        if (googleApiAvailability.isUserResolvableError(errorCode)) {
            // Recoverable error. Show a dialog prompting the user to
            // install/update/enable Google Play services.
            googleApiAvailability.showErrorDialogFragment(
                    this,
                    errorCode,
                    2134,
                    dialog -> onProviderInstallerNotAvailable());
        } else {
            // Google Play services is not available.
            onProviderInstallerNotAvailable();
        }
        // Runs in both branches, so the not-available dialog opens straight away, even while the
        // resolvable-error dialog is showing.
        onProviderInstallerNotAvailable();
    }

    /**
     * A non-cancelable dialog whose OK button finishes the activity, so the login screen closes
     * once it is acknowledged.
     */
    private void onProviderInstallerNotAvailable(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle(R.string.message_error)
                .setCancelable(false)
                .setMessage(R.string.error_no_play_services)
                .setNegativeButton(android.R.string.ok, (dialog, which) -> {
                    finish();
                    dialog.cancel();
                }).create();
        alertDialog.show();
    }

    /**
     * Retries the provider install once if a retry is pending; onMAMResume runs first and has
     * already cleared the flag.
     */
    @Override
    public void onMAMPostResume() {
        super.onMAMPostResume();
        if(retryProviderInstall){
            ProviderInstaller.installIfNeededAsync(this, this);
        }
        retryProviderInstall = false;
    }

}
