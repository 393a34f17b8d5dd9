/*
 * Hosts one list fragment, chosen by the SEARCH_VARIABLE_TYPE intent extra, and forwards the other
 * extras to it as arguments. The two search kinds load RecentDocuments with the query and JSON
 * string. The five property kinds load SearchPropertiesListFragment with the type, the current
 * value and the previously selected value, and set a fixed title. The activity also exposes
 * helpers: a progress overlay toggle, showDetailContent, which starts ShortcutsDetailsActivity for
 * a result under request code 555, and showDocumentDetailContent, which opens
 * DocumentsDetailsActivity for a list position.
 */
package com.branerix.idm.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.RecentDocuments;
import com.branerix.idm.fragments.SearchPropertiesListFragment;

import timber.log.Timber;

public class SearchVariableTypesActivity extends ApplicationBaseActivity {
    private String strValue, strJsonString;
    private Bundle args;
    private Fragment fragment;
    /**
     * Stays false unless the intent carries IS_FROM_MODULE_SEARCH, and only the "search" case
     * passes it on to the fragment.
     */
    private boolean isFromModuleSearch = false;
    private FrameLayout mDetailContentLayout;
    private RelativeLayout rlProgressBar;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.activity_searchvariable_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_action_bar);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Phones are locked to portrait; tablets keep whatever orientation the system or manifest
        // allows.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Looked up right after setContentView so that showProgress and hideProgress can reach the
        // overlay; both skip the call if the layout has no such view.
        rlProgressBar = findViewById(R.id.rlProgressBar);
        String variableType = getIntent().getStringExtra("SEARCH_VARIABLE_TYPE");
        strValue = getIntent().getStringExtra("INPUT_VALUE");
        strJsonString = getIntent().getStringExtra("JSONSTRING_VALUE");
        if (getIntent().hasExtra("IS_FROM_MODULE_SEARCH")) {
            isFromModuleSearch = getIntent().getBooleanExtra("IS_FROM_MODULE_SEARCH", false);
        }
        String alreadySelectedValue = getIntent().getStringExtra("ALLREADY_SELETED_VALUE");
        // A type that matches no case adds no fragment, so the container stays empty and the title
        // keeps its default.
        switch (variableType) {
            case "search":
                // Logs the raw query and JSON at error level on every plain search.
                Timber.e("Search QUERY value: " + strValue + " JSON value: " + strJsonString);
                fragment = new RecentDocuments();
                args = new Bundle();
                args.putString("SEARCH_QUERY_VALUE", strValue);
                args.putString("SHORTCUT_JSONSTRING_VALUE", strJsonString);
                // Setting false here, and true in the "shorcutSearch" case, is the only thing that
                // tells the two RecentDocuments setups apart, apart from the module-search flag
                // sent only from this case.
                args.putBoolean("ISFROMSHORTCUTSEARCH", false);
                args.putBoolean("IS_FROM_MODULE_SEARCH", isFromModuleSearch);
                fragment.setArguments(args);
                // replace clears anything already in searchlistcontent_main, so at most one list
                // fragment is shown at a time.
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                setTitle(getString(R.string.search));
                setTitleColor(getColor(R.color.newIDSHeaderTextColor));
                break;

            // Unlike "search", this case does not put IS_FROM_MODULE_SEARCH, so the fragment sees
            // no value for that key.
            case "shorcutSearch":
                fragment = new RecentDocuments();
                args = new Bundle();
                args.putString("SEARCH_QUERY_VALUE", strValue);
                args.putString("SHORTCUT_JSONSTRING_VALUE", strJsonString);
                args.putBoolean("ISFROMSHORTCUTSEARCH", true);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                setTitle(getString(R.string.search));
                setTitleColor(getColor(R.color.newIDSHeaderTextColor));
                break;

            case "documenttype":
                fragment = new SearchPropertiesListFragment();
                args = new Bundle();
                // VARIABLE_TYPE receives the case label itself, for example "documenttype", so the
                // one fragment class can tell which property list to build.
                args.putString("VARIABLE_TYPE", variableType);
                args.putString("VALUE", strValue);
                args.putString("ALLREADY_SELETED_VALUE", alreadySelectedValue);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                // The title here is a literal string rather than a string resource, unlike the
                // search cases.
                setTitle("Document Types");
                break;

            case "attribute":
                fragment = new SearchPropertiesListFragment();
                args = new Bundle();
                args.putString("VARIABLE_TYPE", variableType);
                args.putString("VALUE", strValue);
                args.putString("ALLREADY_SELETED_VALUE", alreadySelectedValue);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                // Same arguments as the other property cases; only the title differs.
                setTitle("Attributes");
                break;

            case "operation":
                fragment = new SearchPropertiesListFragment();
                args = new Bundle();
                args.putString("VARIABLE_TYPE", variableType);
                args.putString("VALUE", strValue);
                args.putString("ALLREADY_SELETED_VALUE", alreadySelectedValue);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                setTitle("Operations");
                break;

            case "users":
                fragment = new SearchPropertiesListFragment();
                args = new Bundle();
                args.putString("VARIABLE_TYPE", variableType);
                args.putString("VALUE", strValue);

                args.putString("ALLREADY_SELETED_VALUE", alreadySelectedValue);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                setTitle("Users");
                break;

            case "value":
                fragment = new SearchPropertiesListFragment();
                args = new Bundle();
                args.putString("VARIABLE_TYPE", variableType);
                args.putString("VALUE", strValue);
                args.putString("ALLREADY_SELETED_VALUE", alreadySelectedValue);
                fragment.setArguments(args);
                getSupportFragmentManager().beginTransaction().replace(R.id.searchlistcontent_main, fragment, null).commit();
                setTitle("Values");
                break;
        }
    }

    public void showProgress() {
        if (rlProgressBar != null){
            rlProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (rlProgressBar != null){
            rlProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The save menu is inflated only when IDMApplication.navigationPosition is 0. Returning true
     * still shows the menu, which is empty at any other position.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (IDMApplication.navigationPosition == 0) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.save, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up item finishes this activity directly, while the toolbar's navigation listener
        // goes through onBackPressed; both leave the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Packs the four strings under the keys title, value, selectedValue and data, and starts the
     * details screen with request code 555 so that a result can be matched to it.
     */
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

    /**
     * Only the int position goes to DocumentsDetailsActivity; no document data is put in the
     * intent.
     */
    public void showDocumentDetailContent(int position) {
        Intent mIntent = new Intent(this, DocumentsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        mIntent.putExtras(bundle);
        startActivity(mIntent);
    }
}
