/*
 * Shows one document's details, or one of its history versions, by placing a fragment in the
 * content area. The position, and when fragment 4 is current the user GUID, come from the
 * launching intent. A result with request code 777 rebuilds the fragment, and the progress helpers
 * cover the screen and block touches while work runs.
 */
package com.branerix.idm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.DocumentsDetails;
import com.branerix.idm.fragments.DocumentsDetailsVersion;
import com.microsoft.intune.mam.client.view.MAMWindowManagement;

import org.json.JSONArray;

public class DocumentsDetailsActivity extends ApplicationBaseActivity {
    public JSONArray updatedOrderAttributes = new JSONArray();
    private RelativeLayout rlProgressBar;


    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        // Super runs first, so the shared application state is attached before the layout is
        // inflated.
        super.onMAMCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.documents_details_activity);
        } else {
            // On tablets the details layout is inflated inside a card container instead of filling
            // the window.
            setContentView(R.layout.mingle_cardview);
            ViewGroup card = findViewById(R.id.card_view_content);
            ViewGroup.inflate(this, R.layout.documents_details_activity, card);
        }
        rlProgressBar = findViewById(R.id.rlProgressBar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showDetailFragment();
    }

    private void showDetailFragment() {
        Intent i = getIntent();

        Fragment fragment;
        Bundle b = new Bundle();
        // Defaults to 0 when the launching intent has no position.
        b.putInt("position", i.getIntExtra("position", 0));

        if (IDMApplication.currentFragment == 4)
            b.putString("userGUID", i.getStringExtra("userGUID"));

        // Only the presence of this extra matters, not its value.
        if (i.hasExtra("history_version_view")) {
            fragment = new DocumentsDetailsVersion();
        } else {
            fragment = new DocumentsDetails();
        }
        fragment.setArguments(b);

        // Replace rather than add, so calling this again swaps out the old fragment instead of
        // stacking a second one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, fragment, null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When isDetails is true, the current intent is reused, keeping its extras such as userGUID,
     * this screen finishes, and a new one starts with the version flag added. Otherwise the new
     * intent carries only the position and the flag.
     */
    public void showHistoryVersionDetailContent(int position, boolean isDetails) {
        Intent i;
        if (getIntent() != null && isDetails) {
            i = getIntent();
            finish();
        } else {
            i = new Intent(this, DocumentsDetailsActivity.class);
        }
        Bundle b = new Bundle();
        b.putInt("position", position);
        b.putString("history_version_view", "history_version_view");
        i.putExtras(b);
        startActivity(i);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // 777 with RESULT_OK reloads the detail fragment, so it shows the changes made on the
        // returned screen.
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            showDetailFragment();
        }
    }


    public void hideProgress() {
        if (rlProgressBar != null)
            rlProgressBar.setVisibility(View.GONE);
        MAMWindowManagement.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * FLAG_NOT_TOUCHABLE blocks all touches on the window until hideProgress clears it, so each
     * call needs a matching hideProgress.
     */
    public void showProgress() {
        if (rlProgressBar != null)
            rlProgressBar.setVisibility(View.VISIBLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
