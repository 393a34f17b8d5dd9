/*
 * Lists saved search shortcuts read from the "ShortCut" table and lets the user add, edit, delete
 * or run them. onCreate sets up the list adapter and database access, onCreateView inflates the
 * layout and wires the list and add button, and onStart reloads the rows each time the fragment
 * becomes visible. loadData fills the adapter and tempShortcutArray from the same rows in the same
 * order, so a list position indexes both; the edit and click handlers depend on that. Tapping a
 * row turns its stored conditions into a query and pushes a RecentDocuments fragment over this
 * one.
 */
package com.branerix.idm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.EditShortcutsActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.ShortcutsActivity;
import com.branerix.idm.adapter.ShortcutAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.model.Condition;
import com.branerix.idm.model.ShorcutsModel;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shortcuts extends Fragment implements AdapterView.OnItemClickListener {

    private ShortcutAdapter mAdapter;
    private View mRootView;
    private IDMApplication application;
    private TextView mtvNoShortcuts;
    /**
     * IO dispatcher context handed to DatabaseUtil when the DbAdapter is obtained in onCreate.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();
    /**
     * Holds the ShortCutName of the row last edited or tapped; it is passed on as EDIT_TABLE_NAME.
     */
    private String TableName = null;
    private DbAdapter dbAdapter;
    /**
     * Raw JSON rows that were shown, in adapter order; only rows with a Condition array get in,
     * and it stays null until loadData first runs.
     */
    private JSONArray tempShortcutArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = IDMApplication.getInstance();
        // Built in onCreate, before any view exists, so getLayoutReferences in onCreateView can
        // attach it to the ListView.
        mAdapter = new ShortcutAdapter(getActivity(), this, application);
        DatabaseUtil databaseUtil = new DatabaseUtil(requireActivity());
        // The adapter must exist before onStart, because loadData queries it without a null check.
        dbAdapter = databaseUtil.getDbAdapter(coroutineContext);
        setHasOptionsMenu(false);
        // Only a MainIDMActivity host has its progress indicator hidden; any other host skips
        // this.
        if (getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).hideProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).updateBottomNavigationViewSelection();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_shortcuts, container, false);
        Toolbar toolbar = mRootView.findViewById(R.id.shortcutsToolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).setTitle(R.string.shorcuts);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.ic_idm_home);
        // The home icon finishes the whole host activity instead of popping this fragment.
        toolbar.setNavigationOnClickListener(view ->
                ((AppCompatActivity) getActivity()).finish());
        getLayoutReferences();
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading in onStart means changes made in ShortcutsActivity or EditShortcutsActivity
        // show up on return.
        IDMApplication.setScreenRefresh(false);
        loadData();
        requireActivity().setTitle(R.string.shorcuts);
    }

    // loads data for view
    private void loadData() {
        ArrayList<ShorcutsModel> shortcuts = new ArrayList<ShorcutsModel>();
        // A null result is treated as no rows, which leads to the empty-state text below.
        JSONArray mShortcutArray = dbAdapter.query("ShortCut");

        // A fresh empty array on every load, so rows from an earlier load are not kept in the
        // position index.
        tempShortcutArray = new JSONArray(new ArrayList<ShorcutsModel>());
        if (mShortcutArray != null) {
            for (int i = 0; i < mShortcutArray.length(); i++) {
                JSONObject shortCutObject = mShortcutArray.optJSONObject(i);
                // Rows without a Condition array are left out of both lists; with three rows where
                // the second has none, positions 0 and 1 map to rows 0 and 2.
                if (shortCutObject.optJSONArray("Condition") != null) {
                    JSONArray shortCut = shortCutObject.optJSONArray("Condition");
                    if (shortCut != null) {
                        ShorcutsModel shorcutsModel = new ShorcutsModel();
                        shorcutsModel.setShortcutName(shortCutObject.optString("ShortCutName"));
                        shorcutsModel.setArray(shortCut.toString());
                        shortcuts.add(shorcutsModel);
                        tempShortcutArray.put(shortCutObject);
                    }
                }
            }
        }
        mAdapter.addItems(shortcuts);
        mAdapter.notifyDataSetChanged();
        // The empty message shows when no row qualified, whether the table was empty or the query
        // returned null.
        if (shortcuts.size() == 0) {
            mtvNoShortcuts.setVisibility(View.VISIBLE);
        } else {
            mtvNoShortcuts.setVisibility(View.GONE);
        }
    }


    private void getLayoutReferences() {
        ListView listView = mRootView.findViewById(R.id.listShortCuts);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mtvNoShortcuts = mRootView.findViewById(R.id.no_shortcuts);
        FloatingActionButton add = mRootView.findViewById(R.id.fabAdd);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShortcutsActivity();
            }
        });
    }

    private void startShortcutsActivity() {
        Intent searchIntent = new Intent(getActivity(), ShortcutsActivity.class);
        startActivity(searchIntent);
    }

    public void startEditShortcutsActivity(int position) {
        try {
            // The position must index tempShortcutArray; an out-of-range one ends in the catch
            // block and no activity starts.
            TableName = tempShortcutArray.optJSONObject(position).optString("ShortCutName");
            Intent searchIntent = new Intent(getActivity(), EditShortcutsActivity.class);
            Bundle bundle = new Bundle();
            // The whole row goes over as a JSON string under "data", with its name under
            // EDIT_TABLE_NAME.
            bundle.putSerializable("data", tempShortcutArray.optJSONObject(position).toString());
            bundle.putString("EDIT_TABLE_NAME", TableName);
            searchIntent.putExtras(bundle);
            startActivity(searchIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes by shortcut name and then reloads, so the list and position index drop the row; the
     * reload runs even if dbAdapter is null.
     */
    public void deleteShortcut(String shortcutName) {
        if (dbAdapter != null) {
            dbAdapter.delete("ShortCut", shortcutName);
        }
        loadData();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            ArrayList<Condition> shortUpdateConditionList = new ArrayList<>();
            Condition condition = new Condition();
            if (tempShortcutArray != null) {
                // getJSONObject throws for an out-of-range position, which the catch block logs,
                // and no search is opened.
                JSONObject jsonObject = tempShortcutArray.getJSONObject(position);
                if (jsonObject != null) {
                    TableName = jsonObject.optString("ShortCutName");
                    JSONArray shortCutConditionArray = jsonObject.optJSONArray("Condition");
                    // The eight string fields of each condition are copied one by one; optString
                    // gives an empty string for any missing key.
                    for (int i = 0; i < shortCutConditionArray.length(); i++) {
                        Condition shortUpdateCondition = new Condition();
                        shortUpdateCondition.setAttribute(shortCutConditionArray.optJSONObject(i).optString("attribute"));
                        shortUpdateCondition.setAttributeID(shortCutConditionArray.optJSONObject(i).optString("attributeID"));
                        shortUpdateCondition.setDocumentType(shortCutConditionArray.optJSONObject(i).optString("documentType"));
                        shortUpdateCondition.setDocumentTypeID(shortCutConditionArray.optJSONObject(i).optString("documentTypeID"));
                        shortUpdateCondition.setOperation(shortCutConditionArray.optJSONObject(i).optString("operation"));
                        shortUpdateCondition.setOperationID(shortCutConditionArray.optJSONObject(i).optString("operationID"));
                        shortUpdateCondition.setValue(shortCutConditionArray.optJSONObject(i).optString("value"));
                        shortUpdateCondition.setValueID(shortCutConditionArray.optJSONObject(i).optString("valueID"));
                        shortUpdateConditionList.add(shortUpdateCondition);
                    }
                    // The row's conditions are combined with its SearchText into one query string,
                    // with null for the second argument.
                    String query = Utils.GetClubbedConditionsByDocumentType(shortUpdateConditionList, null, jsonObject.optString("SearchText"), application);
                    RecentDocuments recentDocuments = new RecentDocuments();
                    Bundle shortCutBundle = new Bundle();
                    shortCutBundle.putString("SEARCH_QUERY_VALUE", query);
                    shortCutBundle.putString("SHORTCUT_JSONSTRING_VALUE", null);
                    shortCutBundle.putString("EDIT_TABLE_NAME", TableName);
                    // ISFROMSHORTCUTSEARCH marks this as a shortcut search for RecentDocuments,
                    // together with the built query and the shortcut name.
                    shortCutBundle.putBoolean("ISFROMSHORTCUTSEARCH", true);
                    recentDocuments.setArguments(shortCutBundle);
                    // add keeps this fragment underneath, and addToBackStack lets the back button
                    // return to the list.
                    requireActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_main, recentDocuments).addToBackStack(getString(R.string.recent_documents)).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged on every tap, even when building the search failed and the catch block ran.
        Analytics.logCustomEvent("documents_searches");
    }

}
