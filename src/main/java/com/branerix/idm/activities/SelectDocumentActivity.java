/*
 * Lists document types read from the local "DocDataType" table, pre-checks the one named by the
 * "docType" extra, and returns the type the user taps. onMAMCreate fills mArrayList from the
 * database, gives it to SelectDocAdapter, and then hooks a search box so that typing filters the
 * adapter. A tap returns that item's JSON in the "data" extra with RESULT_OK. It also sets the
 * global IDMApplication.isMDSOwnersAvailable flag from the item's own entities, then finishes.
 * loadDocTypesFromDB must run before setAdapter, because the adapter gets the list's items when it
 * is built.
 */
package com.branerix.idm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.adapter.SelectDocAdapter;
import com.branerix.idm.model.SelectDocModel;
import com.branerix.idm.utils.DatabaseUtil;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectDocumentActivity extends ApplicationBaseActivity implements AdapterView.OnItemClickListener {

    private final ArrayList<SelectDocModel> mArrayList = new ArrayList<>();
    /**
     * IO dispatcher context handed to the database adapter for the query.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();
    private SelectDocAdapter mAdapter;
    private ListView mListView;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {

        super.onMAMCreate(savedInstanceState);
        setContentView(R.layout.select_document_activity);
        // Phones use the plain layout in portrait. Tablets swap in a card layout and inflate the
        // same list layout into card_view_content, so findViewById finds listView and the search
        // views in both cases.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setContentView(R.layout.mingle_cardview);
            ViewGroup viewGroup = findViewById(R.id.card_view_content);
            ViewGroup.inflate(this, R.layout.select_document_activity, viewGroup);
        }

        // Throws if the theme provides no action bar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.select_document_type);
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
        loadDocTypesFromDB();
        setAdapter();
        setSearchFunctionality();
    }

    private void loadDocTypesFromDB() {
        // Expected shape: an array whose first object holds entities.entity, an array of type
        // objects that each carry a "desc". Any elements after the first are ignored, and an empty
        // or missing result leaves the list empty.
        JSONArray mJsonArray = new DatabaseUtil(this).getDbAdapter(coroutineContext).query("DocDataType");
        if(mJsonArray != null && mJsonArray.length() > 0) {
            JSONObject mDataObj = mJsonArray.optJSONObject(0);
            if (mDataObj != null){
                JSONObject mEntitiesObj = mDataObj.optJSONObject("entities");
                if (mEntitiesObj != null){
                    JSONArray mEntityArray = mEntitiesObj.optJSONArray("entity");
                    if(mEntityArray != null && mEntityArray.length() > 0){
                        String docTypeName = "";
                        // A null, empty or literal "null" docType means that no row starts
                        // checked.
                        if (null != getIntent() && null != getIntent().getExtras()) {
                            Bundle b = getIntent().getExtras();
                            docTypeName = b.getString("docType");
                        }

                        for(int i = 0;i<mEntityArray.length();i++){
                            JSONObject mEntObj = mEntityArray.optJSONObject(i);
                            SelectDocModel mSelectDocModel = new SelectDocModel();
                            mSelectDocModel.setItem(mEntObj);
                            mSelectDocModel.setDesc(mEntObj.optString("desc"));
                            // Matching ignores case, so docType "invoice" checks an entity whose
                            // desc is "Invoice". Every entity with that desc gets checked, not
                            // just the first.
                            if(docTypeName == null || docTypeName.length() == 0 || docTypeName.equalsIgnoreCase("null")) {
                                mSelectDocModel.setCheck(false);
                            } else {
                                mSelectDocModel.setCheck(mEntObj.optString("desc").equalsIgnoreCase(docTypeName));
                            }
                            mArrayList.add(mSelectDocModel);
                        }
                    }
                }
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAdapter() {

        mAdapter = new SelectDocAdapter(this);
        mAdapter.addItems(mArrayList);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
    }

    private void setSearchFunctionality() {

        final ImageView cancel_search = findViewById(R.id.cancel_search);
        final EditText inputSearch = findViewById(R.id.inputSearch);

        // Clearing the text fires onTextChanged with an empty sequence, which re-runs the filter
        // on it.
        cancel_search.setOnClickListener(v -> inputSearch.setText(""));
        inputSearch.setVisibility(View.VISIBLE);
        inputSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-filters the adapter on every keystroke with the full current text.
                mAdapter.getFilter().filter(s);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The item is read from the adapter, not mArrayList, so position indexes whatever rows the
        // adapter currently shows.
        SelectDocModel mSelectedItem = (SelectDocModel) mAdapter.getItem(position);
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("data",mSelectedItem.getItem().toString());
        // check MDS Owners available or not in Doc type.
        IDMApplication.isMDSOwnersAvailable = isMDSOwnersAvailable(mSelectedItem.getItem());
        intent.putExtras(b);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    /**
     * Scans the selected type's entities.entity array for a desc equal to "mds_owners", ignoring
     * case. For example, "MDS_OWNERS" returns true. It returns false when entities, the array or
     * any match is missing.
     */
    private boolean isMDSOwnersAvailable(JSONObject mSelectedItem) {
        JSONObject mEntitiesObj = mSelectedItem.optJSONObject("entities");
        if (mEntitiesObj != null){
            JSONArray mEntityArray = mEntitiesObj.optJSONArray("entity");
            if(mEntityArray != null && mEntityArray.length() > 0){
                for(int i = 0;i<mEntityArray.length();i++){
                    JSONObject mEntObj = mEntityArray.optJSONObject(i);
                    String desc = mEntObj.optString("desc");
                    desc = desc.toLowerCase();
                    if (desc.equalsIgnoreCase("MDS_Owners".toLowerCase())){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
