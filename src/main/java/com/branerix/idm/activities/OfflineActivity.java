/*
 * Shows stored documents while the device is offline by hosting the Offline fragment, and offers a
 * way back to the main screen once a connection returns. It sets the shared
 * IDMApplication.currentFragment to 4, and refreshFragment checks that code before re-running the
 * fragment's onStart. Connectivity changes arrive through a ConnectionLiveData observer, and the
 * online prompt is suppressed when the intent marks the screen as opened from the maintenance
 * window. Opening a document publishes the list through a static field and passes only the
 * position and user GUID to DocumentsDetailsActivity.
 */
package com.branerix.idm.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.Offline;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.custom.ConnectionLiveData;

import java.util.ArrayList;

import timber.log.Timber;

public class OfflineActivity extends ApplicationBaseActivity {

    private Boolean isAppUnderMaintenance =false;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.activity_offline);
        IDMApplication.currentFragment = 4;
        if(getIntent().hasExtra("isFromMaintenanceWindow"))
        {
            // The flag defaults to false when the extra is missing, so only an intent that
            // explicitly passes true suppresses the online prompt.
            isAppUnderMaintenance =getIntent().getBooleanExtra("isFromMaintenanceWindow",false);

        }
        else
        {
            isAppUnderMaintenance =false;
        }
        addObservers();

        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Toolbar toolbar = findViewById(R.id.offlineToolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.offline_documents);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_idm_home);

        toolbar.setNavigationOnClickListener(view -> finish());

        // The fragment is tagged with the offline_documents string, the same tag refreshFragment
        // uses to find it.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main,  new Offline(), getResources().getString(R.string.offline_documents)).commit();

    }

    private void addObservers() {
        ConnectionLiveData connectionLiveData = new ConnectionLiveData(getApplicationContext());
        // observe(this, ...) ties the observer to this activity's lifecycle, so updates arrive
        // only while the activity is started and stop once it is destroyed. Each connected update
        // builds a new dialog.
        connectionLiveData.observe(this, connectionModel -> {
            if(connectionModel.isConnected()){
                // show alert that online
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.app_name);
                builder.setMessage(getString(R.string.you_are_online));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.ok),
                        (dialog, id) -> {
                            // No task flags are set here, so MainIDMActivity is pushed onto the
                            // current task before this screen finishes.
                            startActivity(new Intent(this, MainIDMActivity.class));
                            finish();
                            dialog.dismiss();
                        });

                if(!isAppUnderMaintenance)
                builder.show();
            }
        });
    }



    public void hideDetailContent() {

    }

    public void showDetailContent(String userGUID, ArrayList<Document> mDocumentArrayList, int position) {

        // The list is handed over through the static IDMApplication.documentArrayList, and only
        // position and userGUID travel in the intent. position must be a valid index into the
        // list, or get(position) below throws.
        IDMApplication.documentArrayList = mDocumentArrayList;

        Timber.e("set attributes 5%s", mDocumentArrayList.get(position).getAttrs());

        Intent intent = new Intent(this, DocumentsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("userGUID", userGUID);

        intent.putExtras(bundle);

        startActivity(intent);

    }

    private void refreshFragment() {
        // Acts only while the shared fragment code is still 4 and the tagged fragment is an
        // Offline instance; it calls that fragment's onStart directly.
        if (IDMApplication.currentFragment == 4) {
            Fragment fragment =
                    getSupportFragmentManager().findFragmentByTag(getString(R.string.offline_documents));

            if (fragment instanceof Offline) {
                fragment.onStart();
            }
        }
    }
}
