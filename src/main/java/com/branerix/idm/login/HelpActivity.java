/*
 * Runs a two-step onboarding screen: a welcome panel, then a QR-scan panel, with one visible at a
 * time. The "HELP_WELCOME_PREF" preferences record whether continue was pressed, so later
 * creations open straight on the scan panel, and mark the installation as no longer new. Continue
 * uses the checked server settings entry and the "isMDMConfiguredServerAvailable" flag to decide
 * whether to close or to show the scan panel. Scan checks for a camera and for camera permission,
 * then starts SimpleScannerIDMActivity with "from_help" as data and closes.
 */
package com.branerix.idm.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;

import java.util.ArrayList;
import java.util.Objects;

public class HelpActivity extends ApplicationBaseActivity {
    /**
     * The welcome and QR-scan panels; the end of initViews shows exactly one of them.
     */
    private LinearLayout welcomeView, QrScanView;
    /**
     * Holds the onboarding flags that persist across creations and are read again on every
     * initViews.
     */
    private SharedPreferences mHelpWelcome;
    /**
     * Request code passed with the camera request and matched in onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION = 1;

    @SuppressLint("WrongThread")
    @Override
    public void onMAMCreate(@Nullable Bundle savedInstanceState) {
        // On phones portrait is requested before the layout is set; tablets keep the system
        // orientation.
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onMAMCreate(savedInstanceState);
        setContentView(com.branerix.idm.R.layout.activity_help);
        initViews();
    }

    /**
     * Runs on creation and on each configuration change; the panel shown is chosen at the end from
     * CONTINUE_CLICKED, so a rotation after continue stays on the scan panel.
     */
    private void initViews() {
        mHelpWelcome = this.getSharedPreferences("HELP_WELCOME_PREF", Context.MODE_PRIVATE);
        welcomeView = (LinearLayout) this.findViewById(R.id.lilHelpWelcome);
        QrScanView = (LinearLayout) this.findViewById(R.id.lilHelpQRScan);
        ImageView welcomeImage = (ImageView) welcomeView.findViewById(R.id.imgWelcome);
        Button btnContinue = (Button) this.findViewById(R.id.btnContinue);
        TextView skipLabel = (TextView) welcomeView.findViewById(R.id.lblWelcomeSkip);

        ImageView qrImage = (ImageView) QrScanView.findViewById(R.id.imgQRcode);
        Button btnScan = (Button) QrScanView.findViewById(R.id.btnScan);
        TextView scanSkipLabel = (TextView) QrScanView.findViewById(R.id.lblScanSkip);

        // Width matching happens only when both views exist, but requireNonNull on the next line
        // throws a NullPointerException if the continue button is missing.
        if (btnContinue != null && welcomeImage != null)
            btnContinue.setWidth(welcomeImage.getDrawable().getIntrinsicWidth());

        Objects.requireNonNull(btnContinue).setOnClickListener(v -> {
            boolean serverAvailable;
            ServerSettingsModel settings = null;

            // Both flags are written on every press, before the decision, so even a press that
            // only closes marks the welcome as seen and later creations start on the scan panel.
            mHelpWelcome.edit().putBoolean("isNewIDMInstallation", false).apply();
            mHelpWelcome.edit().putBoolean("CONTINUE_CLICKED", true).apply();
            serverAvailable = mHelpWelcome.getBoolean("isMDMConfiguredServerAvailable", false);// get whether the server settings already available in mdm or not
            // Takes the first entry marked checked, the same rule CurrentUserActivity uses.
            ArrayList<ServerSettingsModel> gsonArray = SettingsDataStorage.getInstance(HelpActivity.this).getGsonArray();
            if (gsonArray != null) {
                for (int i = 0; i < gsonArray.size(); i++) {
                    ServerSettingsModel model = gsonArray.get(i);
                    if (model.isChecked()) {
                        settings = model;
                        break;
                    }
                }
            }
            //if there is no sever settings whether mdm or not
            //show QR Scanner
            if (settings == null) {
                // No checked entry: close when a server is already available, otherwise switch to
                // the scan panel in place.
                if (serverAvailable) {
                    finish();
                } else {
                    welcomeView.setVisibility(View.GONE);
                    QrScanView.setVisibility(View.VISIBLE);
                }
            }

            //if servers already available and the selected one is MDM then just navigate back to the Sign in page
            //else if not available navigate to QR code scanner
            else {
                // Only the MDM case sets RESULT_OK; the plain finish calls return the default
                // RESULT_CANCELED.
                if (settings.isMdmSetting()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A non-MDM entry is handled exactly like having no entry at all.
                    if (serverAvailable) {
                        finish();
                    } else {
                        welcomeView.setVisibility(View.GONE);
                        QrScanView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Skip clears the new-installation flag but leaves CONTINUE_CLICKED unset, so a later
        // creation still opens on the welcome panel.
        skipLabel.setOnClickListener(v -> {
            mHelpWelcome.edit().putBoolean("isNewIDMInstallation", false).apply();
            setResult(RESULT_OK);
            finish();
        });

        if (btnScan != null && qrImage != null)
            btnScan.setWidth(qrImage.getDrawable().getIntrinsicWidth());
        Objects.requireNonNull(btnScan).setOnClickListener(v -> startScanning());

        // Skipping the scan closes with the default result and changes no preferences.
        scanSkipLabel.setOnClickListener(v -> finish());

        // Restores the step reached before, which also keeps the panel across rebuilds in
        // onConfigurationChanged.
        if (mHelpWelcome.getBoolean("CONTINUE_CLICKED", false)) {
            welcomeView.setVisibility(View.GONE);
            QrScanView.setVisibility(View.VISIBLE);
        } else {
            welcomeView.setVisibility(View.VISIBLE);
            QrScanView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this screen stays
        // on the stack.
        moveTaskToBack(true);
    }

    @SuppressWarnings("deprecation")
    private void startScanning() {
        if (isCameraAvailable()) {
            launchActivity1();
        } else {
            Toast.makeText(this, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @SuppressWarnings("RedundantCast")
    public void launchActivity1() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            //Camera permission not granted, ask permission

            ActivityCompat.requestPermissions(this, new String[]{(Manifest.permission.CAMERA)},
                    CAMERA_PERMISSION);
        } else {
            //Camera permission already granted. Start Scanner Activity
            Intent intent = new Intent(this, SimpleScannerIDMActivity.class);
            intent.setData(Uri.parse("from_help")); //adding the parameter which will indicate the activity that called SimpleScannerIDMActivity
            startActivity(intent);
            // Finishing right after starting the scanner removes this screen from the back stack.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only CAMERA_PERMISSION is handled; a grant repeats the launch steps of launchActivity1,
        // and an empty result array counts as a denial.
        if (requestCode == CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // have the permission

                // Start Scanner Activity
                Intent intent = new Intent(this, SimpleScannerIDMActivity.class);
                intent.setData(Uri.parse("from_help")); //adding the parameter which will indicate the activity that called SimpleScannerIDMActivity
                startActivity(intent);
                finish();
            } else {
                //don't have the permission
                Toast.makeText(this, "Please grant read permission to read Phone State", Toast.LENGTH_SHORT).show();
                // A denial goes through startScanning again, which asks for the permission once
                // more while the camera exists and the system still shows the dialog.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    startScanning();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating again replaces the views, so initViews must rebind them and pick the panel
        // from the stored flags.
        setContentView(com.branerix.idm.R.layout.activity_help);
        initViews();
    }
}
