/*
 * Shows the saved server settings in a swipe list where the user can select, open, delete or add
 * an entry, and closes with a result once storage access is granted or authentication ends. The
 * field mArray is the shared working copy; onMAMResume reloads it from SettingsDataStorage, and
 * each selection or deletion changes it and then writes the whole list back as a Gson JSON string.
 * The editor screen is always started with request code 100, and onMAMActivityResult closes this
 * screen if that editor is cancelled while nothing is stored. Continue checks the read permission
 * and then the write permission, with onRequestPermissionsResult carrying the chain on, and ends
 * by returning RESULT_OK with a "startLogin" flag to the caller.
 */
package com.branerix.idm.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.branerix.authentication.SSODataManager;
import com.branerix.authentication.listeners.AuthenticationListener;
import com.branerix.authentication.listeners.SSODataListener;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;
import com.branerix.idm.helpers.AutomationConfig;
import com.branerix.idm.utils.custom.SwipeMenuRecyclerView;

import java.util.ArrayList;

/**
 * Displays the list of configured ION API settings.
 * New settings can be added from the options menu.
 */

public class IonApiSettingsList extends ApplicationBaseActivity implements AuthenticationListener, SSODataListener {

    private ListView mListSettings;
    private SettingListAdapter mAdapter;
    /**
     * Null until the first onMAMResume; after that it holds the same list that is handed to the
     * adapter and written back to storage.
     */
    private ArrayList<ServerSettingsModel> mArray;
    private Button mbtnContinue;
    private ImageButton mbtnNew;
    private IDMApplication application;
    private TextView mtxtNoProfiles;
    private FrameLayout mMainview;
    private SwipeMenuRecyclerView serverRecyclerView;
    /**
     * Request codes given to requestPermissions and matched in onRequestPermissionsResult; the
     * editor screen uses the separate code 100.
     */
    private final int IDM_READ_PERMISSION = 1003;
    private final int IDM_WRITE_PERMISSION = 1004;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        application = IDMApplication.getInstance();
        // The views and the adapter must exist before anything else runs, because the editor may
        // be opened at once and onMAMResume later uses mAdapter and the no-profiles text.
        initViews();
        // No saved settings yet: open the editor to create the first one
        ArrayList<ServerSettingsModel> data = SettingsDataStorage.getInstance(this).getGsonArray();
        // With no stored entries, including a null list, the editor opens right away so the first
        // entry can be created; its result arrives under code 100.
        if (data == null || data.size() == 0) {
            Intent i = new Intent(this, IonApiSettings.class);
            startActivityForResult(i, 100);
        }
    }

    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        // Only editor results are handled here. A cancel with still no stored entries finishes
        // this screen rather than leave it showing an empty list.
        if (requestCode == 100) {
           if (resultCode == Activity.RESULT_CANCELED) {
               ArrayList<ServerSettingsModel> data2 = SettingsDataStorage.getInstance(this).getGsonArray();
               if (data2 == null || data2.size() == 0) {
                   finish();
               }
           }
        }
    }

    private void getLayoutReferences() {
        mbtnContinue = findViewById(R.id.btnContinue);
        // The adapter is built here, before the Continue listener is set, and mAdapter is what
        // onMAMResume and the callbacks below rely on.
        setProfileDeleteAdapter();
        mbtnContinue.setOnClickListener(v -> btnContinueClicked());
    }

    private void setProfileDeleteAdapter() {
        serverRecyclerView = findViewById(R.id.serverSettingsList);
        serverRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        serverRecyclerView.setItemAnimator(new DefaultItemAnimator());
        serverRecyclerView.setOpenInterpolator(new BounceInterpolator());
        serverRecyclerView.setCloseInterpolator(new BounceInterpolator());
        setItemDecoration();

        // The adapter reports deletes, checks and clicks with the row's model, a size and a
        // position; each position is later used as an index into mArray or the adapter.
        mAdapter = new SettingListAdapter(IonApiSettingsList.this,
                new SettingListAdapter.OnServerDeleteListener() {
                    @Override
                    public void onDelete(ServerSettingsModel serverSettingsModel, int size, int position) {
                        // A reported size of 0 finishes the screen without changing storage; any
                        // other size removes the entry at the given position.
                        if (size == 0) {
                            finish();
                        } else {
                            deleteItemFromSettings(serverSettingsModel, position);
                        }
                    }

                    @Override
                    public void onItemChecked(ServerSettingsModel serverSettingsModel, int size, int position) {
                       selectTheCurrentSettings( position);
                    }

                    @Override
                    public void onItemClicked(ServerSettingsModel serverSettingsModel, int size, int position) {
                        navigateToSettingsView(position);
                    }

        });
        serverRecyclerView.setAdapter(mAdapter);

    }

    @SuppressLint("ResourceType")
    private void setItemDecoration() {
        // The theme's listDivider drawable is wrapped with a left inset of dp_40 pixels, so each
        // divider starts indented rather than at the row's left edge; the TypedArray is recycled
        // once the drawable has been read.
        int[] attrs = new int[]{android.R.attr.listDivider};
        TypedArray a = this.obtainStyledAttributes(attrs);
        Drawable divider = a.getDrawable(0);
        int inset =this.getResources().getDimensionPixelSize(R.dimen.dp_40);
        InsetDrawable insetDivider = new InsetDrawable(divider, inset, 0, 0, 0);
        a.recycle();

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(insetDivider);
        serverRecyclerView.addItemDecoration(itemDecoration);
    }


    private void btnContinueClicked() {

        // Read access is checked first, then write access. Each missing permission ends this call
        // after its request, and onRequestPermissionsResult picks up the chain, so login is only
        // started here when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    IDM_READ_PERMISSION);
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    IDM_WRITE_PERMISSION);
            return;
        }

        loginViaIonAPISSO();
    }

    @Override
    public void onBackPressed() {
        // When the launching intent's data is exactly "from_help", the application flag is set and
        // the screen finishes instead of doing the default back handling.
        if (getIntent().getData() != null && getIntent().getData().toString().equals("from_help")) {
            IDMApplication.isFromHelpPage = true;
            finish();
        } else {
        super.onBackPressed();
    }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The add menu is inflated only when getCustomServersList returns true; true is still
        // returned in every case, so the menu is shown even when it is empty.
        if(application.getCustomServersList()) {
            inflater.inflate(R.menu.add_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if(item.getTitle() != null && item.getTitle().toString().equals(getString(R.string.add_new))) {
            navigateToSettingsActivity();
        }else if(item.getItemId() == R.id.action_auto_config) {
            Intent i = new Intent(this, AutomationConfig.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // On phones the screen is locked to portrait and the list layout is set directly. On
        // tablets a translucent background is used, alpha 224 of 255 being about 88% opaque, and
        // the list is inflated into the card view's content container.
        if(!getResources().getBoolean(R.bool.isTablet)) {
            //disable screen rotation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.ion_api_settings_list);
        }else {
            Drawable dw = new ColorDrawable(getResources().getColor(R.color.lightTextColor));
            dw.setAlpha(224);
            getWindow().setBackgroundDrawable(dw);
            setContentView(R.layout.mingle_cardview);
            ViewGroup view = findViewById(R.id.card_view_content);
            ViewGroup.inflate(this, R.layout.ion_api_settings_list, view);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getLayoutReferences();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getLayoutReferences();
        // mainView and txtNoMessage are looked up only after either branch has inflated the list
        // layout, so the lookups work for both phone and tablet.
        mMainview = findViewById(R.id.mainView);
        mtxtNoProfiles = (TextView) findViewById(R.id.txtNoMessage);
        mtxtNoProfiles.setVisibility(View.GONE);
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        mArray = SettingsDataStorage.getInstance(this).getGsonArray();
        // If the stored list, the adapter or the recycler view is null, the empty message is shown
        // and Continue is hidden. Otherwise the last entry is marked selected on each resume, for
        // example index 2 when three entries are stored, and that choice is written back to
        // storage before the adapter gets the list.
        if ((mArray == null) || (mAdapter == null) || (serverRecyclerView== null)) {
            mtxtNoProfiles.setVisibility(View.VISIBLE);
            mbtnContinue.setVisibility(View.GONE);
        } else {
            if (mArray.size() == 0) {
                mtxtNoProfiles.setVisibility(View.VISIBLE);
                mbtnContinue.setVisibility(View.GONE);
            } else {
                mtxtNoProfiles.setVisibility(View.GONE);
                mbtnContinue.setVisibility(View.VISIBLE);
            }
            if (mArray.size() > 0) {
                selectTheCurrentSettings(mArray.size() - 1);
            }
            mAdapter.addItems(mArray);
        }
        if (mMainview != null) {
            mMainview.setVisibility(View.VISIBLE);
        }
    }

    private void navigateToSettingsActivity() {
        // "isNew" tells the editor to create an entry. Code 100 routes a cancel through
        // onMAMActivityResult.
        Intent i = new Intent(this, IonApiSettings.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNew", true);
        i.putExtras(bundle);
        startActivityForResult(i, 100);
    }

    private void navigateToSettingsView(int position) {
        // The adapter's item at this position is passed serialized, together with isEditable and
        // the same position, so the editor gets both the entry and its index in the list.
        ServerSettingsModel serverSettingModel = mAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", serverSettingModel);
        bundle.putBoolean("isEditable", true);
        bundle.putInt("position", position);
        Intent i = new Intent(this, IonApiSettings.class);
        i.putExtras(bundle);
        startActivityForResult(i, 100);
    }


    /**
     * Clears the selected flag on every entry and refreshes the adapter; checked flags and storage
     * are left unchanged.
     */
    private void deselectTheItem(int position) {
        if ((mArray != null) && (mArray.size() > 0)) {
            for (int i = 0; i < mArray.size(); i++) {
                ServerSettingsModel settings = mArray.get(i);
                settings.setSelected(false);
                mArray.set(i, settings);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The order is: clear the application data for the entry's environment variable, ask
     * SSODataManager to remove user data with this activity as listener, remove the entry from
     * mArray, and then persist the shortened list. The clear step uses the passed model while the
     * removal step reads mArray at position, so position must index that same entry. Any
     * exception, such as a position out of range, is caught and printed; storage stays as it was
     * if the exception comes before setGsonArray.
     */
    private void deleteItemFromSettings(ServerSettingsModel serverSettingsModel ,int position) {
        try {
            if ((mArray != null) && (mArray.size() > 0)) {
                application.clearDataOfSelectedEV(serverSettingsModel.getEnvironmentVar());
                SSODataManager ssoDataManager = SSODataManager.getSSODataManagerInstance(this);
                ssoDataManager.removeUserData(this, mArray.get(position).getEnvironmentVar(), this);
                mArray.remove(position);
                mAdapter.addItems(mArray);
                Gson gson = new Gson();
                String jsonObject = gson.toJson(mArray);
                SettingsDataStorage.getInstance(this).setGsonArray(jsonObject);
                if (mArray.size() == 0) {
                    mtxtNoProfiles.setVisibility(View.VISIBLE);
                    mbtnContinue.setVisibility(View.GONE);
                } else {
                    mtxtNoProfiles.setVisibility(View.GONE);
                    mbtnContinue.setVisibility(View.VISIBLE);
                }

            } else {
                mtxtNoProfiles.setVisibility(View.VISIBLE);
                mbtnContinue.setVisibility(View.GONE);
            }
            mAdapter.addItems(mArray);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unchecks and deselects every entry, then checks and selects only the one at position, so
     * exactly one entry is marked before the list is saved. mArray must be non-null and position
     * must be in range; otherwise the exception is not caught here.
     */
    public void selectTheCurrentSettings(int position) {
        for(int i = 0; i < mArray.size(); i++){
            ServerSettingsModel settings = mArray.get(i);
            settings.setChecked(false);
            settings.setSelected(false);
            mArray.set(i, settings);
        }
        ServerSettingsModel settings = mArray.get(position);
        settings.setChecked(true);
        settings.setSelected(true);
        mArray.set(position, settings);;
        Gson gson = new Gson();
        String jsonObject = gson.toJson(mArray);
        SettingsDataStorage.getInstance(this).setGsonArray(jsonObject);
        mAdapter.addItems(mArray);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onProgress(boolean inProgress) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void oSuccessfullyAddedUserDetails() {

    }

    @Override
    public void onSuccessfullyUpdatedUserDetails() {

    }

    /**
     * This hands login to the caller: RESULT_OK with "startLogin" true, then the screen finishes.
     */
    private void loginViaIonAPISSO() {
        Intent intent = new Intent();
        intent.putExtra("startLogin", true);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case IDM_READ_PERMISSION: {
                // A granted read permission moves on to the write request when write access is
                // still missing; a denial only shows a toast and leaves the screen open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                IDM_WRITE_PERMISSION);
                    }
                } else {
                    Toast.makeText(this, "Please grant permission to read Storage", Toast.LENGTH_SHORT).show();
                }
                break;
            }

            case IDM_WRITE_PERMISSION:
                // This is the last link of the permission chain from btnContinueClicked: granting
                // write access starts login.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loginViaIonAPISSO();
                } else {
                    Toast.makeText(this, "Please grant permission to write Storage", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onAuthenticationCompletedSuccessfully(Context context, String access_token, String refresh_token, String userGuid) {
        if(getSupportActionBar()!=null) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }

        if(mMainview  != null){
            mMainview.setVisibility(View.VISIBLE);
        }

        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("access_token", access_token);
        bundle.putString("refresh_token", refresh_token);
        bundle.putString("expires_in", userGuid);
        result.putExtras(bundle);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    @Override
    public void onAuthenticationFailedWithError(Context context, String message) {
        if(getSupportActionBar() !=null) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        if(mMainview != null) {
            mMainview.setVisibility(View.VISIBLE);
        }
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        result.putExtras(bundle);
        setResult(Activity.RESULT_CANCELED, result);
        finish();
    }

    @Override
    public void onAuthenticationCancelled(Context context) {

        if(getSupportActionBar() !=null) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        if(mMainview != null) {
            mMainview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAuthenticationCancelled(Context context, String message) {
        if(getSupportActionBar() !=null) {
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.show();
            }
        }
        if(mMainview != null) {
            mMainview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionError(Context context, String message) {

    }

}
