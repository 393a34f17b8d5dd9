/*
 * Lists the certificates kept in two JSON stores, one read through AuthenticationManager and one
 * in SharedPrefIDMManager, and lets the user view or delete them. onMAMCreate builds the views and
 * adapter, then loads the AuthenticationManager entries and after them the shared-preference
 * entries into mArrayCertificates. It hands that list to CertificatesAdapter, which keeps the same
 * list object, so later removals appear after notifyDataSetChanged. A tap opens
 * CertificatesDetails with the chosen model. A long press deletes the entry from its store and
 * from the list, then shows a warning dialog; if the list is empty when the dialog closes, the
 * screen finishes.
 */
package com.branerix.idm.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.branerix.authentication.AuthenticationManager;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as both the tap and long-press listener of the list in getLayoutReferences.
 */
public class CertificatesList extends ApplicationBaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView mListCertificates;
    private CertificatesAdapter mAdapter;
    /**
     * Single backing list for the screen; the adapter holds this same object, so every load,
     * delete and deselect here changes what the adapter shows, addressed by position.
     */
    private ArrayList<CertificateModel> mArrayCertificates = new ArrayList<>();
    private IDMApplication mApp;
    /**
     * Must be set before loadOnPremCertificates runs; that method and
     * removeCertificateFromOnPremList read and write its certificate array.
     */
    private SharedPrefIDMManager sharedPrefManager;

    @Override
    public void onMAMCreate(Bundle savedInstance) {
        super.onMAMCreate(savedInstance);
        //keep the certificate list out of screenshots and recent-app previews
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // initiateView must come before setAdapter, because getLayoutReferences inside it creates
        // mAdapter and finds mListCertificates.
        initiateView();
        mApp = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(this);
        // The AuthenticationManager entries are appended first, so they appear above the
        // shared-preference entries.
        loadIONAPICertificates();
        loadOnPremCertificates();
        setAdapter();

    }


    private void setAdapter() {
        // addItems keeps a reference to mArrayCertificates instead of copying it, which is why
        // deletions made on this list reach the adapter.
        mAdapter.addItems(mArrayCertificates);
        mListCertificates.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void loadOnPremCertificates() {
        JSONArray mArrCertificates = null;
        String certificateArray = sharedPrefManager.getJSONArrayCertificates();
        try {
            // If the stored string is not a JSON array, the exception leaves mArrCertificates null
            // and nothing is added; an element that is not an object is skipped by itself in the
            // inner catch.
            mArrCertificates = new JSONArray(certificateArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mArrCertificates != null) {
            for (int certificateCount = 0; certificateCount < mArrCertificates.length(); certificateCount++) {
                CertificateModel obj = new CertificateModel();
                try {
                    JSONObject jsonClient = mArrCertificates.getJSONObject(certificateCount);
                    // optString gives an empty string for a missing key, so an absent field shows
                    // as blank text instead of dropping the entry.
                    obj.setAlogName(jsonClient.optString("sigAlgName"));
                    obj.setSerialNumber(jsonClient.optString("serialNumber"));
                    obj.setAfterDate(jsonClient.optString("afterDate"));
                    obj.setIssuerName(jsonClient.optString("issuerName"));
                    obj.setBeforeDate(jsonClient.optString("beforeDate"));
                    obj.setSubjectName(jsonClient.optString("subjectName"));
                    obj.setIssuerCommonName(jsonClient.optString("issuerCommonName"));
                    obj.setSubjectCommonName(jsonClient.optString("subjectCommonName"));
                    obj.setSHAFingerPrint(jsonClient.optString("SHA1"));
                    obj.setMD5FingerPrint(jsonClient.optString("MD5"));
                    // Marks the entry as belonging to the shared-preference store, so
                    // deleteCertificate writes its removal back there.
                    obj.setIONAPICertificate(false);
                    mArrayCertificates.add(obj);
                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }
    }

    private void loadIONAPICertificates() {
        JSONArray certificateJSONArray = null;
        String certificatesArray = AuthenticationManager.getInstance(getApplicationContext()).
                getJSONArrayCertificates(getApplicationContext());
        try {
            // Same parsing rules as the shared-preference load: an unparsable string adds nothing,
            // and a non-object element is skipped.
            certificateJSONArray = new JSONArray(certificatesArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (certificateJSONArray != null) {
            for (int certificateCount = 0; certificateCount < certificateJSONArray.length(); certificateCount++) {
                CertificateModel objModel = new CertificateModel();
                try {
                    JSONObject jsonClient = certificateJSONArray.getJSONObject(certificateCount);
                    objModel.setAlogName(jsonClient.optString("sigAlgName"));
                    objModel.setSerialNumber(jsonClient.optString("serialNumber"));
                    objModel.setAfterDate(jsonClient.optString("afterDate"));
                    objModel.setIssuerName(jsonClient.optString("issuerName"));
                    objModel.setBeforeDate(jsonClient.optString("beforeDate"));
                    objModel.setSubjectName(jsonClient.optString("subjectName"));
                    objModel.setIssuerCommonName(jsonClient.optString("issuerCommonName"));
                    objModel.setSubjectCommonName(jsonClient.optString("subjectCommonName"));
                    objModel.setSHAFingerPrint(jsonClient.optString("SHA1"));
                    objModel.setMD5FingerPrint(jsonClient.optString("MD5"));
                    // True routes a later delete of this entry to removeCertificateFromIONAPIList.
                    objModel.setIONAPICertificate(true);
                    mArrayCertificates.add(objModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * getLayoutReferences method is used to reference the xml-items .
     */

    private void getLayoutReferences() {
        mListCertificates = (ListView) findViewById(R.id.listSettings);
        // Created before any data is loaded; setAdapter later fills it and attaches it to the
        // list.
        mAdapter = new CertificatesAdapter(this);
        LinearLayout lglNext = (LinearLayout) findViewById(R.id.lglContinue);
        // The lglContinue layout is hidden on this screen.
        lglNext.setVisibility(View.GONE);
        mListCertificates.setOnItemClickListener(this);
        mListCertificates.setOnItemLongClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in initiateView acts as back, and the event still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * initiateView is used to make cardview for tablet mode and sets the content view.Check Whether device is tablet or not
     * and set layout based on it.Sets status bar color.
     */

    private void initiateView() {
        final IDMApplication mApplication = IDMApplication.getInstance();
        // Phones are locked to portrait and use the list layout directly; tablets get a card
        // container with the same list layout inflated inside it.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.ion_api_settings_list);
        } else {
            //TABLET IMPLEMENTATION
            Drawable d = new ColorDrawable(getResources().getColor(R.color.lightTextColor));
            // An alpha of 224 out of 255 leaves the window background about 88 percent opaque.
            d.setAlpha(224);
            getWindow().setBackgroundDrawable(d);
            setContentView(R.layout.mingle_cardview);

            //Define the layout to show cardview
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with card_view_content as the root attaches the list layout inside the
            // card, so getLayoutReferences can find its views.
            inflater.inflate(R.layout.ion_api_settings_list, (ViewGroup) findViewById(R.id.card_view_content));

        }

        //lets copy styles from posts
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_posts)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        Utils.setStatusBarColor(this, getResources().getColor(R.color.action_bar_posts_dark));

        // Runs after setContentView in both branches, because the view lookups need the inflated
        // layout.
        getLayoutReferences();
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showDeleteCertificateAlert(position);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter reads the same list, so position indexes mArrayCertificates directly.
        CertificateModel objModel = mAdapter.getItem(position);

        Bundle b = new Bundle();
        // CertificatesDetails.loadData reads the model back under the key "data", and the model
        // travels as a Serializable.
        b.putSerializable("data", objModel);
        Intent i = new Intent(this, CertificatesDetails.class);
        i.putExtras(b);
        startActivity(i);
    }

    private void showDeleteCertificateAlert(final int position) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The certificate is removed before the dialog is built; the dialog only reports the
        // removal, and OK just closes it.
        deleteCertificate(position);

        // Runs however the dialog closes, whether through OK or otherwise, so the empty-list check
        // always happens on close.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                // close the screen once the last certificate has been removed
                if (mArrayCertificates != null && mArrayCertificates.size() == 0) {
                   finish();
                }
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setMessage(R.string.delete_certificate);
        // setTitle returns the builder, so show() here builds and displays the dialog with the
        // listeners set above.
        builder.setTitle(R.string.warning).show();
    }

    private void deleteCertificate(int position) {
        // Skips the lookup when the list is empty; otherwise position comes from the adapter,
        // which reads this same list.
        if (mArrayCertificates != null && mArrayCertificates.size() > 0) {

            CertificateModel objModel = mArrayCertificates.get(position);
            // The flag set at load time decides which store the removal is written to.
            if (objModel.isIONAPICertificate())
                removeCertificateFromIONAPIList(objModel);
            else {
                removeCertificateFromOnPremList(objModel);
            }
            // The persisted store is updated first and the in-memory entry second;
            // notifyDataSetChanged below then redraws the list.
            mArrayCertificates.remove(position);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void removeCertificateFromOnPremList(CertificateModel objModel) {
        // A fresh array collects each stored entry whose sigAlgName differs, ignoring case, from
        // the removed model's, and that array replaces the stored one.
        JSONArray jsonArray = new JSONArray();
        JSONArray certificatesJSONArray = null;
        String certificateArray = sharedPrefManager.getJSONArrayCertificates();
        try {
            certificatesJSONArray = new JSONArray(certificateArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (certificatesJSONArray != null) {
            for (int i = 0; i < certificatesJSONArray.length(); i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = certificatesJSONArray.getJSONObject(i);
                    if (!objModel.getAlogName().equalsIgnoreCase(jsonObject.optString("sigAlgName"))) {
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the stored string did not parse, this writes an empty array back.
        sharedPrefManager.setJSONArrayCertificates(jsonArray);
    }

    private void removeCertificateFromIONAPIList(CertificateModel objModel) {
        // Same filtering as removeCertificateFromOnPremList, applied to the AuthenticationManager
        // array.
        JSONArray jsonArray = new JSONArray();
        JSONArray certificatesJSONArray = null;
        String certificateArray = AuthenticationManager.getInstance(getApplicationContext()).
                getJSONArrayCertificates(getApplicationContext());
        try {
            certificatesJSONArray = new JSONArray(certificateArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (certificatesJSONArray != null) {
            for (int i = 0; i < certificatesJSONArray.length(); i++) {
                JSONObject jsonObject;
                try {
                    jsonObject = certificatesJSONArray.getJSONObject(i);
                    if (!objModel.getAlogName().equalsIgnoreCase(jsonObject.optString("sigAlgName"))) {
                        jsonArray.put(jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Writes the filtered array back through the same manager it was read from.
        AuthenticationManager.getInstance(getApplicationContext()).setJSONArrayCertificates(getApplicationContext(),
                jsonArray);
    }

    /**
     * Clears the selected flag on the model at this position and redraws; set puts the same object
     * back, so the list's contents and order stay unchanged.
     */
    private void deselectTheItem(int position) {
        if (mArrayCertificates != null && mArrayCertificates.size() > 0) {
            CertificateModel objModel = mArrayCertificates.get(position);
            objModel.setSelected(false);
            mArrayCertificates.set(position, objModel);

        }
        mAdapter.notifyDataSetChanged();
    }

}
