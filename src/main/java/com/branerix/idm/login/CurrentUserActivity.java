/*
 * Shows a welcome screen that offers to continue as the user already stored for the selected
 * server, and reports the user's choice to the caller as an activity result. On creation it builds
 * the views and asks for storage read permission if it is missing. Once the permission is present,
 * it finds the checked server settings entry and fills the continue button and user image from the
 * stored SSO user details. Close, continue and skip each end the activity with a different result,
 * and the AuthenticationListener callbacks turn authentication outcomes into results in the same
 * way.
 */
package com.branerix.idm.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.SSOData;
import com.branerix.authentication.SSODataManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrentUserActivity extends ApplicationBaseActivity implements AuthenticationListener {
    /**
     * Set by checkAndLoadUser or loginViaIonAPI to the first settings entry marked checked; it is
     * only assigned when such an entry is found, so a later search that finds none keeps the
     * earlier value, and while it is null both methods skip their SSO work.
     */
    ServerSettingsModel mSelectedSettings = null;
    /**
     * Kept as a field because checkAndLoadUser, which can run later from the permission callback,
     * writes the user name into its label.
     */
    private Button btnContinue;
    /**
     * Kept as a field for the same reason: checkAndLoadUser may set the stored user image after
     * initViews has returned.
     */
    private ImageView mUserImage;

    @SuppressLint("WrongThread")
    @Override
    public void onMAMCreate(@Nullable Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the orientation the system picks and rebuild
        // their views in onConfigurationChanged.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_current_user);
        initViews();
    }


    /**
     * Binds the welcome views, sizes the continue button, and either requests storage permission
     * or loads the user straight away, then wires the three click handlers; because it runs again
     * on each configuration change, the permission check and user load repeat every time.
     */
    private void initViews() {
        LinearLayout welcomeView = (LinearLayout) this.findViewById(R.id.lilHelpWelcome);
        welcomeView.setVisibility(View.VISIBLE);
        mUserImage = (ImageView) welcomeView.findViewById(R.id.imgUser);
        ImageView welcomeImage = (ImageView) welcomeView.findViewById(R.id.imgWelcome);
        btnContinue = (Button) welcomeView.findViewById(R.id.btnContinue);
        ImageView mClose = (ImageView) welcomeView.findViewById(R.id.imgClose);
        //setting same width to continue button as the welcome images
        btnContinue.setWidth(welcomeImage.getDrawable().getIntrinsicWidth());
        btnContinue.setSelected(true);
        TextView skipLabel = (TextView) welcomeView.findViewById(R.id.lblWelcomeSkip);
        // With the permission missing, the user is loaded only when onRequestPermissionsResult
        // reports a grant for request code 12, so until then the button keeps its layout text.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    12);
        } else {
            checkAndLoadUser();
        }

        // Close returns RESULT_CANCELED with an empty intent, while continue and skip return
        // RESULT_OK with a boolean extra.
        mClose.setOnClickListener(v -> {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        });

        btnContinue.setOnClickListener(v -> {
            loginViaIonAPISSO();
        });
        skipLabel.setOnClickListener(v -> {
            backToSignInPageToLogin();
        });
    }

    //navigate back to standard login page
    private void backToSignInPageToLogin() {
        Intent intent = new Intent();
        // This path differs from loginViaIonAPISSO only in the extra key, "startIONAPILogin"
        // instead of "startLogin"; both return RESULT_OK and close.
        intent.putExtra("startIONAPILogin", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SuppressLint("WrongThread")
    private void checkAndLoadUser() {
        try {
            ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
            if (gsonArray != null) {
                for (int i = 0; i < gsonArray.size(); i++) {
                    ServerSettingsModel model = gsonArray.get(i);
                    if (model.isChecked()) {
                        mSelectedSettings = model;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSelectedSettings != null) {
            // Availability is checked by environment and tenant, while the details below are
            // fetched by environment alone.
            SSOData.SSODataAvailablity availablity = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, mSelectedSettings.getEnvironmentVar(), mSelectedSettings.getTenantId());
            if (availablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                String ssoDataMap = SSODataManager.getSSODataManagerInstance(this).getUserDetailsForServer(this, mSelectedSettings.getEnvironmentVar());
                // Null or empty details leave the button text and image as they are.
                if (!(ssoDataMap == null || ssoDataMap.length() == 0)) {
                    try {
                        JSONObject object = new JSONObject(ssoDataMap);
                        // optString yields an empty string for a missing key, so the label never
                        // gets a null; a stored name "abc" gives the continue_as text, a space and
                        // "ABC".
                        String username = object.optString("username");
                        btnContinue.setText(getString(R.string.continue_as) + " " + (username.toUpperCase()));
                        String userImage = object.optString("userimage");
                        // The stored image string is turned into a bitmap; a null result keeps the
                        // layout's default image.
                        Bitmap userBitmap = SSODataManager.getSSODataManagerInstance(this).getBitmapFromString(userImage);
                        if (userBitmap != null) {
                            mUserImage.setImageBitmap(userBitmap);
                        }
                    } catch (JSONException e) {
                        // A malformed details string is printed and the screen keeps its defaults;
                        // the button label is only set if parsing succeeds.
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Starts no authentication itself: it returns RESULT_OK with "startLogin" set to true and
     * closes.
     */
    private void loginViaIonAPISSO() {
        boolean startLogin = true;
        Intent intent = new Intent();
        intent.putExtra("startLogin", startLogin);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again replaces every view, so initViews must run to rebind
        // btnContinue and mUserImage and to load the user into the new button.
        setContentView(R.layout.activity_current_user);
        initViews();
    }

    /**
     * Uses the same checked-entry search as checkAndLoadUser, then configures the shared
     * AuthenticationManager with the entry's host, client, tenant, redirect, secret, endpoints,
     * scope and version before starting authentication with this activity as listener, so the
     * outcome arrives in the onAuthentication callbacks below.
     */
    private void loginViaIonAPI() {
        try {
            ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
            if (gsonArray != null) {
                for (int i = 0; i < gsonArray.size(); i++) {
                    ServerSettingsModel model = gsonArray.get(i);
                    if (model.isChecked()) {
                        mSelectedSettings = model;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mSelectedSettings != null) {

            String authHostUrl = mSelectedSettings.getAuthHostUrl();
            String clientId = mSelectedSettings.getClientId();
            String tenantId = mSelectedSettings.getTenantId();
            String redirectUrl = mSelectedSettings.getRedirectUrl();
            String clientSecret = mSelectedSettings.getClientSecret();

            AuthenticationManager.getInstance(this).setWarning(getResources().getString(R.string.warning));
            AuthenticationManager.getInstance(this).setErrorTitle(getResources().getString(R.string.message_error));
            AuthenticationManager.getInstance(this).setContinueString(getResources().getString(R.string.btn_continue));
            AuthenticationManager.getInstance(this).setDebuggable(true);
            AuthenticationManager.getInstance(this).setSkipValidatingTokenId(true);
            AuthenticationManager.getInstance(this).setPrivateModeAuthentication(this, true);
            AuthenticationManager.getInstance(this).setAuthorizationEndPoints(this, mSelectedSettings.getToken(), mSelectedSettings.getAuthorization(), mSelectedSettings.getRevoke());
            // All setters run before initWithParams and initiateAuthentication, so the strings,
            // flags and endpoints are in place when authentication begins.
            AuthenticationManager.getInstance(this).initWithParams(this,
                    authHostUrl, clientId, redirectUrl,
                    tenantId, mSelectedSettings.getScope(), clientSecret, mSelectedSettings.getVersion());

            AuthenticationManager.getInstance(this).initiateAuthentication(this, this);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 12, used by initViews and checkForWriteStatePermission, is handled; an
        // empty grantResults array counts as a denial.
        if (requestCode == 12) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //have the permission
                checkAndLoadUser();
            } else {
                //don't have the permission
                Toast.makeText(this, "Please grant  permission to Read Storage", Toast.LENGTH_SHORT).show();
                // A denial asks again straight away while the system still shows the prompt, so
                // each such refusal brings back the prompt with a toast.
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    checkForWriteStatePermission();
                }
            }
        }
    }

    /**
     * Checks the read storage permission again: it requests it with code 12 if still missing,
     * otherwise it loads the user.
     */
    private void checkForWriteStatePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    12);
        } else {
            checkAndLoadUser();
        }
    }

    /**
     * Progress updates from authentication are ignored.
     */
    @Override
    public void onProgress(boolean isProgress) {

    }

    @Override
    public void onAuthenticationCompletedSuccessfully(Context context, String authHeader, String refreshToken, String tokenID) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("access_token", authHeader);
        bundle.putString("refresh_token", refreshToken);
        bundle.putString("expires_in", tokenID);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onAuthenticationFailedWithError(Context context, String error) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("message", error);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onAuthenticationCancelled(Context context) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onAuthenticationCancelled(Context context, String oauthHeader) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("message", oauthHeader);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onBackPressed() {

    }
}
