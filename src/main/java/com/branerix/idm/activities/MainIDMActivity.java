/*
 * Hosts the IDM sections and routes between them through static state on IDMApplication:
 * navigationPosition, which the drawer and the bottom navigation share, and currentFragment, which
 * detail screens read. setFragment is the one path that swaps the content fragment, and it also
 * syncs the title, the drawer and the bottom bar. One-time inputs (the sign-in link, DOCUMENT_PID,
 * MODULE_SEARCH_QUERY_VALUE) are cleared once used, so a later visit to the same section starts
 * plain. Picker results come back here and are handed to whichever fragment is showing. The static
 * instance lets other classes reach this screen while it lives.
 */
package com.branerix.idm.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.databinding.ActivityMainIdmBinding;
import com.branerix.idm.databinding.AppBarMainBinding;
import com.branerix.idm.databinding.AppDrawerBinding;
import com.branerix.idm.fragments.CreateShortcut;
import com.branerix.idm.fragments.DrawerFragment;
import com.branerix.idm.fragments.OfflineDocuments;
import com.branerix.idm.fragments.RecentDocuments;
import com.branerix.idm.fragments.Search;
import com.branerix.idm.fragments.Shortcuts;
import com.branerix.idm.mdm.MDMView;
import com.branerix.idm.repository.EventRepo;

/**
 * The IDM main screen: a drawer (DrawerFragment) and a bottom navigation over the four sections, documents,
 * offline documents, shortcuts and search (IDMApplication.navigationPosition 0-3, the drawer's row order). Opened
 * with the extra DOCUMENT_PID the documents section opens that document; with MODULE_SEARCH_QUERY_VALUE the search
 * section runs that query. A link the sign-in screen took (IDMApplication.webShortCutPointToNavigate) is followed
 * once: "0"-"3" its section, "-1" the user's profile, "-2" the document whose pid webShortCutPointToStoreData holds.
 * Detail screens are started from here, and their results handed to the section's fragment. The banner of IDM's
 * maintenance shows while the documents report it under way.
 */
public class MainIDMActivity extends ApplicationBaseActivity implements MDMView {

    /**
     * Chosen apart from the search pickers' codes, so a shortcut result is not taken for a search
     * one.
     */
    private static final int SHORTCUT_DETAIL_REQUEST = 555;

    /**
     * Cleared in onMAMDestroy only while it still points at this instance.
     */
    public static MainIDMActivity mMainInstance;

    private ActivityMainIdmBinding binding;
    private AppBarMainBinding appBarBinding;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        mMainInstance = this;
        IDMApplication.getInstance().setMainActivityInstance(this);

        binding = ActivityMainIdmBinding.inflate(getLayoutInflater());
        appBarBinding = AppBarMainBinding.inflate(getLayoutInflater(), binding.drawerLayout, false);
        // The app bar goes in before the drawer, because DrawerLayout treats its first child as
        // the main content. The drawer's START gravity marks it as the sliding panel.
        binding.drawerLayout.addView(appBarBinding.getRoot());
        AppDrawerBinding drawerBinding = AppDrawerBinding.inflate(getLayoutInflater(), binding.drawerLayout, false);
        binding.drawerLayout.addView(drawerBinding.getRoot(), new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        setContentView(binding.getRoot());
        setSupportActionBar(appBarBinding.toolbar);

        appBarBinding.idmBottomNavigation.inflateMenu(R.menu.bottom_navigation_menu);
        appBarBinding.idmBottomNavigation.setOnItemSelectedListener(item -> {
            // The position comes from the item's order in the menu, so the menu's order must match
            // the section numbers.
            int position = indexOf(item);
            // Reselecting the current section keeps the fragment as it is.
            if (position != IDMApplication.navigationPosition) {
                setFragment(0, position);
            }
            return true;
        });
        appBarBinding.btnViewOfflineDocs.setOnClickListener(view -> setFragment(0, 1));
        hideProgress();
        hideDetailContent();

        EventRepo.INSTANCE.getUnderMaintenanceState().observe(this, under ->
                appBarBinding.maintenanceWindowLayout.setVisibility(Boolean.TRUE.equals(under) ? View.VISIBLE : View.GONE));
        EventRepo.INSTANCE.getUnderMaintenanceData().observe(this, until ->
                appBarBinding.underMaintenanceDescription.setText(getString(R.string.label_maintenance_window_content_subtitle, until)));

        // The drawer goes through the framework fragment manager, and the sections through the
        // support one.
        getFragmentManager().beginTransaction().replace(R.id.drawer_content, new DrawerFragment()).commit();
        String link = IDMApplication.webShortCutPointToNavigate;
        // Cleared before it is acted on, so the link is followed only once, even if the screen is
        // created again.
        IDMApplication.webShortCutPointToNavigate = null;
        if ("-1".equals(link)) {
            startActivity(new Intent(this, UserDetailsActivity.class));
        } else if ("-2".equals(link)) {
            IDMApplication.navigationPosition = 0;
            // The pid rides on the intent, so setFragment hands it to RecentDocuments, which opens
            // it.
            getIntent().putExtra("DOCUMENT_PID", IDMApplication.webShortCutPointToStoreData);
        } else if (link != null && link.matches("[0-3]")) {
            IDMApplication.navigationPosition = Integer.parseInt(link);
        }
        // After recreation the support fragment manager restores the section that was shown, so
        // none is added.
        if (savedInstanceState == null) {
            setFragment(0, IDMApplication.navigationPosition);
        }
    }

