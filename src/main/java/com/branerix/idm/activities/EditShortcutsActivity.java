/*
 * Hosts the shortcut editing fragment and relays values picked on a separate detail screen back
 * into it. On create it hides the toolbar and bottom navigation, then places an EditShortCut,
 * built from the launching intent's extras, into content_main under the shortcuts tag. Fragments
 * call showDetailContent to open ShortcutsDetailsActivity with request code 555, and the extras of
 * a successful result are passed to the tagged fragment's refreshFragment. Fragments can also push
 * a RecentDocuments list onto the back stack, open a document's details by position and toggle the
 * progress overlay.
 */
package com.branerix.idm.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.adapter.DropDownDocAdapter;
import com.branerix.idm.fragments.CreateShortcut;
import com.branerix.idm.fragments.EditShortCut;
import com.branerix.idm.fragments.RecentDocuments;
import com.branerix.idm.model.DropDownModel;

import java.util.ArrayList;

public class EditShortcutsActivity extends ApplicationBaseActivity {

    DropDownDocAdapter mAdapter;
    private ListView mListView;
    private ArrayList<DropDownModel> mArrayList = new ArrayList<>();
    private String title = "";
    boolean showName = false;
    private RelativeLayout rlProgressBar;
    /**
     * Holds the fragment placed on create, so the up button can ask whether its search is active.
     * onMAMCreate replaces this placeholder before any menu item can be selected.
     */
    private Fragment fragment = new Fragment();
    private Toolbar mToolbar;
    private FrameLayout mDetailContentLayout;
    private View appBar;
    private IDMApplication mIdmApplication;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);


        // Both branches set the same layout. Phones are also locked to portrait, and tablets
        // additionally hide the detail pane.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.shortcuts_activity);
        }

        if (getResources().getBoolean(R.bool.isTablet)) {
            setContentView(R.layout.shortcuts_activity);
            mDetailContentLayout = (FrameLayout) findViewById(R.id.detail_content_main);
            mDetailContentLayout.setVisibility(View.GONE);
        }

        appBar = findViewById(R.id.appbar);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setVisibility(View.GONE);
        BottomNavigationView mbottomNavigationView = (BottomNavigationView) findViewById(R.id.idm_bottom_navigation);
        mbottomNavigationView.setVisibility(View.GONE);
        // The overlay is looked up only once, here, and showProgress and hideProgress guard
        // against it being null.
        rlProgressBar = (RelativeLayout) findViewById(R.id.rlProgressBar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadCreateShortcutFragment();
    }

    private void loadCreateShortcutFragment() {

        // The extras are handed over as they are, or null when the activity was started without
        // any.
        Bundle bundle = null;
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                bundle = getIntent().getExtras();
            }
        }
        fragment = new EditShortCut(bundle);
        // The tag is how sendDataToFragment finds this fragment again to deliver picked values.
        // Using replace removes any fragment already in content_main.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_main, fragment, getResources().getString(R.string.shorcuts)).commit();
        hideDetailContent();
        setTitle(R.string.shorcuts);
    }

    /**
     * All four values travel as string extras under fixed keys, and the value the user picks comes
     * back through onMAMActivityResult.
     */
    public void showDetailContent(String mTittle, String value, String selectedValue, String dataToShow) {
        Intent returnShortcutIntent = new Intent(EditShortcutsActivity.this, ShortcutsDetailsActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putString("title", mTittle);
        mBundle.putString("value", value);
        mBundle.putString("selectedValue", selectedValue);
        mBundle.putString("data", dataToShow);
        returnShortcutIntent.putExtras(mBundle);
        startActivityForResult(returnShortcutIntent, 555);
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onMAMActivityResult(requestCode, resultCode, intent);
        // Results from other requests, cancelled picks and results without extras are all ignored,
        // which leaves the fragment unchanged.
        if (requestCode == 555 && resultCode == RESULT_OK) {
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                sendDataToFragment(bundle);
            }
        }
    }

    public void sendDataToFragment(Bundle mBundle) {

        // On tablets, any fragment tagged as details is removed first, before the picked values
        // are delivered.
        if (getResources().getBoolean(R.bool.isTablet)) {
            Fragment detailFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.details));

            if (detailFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(detailFragment).commit();
            }
        }

        Fragment mFragment = getSupportFragmentManager().findFragmentByTag(getString(R.string.shorcuts));

        // Only a CreateShortcut or an EditShortCut under the shortcuts tag receives the bundle.
        // Any other fragment under that tag, or no fragment at all, leaves the bundle undelivered.
        if (mFragment != null && mFragment instanceof CreateShortcut) {
            CreateShortcut mCreateShortcut = (CreateShortcut) mFragment;
            mCreateShortcut.refreshFragment(mBundle);
        }else if (mFragment != null && mFragment instanceof EditShortCut) {
            EditShortCut mEditShortcut = (EditShortCut) mFragment;
            mEditShortcut.refreshFragment(mBundle);
        }
    }

    public void loadSearchShortcutFragment(Bundle mBundle) {
        RecentDocuments recentDocuments = new RecentDocuments();
        recentDocuments.setArguments(mBundle);
        // RecentDocuments is added on top of the shortcut fragment rather than replacing it, so
        // its back-stack entry lets Back return to the editor fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.content_main, recentDocuments).addToBackStack(getString(R.string.recent_documents)).commit();
        hideDetailContent();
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

    public void showDocumentDetailContent(int index) {
        Intent returnShortcutIntent = new Intent(this, DocumentsDetailsActivity.class);
        Bundle mBundle = new Bundle();
        // Only the index is sent, under the "position" key, and no document data goes with it.
        mBundle.putInt("position",index);
        returnShortcutIntent.putExtras(mBundle);
        startActivity(returnShortcutIntent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        final int id = item.getItemId();
        if (id == android.R.id.home) {

            // While the editor's search is expanded, the up button collapses the search instead of
            // leaving the screen.
            if (fragment != null && fragment instanceof EditShortCut && ((EditShortCut)fragment).isSearchModeActive()) {
                ((EditShortCut) fragment).collapseSearch();
            } else {
                // Otherwise up behaves like Back: it pops RecentDocuments if that was pushed, or
                // else finishes the activity.
                onBackPressed();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
        hideDetailContent();
    }

    public void hideDetailContent() {
    }
}
