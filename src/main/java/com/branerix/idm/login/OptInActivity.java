/*
 * Asks the user whether to allow crash analytics, shows a link to a privacy page, and on Continue
 * starts or stops crash reporting to match the switch. The choice is saved under the user GUID
 * held in shared preferences, and then the main activity opens in place of this screen.
 */
package com.branerix.idm.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.SharedPrefIDMManager;

public class OptInActivity extends ApplicationBaseActivity {
    private SharedPrefIDMManager sharedPrefManager;
    Switch sBool;
    TextView tvUrl;
    private IDMApplication idmApplication;


    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.activity_opt_in);
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(this);
        // The analytics helper is set up as soon as the screen is created, before the user has
        // made a choice.
        Analytics.createReleaseFabricAnalytics(this);

        if (!getResources().getBoolean(R.bool.isTablet)) {
            // disable screen rotation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        tvUrl = findViewById(R.id.tvUrl);
        // OR-ing the underline flag into the existing paint flags keeps the text's other flags and
        // makes the link look clickable.
        tvUrl.setPaintFlags(tvUrl.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent openUrl = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW passes the page to whichever app on the device handles the link.
                openUrl.setData(Uri.parse("http://www.vendor.example/company/privacy/"));
                startActivity(openUrl);
            }
        });

        sBool = findViewById(R.id.sBool);
        idmApplication = IDMApplication.getInstance();
    }

    public void onClickContinue(View view) {

        if(sBool.isChecked()) {
            Analytics.startCrashAnalytics();
        } else if(!sBool.isChecked()) {
            Analytics.logFabricOptCustomEvent("firebase_opt_out_users");
            Analytics.stopCrashAnalytics();
        }
        // The switch state is stored together with the GUID returned by getUserGuidIonApi.
        sharedPrefManager.setOptInData(sharedPrefManager.getUserGuidIonApi(), sBool.isChecked());
        Intent intent = new Intent(OptInActivity.this, MainIDMActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so back from the main activity does
        // not return here.
        finish();
    }

}