    private int indexOf(MenuItem item) {
        for (int i = 0; i < appBarBinding.idmBottomNavigation.getMenu().size(); i++) {
            // Items are compared by identity. An item not in the menu counts as section 0.
            if (appBarBinding.idmBottomNavigation.getMenu().getItem(i) == item) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Shows the section at the position (0 documents, 1 offline documents, 2 shortcuts, 3 search).
     * @param color the drawer row's colour
     */
    public void setFragment(int color, int position) {
        IDMApplication.navigationPosition = position;
        // DocumentsDetails reads currentFragment to pick its menu: 1 and 4 count as offline.
        IDMApplication.currentFragment = position;
        Fragment fragment;
        Bundle args = new Bundle();
        // Any position other than 1-3, such as 0 or 7, shows the documents section.
        switch (position) {
            case 1:
                fragment = new OfflineDocuments();
                setTitle(R.string.offline_documents);
                break;
            case 2:
                fragment = new Shortcuts();
                setTitle(R.string.shorcuts);
                break;
            case 3:
                fragment = new Search();
                if (getIntent().hasExtra("MODULE_SEARCH_QUERY_VALUE")) {
                    args.putString("MODULE_SEARCH_QUERY_VALUE", getIntent().getStringExtra("MODULE_SEARCH_QUERY_VALUE"));
                    // Removed once used, so coming back to search later does not rerun the query.
                    getIntent().removeExtra("MODULE_SEARCH_QUERY_VALUE");
                }
                setTitle(R.string.search);
                break;
            default:
                fragment = new RecentDocuments();
                if (getIntent().hasExtra("DOCUMENT_PID")) {
                    args.putString("DOCUMENT_PID", getIntent().getStringExtra("DOCUMENT_PID"));
                    getIntent().removeExtra("DOCUMENT_PID");
                }
                setTitle(R.string.documents);
                break;
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_main, fragment, getString(position == 2 ? R.string.shorcuts : R.string.documents))
                .commit();
        hideDetailContent();
        closeDrawer();
        updateBottomNavigationViewSelection();
    }

    /** Marks the current section in the bottom navigation. */
    public void updateBottomNavigationViewSelection() {
        // A position beyond the menu, such as 4, leaves the selection as it is.
        if (appBarBinding != null && IDMApplication.navigationPosition < appBarBinding.idmBottomNavigation.getMenu().size()) {
            appBarBinding.idmBottomNavigation.getMenu().getItem(IDMApplication.navigationPosition).setChecked(true);
        }
    }

    public void closeDrawer() {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void showProgress() {
        appBarBinding.rlProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        appBarBinding.rlProgressBar.setVisibility(View.GONE);
    }

    /** The details of the document at the position of the list shown. */
    public void showDetailContent(int position) {
        Intent intent = new Intent(this, DocumentsDetailsActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    public void showHistoryVersionDetailContent(int position, boolean isDetails) {
        Intent intent = new Intent(this, DocumentsDetailsActivity.class);
        intent.putExtra("position", position);
        // With this extra the details screen shows the version view rather than DocumentsDetails.
        intent.putExtra("history_version_view", "history_version_view");
        startActivity(intent);
    }

    /** A picker of the search form; its choice comes back to Search.refreshFragment with the request code. */
    public void showSearchDetailContent(String variableType, String value, String alreadySelectedValue, String jsonString,
                                        int requestCode) {
        Intent intent = new Intent(this, SearchVariableTypesActivity.class);
        intent.putExtra("SEARCH_VARIABLE_TYPE", variableType);
        intent.putExtra("INPUT_VALUE", value);
        intent.putExtra("ALLREADY_SELETED_VALUE", alreadySelectedValue);
        intent.putExtra("JSONSTRING_VALUE", jsonString);
        // The caller's request code reaches Search.refreshFragment and tells it which field the
        // choice belongs to.
        startActivityForResult(intent, requestCode);
    }

    /** A picker of the shortcut form; its choice comes back to CreateShortcut.refreshFragment. */
    public void showShortcutDetailContent(String title, String value, String selectedValue, String dataToShow) {
        Intent intent = new Intent(this, ShortcutsDetailsActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        intent.putExtra("selectedValue", selectedValue);
        intent.putExtra("data", dataToShow);
        startActivityForResult(intent, SHORTCUT_DETAIL_REQUEST);
    }

    public void hideDetailContent() {
        appBarBinding.detailContentMain.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss()).show();
    }

    /** The upload's end: OK leads the documents to the new one (IDMApplication.CreatedDocumentID). */
    public void showUploadCompleteAlert() {
        new AlertDialog.Builder(this).setMessage(R.string.doc_upload_complete)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    // Only a documents section still showing is restarted; any other section is
                    // left alone.
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
                    if (fragment instanceof RecentDocuments) {
                        // Calling onStart directly makes the fragment repeat its start-up work
                        // without leaving the screen.
                        fragment.onStart();
                    }
                }).show();
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, reaches no fragment.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_main);
        // Shortcut choices go only to a showing CreateShortcut. Any other code goes to a showing
        // Search, and is dropped if another section is up.
        if (requestCode == SHORTCUT_DETAIL_REQUEST && fragment instanceof CreateShortcut && data.getExtras() != null) {
            ((CreateShortcut) fragment).refreshFragment(data.getExtras());
        } else if (fragment instanceof Search) {
            ((Search) fragment).refreshFragment(data, requestCode);
        }
    }

    @Override
    public void onMAMDestroy() {
        // An older instance destroyed after a newer one was created leaves the newer registration
        // in place.
        if (mMainInstance == this) {
            mMainInstance = null;
            IDMApplication.getInstance().setMainActivityInstance(null);
        }
        super.onMAMDestroy();
    }
}
