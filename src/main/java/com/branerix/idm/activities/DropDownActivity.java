/*
 * Shows a searchable single-choice list of DropDownModel items and returns the picked value to the
 * caller as an activity result. The caller passes a title, the current value ("valueType"), a
 * showName flag and, optionally, the list itself ("data"). Without a "data" extra, the
 * application-wide accessControlList is shown instead. setAdapter pre-checks the item that matches
 * the current value, and the search box filters the adapter as the user types. A tap on an item or
 * the clear menu action finishes the screen with RESULT_OK.
 */
package com.branerix.idm.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.adapter.DropDownDocAdapter;
import com.branerix.idm.model.DropDownModel;

import java.util.ArrayList;

public class DropDownActivity extends ApplicationBaseActivity implements AdapterView.OnItemClickListener{
    private ListView mListView;
    private ArrayList<DropDownModel> mArrayList = new ArrayList<>();
    DropDownDocAdapter mAdapter;
    private String title = "";
    /**
     * When true, items are matched and returned by name alone; when false, matching uses the
     * description, and both name and description are returned.
     */
    boolean showName = false;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        // Phones are locked to portrait and use the list layout directly, while tablets nest the
        // same layout inside the card view's content container.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.select_document_activity);
        } else {
            setContentView(R.layout.mingle_cardview);
            LayoutInflater.from(this).inflate(R.layout.select_document_activity, findViewById(R.id.card_view_content));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);

        // The adapter has to exist before setAdapter and setSearchFunctionality run, because both
        // of them use it.
        mAdapter = new DropDownDocAdapter(this);
        setAdapter();
        setSearchFunctionality();

    }

    private void setSearchFunctionality(){
        ImageView cancel = (ImageView)findViewById(R.id.cancel_search);
        final EditText et = (EditText) findViewById(R.id.inputSearch);
        // Clearing the text fires onTextChanged with an empty sequence, which resets the filter so
        // that the full list shows again.
        cancel.setOnClickListener(view -> {
            et.setText("");
        });

        et.setVisibility(View.VISIBLE);
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mAdapter.getFilter().filter(s);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.clear, menu);
        return super.onCreateOptionsMenu(menu);
    }

    private void setAdapter() {
        String temp = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            title = bundle.getString("title");
            temp = bundle.getString("valueType");
            showName = bundle.getBoolean("showName");
            // The fallback is the shared application list itself, so the check flags set below
            // stay on its items after this screen closes.
            if(getIntent().getExtras().containsKey("data")){
                mArrayList = (ArrayList<DropDownModel>)bundle.getSerializable("data");
            } else{
                mArrayList = IDMApplication.accessControlList;
            }
        }

        // With no extras at all, title stays empty and mArrayList stays the empty initial list,
        // which gives the default title and an empty list.
        if (title == null || title.length() == 0) {
            setTitle(R.string.select_document_type);
        } else {
            setTitle(title);
        }

        if(mArrayList!=null){
            for (int i = 0; i < mArrayList.size(); i++) {
                DropDownModel mModel = mArrayList.get(i);
                // Every item equal to the current value, ignoring case, is checked and all others
                // are cleared. For example, valueType "Invoice" with showName false checks an item
                // whose description is "INVOICE". An empty value, a missing value or the literal
                // text "null" counts as no selection.
                if (temp != null && temp.length() != 0 && !temp.equalsIgnoreCase("null")) {
                    if (showName) {
                        mModel.setCheck(mModel.getName().equalsIgnoreCase(temp) ? true : false);
                    } else {
                        mModel.setCheck(mModel.getDesc().equalsIgnoreCase(temp) ? true : false);
                    }
                } else {
                    mModel.setCheck(false);
                }
                mArrayList.set(i, mModel);
            }
        }



        mAdapter.setShowName(showName);
        mAdapter.addItems(mArrayList);
        mAdapter.notifyDataSetChanged();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_clear) {
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("clear", true);
            returnIntent.putExtras(bundle);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The position is resolved through the adapter rather than mArrayList, because the list on
        // screen may be filtered.
        DropDownModel mModel = mAdapter.getItem(i);
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        if (showName) {
            bundle.putString("valueType", mModel.getName());
        } else {
            bundle.putString("name", mModel.getName());
            bundle.putString("valueType", mModel.getDesc());
        }
        returnIntent.putExtras(bundle);
        setResult(RESULT_OK, returnIntent);
        finish();
    }

}
