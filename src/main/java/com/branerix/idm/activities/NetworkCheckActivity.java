/*
 * Chooses the next screen from the network state and the stored login, and asks through a
 * non-cancelable dialog. When online with saved login data that has a user GUID, OK leads to the
 * main screen. When online without one, the user is offered the login screen, and No just closes.
 * When the check finds the device offline, OK leads to OfflineActivity. Each forward path starts
 * its target in a cleared task and finishes this activity.
 */
package com.branerix.idm.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.branerix.idm.R;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.login.LoginIDMActivity;
import com.branerix.idm.utils.UtilNetwork;

import timber.log.Timber;

public class NetworkCheckActivity extends ApplicationBaseActivity {
    private SharedPrefIDMManager sharedPrefManager;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_alert_dialog);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(this);
        // onMAMCreate runs on the main thread, so runOnUiThread executes the check at once rather
        // than posting it.
        runOnUiThread(this::navigateBasedOnNetworkCheck);

    }

    private void navigateBasedOnNetworkCheck() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.app_name);

        // Both values are logged at error level under the NETWORK tag.
        Timber.tag("NETWORK").e("INTERNET Connection: %s", UtilNetwork.isOnline(this));
        Timber.tag("NETWORK").e("LOGIN DATA: %s", sharedPrefManager.getLoginData());

        // A login counts only when getLoginData is non-null and has a user GUID. The null test
        // comes first, so getUserGuid is never called on null.
        if (UtilNetwork.isOnline(this) && (sharedPrefManager.getLoginData() != null) && sharedPrefManager.getLoginData().getUserGuid() != null) {
            builder.setMessage(getString(R.string.you_are_online));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.ok),
                    (dialog, id) -> {
                        Intent intent = new Intent(this, MainIDMActivity.class);
                        // NEW_TASK together with CLEAR_TASK makes the target the only activity in
                        // a fresh task, so Back cannot return here or to any earlier screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    });


            builder.show();
        } else if (UtilNetwork.isOnline(this) && (sharedPrefManager.getLoginData() == null || sharedPrefManager.getLoginData().getUserGuid() == null)) {
            builder.setMessage(getString(R.string.you_are_online_login));
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.yes),
                    (dialog, id) -> {
                        Intent intent = new Intent(this, LoginIDMActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        dialog.dismiss();
                    });
            // Declining to log in closes this screen without opening another one.
            builder.setNegativeButton(getString(R.string.no), (dialog, which) -> {
                finish();
                dialog.dismiss();
            });
            builder.show();
        } else {
            // The last branch shows a dialog only when this repeated isOnline call reports that
            // the device is offline.
            if (!UtilNetwork.isOnline(this)) {
                builder.setMessage(getString(R.string.you_are_offline));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.ok),
                        (dialog, id) -> {
                            Intent intent = new Intent(this, OfflineActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                            dialog.dismiss();
                        });

                builder.show();
            }
        }
    }
}
