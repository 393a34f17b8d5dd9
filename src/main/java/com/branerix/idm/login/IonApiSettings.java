/*
 * Activity screen that creates or edits one stored server profile, either from a code that is
 * scanned, picked from the gallery, imported from a file or typed, or from a manual form of
 * endpoints and credentials. onMAMCreate reads the intent extras and either loads an existing
 * ServerSettingsModel into the form or opens a source chooser whose choices lead to the camera
 * scanner, an image picker, a file picker or a text dialog. Decoded JSON is checked and turned
 * into mModel, then copied into whichever of the two layouts is visible. The visibility of
 * mManualEntry acts as the shared mode flag that most methods test before choosing which fields to
 * read or write. Text watchers re-run checkDataToSave so the Save menu item follows field
 * completeness, and a test action sends a Volley GET to the host's ionapi/info path and reports
 * through checkForValidConnection. saveClicked merges mModel into the Gson list held by
 * SettingsDataStorage and finishes with RESULT_OK.
 */
package com.branerix.idm.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.branerix.authentication.SSOData;
import com.branerix.authentication.SSODataManager;
import com.branerix.authentication.listeners.SSODataListener;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.ApplicationBaseActivity;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.utils.IonApiImportHelper;
import com.branerix.idm.utils.KeyStoreUtil;
import com.branerix.idm.utils.UtilNetwork;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class IonApiSettings extends ApplicationBaseActivity implements View.OnClickListener, TextWatcher, SSODataListener {

    /**
     * Public static connection flags; btnTestConnectionClicked resets all three to false at the
     * start of every test, and no code here sets them to true.
     */
    public static boolean isNotTrusted = false;
    public static boolean isExpired = false;
    public static boolean isHostMisMatch = false;

    private TextView mHaveAQRCode;
    /**
     * Scan-mode fields that a decoded code fills. onMAMCreate always disables the server address,
     * ION host and tenant fields, so in this mode the profile name is the main field the user
     * types.
     */
    private EditText mServerAddress, mClientId, mTenant, mRedirectUrl;
    private TextView mbtnTestConnection,mbtnTestManualConnection;
    private TextView mbtnClear;
    private EditText meditIonHost;
    private EditText meditProfileName;
    private RelativeLayout mLayoutWait;

    private SharedPrefIDMManager sharedPrefManager;
    /**
     * Null until onCreateOptionsMenu runs, which can happen after the first text changes, so every
     * method that touches it checks for null first.
     */
    private MenuItem mActionSave;
    private TextView mtvDelete;
    private TextView mMDelete;
    /**
     * Both constants equal 1 but belong to different callbacks: QR_SCANNER_REQUEST is matched in
     * onMAMActivityResult and CAMERA_PERMISSION in onRequestPermissionsResult, so the shared value
     * does not clash.
     */
    private final static int QR_SCANNER_REQUEST = 1;
    private static final int CAMERA_PERMISSION = 1;
    /**
     * Manual-mode fields. onMAMCreate gives each one a short string tag, and that tag is the
     * field's key in mEditFields.
     */
    private EditText meditMIonHost, meditMProfileName, mMServerAddress, mAuthorixzationEndpoint, mManualClientID, mManualClientSecret;
    private EditText mtokenEndpoint, mrevocationEndpoint, mtenantId, menvironment, mPort;
    /**
     * Maps each manual field tag to its current text, for ten distinct keys. manualEditText keeps
     * it in sync while the manual layout is visible, and checkAllFields enables Save only when
     * every value is non-empty and not the literal text "null".
     */
    private final HashMap<String, String> mEditFields = new HashMap<>();
    /**
     * Containers for the two entry modes; only one is VISIBLE at a time, and mManualEntry's
     * visibility decides which mode every check and save follows.
     */
    private LinearLayout mManualEntry, mScanEntry;

    /**
     * True while the wait overlay is shown. onBackPressed skips its own setResult and finish while
     * it is set.
     */
    boolean isProgressVisible = false;
    /**
     * Index of the stored entry that saveClicked matched as a duplicate; it is only written, at
     * the point the match is found.
     */
    int position = 0;
    IDMApplication application;
    // Rejects any input that contains whitespace
    InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        // Returning "" drops the whole inserted chunk and returning null accepts it unchanged, so
        // pasting "a b" inserts nothing. Character.isSpaceChar matches Unicode space, line and
        // paragraph separators, so a tab or newline character is not caught by this test.
        for (int i = start; i < end; i++) {
            if (Character.isSpaceChar(source.charAt(i))) {
                return "";
            }
        }
        return null;
    };

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        super.onMAMCreate(savedInstanceState);
        application = IDMApplication.getInstance();
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(this);
        // Phones are locked to portrait and use the form layout directly. Tablets get a
        // translucent background (alpha 224 of 255) and inflate the same form inside a card
        // container, so every findViewById below finds the same ids in both cases.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.ion_api_settings);
        } else {
            Drawable d = new ColorDrawable(getResources().getColor(R.color.lightTextColor));
            d.setAlpha(224);
            getWindow().setBackgroundDrawable(d);
            setContentView(R.layout.mingle_cardview);
            ViewGroup parent = findViewById(R.id.card_view_content);
            ViewGroup.inflate(this, R.layout.ion_api_settings, parent);
        }


        mLayoutWait = findViewById(R.id.layoutWait);
        LinearLayout layoutClickLayout = findViewById(R.id.clickLayout);
        mManualEntry = findViewById(R.id.manualLayout);
        mScanEntry = findViewById(R.id.scanLayout);
        ScrollView mScrollView = findViewById(R.id.ScrollView);
        mtvDelete = findViewById(R.id.txtViewDelete);
        mMDelete=findViewById(R.id.tvDelete);
        mMServerAddress = findViewById(R.id.eMServerAddress);
        mMServerAddress.setTag("server");
        meditMIonHost = findViewById(R.id.eMIonApiHostAddress);
        meditMIonHost.setTag("ionapi");
        mManualClientID = findViewById(R.id.eMClientId);
        mManualClientID.setTag("clientid");
        mManualClientSecret = findViewById(R.id.eMClientSecret);
        mManualClientSecret.setTag("clientsecret");
        mAuthorixzationEndpoint = findViewById(R.id.eMAuthorizationEndPoint);
        mAuthorixzationEndpoint.setTag("ae");
        mtokenEndpoint = findViewById(R.id.eMTokenEndPoint);
        mtokenEndpoint.setTag("te");
        mrevocationEndpoint = findViewById(R.id.eMRecovationEndPoint);
        mrevocationEndpoint.setTag("re");
        mtenantId = findViewById(R.id.emTenantID);
        mtenantId.setTag("ti");
        menvironment = findViewById(R.id.eMEnvironment);
        menvironment.setTag("ev");
        mbtnTestManualConnection=findViewById(R.id.Mtest);
        mbtnClear=findViewById(R.id.MclearAll);
        meditMProfileName=findViewById(R.id.eMProfileName);
        meditMProfileName.setTag("profilename");
        // Seeds the map with each field's current text so that all keys exist before the first
        // check. checkAllFields iterates only the keys present, so a field whose tag was never put
        // here would not block Save.
        mEditFields.put(meditMProfileName.getTag().toString(), meditMProfileName.getText().toString());
        mEditFields.put(meditMIonHost.getTag().toString(), meditMIonHost.getText().toString());
        mEditFields.put(meditMProfileName.getTag().toString(), meditMProfileName.getText().toString());
        mEditFields.put(mMServerAddress.getTag().toString(), mMServerAddress.getText().toString());
        mEditFields.put(mManualClientID.getTag().toString(), mManualClientID.getText().toString());
        mEditFields.put(mManualClientSecret.getTag().toString(), mManualClientSecret.getText().toString());
        mEditFields.put(mAuthorixzationEndpoint.getTag().toString(), mAuthorixzationEndpoint.getText().toString());
        mEditFields.put(mtenantId.getTag().toString(), mtenantId.getText().toString());
        mEditFields.put(mrevocationEndpoint.getTag().toString(), mrevocationEndpoint.getText().toString());
        mEditFields.put(menvironment.getTag().toString(), menvironment.getText().toString());
        mEditFields.put(mtokenEndpoint.getTag().toString(), mtokenEndpoint.getText().toString());

        // Each watcher copies its field into mEditFields under that field's tag. They are attached
        // before setDataIntoFields runs, so loading an existing manual profile also fills the map.
        meditMIonHost.addTextChangedListener(new manualEditText(meditMIonHost));
        meditMProfileName.addTextChangedListener(new manualEditText(meditMProfileName));
        mMServerAddress.addTextChangedListener(new manualEditText(mMServerAddress));
        mManualClientID.addTextChangedListener(new manualEditText(mManualClientID));
        mManualClientSecret.addTextChangedListener(new manualEditText(mManualClientSecret));
        mAuthorixzationEndpoint.addTextChangedListener(new manualEditText(mAuthorixzationEndpoint));
        mtenantId.addTextChangedListener(new manualEditText(mtenantId));
        mrevocationEndpoint.addTextChangedListener(new manualEditText(mrevocationEndpoint));
        menvironment.addTextChangedListener(new manualEditText(menvironment));
        mtokenEndpoint.addTextChangedListener(new manualEditText(mtokenEndpoint));

        // Returning false lets the touch carry on to normal handling after the keyboard is hidden.
        layoutClickLayout.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });


        mtvDelete.setOnClickListener((v) -> deleteProfile());
        mMDelete.setOnClickListener((v)-> deleteProfile());
        mbtnTestManualConnection.setOnClickListener(this);
        mbtnClear.setOnClickListener((v) -> clearAllFields());

        // requireNonNull throws NullPointerException when the theme supplies no support action
        // bar, so the screen cannot start without one.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        // loadAllReferences has to run before setClickListeners, setDataIntoFields and
        // setTextWatcherListeners, because all three dereference the scan-mode views it looks up.
        loadAllReferences();
        setClickListeners();


        // Extras: isEditable, isNew and position describe where the profile sits in the stored
        // list, and data carries the ServerSettingsModel to edit. Without data, or without any
        // extras, the title reads as adding and the source chooser opens at once.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("isEditable")) {
                isEditable = bundle.getBoolean("isEditable");
            }
            if (bundle.containsKey("isNew")) {
                isNew = bundle.getBoolean("isNew");
            }
            if (bundle.containsKey("position")) {
                currentPosition = bundle.getInt("position");
            }
            if (bundle.containsKey("data")) {
                mModel = (ServerSettingsModel) bundle.getSerializable("data");
                if (actionBar != null) {
                    actionBar.setTitle(R.string.edit_server_profile);
                }
                // The stored model's manual flag picks the layout. When an existing manual profile
                // is edited, the Clear button is hidden so the loaded values cannot be wiped in
                // one tap.
                if (mModel.isManualEntry()) {
                    mManualEntry.setVisibility(View.VISIBLE);
                    mScanEntry.setVisibility(View.GONE);
                    mbtnClear.setVisibility(View.GONE);
                } else {
                    mManualEntry.setVisibility(View.GONE);
                    mScanEntry.setVisibility(View.VISIBLE);
                }
                setDataIntoFields();
            } else {
                if (actionBar != null) {
                    actionBar.setTitle(R.string.add_server_profile);
                }
                loadDialog();
            }
        } else {
            if (actionBar != null) {
                actionBar.setTitle(R.string.add_server_profile);
            }
            loadDialog();
        }
        // These listeners are attached after the fields were filled, so the setText calls above
        // did not reach this activity's own onTextChanged. The host and server watchers from
        // loadAllReferences were already active and ran then.
        setTextWatcherListeners();
        hideKeyboard();
        // Editing an existing profile also hides the QR link, so the loaded profile cannot be
        // replaced from here by a new scan.
        if (!isNew && isEditable) {
            mServerAddress.setEnabled(false);
            meditIonHost.setEnabled(false);
            mTenant.setEnabled(false);
            mHaveAQRCode.setVisibility(View.GONE);

        }
        // These three fields end up disabled in every case, so in scan mode they can only be
        // filled from a decoded code.
        mServerAddress.setEnabled(false);
        meditIonHost.setEnabled(false);
        mTenant.setEnabled(false);
        layoutClickLayout.setOnClickListener(v -> hideKeyboard());
        mScrollView.setOnClickListener(v -> hideKeyboard());
        mScrollView.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
        mServerAddress.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
        mServerAddress.setOnClickListener(v -> hideKeyboard());
        meditIonHost.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
        meditIonHost.setOnClickListener(v -> hideKeyboard());
        mTenant.setOnTouchListener((v, event) -> {
            hideKeyboard();
            return false;
        });
        mTenant.setOnClickListener(v -> hideKeyboard());

        // The delete link shows only when the SSO manager reports stored user data for this
        // profile's environment variable and tenant. The same check is repeated after edits, after
        // clearing and after a deletion, so the link follows the stored state.
        if (mModel != null) {
            SSOData.SSODataAvailablity ssoDataAvailablity = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, mModel.getEnvironmentVar(), mModel.getTenantId());
            if (ssoDataAvailablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.VISIBLE);
                }
            } else {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.GONE);
                }
            }
        } else {
            if (mtvDelete != null) {
                mtvDelete.setVisibility(View.GONE);
            }
        }


    }

    /**
     * TextWatcher bound to one manual field. Only onTextChanged does work: it stores the text
     * under the field's tag, then re-runs checkDataToSave so Save and Clear react to each
     * keystroke.
     */
    private class manualEditText implements TextWatcher {

        private final EditText mEditText;

        public manualEditText(EditText p) {
            this.mEditText = p;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The visibility test keeps changes made in scan mode out of the map. checkDataToSave
            // still runs, so Save follows whichever mode is showing.
            if (mManualEntry.getVisibility() == View.VISIBLE) {
                mEditFields.put(mEditText.getTag().toString(), mEditText.getText().toString());
            }
            checkDataToSave();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Acts only for an existing profile that was not entered manually. It finds the first stored
     * entry flagged as checked; a read failure is logged and treated as no entry. If the SSO
     * manager has user data for that entry, a confirmation dialog opens. The availability check
     * uses the checked entry, while Yes removes opt-in data and SSO user data keyed by mModel's
     * environment variable. No leaves everything unchanged.
     */
    private void deleteProfile() {
        if (!isNew && !mModel.isManualEntry()) {
            ServerSettingsModel serverSettingsModel = null;
            try {
                ArrayList<ServerSettingsModel> arrayList = SettingsDataStorage.getInstance(this).getGsonArray();
                if (arrayList != null) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        ServerSettingsModel server = arrayList.get(i);
                        if (server.isChecked()) {
                            serverSettingsModel = server;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (serverSettingsModel != null) {
                SSOData.SSODataAvailablity ssoDataAvailablity = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, serverSettingsModel.getEnvironmentVar(), serverSettingsModel.getTenantId());
                if (ssoDataAvailablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                    MAMAlertDialogBuilder alertDialogBuilder = new MAMAlertDialogBuilder(this);
                    alertDialogBuilder.setTitle(R.string.warning);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage(R.string.gdpr_alert)
                            .setPositiveButton(R.string.yes, (dialog, which) -> {
                                dialog.dismiss();
                                if (mModel != null)
                                    sharedPrefManager.deleteOptInData(mModel.getEnvironmentVar());
                                if(mModel!=null)
                                    SSODataManager.getSSODataManagerInstance(this).removeUserData(this, this.mModel.getEnvironmentVar(),IonApiSettings.this);
                                // The availability is checked again right after removal so that
                                // the delete link reflects the new state.
                                if (mModel != null) {
                                    SSOData.SSODataAvailablity ssoDataAvailablity1 = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, mModel.getEnvironmentVar(), mModel.getTenantId());
                                    if (ssoDataAvailablity1 == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                                        if (mtvDelete != null) {
                                            mtvDelete.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (mtvDelete != null) {
                                            mtvDelete.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    if (mtvDelete != null) {
                                        mtvDelete.setVisibility(View.GONE);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.no),
                                    (dialog, id) -> dialog.dismiss()).show();
                }
            }
        }
    }

    public void hideKeyboard() {
        hideSoftKeyboard(this);
    }

    /**
     * SSODataListener callbacks are empty; this activity passes itself to removeUserData but does
     * not react to the results.
     */
    @Override
    public void oSuccessfullyAddedUserDetails() {

    }

    @Override
    public void onSuccessfullyUpdatedUserDetails() {

    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onPermissionError(Context context, String s) {

    }

    /**
     * Only delegates to the base class; no screen state is refreshed on resume.
     */
    @Override
    public void onMAMResume() {
        super.onMAMResume();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Hides the soft keyboard only when some view has focus and an attached window token;
     * otherwise it does nothing.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (activity != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts like back and Save runs saveClicked. The base implementation is still called
        // for both items.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_save) {
            saveClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the chooser that cannot be dismissed by tapping outside. One listener serves both the
     * list and the Cancel button: list taps pass the item index (0 scan, 1 gallery, 2 file), and
     * Cancel passes BUTTON_POSITIVE (-1), which finishes without setting a result. Each choice
     * sets isFromQrcodeStringValidate so later error alerts word their message for a typed string
     * or for an image.
     */
    private void loadDialog() {
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    finish();
                    break;
                case 0:
                    isFromQrcodeStringValidate = false;
                    startScanning();
                    dialog.dismiss();
                    break;
                case 1:
                    isFromQrcodeStringValidate = false;
                    dialog.dismiss();
                    // The gallery path switches to the scan layout before picking, because a
                    // decoded image fills the scan fields.
                    mManualEntry.setVisibility(View.GONE);
                    mScanEntry.setVisibility(View.VISIBLE);
                    launchImagePicker();
                    break;
                case 2:
                    isFromQrcodeStringValidate = false;
                    dialog.dismiss();
                    launchIONAPIFilePicker();
                    break;
                case 3:
                    isFromQrcodeStringValidate = true;
                    dialog.dismiss();
                    addQRCodeAsString();
                    break;
            }

        };

        View titleView = LayoutInflater.from(this).inflate(R.layout.layout_custom_title, null);
        AlertDialog.Builder builder = new MAMAlertDialogBuilder(this);
        builder.setCustomTitle(titleView);
        builder.setCancelable(false);
        builder.setItems(new String[]{getString(R.string.scan), getString(R.string.pick_from_gallery), getString(R.string.pick_file_ionapi)},
                dialogClickListener
        );
        builder.setPositiveButton(R.string.cancel, dialogClickListener);
        builder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Save starts disabled with a dimmed icon (alpha 127 of 255), and checkAllFields or
        // checkFields enables it later. Since it was just disabled, the manual delete link is
        // always set to GONE here.
        getMenuInflater().inflate(R.menu.save, menu);
        mActionSave = menu.findItem(R.id.action_save);
        mActionSave.setEnabled(false);
        mActionSave.getIcon().setAlpha(mActionSave.isEnabled() ? 255 : 127);

        if (mMDelete != null) {
            mMDelete.setVisibility(!mActionSave.isEnabled() ? View.GONE : View.VISIBLE);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The activity itself watches these scan-mode fields, and each change runs checkDataToSave
     * through its onTextChanged.
     */
    private void setTextWatcherListeners() {
        mServerAddress.addTextChangedListener(this);
        mPort.addTextChangedListener(this);
        mClientId.addTextChangedListener(this);
        mTenant.addTextChangedListener(this);
        mRedirectUrl.addTextChangedListener(this);
        meditProfileName.addTextChangedListener(this);

    }

    /**
     * Copies mModel into the visible layout, and does nothing when mModel is null. In manual mode
     * each setText fires a manualEditText watcher, so mEditFields is updated as well. The closing
     * checkFields reads only the scan-mode fields, in either mode.
     */
    private void setDataIntoFields() {
        if (mManualEntry.getVisibility() == View.VISIBLE) {
            if (mModel != null) {
                mMServerAddress.setText(mModel.getAuthHostUrl());
                mtenantId.setText(mModel.getTenantId());
                mManualClientID.setText(mModel.getClientId());
                mManualClientSecret.setText(mModel.getClientSecret());
                mAuthorixzationEndpoint.setText(mModel.getAuthorization());
                mtokenEndpoint.setText(mModel.getToken());
                mrevocationEndpoint.setText(mModel.getRevoke());
                menvironment.setText(mModel.getEnvironmentVar());
                meditMProfileName.setText(mModel.getProfileName());
                meditMIonHost.setText(mModel.getIonHostUrl());

            }
        } else {
            if (mModel != null) {
                mServerAddress.setText(mModel.getAuthHostUrl());
                mTenant.setText(mModel.getTenantId());
                meditProfileName.setText(mModel.getProfileName());
                meditIonHost.setText(mModel.getIonHostUrl());
            }
        }
        checkFields();
    }

    private void setClickListeners() {
        // The QR link and the scan-mode test button share onClick, which tells them apart by view
        // id.
        mHaveAQRCode.setOnClickListener(this);
        mbtnTestConnection.setOnClickListener(this);
    }

    /**
     * Looks up the scan-mode views and wires them. The ION host watcher first toggles the test
     * button from the host's validity, then re-checks Save. Both host fields get the whitespace
     * filter, the server watcher re-checks Save, and the profile name's search action closes the
     * keyboard.
     */
    private void loadAllReferences() {
        mHaveAQRCode = findViewById(R.id.txt_have_a_qr_code);
        mServerAddress = findViewById(R.id.etxt_server_address);
        mPort = findViewById(R.id.etxt_port);
        mClientId = findViewById(R.id.etxt_client_id);
        mTenant = findViewById(R.id.etxt_tenant);
        mRedirectUrl = findViewById(R.id.etxt_redirect_url);
        mbtnTestConnection = findViewById(R.id.test);
        meditIonHost = findViewById(R.id.editTextIonApiHostAddress);

        meditIonHost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                enableOrDisableTestConnection();
                checkDataToSave();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Each call replaces the field's whole filter array, so any filters declared in the layout
        // no longer apply to these two fields.
        mServerAddress.setFilters(new InputFilter[]{filter});
        meditIonHost.setFilters(new InputFilter[]{filter});
        mServerAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkDataToSave();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        meditProfileName = findViewById(R.id.editTextProfileName);

        // Returning true consumes only the search action; every other editor action falls through
        // to default handling.
        meditProfileName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideSoftKeyboard(IonApiSettings.this);
                return true;
            }
            return false;
        });
    }

    /**
     * Called only from the scan-mode ION host watcher. In manual mode it still reads the manual
     * host field, enabling that mode's test button only when the text passes
     * KeyStoreUtil.isValidUrl; an empty host disables the button.
     */
    private void enableOrDisableTestConnection() {
        if (mManualEntry.getVisibility() == View.VISIBLE) {
            if (meditMIonHost != null && meditMIonHost.length() > 0) {
                mbtnTestManualConnection.setEnabled(KeyStoreUtil.isValidUrl(meditMIonHost.getText().toString()));
            } else {
                mbtnTestManualConnection.setEnabled(false);
            }
        } else {
            if (meditIonHost != null && meditIonHost.length() > 0) {
                mbtnTestConnection.setEnabled(KeyStoreUtil.isValidUrl(meditIonHost.getText().toString()));
            } else {
                mbtnTestConnection.setEnabled(false);
            }
        }

    }

    /**
     * The scan and manual test buttons share one branch, and each path hides the keyboard before
     * acting.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txt_have_a_qr_code) {
            hideKeyboard();
            haveQRClicked();
        } else if (id == R.id.test || id == R.id.Mtest) {
            hideKeyboard();
            btnTestConnectionClicked();
        }
    }

    /**
     * matches() requires the whole string to fit Patterns.WEB_URL. A find() would have accepted
     * any text that merely contains a URL.
     */
    private boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * Starts a connection test with Save disabled until checkForValidConnection re-checks the
     * fields. Manual mode needs a non-empty host that passes isValidUrl; an invalid host or no
     * network shows a dialog, and otherwise the wait overlay appears and the request goes out.
     * Scan mode shows the overlay first, and when offline it hides the overlay and calls
     * checkFields to restore Save before showing the dialog. An empty host does nothing in either
     * mode.
     */
    private void btnTestConnectionClicked() {
        isNotTrusted = false;
        isExpired = false;
        isHostMisMatch = false;
        if (mManualEntry.getVisibility() == View.VISIBLE) {
            if (meditMIonHost != null && meditMIonHost.getText().toString().length() > 0) {
                if (mActionSave != null) {
                    mActionSave.setEnabled(false);
                }
                if (meditMIonHost.getText().toString().endsWith("/")) {
                } else {
                }
                if (isValidUrl(meditMIonHost.getText().toString())) {
                    // With no network only the dialog is shown, and no request is queued.
                    if (!UtilNetwork.isOnline(this)) {
                        MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                        builder.setMessage(R.string.error_no_network).setNegativeButton(getString(R.string.ok), (dialog, which) -> dialog.cancel())
                                .create()
                                .show();
                    } else {
                        showProgressBarlayout();
                        getAppInfoDetails();
                    }
                } else {
                    MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                    builder.setMessage(R.string.configuration_is_invalid_)
                            .setNegativeButton(getString(R.string.ok),
                                    (dialog, which) -> dialog.cancel()).create().show();
                }
            }
        } else {
            if (meditIonHost != null && meditIonHost.getText().toString().length() > 0) {
                showProgressBarlayout();
                if (mActionSave != null) {
                    mActionSave.setEnabled(false);
                }
                if (!UtilNetwork.isOnline(IonApiSettings.this)) {
                    hideProgressBarlayout();
                    checkFields();
                    MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                    builder.setMessage(R.string.error_no_network)
                            .setNegativeButton(getString(R.string.ok),
                                    (dialog, which) -> dialog.cancel())
                            .create()
                            .show();
                } else {
                    getAppInfoDetails();
                }
            }
        }

    }

    /**
     * Routes to the check for the visible mode. Scan mode uses checkFields whether or not the
     * profile is being edited.
     */
    private void checkDataToSave() {
        if (mManualEntry.getVisibility() == View.VISIBLE) {
            checkAllFields();
        } else {
            if (isEditable) {
                checkFields();
            } else {
                checkFields();
            }
        }
    }

    private void checkAllFields() {
        boolean isEnabled = false;
        // Works out the Clear button state by walking each row of the manual layout. Within a row,
        // an empty EditText sets false and stops that row, while all-filled rows set true. Later
        // rows overwrite earlier ones, so the row examined last decides. Example: if the first row
        // is empty but the last row is filled, Clear ends enabled.
        for (int i = 0; i < mManualEntry.getChildCount(); i++) {
            if (mManualEntry.getChildAt(i) instanceof LinearLayout) {
                LinearLayout editFieldLayout = (LinearLayout) mManualEntry.getChildAt(i);
                for (int j = 0; j < editFieldLayout.getChildCount(); j++) {
                    if (editFieldLayout.getChildAt(j) instanceof EditText) {
                        EditText editText = ((EditText) editFieldLayout.getChildAt(j));
                        if (editText.getText().length() == 0) {
                            isEnabled = false;
                            break;
                        }
                        if (editText.getText().length() > 0) {
                            isEnabled = true;
                        } else {
                            isEnabled = false;
                        }
                    }
                }
            }
        }

        mbtnClear.setEnabled(isEnabled);

        // Check if every field is filled
        if (mEditFields != null) {
            // Save depends only on the map, not on the loop above. The map always holds its ten
            // seeded keys, and the first empty, null or "null" value (ignoring case) disables
            // Save. Example: an empty client secret gives false.
            Set<String> p = mEditFields.keySet();
            for (String key : p) {
                String value = mEditFields.get(key);
                if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
                    isEnabled = true;
                } else {
                    isEnabled = false;
                    break;
                }
            }
        }
        if (mActionSave != null) {
            mActionSave.setEnabled(isEnabled);
        }
        if (mActionSave != null) {
            // The icon alpha mirrors the enabled state: 255 when Save is allowed, 127 when it is
            // not.
            mActionSave.getIcon().setAlpha(mActionSave.isEnabled() ? 255 : 127);
        }

        if (mModel != null) {
            SSOData.SSODataAvailablity ssoDataAvailablity = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, mModel.getEnvironmentVar(), mModel.getTenantId());
            if (ssoDataAvailablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.VISIBLE);
                }
            } else {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.GONE);
                }
            }
        } else {
            if (mtvDelete != null) {
                mtvDelete.setVisibility(View.GONE);
            }
        }

    }


    /**
     * Empties every EditText in the manual rows. Each setText fires that field's manualEditText
     * watcher, which writes "" into mEditFields and re-runs checkAllFields, so Save ends disabled.
     */
    private void clearAllFields() {
        for (int i = 0; i < mManualEntry.getChildCount(); i++) {
            if (mManualEntry.getChildAt(i) instanceof LinearLayout) {
                LinearLayout editFieldLayout = (LinearLayout) mManualEntry.getChildAt(i);
                for (int j = 0; j < editFieldLayout.getChildCount(); j++) {
                    if (editFieldLayout.getChildAt(j) instanceof EditText) {
                        EditText editText = ((EditText) editFieldLayout.getChildAt(j));
                        editText.setText("");
                    }
                }
            }
        }
        if (mModel != null) {
            SSOData.SSODataAvailablity ssoDataAvailablity = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, mModel.getEnvironmentVar(), mModel.getTenantId());
            if (ssoDataAvailablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.VISIBLE);
                }
            } else {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.GONE);
                }
            }
        } else {
            if (mtvDelete != null) {
                mtvDelete.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Without storage read permission it asks with request code 1001, and
     * onRequestPermissionsResult calls this method again after a grant; a denial shows nothing.
     * With permission it opens the document picker for one local image, and the result returns
     * under code 12.
     */
    private void launchImagePicker() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        } else {
            Intent pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            pickIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            pickIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            pickIntent.setType("image/*");
            startActivityForResult(pickIntent, 12);
        }
    }

    private void launchIONAPIFilePicker() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1002);
        } else {
            Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
            imageIntent.setType("*/*");
            imageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(
                    Intent.createChooser(imageIntent, "Select IONAPI file with configuration"),
                    13
            );
        }
    }

    /**
     * Shows a dialog for typing the code text, with Validate enabled only while the input is
     * non-empty. Validate stores the text in mQRData and hands it to bindQRCodeInformation, which
     * shows its own alert on failure. Cancel reopens the source chooser.
     */
    private void addQRCodeAsString() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_alert_add_qrcode_text, null);
        AlertDialog alertDialog = new MAMAlertDialogBuilder(this)
                .setTitle(R.string.label_enter_code)
                .setCancelable(false)
                .setView(contentView)
                .create();

        AppCompatButton validate = contentView.findViewById(R.id.action_qr_validate);
        TextInputEditText text = contentView.findViewById(R.id.input_qr_code);
        text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                validate.setEnabled(s.toString().length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
        
        // Only a null Editable takes the error branch. Other text goes to bindQRCodeInformation;
        // for example, text that is not JSON makes the JSONObject constructor throw, and the
        // string-specific invalid alert appears.
        validate.setOnClickListener(v -> {
            Utils.hideKeyboardFromWindow(this, contentView);
            if (text.getText() == null) {
                Utils.showErrorMessage(this, validate, getString(R.string.error_enter_qr_code));
            } else {
                mQRData = text.getText().toString();
                bindQRCodeInformation();
                alertDialog.dismiss();
            }
            
        });

        contentView.findViewById(R.id.action_qr_cancel)
                .setOnClickListener(v -> {
                    Utils.hideKeyboardFromWindow(this, contentView);
                    loadDialog();
                    alertDialog.dismiss();
                        }
                );
        alertDialog.show();
    }

    /**
     * Save is enabled only when server address, profile name, tenant and ION host are all
     * non-empty. The delete link is refreshed only once the menu exists.
     */
    private void checkFields() {
        if (mServerAddress.getText().toString().isEmpty() || meditProfileName.getText().toString().isEmpty()
                || mTenant.getText().toString().isEmpty()
                || meditIonHost.getText().toString().isEmpty()) {
            if (mActionSave != null) {
                mActionSave.setEnabled(false);
            }
        } else {
            if (mActionSave != null) {
                mActionSave.setEnabled(true);
            }
        }
        if (mActionSave != null) {
            mActionSave.getIcon().setAlpha(mActionSave.isEnabled() ? 255 : 127);
        }
        if (mActionSave != null) {
            if (mModel != null) {
                SSOData.SSODataAvailablity ssoDataAvailablity = SSODataManager.getSSODataManagerInstance(this).checkUserDataAvailabilityForServe(this, mModel.getEnvironmentVar(), mModel.getTenantId());
                if (ssoDataAvailablity == SSOData.SSODataAvailablity.SSODataAvailabilityFound) {
                    if (mtvDelete != null) {
                        mtvDelete.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (mtvDelete != null) {
                        mtvDelete.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mtvDelete != null) {
                    mtvDelete.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Raw decoded text from the scanner, an image or the typed dialog; bindQRCodeInformation
     * parses it as JSON.
     */
    private String mQRData = null;
    /**
     * Profile being built or edited. It is null until it is loaded from extras, decoded from a
     * code or created in saveClicked.
     */
    private ServerSettingsModel mModel = null;
    private boolean isEditable = false;
    private boolean isNew = false;
    /**
     * Index of the edited entry in the stored list; -1 means none, and then an edit save leaves
     * the list unchanged.
     */
    private int currentPosition = -1;

    /**
     * PackageManager.FEATURE_CAMERA denotes a rear-facing camera. Without one, a toast is shown
     * and the chooser is not reopened.
     */
    private void startScanning() {
        if (isCameraAvailable()) {
            launchActivity();
        } else {
            Toast.makeText(this, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * While the wait overlay shows, only the base back handling runs. Otherwise the result is set
     * to RESULT_CANCELED and finish is called.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isProgressVisible) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    private boolean isCameraAvailable() {
        PackageManager pm = getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void haveQRClicked() {
        startScanning();
    }

    /**
     * Clears the checked flag on every entry of the list that getGsonArray returns; nothing is
     * written back to storage here.
     */
    private void clearSelectedServers() {
        ArrayList<ServerSettingsModel> serverSettingsModelArrayList = SettingsDataStorage.getInstance(this).getGsonArray();
        if (serverSettingsModelArrayList != null) {
            for (int i = 0; i < serverSettingsModelArrayList.size(); i++) {
                ServerSettingsModel model = serverSettingsModelArrayList.get(i);
                model.setChecked(false);
            }
        }
    }


    /**
     * Saves the profile from the visible mode. It loads the stored list and unchecks every entry,
     * builds or updates mModel from the form, and marks it as the checked profile. An edit
     * replaces the entry at currentPosition; a new profile is appended unless it duplicates an
     * existing one. The list is then written back as Gson JSON, and the screen ends with
     * RESULT_OK. If profiles are stored but cannot be read, or a duplicate is found, nothing is
     * written.
     */
    private void saveClicked() {
        if (mManualEntry.getVisibility() == View.VISIBLE) {
            ArrayList<ServerSettingsModel> serverSettingsModelArrayList = SettingsDataStorage.getInstance(IonApiSettings.this).getGsonArray();
            if (serverSettingsModelArrayList != null) {
                for (int i = 0; i < serverSettingsModelArrayList.size(); i++) {
                    ServerSettingsModel model = serverSettingsModelArrayList.get(i);
                    model.setChecked(false);
                    serverSettingsModelArrayList.set(i, model);
                }
            }
            // A new manual model has no redirect URL yet, so the fixed app callback URI is set;
            // the block below then overwrites every field from the form.
            if (mModel == null) {
                mModel = new ServerSettingsModel();
                mModel.setAuthHostUrl(mMServerAddress.getText().toString());
                mModel.setIonHostUrl(meditMIonHost.getText().toString());
                mModel.setClientId(mManualClientID.getText().toString());
                mModel.setTenantId(mtenantId.getText().toString());
                mModel.setClientSecret(mManualClientSecret.getText().toString());
                mModel.setEnvironmentVar(menvironment.getText().toString());


                clearSelectedServers();
                mModel.setChecked(true);
                URL url = null;
                try {
                    url = new URL(meditIonHost.getText().toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String identityHostUrl = "";
                if (url != null) {
                    identityHostUrl = url.getHost();
                }
                mModel.setProfileName(meditMProfileName.getText().toString());
                mModel.setRedirectUrl("com.branerix.idm://oidc_callback");
            }
            mModel.setAuthHostUrl(mMServerAddress.getText().toString());
            mModel.setIonHostUrl(meditMIonHost.getText().toString());
            mModel.setTenantId(mtenantId.getText().toString());
            mModel.setProfileName(meditMProfileName.getText().toString());
            mModel.setClientSecret(mManualClientSecret.getText().toString());
            mModel.setEnvironmentVar(menvironment.getText().toString());
            mModel.setRedirectUrl("com.branerix.idm://oidc_callback");
            mModel.setAuthorization(mAuthorixzationEndpoint.getText().toString());
            mModel.setRevoke(mrevocationEndpoint.getText().toString());
            mModel.setToken(mtokenEndpoint.getText().toString());
            mModel.setClientId(mManualClientID.getText().toString());
            // Marking the model as manual makes a later edit reopen the manual layout in
            // onMAMCreate.
            mModel.setManualEntry(true);
            mModel.setChecked(true);


            if (serverSettingsModelArrayList != null) {
                if (isEditable) {
                    if (currentPosition != -1) {
                        serverSettingsModelArrayList.set(currentPosition, mModel);
                    }
                } else {
                    boolean isContainsAndChecked = false;
                    if (serverSettingsModelArrayList.size() == 0) {
                        mModel.setChecked(true);
                    } else {
                        // An entry counts as a duplicate when environment variable, client id and
                        // tenant id all match, ignoring case. Example: stored PRD/abc/T1 and new
                        // prd/ABC/t1 match, so a warning is shown.
                        for (int i = 0; i < serverSettingsModelArrayList.size(); i++) {
                            ServerSettingsModel model = serverSettingsModelArrayList.get(i);
                            if (model.getEnvironmentVar().equalsIgnoreCase(mModel.getEnvironmentVar())
                                    && model.getClientId().equalsIgnoreCase(mModel.getClientId())
                                    && model.getTenantId().equalsIgnoreCase(mModel.getTenantId())) {
                                isContainsAndChecked = true;
                                mModel.setChecked(model.isChecked());
                                position = i;
                                break;
                            }
                        }
                    }
                    if (!isContainsAndChecked) {
                        serverSettingsModelArrayList.add(mModel);
                    } else {
                        AlertDialog.Builder builder = new MAMAlertDialogBuilder(this);
                        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                        builder.setMessage(R.string.configuration_profile_already_exists_);
                        builder.setTitle(R.string.warning).show();
                        // Returning here leaves the screen open with the form intact, and nothing
                        // is stored.
                        return;

                    }
                }


            } else if (!SettingsDataStorage.getInstance(this).hasGsonArray()) {
                serverSettingsModelArrayList = new ArrayList<>();
                mModel.setChecked(true);
                serverSettingsModelArrayList.add(mModel);
            } else {
                // Profiles are stored but could not be read; saving now would replace them all.
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
                return;
            }
            // The whole list is serialized and replaces the stored JSON, so every other entry's
            // unchecked state is written too.
            Gson gson = new Gson();
            String gsonText = gson.toJson(serverSettingsModelArrayList);
            SettingsDataStorage.getInstance(IonApiSettings.this).setGsonArray(gsonText);


            setResult(RESULT_OK);
            finish();
        } else {
            ArrayList<ServerSettingsModel> serverSettingsModelArrayList = SettingsDataStorage.getInstance(IonApiSettings.this).getGsonArray();
            if (serverSettingsModelArrayList != null) {
                for (int i = 0; i < serverSettingsModelArrayList.size(); i++) {
                    ServerSettingsModel model = serverSettingsModelArrayList.get(i);
                    model.setChecked(false);
                    serverSettingsModelArrayList.set(i, model);
                }
            }
            // A new scan-mode model takes its client id and secret from string resources, and a
            // generated profile name of the app name, a hyphen and the tenant.
            if (mModel == null) {
                mModel = new ServerSettingsModel();
                mModel.setAuthHostUrl(mServerAddress.getText().toString());
                mModel.setIonHostUrl(meditIonHost.getText().toString());
                mModel.setClientId(getString(R.string.default_client_id));
                mModel.setTenantId(mTenant.getText().toString());
                mModel.setClientSecret(getString(R.string.default_client_secret));
                URL url = null;
                try {
                    url = new URL(meditIonHost.getText().toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String identityHostUrl = "";
                if (url != null) {
                    identityHostUrl = url.getHost();
                }
                mModel.setProfileName(getResources().getString(R.string.app_name) + "-" + mTenant.getText().toString());
                mModel.setRedirectUrl("com.branerix.idm://oidc_callback");
            }

            // The profile name field always wins over the generated name, and the tenant, server
            // and host fields are copied again, so edits to an existing model are kept.
            mModel.setProfileName(meditProfileName.getText().toString());
            mModel.setTenantId(mTenant.getText().toString());
            mModel.setAuthHostUrl(mServerAddress.getText().toString());
            mModel.setIonHostUrl(meditIonHost.getText().toString());
            mModel.setChecked(true);


            if (serverSettingsModelArrayList != null) {
                if (isEditable) {
                    if (currentPosition != -1) {
                        serverSettingsModelArrayList.set(currentPosition, mModel);
                    }
                } else {
                    boolean isContainsAndChecked = false;
                    if (serverSettingsModelArrayList.size() == 0) {
                        mModel.setChecked(true);
                    } else {
                        for (int i = 0; i < serverSettingsModelArrayList.size(); i++) {
                            ServerSettingsModel model = serverSettingsModelArrayList.get(i);
                            if (model.getEnvironmentVar().equalsIgnoreCase(mModel.getEnvironmentVar())
                                    && model.getClientId().equalsIgnoreCase(mModel.getClientId())
                                    && model.getTenantId().equalsIgnoreCase(mModel.getTenantId())) {
                                isContainsAndChecked = true;
                                mModel.setChecked(model.isChecked());
                                position = i;
                                break;
                            }
                        }
                    }
                    if (!isContainsAndChecked) {
                        serverSettingsModelArrayList.add(mModel);
                    } else {
                        AlertDialog.Builder builder = new MAMAlertDialogBuilder(this);
                        // In scan mode, OK on the duplicate warning also closes the screen without
                        // a result, unlike the manual path, which stays open.
                        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        });
                        builder.setMessage(R.string.configuration_profile_already_exists_);
                        builder.setTitle(R.string.warning).show();
                        return;

                    }
                }


            } else if (!SettingsDataStorage.getInstance(this).hasGsonArray()) {
                serverSettingsModelArrayList = new ArrayList<>();
                mModel.setChecked(true);
                serverSettingsModelArrayList.add(mModel);
            } else {
                // Profiles are stored but could not be read; saving now would replace them all.
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
                return;
            }
            Gson gson = new Gson();
            String gsonText = gson.toJson(serverSettingsModelArrayList);
            SettingsDataStorage.getInstance(IonApiSettings.this).setGsonArray(gsonText);


            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Handles three request codes: QR_SCANNER_REQUEST for the camera scanner, 12 for a gallery
     * image and 13 for a configuration file. Other codes fall through with no action.
     */
    @Override
    public void onMAMActivityResult(int requestCode, int resultCode, Intent data) {
        super.onMAMActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case QR_SCANNER_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The scanner returns its decoded text under the "data" extra;
                        // Objects.requireNonNull throws when no extras come back.
                        mQRData = Objects.requireNonNull(data.getExtras()).getString("data");
                    }
                    if (mQRData != null) {

                        try {
                            JSONObject json = new JSONObject(mQRData);

                            // Keys map onto the model as the setters below show: ti tenant id, ci
                            // client id, pu auth host, iu ION host, ru redirect, cs client secret,
                            // ot, oa and or the token, authorization and revoke endpoints, and ev
                            // the environment variable. Missing keys read as "".
                            String environmentVariable = json.optString("ti");

                            String clientID = json.optString("ci");

                            String idmHostName = json.optString("pu");

                            String ionHostName = json.optString("iu");
                            String redirectUrl = json.optString("ru").toLowerCase();
                            String clientSecretKey = json.optString("cs");
                            String tokenEndPoint = json.optString("ot");
                            String authorizationEndPoint = json.optString("oa");
                            String revoke = json.optString("or");
                            String environmentVar = json.optString("ev");
                            String isIonApi = json.optString("dt");
                            // Two gates come before any model is built. "dt" must equal "1", and
                            // the redirect, lowercased, must equal the ios_callback string
                            // ignoring case. Failing either shows an alert whose dismissal reopens
                            // the chooser, and returns.
                            if (!isIonApi.equalsIgnoreCase("1")) {
                                MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                                builder.setOnDismissListener(dialog -> loadDialog());
                                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                                builder.setMessage(R.string.this_qrcode_is_not_intended_for_this_application_);
                                builder.setTitle(R.string.message_error).show();
                                return;
                            }
                            if (!redirectUrl.equalsIgnoreCase(getString(R.string.ios_callback))) {
                                MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                                builder.setOnDismissListener(dialog -> loadDialog());
                                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                                builder.setMessage(R.string.this_qrcode_is_not_intended_for_this_application_);
                                builder.setTitle(R.string.message_error).show();
                                return;
                            }
                            if (!TextUtils.isEmpty(idmHostName)) {
                                try {
                                    idmHostName = URLDecoder.decode(idmHostName, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!TextUtils.isEmpty(ionHostName)) {
                                try {
                                    ionHostName = URLDecoder.decode(ionHostName, "UTF-8");
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Scope: an "sc" array is copied item by item, and an "sc" string is
                            // split on commas, so "a,b" gives ["a","b"] and an empty string leaves
                            // null. Without "sc", a missing or "1.0" version gets the built-in
                            // two-entry default, and any other version leaves null.
                            String[] scope = null;
                            String versionNumber = json.has("v") ? json.optString("v") : "1.0";
                            if (json.has("sc")) {
                                if (json.optJSONArray("sc") != null) {
                                    scope = new String[Objects.requireNonNull(json.optJSONArray("sc")).length()];
                                    JSONArray array = json.optJSONArray("sc");
                                    for (int count = 0; count < array.length(); count++) {
                                        scope[count] = array.optString(count);
                                    }
                                } else {
                                    if (!json.optString("sc").isEmpty()) {
                                        scope = json.optString("sc").split(",");
                                    }
                                }
                            } else {
                                if (versionNumber.equals("1.0")) {
                                    scope = new String[]{"Infor-Mingle", "Infor-IDM"};
                                }
                            }
                            mModel = new ServerSettingsModel();
                            mModel.setAuthHostUrl(idmHostName);
                            mModel.setIonHostUrl(ionHostName);
                            mModel.setClientId(clientID);
                            mModel.setTenantId(environmentVariable);
                            mModel.setEnvironmentVar(environmentVar);


                            URL url = null;
                            try {
                                url = new URL(ionHostName);
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                            String identityHostUrl = "";

                            if (url != null && !TextUtils.isEmpty(url.toString())) {
                                identityHostUrl = url.getHost();
                            }
                            if (TextUtils.isEmpty(identityHostUrl)) {
                                if (url != null) {
                                    identityHostUrl = url.getHost();
                                }
                            }
                            mModel.setClientSecret(clientSecretKey);
                            String profileName = getResources().getString(R.string.app_name) + "-" + environmentVariable;
                            mModel.setProfileName(profileName);
                            mModel.setRedirectUrl(redirectUrl);
                            mModel.setAuthorization(authorizationEndPoint);
                            mModel.setRevoke(revoke);
                            mModel.setToken(tokenEndPoint);
                            mModel.setVersion(versionNumber);
                            // This path sets scope only when one was found, so the model keeps its
                            // default otherwise.
                            if (scope != null) {
                                mModel.setScope(scope);
                            }
                            meditProfileName.setText(profileName);
                        } catch (Exception ex) {
                            // Any parse or model failure, including malformed JSON, shows the
                            // invalid-code alert.
                            scanValidQRCodeAlert();
                        }
                    } else {
                        scanValidQRCodeAlert();
                    }
                    // Runs after success or after the invalid alert; the two gate failures return
                    // before reaching it.
                    setDataIntoFields();
                } else if (resultCode == RESULT_CANCELED && data != null) {
                    String toastMessage = "";
                    if (!TextUtils.isEmpty("")) {
                        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
                    }
                } else if (resultCode == RESULT_CANCELED && data == null) {
                    // A cancel without data closes the screen. RESULT_CANCELED is set explicitly
                    // when the stored list is empty or unreadable.
                    ArrayList<ServerSettingsModel> jsonArray = SettingsDataStorage.getInstance(this).getGsonArray();
                    if (jsonArray != null) {
                        if (jsonArray.size() == 0) {
                            setResult(RESULT_CANCELED);
                            finish();
                        } else {
                            finish();
                        }
                    } else {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                break;
            case 12:
                // The picked image is loaded as a bitmap and scanned. A load failure is only
                // logged, so no alert appears.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    Bitmap bitmap = null;
                    try {
                        bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (bitmap != null) {
                        scanQRDataFromBitmap(bitmap);
                    }
                }
                break;
            case 13: {
                if (resultCode == RESULT_OK) {
                    // The helper imports the picked file itself. A non-empty message is shown as a
                    // toast and the screen stays open; a null or empty message counts as success
                    // and the screen finishes with RESULT_OK.
                    IonApiImportHelper helper = new IonApiImportHelper();
                    String message = helper.getFileAndImport(this, data, true);
                    if (message != null && !message.isEmpty()) {
                        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            }
        }
    }

    private boolean isFromQrcodeStringValidate =false;
    /**
     * Shows the invalid-code alert, worded for a typed string or a scan according to
     * isFromQrcodeStringValidate. Dismissing it reopens the source chooser, so the user can pick
     * again.
     */
    private void scanValidQRCodeAlert() {
        MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
        builder.setOnDismissListener(dialog -> loadDialog());
        builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
        if(isFromQrcodeStringValidate){
            builder.setMessage(R.string.invalid_qr_code_string);
        }else{
            builder.setMessage(R.string.invalid_qr_code);
        }
        builder.setTitle(R.string.message_error).show();
    }

    /**
     * Converts the bitmap to ARGB ints for ZXing's luminance source, binarizes it and tries every
     * supported barcode format. Example: a 1080x1920 image needs 2,073,600 ints, about 8.3 MB.
     * Decoded text goes through bindQRCodeInformation and into the fields.
     */
    private void scanQRDataFromBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth(), height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            BinaryBitmap bBitmap = new BinaryBitmap(new HybridBinarizer(source));
            MultiFormatReader reader = new MultiFormatReader();
            // decode throws NotFoundException when no barcode is found; the catch turns that into
            // the invalid-code alert.
            Result result = reader.decode(bBitmap);
            if (result.getText() != null) {
                mQRData = result.getText();
                bindQRCodeInformation();
                setDataIntoFields();
            } else {
                scanValidQRCodeAlert();
            }
        } catch (Exception ex) {
            scanValidQRCodeAlert();
            ex.printStackTrace();
        }

    }

    /**
     * Parses mQRData with the same key mapping and gates as the scanner path, but picks the error
     * wording by isFromQrcodeStringValidate. It also always sets scope and version on the new
     * model, even when the scope is null. On success it fills the visible fields; null text or any
     * exception shows the invalid-code alert.
     */
    private void bindQRCodeInformation() {
        if (mQRData != null) {

            try {
                JSONObject json = new JSONObject(mQRData);

                String environmentVariable = json.optString("ti");

                String clientID = json.optString("ci");

                String idmHostName = json.optString("pu");

                String ionHostName = json.optString("iu");
                String redirectUrl = json.optString("ru").toLowerCase();
                String clientSecretKey = json.optString("cs");
                String tokenEndPoint = json.optString("ot");
                String authorizationEndPoint = json.optString("oa");
                String revoke = json.optString("or");
                String environmentVar = json.optString("ev");
                // Scope is worked out before the gates here; the rules match the scanner path:
                // array, comma-split string, or the default for version "1.0".
                String[] scope;
                String versionNumber = json.has("v") ? json.optString("v") : "1.0";
                if (json.has("sc")) {
                    if (json.optJSONArray("sc") != null) {
                        scope = new String[json.optJSONArray("sc").length()];
                        JSONArray array = json.optJSONArray("sc");
                        for (int count = 0; count < array.length(); count++) {
                            scope[count] = array.optString(count);
                        }
                    } else {
                        if (!json.optString("sc").isEmpty()) {
                            scope = json.optString("sc").split(",");
                        } else {
                            scope = null;
                        }
                    }
                } else {
                    if (versionNumber.equals("1.0")) {
                        scope = new String[]{"Infor-Mingle", "Infor-IDM"};
                    } else {
                        scope = null;
                    }
                }
                String isIonApi = json.optString("dt");
                if (!isIonApi.equalsIgnoreCase("1")) {
                    MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                    builder.setOnDismissListener(dialog -> loadDialog());
                    builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    if(isFromQrcodeStringValidate){
                        builder.setMessage(R.string.this_qrcode_string_is_not_intended_for_this_application);
                    }else{
                        builder.setMessage(R.string.this_qrcode_is_not_intended_for_this_application_);
                    }
                    builder.setTitle(R.string.message_error).show();
                    return;
                }
                if (!redirectUrl.equalsIgnoreCase(getString(R.string.ios_callback))) {
                    MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(this);
                    builder.setOnDismissListener(dialog -> loadDialog());
                    builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                    if(isFromQrcodeStringValidate){
                        builder.setMessage(R.string.this_qrcode_string_is_not_intended_for_this_application);
                    }else{
                        builder.setMessage(R.string.this_qrcode_is_not_intended_for_this_application_);
                    }
                    builder.setTitle(R.string.message_error).show();
                    return;
                }
                if (!TextUtils.isEmpty(idmHostName)) {
                    try {
                        idmHostName = URLDecoder.decode(idmHostName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (!TextUtils.isEmpty(ionHostName)) {
                    try {
                        ionHostName = URLDecoder.decode(ionHostName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                // A fresh model replaces any earlier one, so values from a previous code do not
                // carry over.
                mModel = new ServerSettingsModel();
                mModel.setAuthHostUrl(idmHostName);
                mModel.setIonHostUrl(ionHostName);
                mModel.setClientId(clientID);
                mModel.setTenantId(environmentVariable);
                mModel.setEnvironmentVar(environmentVar);
                mModel.setScope(scope);
                mModel.setVersion(versionNumber);
                mModel.setClientSecret(clientSecretKey);
                URL url = null;
                try {
                    url = new URL(ionHostName);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                String identityHostUrl = "";

                if (url != null && !TextUtils.isEmpty(url.toString())) {
                    identityHostUrl = url.getHost();
                }
                if (TextUtils.isEmpty(identityHostUrl)) {
                    identityHostUrl = url.getHost();
                }
                // Generated name is the app name, a hyphen and the tenant id. Example: app name
                // "App" and tenant "T1" give "App-T1".
                String profileName = getResources().getString(R.string.app_name) + "-" + environmentVariable;
                mModel.setProfileName(profileName);
                mModel.setRedirectUrl(redirectUrl);
                mModel.setAuthorization(authorizationEndPoint);
                mModel.setRevoke(revoke);
                mModel.setToken(tokenEndPoint);
                meditProfileName.setText(profileName);

                setDataIntoFields();
            } catch (Exception e) {
                e.printStackTrace();
                scanValidQRCodeAlert();
            }
        } else {
            scanValidQRCodeAlert();
        }
    }


    /**
     * Activity-level watcher for the scan-mode fields registered in setTextWatcherListeners.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        checkDataToSave();
    }

    /**
     * Paired with hideProgressBarlayout; isProgressVisible is what onBackPressed reads.
     */
    public void showProgressBarlayout() {
        isProgressVisible = true;
        if (mLayoutWait != null) {
            mLayoutWait.setVisibility(View.VISIBLE);
        }

    }

    public void hideProgressBarlayout() {
        isProgressVisible = false;
        if (mLayoutWait != null) {
            mLayoutWait.setVisibility(View.GONE);
        }
    }

    /**
     * checkDataToSave restores the Save state that the test disabled. A successful response counts as
     * valid only if it has a "version" or "versionNumber" key.
     */
    public void checkForValidConnection(boolean isErrorVal, JSONObject jsonObject) {
        checkDataToSave();
        hideProgressBarlayout();
        AlertDialog.Builder builder = new MAMAlertDialogBuilder(this);
        if (isErrorVal) {
            builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
            builder.setMessage(R.string.configuration_is_invalid_);
            builder.setTitle(R.string.message_error);
            builder.show();
        } else {
            // Example: a response of {"versionNumber":"x"} reports success, while {} or a body
            // with neither key reports an invalid configuration.
            if (jsonObject != null && jsonObject.length() > 0 && (jsonObject.has("version") || jsonObject.has("versionNumber"))) {
                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                builder.setMessage(R.string.configuration_is_valid_);
                builder.setTitle(R.string.success);
                builder.show();
            } else {
                builder.setPositiveButton(getString(R.string.ok), (dialog, which) -> dialog.dismiss());
                // The response text is searched for the certificate-path exception name to choose
                // the SSL error message instead of the general one.
                if (jsonObject.toString().contains("java.security.cert.CertPathValidatorException")) {
                    builder.setMessage(R.string.error_ssl_error);
                } else {
                    builder.setMessage(R.string.configuration_is_invalid_);
                }
                builder.setTitle(R.string.message_error);
                builder.show();
            }
        }
    }

    /**
     * Without camera permission it asks using CAMERA_PERMISSION, and onRequestPermissionsResult
     * starts the scanner after a grant; otherwise the scanner opens directly for a
     * QR_SCANNER_REQUEST result.
     */
    public void launchActivity() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
        } else {
            Intent intent = new Intent(this, SimpleScannerIDMActivity.class);
            startActivityForResult(intent, QR_SCANNER_REQUEST);
        }
    }

    /**
     * Each granted request resumes the action that asked for it: code 1 the scanner, 1001 the
     * image picker, 1002 the file picker. Only a camera denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(this, SimpleScannerIDMActivity.class);
                startActivityForResult(intent, QR_SCANNER_REQUEST);
            } else {
                Toast.makeText(this, "Please grant camera permission to use the QR Scanner", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker();
            }

        } else if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchIONAPIFilePicker();
            }

        }
    }

    private void getAppInfoDetails() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The manual form has its own ION API host field
        EditText ionHost = mManualEntry.getVisibility() == View.VISIBLE ? meditMIonHost : meditIonHost;
        String url;
        if (ionHost.getText().toString().endsWith("/")) {
            url = ionHost.getText().toString() + "ionapi/info";
        } else {
            url = ionHost.getText().toString() + "/" + "ionapi/info";
        }
        // Volley delivers both callbacks on the main thread, so checkForValidConnection may update
        // views. An error passes null with the error flag set.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> checkForValidConnection(false, response),
                error -> checkForValidConnection(true, null));
        requestQueue.add(jsonObjectRequest);

    }



}
