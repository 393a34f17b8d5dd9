/*
 * Shows one certificate's fields, read-only, from the CertificateModel that the launching intent
 * carries under the key "data". onMAMCreate calls initiateView before loadData because the text
 * views are looked up only after setContentView, and loadData writes into them.
 */
package com.branerix.idm.login;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;
import com.branerix.idm.utils.Utils;

public class CertificatesDetails extends ApplicationBaseActivity {

    /**
     * Each view shows one CertificateModel field; getLayoutReferences assigns them all and
     * loadData fills them.
     */
    private TextView mtxtSubjectCommonName;
    private TextView mtxtIssuerCommonName;
    private TextView mtxtAfterDate;
    private TextView mtxtBeforeDate;
    private TextView mtxtMD5;
    private TextView mtxtSHA1;
    private TextView mtxtSerialNumber;

    /**
     * onMAMCreate is overriden layout initiation takes place here.
     *
     * @param savedinstance   this param specifies saved instance
     */

    @Override
    public void onMAMCreate(Bundle savedinstance) {
        super.onMAMCreate(savedinstance);
        initiateView();
        loadData();
    }

    /**
     * loadData method is used to load the saved data from transferred intent.
     */

    private void loadData() {
        // Without an intent or extras the screen opens with its text views left as the layout
        // defines them.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            Bundle bundle = getIntent().getExtras();
            if(bundle!=null){
                // Reads the model that CertificatesList.onItemClick stored under this same key.
                CertificateModel obj= (CertificateModel) bundle.getSerializable("data");
                mtxtSubjectCommonName.setText(obj.getSubjectCommonName());
                // Only the serial number is upper-cased for display; the other fields appear
                // exactly as stored.
                mtxtSerialNumber.setText(obj.getSerialNumber().toUpperCase());
                mtxtIssuerCommonName.setText(obj.getIssuerCommonName());
                mtxtBeforeDate.setText(obj.getBeforeDate());
                mtxtAfterDate.setText(obj.getAfterDate());
                mtxtSHA1.setText(obj.getSHAFingerPrint());
                mtxtMD5.setText(obj.getMD5FingerPrint());
            }
        }
    }

    /**
     * initiateView sets the content view, styles the action bar and sets the status bar color.
     *
     */

    private void initiateView() {
        setContentView(R.layout.certification_detail);

        //lets copy styles from posts
        ActionBar actionBar = getSupportActionBar();
        // The colours are the same ones CertificatesList applies, so the two screens look alike;
        // the home arrow enabled here is handled in onOptionsItemSelected.
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.action_bar_posts)));
        actionBar.setDisplayHomeAsUpEnabled(true);

        Utils.setStatusBarColor(this, getResources().getColor(R.color.action_bar_posts_dark));

        // Must run after setContentView, since findViewById needs the inflated layout.
        getLayoutReferences();

    }

    /**
     * getLayoutReferences method is used to reference the xml-items .
     */

    private void getLayoutReferences() {
        mtxtSubjectCommonName = (TextView) findViewById(R.id.txtSubjectCN);
        mtxtIssuerCommonName = (TextView) findViewById(R.id.txtIssuerCN);
        mtxtAfterDate = (TextView) findViewById(R.id.txtAfterDate);
        mtxtBeforeDate = (TextView) findViewById(R.id.txtBeforeDate);
        mtxtMD5 = (TextView) findViewById(R.id.txtMd5FingerPrint);
        mtxtSHA1 = (TextView) findViewById(R.id.txtShaFingerPrint);
        mtxtSerialNumber = (TextView) findViewById(R.id.txtSerialNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes this screen the same way back does, and the event is still passed
        // to the superclass afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
