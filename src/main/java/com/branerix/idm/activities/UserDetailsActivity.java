/*
 * Hosts the UserDetails fragment for the list position passed in the launching intent, and runs
 * the sign-out flow. A confirmed sign-out calls AuthenticationManager.logout with this activity as
 * the listener. Both the success and failure callbacks clear the stored login state, then go
 * through the offline-data prompt or straight to navigateToLogin. navigateToLogin removes dynamic
 * launcher shortcuts, can clear the current environment's data, and restarts the login screen in a
 * fresh task. The preferences manager and progress overlay fetched in onMAMCreate are used by
 * every later step.
 */
package com.branerix.idm.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.branerix.authentication.AuthenticationManager;
import com.branerix.authentication.listeners.AuthenticationLogoutListener;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.UserDetails;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.login.LoginIDMActivity;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Activity class to manage the UserDetails Fragment.
 */
public class UserDetailsActivity extends ApplicationBaseActivity implements AuthenticationLogoutListener {
    private SharedPrefIDMManager sharedPrefManager;
    private RelativeLayout rlProgressBar;
    private IDMApplication mApplication;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.user_details_activity);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(this);
        rlProgressBar = findViewById(R.id.rlProgressBar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setElevation(0);

        // Phones are locked to portrait. On tablets the card layout replaces the content view and
        // the user details layout is inflated inside its card_view_content container, so
        // content_main is then found inside the card.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setContentView(R.layout.mingle_cardview);
            ViewGroup.inflate(this, R.layout.user_details_activity, (ViewGroup) findViewById(R.id.card_view_content));
        }

        mApplication = (IDMApplication) IDMApplication.getInstance();
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // Only the position extra is forwarded to the fragment; a missing extra becomes position
        // 0.
        bundle.putInt("position", intent.getIntExtra("position", 0));

        UserDetails userDetails = new UserDetails();
        userDetails.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, userDetails, null).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled above just finishes this activity rather than navigating to a
        // parent screen.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onSignOutClick(View v) {
        // This confirmation cannot be cancelled. Only Yes starts the logout, passing the stored
        // refresh token and this activity as the listener whose callbacks below hide the progress
        // overlay again.
        new AlertDialog.Builder(this).setMessage(R.string.sign_out_warning).setCancelable(false)
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    rlProgressBar.setVisibility(View.VISIBLE);
                    AuthenticationManager.getInstance(this).logout(this, sharedPrefManager.getRefreshToken(), this);
                })
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onLogoutSuccessfully(Context mContext) {
        // Any row in the Offline table means there is offline data to offer for deletion;
        // otherwise the user goes straight to login and nothing is deleted.
        if (mApplication.getDbAdapter().query("Offline").length() > 0) {
            String userGuidIonApi = sharedPrefManager.getUserGuidIonApi();
            showAlertToDeleteOfflineData(userGuidIonApi);
        } else {
            navigateToLogin(false);
        }
        // These resets run as soon as the dialog is shown, not after the user answers it, so the
        // login data and access token are already cleared when either dialog button is pressed.
        sharedPrefManager.setIonApiLogin(false);
        sharedPrefManager.setLoginData(null);
        rlProgressBar.setVisibility(View.GONE);
        sharedPrefManager.setAccessToken("");
        IDMApplication.isNonsecure = false;
    }

    /**
     * Shortcuts are removed first. When isDelete is true, data for the current settings'
     * environment is then cleared, before the login screen starts.
     */
    private void navigateToLogin(boolean isDelete) {
        removeShortcutsOnLogout();
        if (isDelete) {
            mApplication.clearDataOfSelectedEV(mApplication
                    .getCurrentSettingsModel().getEnvironmentVar());
        }
        Intent i = new Intent(this, LoginIDMActivity.class);
        // CLEAR_TASK together with NEW_TASK starts login in a new task with the old back stack
        // removed, so Back cannot return to signed-in screens; finish() closes this activity too.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        finish();
    }

    /**
     * This method removes all the enabled shortcuts when user logs out.
     */
    private void removeShortcutsOnLogout() {

        ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
        // getSystemService returns null where the shortcut service is not available, and then no
        // shortcut is touched.
        if (shortcutManager != null) {

            List<String> disabledShortcutList = new ArrayList<>();
            List<ShortcutInfo> shortcuts =
                    shortcutManager.getDynamicShortcuts();

            // Only dynamic shortcuts are listed. Disabling their ids first stops pinned copies of
            // them from working, and then the dynamic set itself is removed.
            for (ShortcutInfo info : shortcuts) {
                disabledShortcutList.add(info.getId());
            }
            shortcutManager.disableShortcuts(disabledShortcutList);
            shortcutManager.removeAllDynamicShortcuts();
        }
    }

    /**
     * Method to prompt the dialog box to confirm the deletion of offline files on logout
     *
     * @param userGuidIonApi user guid which we get in offline table
     */
    private void showAlertToDeleteOfflineData(final String userGuidIonApi) {

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.app_name);
        builder1.setMessage(R.string.clear_offline_documents);
        builder1.setCancelable(false);

        builder1.setPositiveButton(
                R.string.yes,
                (dialog, id) -> {
                    // The offline database name is the user GUID, an underscore, the current
                    // environment value and ".db"; for GUID u1 and environment TST it is
                    // u1_TST.db.
                    String dbName = userGuidIonApi + "_" + Utils.getSettings(this).getEnvironmentVar()
                    + ".db";
                    mApplication.deleteOfflineData(dbName);
                    // Passing true makes navigateToLogin also clear the environment's data.
                    navigateToLogin(true);
                });

        builder1.setNegativeButton(
                R.string.no,
                (dialog, id) -> {
                    // No keeps the offline files and only returns to login.
                    navigateToLogin(false);
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onLogoutFailedWithError(Context mContext, String error) {

        // Unlike the success path, a failed logout shows the delete prompt without checking the
        // Offline table first; local login state is still reset the same way.
        showAlertToDeleteOfflineData(sharedPrefManager.getUserGuidIonApi());
        sharedPrefManager.setIonApiLogin(false);
        sharedPrefManager.setLoginData(null);
        rlProgressBar.setVisibility(View.GONE);
        sharedPrefManager.setAccessToken("");
        IDMApplication.isNonsecure = false;

    }
}
