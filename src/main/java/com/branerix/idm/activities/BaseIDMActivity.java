/*
 * Abstract base for screens that implement MDMView, sharing the same setup as
 * ApplicationBaseActivity without the upload observer: portrait lock on phones, attaching the
 * shared application state before creation, and FLAG_SECURE driven by the screen-capture
 * preference on each resume.
 */
package com.branerix.idm.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.mdm.MDMView;
import com.microsoft.intune.mam.client.view.MAMWindowManagement;

public abstract class BaseIDMActivity extends com.microsoft.intune.mam.client.app.MAMAppCompatActivity implements MDMView {

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Called before super so the shared application instance exists before any subclass code
        // runs.
        IDMApplication.attach(this);
        super.onMAMCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        if (SharedPrefIDMManager.Companion.getInstance(this).isScreenCaptureEnabled()) {
            MAMWindowManagement.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

    }
}
