/*
 * Shows either a search result list or the shortcut creation screen in content_main, chosen by the
 * SEARCH_VARIABLE_TYPE extra, with the toolbar and bottom navigation hidden. The two search kinds
 * load RecentDocuments with the query, JSON string and an optional table name. Any other value,
 * including a missing one, loads CreateShortcut under the tag taken from the shorcuts string.
 * showDetailContent starts ShortcutsDetailsActivity with request code 555. Its OK result comes
 * back through onMAMActivityResult and sendDataToFragment, which finds CreateShortcut by that tag
 * and passes the bundle to refreshFragment.
 */
package com.branerix.idm.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branerix.idm.R;
import com.branerix.idm.fragments.CreateShortcut;
import com.branerix.idm.fragments.RecentDocuments;

import java.util.Objects;

public class ShortcutsActivity extends ApplicationBaseActivity {
    private FrameLayout mDetailContentLayout;
    private RelativeLayout rlProgressBar;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.shortcuts_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        BottomNavigationView bottomNav = findViewById(R.id.idm_bottom_navigation);
        bottomNav.setVisibility(View.GONE);
        rlProgressBar = findViewById(R.id.rlProgressBar);
        String variableType = "";

        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // detail_content_main is looked up only on tablets, so mDetailContentLayout stays null on
        // phones.
        if (getResources().getBoolean(R.bool.isTablet)) {
            mDetailContentLayout = findViewById(R.id.detail_content_main);
            mDetailContentLayout.setVisibility(View.GONE);
        }

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        // Each missing extra becomes "", so the switch never gets null and a missing type falls
        // through to default.
        variableType = getIntent().getStringExtra("SEARCH_VARIABLE_TYPE") == null ? "" : getIntent().getStringExtra("SEARCH_VARIABLE_TYPE");
        String strValue = getIntent().getStringExtra("INPUT_VALUE") == null ? "" : getIntent().getStringExtra("INPUT_VALUE");
        String strJsonString = getIntent().getStringExtra("JSONSTRING_VALUE") == null ? "" : getIntent().getStringExtra("JSONSTRING_VALUE");
        String alreadySelectedValue = getIntent().getStringExtra("ALLREADY_SELETED_VALUE") == null ? "" : getIntent().getStringExtra("ALLREADY_SELETED_VALUE");
        String editTableName = getIntent().getStringExtra("EDIT_TABLE_NAME");
        switch (variableType) {
            case "search":
            case "shorcutSearch":
                Fragment fragment = new RecentDocuments();
                Bundle args = new Bundle();
                args.putString("SEARCH_QUERY_VALUE", strValue);
                args.putString("SHORTCUT_JSONSTRING_VALUE", strJsonString);
                Log.e("SHORTCUT_JSON_VALUE", "value is:" + strJsonString);
                Log.e("SHORTCUT_SEARCH_VALUE", "value is:" + strValue);
                // The table name is forwarded only when the extra is present. A blank one, such as
                // "  ", is stored as an explicit null, and a non-blank one keeps its untrimmed
                // text.
                if (null !=editTableName)
                    args.putString("EDIT_TABLE_NAME", editTableName.trim().length() > 0 ? editTableName : null);
                fragment.setArguments(args);
                // Any exception from the commit is printed and swallowed, and the title is still
                // set afterwards.
                try {
                    getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, null).commit();
                }catch (Exception e){
                    e.printStackTrace();
                }
                setTitle("Search");
                break;

            default:
                loadCreateShortcutFragment();
                break;
        }
    }

    private void loadCreateShortcutFragment() {
        CreateShortcut fragment = new CreateShortcut();
        // The tag must match the lookup in sendDataToFragment; otherwise returned shortcut data
        // never reaches this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, getResources().getString(R.string.shorcuts)).commit();
        hideDetailContent();
        setTitle(R.string.shorcuts);
    }

    public void showProgress() {
        if (rlProgressBar != null) {
            rlProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (rlProgressBar != null) {
            rlProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Uses add with addToBackStack rather than replace, so CreateShortcut stays underneath and a
     * back press pops the search list to reveal it again.
     */
    public void loadSearchShortcutFragment(Bundle b) {
        RecentDocuments fragment = new RecentDocuments();
        fragment.setArguments(b);
        getSupportFragmentManager().beginTransaction().add(R.id.content_main, fragment).addToBackStack(getString(R.string.recent_documents)).commit();
        hideDetailContent();
        setTitle(R.string.search);
    }

    public void showDocumentDetailContent(int position) {
        Intent mIntent = new Intent(this, DocumentsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }

    public void showDetailContent(String mTittle, String value, String selectedValue, String dataToShow) {
        Intent i = new Intent(this, ShortcutsDetailsActivity.class);
        Bundle b = new Bundle();
        b.putString("title", mTittle);
        b.putString("value", value);
        b.putString("selectedValue", selectedValue);
        b.putString("data", dataToShow);
        i.putExtras(b);
        startActivityForResult(i, 555);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        if (requestCode == 555) {
            // -1 is Activity.RESULT_OK; a cancelled result or one without extras is dropped.
            if (resultCode == -1 && data != null && data.getExtras() != null) {
                Bundle mBundle = data.getExtras();
                sendDataToFragment(mBundle);
            }
        }
    }

    public void sendDataToFragment(Bundle mBundle) {
        // On tablets, any fragment tagged with the details string is removed before the data is
        // delivered.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Fragment detailFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.details));
            if (detailFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
            }
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.shorcuts));
        // instanceof is also false for null, so nothing is refreshed when the shortcuts fragment
        // is absent, for example in search mode.
        if (fragment instanceof CreateShortcut) {
            ((CreateShortcut) fragment).refreshFragment(mBundle);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like back, so it pops a stacked search list before it leaves the
                // activity.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called after fragment loads and back presses, but has no body, so those calls do nothing.
     */
    public void hideDetailContent() {
    }

    @Override
    public void onBackPressed() {
        // The superclass runs first, so the back stack is already popped or the activity is
        // finishing when hideDetailContent runs.
        super.onBackPressed();
        hideDetailContent();
    }
}
