/*
 * Edits a saved search shortcut: a list of conditions, each made of a document type, an attribute,
 * an operation and a value, plus optional free search text. loadData turns the bundle's stored
 * JSON into ShorcutModel rows. The user builds one pending condition through pickers in the host
 * EditShortcutsActivity, whose choices come back through refreshFragment, and commits it with
 * btnAddClicked. searchClicked turns the committed rows plus the pending one into JSON and a query
 * string and starts ShortcutsActivity, while saveShortcut writes the same JSON to the ShortCut
 * table. The four placeholder button texts mark unset fields, and the picks must follow the order
 * document type, attribute, operation, value.
 */
package com.branerix.idm.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.EditShortcutsActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.ShortcutsActivity;
import com.branerix.idm.adapter.SearchRelatedShortcutAdapter;
import com.branerix.idm.adapter.ShortcutConditionsAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.model.Condition;
import com.branerix.idm.model.ShorcutModel;
import com.branerix.idm.model.ShorcutsModel;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DatePickerUtility;
import com.branerix.idm.utils.Utils;
import com.branerix.idm.utils.custom.CustomTimePickerDialog;
import com.branerix.idm.utils.custom.TimePicker;
import com.microsoft.intune.mam.client.widget.MAMEditText;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: View.OnClickListener routes taps on the pickers and buttons,
 * IDatePickListener receives dates from DatePickerUtility, and IDelClick lets
 * ShortcutConditionsAdapter remove a row. The widgets' texts, tags and alpha, together with the
 * name, id and flag fields below, form the pending condition, while mArrayConditions holds the
 * committed ones.
 */
public class EditShortCut extends Fragment implements
        View.OnClickListener,
        DatePickerUtility.IDatePickListener,
        ShortcutConditionsAdapter.IDelClick {

    /**
     * Set in btnValueClicked just before a DatePickerUtility dialog opens, so onDateSet knows
     * whether to append the time part to the date text.
     */
    private boolean showTime = false;

    //Reference Variables
    private ListView mListConditions;
    /**
     * Shows mArrayConditions. It is created in onCreate with this fragment as its delete callback,
     * so row removals arrive in btnDelClicked.
     */
    private ShortcutConditionsAdapter mAdapter;


    private ListView lstExistedConditions;


    /**
     * Adapter for stored shortcuts that contain a condition with the current document type,
     * attribute and operation ids; rebuilt by loadExistedShortcuts and detached again by
     * clearFields.
     */
    private SearchRelatedShortcutAdapter existedConditions;

    private View mRootView;
    private TextView mBtnDocType;
    private TextView mBtnAttribute;
    private TextView mBtnOperation;
    private TextView mBtnValue;

    private TextView txvConditionHeader;
    private TextView txvExistedConditionHeader;
    private Button mBtnSearch;
    private Button mBtnClearAll;
    private Button mBtnSaveShortcut;
    private EditText mEditValue;
    private ImageView mBtnNew;
    /**
     * Committed conditions, one ShorcutModel per row. A row's attribute, operation and value maps
     * hold one entry per stored condition, so a row read by loadData can carry several conditions
     * of one document type.
     */
    private final ArrayList<ShorcutModel> mArrayConditions = new ArrayList<>();
    /**
     * Backing list of the related-shortcut list; its position order matches the list rows, which
     * the item click listener relies on.
     */
    private ArrayList<ShorcutsModel> existedConditionsShortCutArrayList = new ArrayList<>();
    /**
     * Index of a row that isSameDocumentTypeAndAttribute chose to overwrite; -1 means the next
     * model is appended. btnAddClicked and saveShortcut set it back to -1 after using it.
     */
    private int insertPosition = -1;
    /**
     * Display texts of the chosen attribute and operation; refreshFragment empties them when a new
     * document type is picked, which the duplicate check treats as unset.
     */
    private String attributeName = null;
    /**
     * Map key for the chosen attribute: its id wrapped between the "(^~!~^" and "^~!~^)" markers
     * followed by the current date-time text, built in refreshFragment. operationId is built the
     * same way.
     */
    private String attributeId = null;
    /**
     * Holds the raw operation name such as "IS NULL" or "=" rather than its display text, because
     * setValueMandatoryWhenOperationSelected tests the raw names.
     */
    private String firstOperationsValue = null;
    private String operationName = null;
    private String operationId = null;
    /**
     * Current value text for the duplicate check; set by the value picker, the date and time
     * callbacks, and copied from mEditValue when the text field is in use.
     */
    private String valueName = null;
    /**
     * JSON of the chosen attribute: its "size" caps the text field and its "type" selects the
     * operation list and the value input. It is reset to null on each attribute selection before
     * parsing.
     */
    private JSONObject selectedJsonObject = null;
    private IDMApplication application;
    private View mValueLine;


    /**
     * Name of the shortcut being edited, read from the "EDIT_TABLE_NAME" bundle key; it prefills
     * the save dialog and is the old name passed to updateShortcutName on rename.
     */
    private String shortcutTableName = null;
    /**
     * Cached rows of the ShortCut table, loaded by IsShortcutExists and reused by
     * loadExistedShortcuts as long as it is non-null.
     */
    private JSONArray shortcutsArray = null;
    private Bundle mBundle;
    /**
     * Free search text from the search view or the stored JSON. It starts as an empty string, and
     * loadData's optString also yields an empty string for a missing key, so trim() calls see a
     * string.
     */
    private String strSearchText = "";
    /**
     * JSON of the chosen document type: its "search" flag decides whether free text may be
     * combined with it, and its "required" value seeds isValueFieldMandatory.
     */
    private JSONObject jsonObjectSelectedDocumentType;
    /**
     * When true and an attribute is chosen, adding, validated searching and saving all demand a
     * value. refreshFragment recomputes it from the document type and then from the operation.
     */
    private boolean isValueFieldMandatory = false;
    /**
     * True when the value is chosen through mBtnValue (picker, date or time), false when typed
     * into mEditValue. setValueType sets it, and every method that reads the value branches on it.
     */
    private boolean isButtonValueEnabled = false;
    private MenuItem miSearch;
    private SearchView mSearchView;

    private DbAdapter dbAdapter;
    /**
     * Created once per view in onCreateView and reused by every search, so each search overwrites
     * the previous extras key by key.
     */
    private Intent intent = null;
    /**
     * IO dispatcher handed to DatabaseUtil.getDbAdapter in onCreate.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    /**
     * Empty constructor for the framework when it recreates the fragment; onCreate then reads the
     * bundle back through getArguments.
     */
    public EditShortCut() {
    }

    /**
     * Keeps the bundle both in mBundle and as the fragment arguments, so it survives recreation
     * through the no-argument constructor.
     */
    public EditShortCut(Bundle bundle) {
        mBundle = bundle;
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBundle is null after recreation, when only the arguments still hold the bundle.
        if (mBundle == null) mBundle = getArguments();
        mAdapter = new ShortcutConditionsAdapter(getActivity(), this);
        application = IDMApplication.getInstance();
        DatabaseUtil dbUtil = new DatabaseUtil(getActivity());
        // The database adapter is built here, before any view exists, because save, rename and the
        // related-shortcut lookup all go through it.
        dbAdapter = dbUtil.getDbAdapter(coroutineContext);

        // Required so onCreateOptionsMenu is called and the search item appears in the action bar.
        setHasOptionsMenu(true);
        requireActivity().setTitle(R.string.shorcut);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_create_shortcut, container, false);
        intent = new Intent(getActivity(), ShortcutsActivity.class);

        // Views must be found before listeners are attached and before loadData fills the
        // condition list, since both work on these view fields.
        getLayoutReferences();
        setClickListeners();

        loadData();

        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_idm_menu, menu);

        miSearch = menu.findItem(R.id.action_idm_search);

        mSearchView = (SearchView) miSearch.getActionView();


        // Typing only stores the text. Submitting runs searchClicked(false), which skips the field
        // validation that the search button applies, and returning true marks the submit as
        // handled.
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                strSearchText = newText;
                return false;
            }
            public boolean onQueryTextSubmit(String query) {

                searchClicked(false);
                return true;
            }
        });

        // Text already held when the menu is built, for example stored search text read by
        // loadData, reopens the search view with that query and pins the item to the action bar.
        if (strSearchText != null && strSearchText.trim().length() > 0) {

            mSearchView.setQuery(strSearchText, false);
            mSearchView.setIconified(false);
            miSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Depends on mSearchView, which exists only after onCreateOptionsMenu has run.
     */
    public boolean isSearchModeActive() {
        return !mSearchView.isIconified();
    }

    /**
     * Acts only while the search view is expanded: it clears the query, then iconifies the view
     * and collapses the menu item.
     */
    public void collapseSearch() {
        if (!mSearchView.isIconified()) {
            mSearchView.setQuery("", false);
            mSearchView.setIconified(true);
            miSearch.collapseActionView();

        }
    }

    /**
     * Rebuilds mArrayConditions from the bundle's "data" JSON of the form {SearchText,
     * Condition[]}, then shows it through loadConditions. Conditions are grouped by documentTypeID
     * in first-seen order: for types A, B, A at indexes 0, 1 and 2 there are two rows, and the A
     * row gets map entries from indexes 0 and 2.
     */
    private void loadData() {
        try {
            mArrayConditions.clear();
            if (mBundle != null) {

                shortcutTableName = mBundle.containsKey("EDIT_TABLE_NAME") ? mBundle.getString("EDIT_TABLE_NAME") : null;

                if (mBundle.containsKey("data")) {

                    JSONObject jsonRootObject = new JSONObject(mBundle.getString("data"));

                    try {
                        // optString returns an empty string when the key is missing, so
                        // strSearchText stays non-null.
                        strSearchText = jsonRootObject.optString("SearchText");

                        // If "Condition" is absent this is null, the length call in the next loop
                        // throws, and the inner catch leaves mArrayConditions empty.
                        JSONArray jsonArray = jsonRootObject.optJSONArray("Condition");

                        // Distinct documentTypeID values, in the order they first appear.
                        ArrayList<String> documentTypes = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject innerObject = jsonArray.optJSONObject(i);

                            if (!documentTypes.contains(innerObject.optString("documentTypeID"))) {
                                documentTypes.add(innerObject.optString("documentTypeID"));
                            }
                        }

                        ArrayList<ShorcutModel> arrayList = new ArrayList<>();
                        ShorcutModel innerObject = new ShorcutModel();
                        if (jsonArray != null) {
                            // One pass over the whole array per document type, so n conditions
                            // with k types take k times n steps.
                            for (String docTypeID : documentTypes) {
                                ShorcutModel shorcutModel = new ShorcutModel();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    if (docTypeID.equals(jsonArray.optJSONObject(i).optString("documentTypeID"))) {

                                        // The plain fields are overwritten by every match, so they
                                        // end up holding the last condition of that type; only the
                                        // maps keep all of them.
                                        shorcutModel.setDocType(jsonArray.optJSONObject(i).optString("documentType"));
                                        shorcutModel.setDocTypeId(jsonArray.optJSONObject(i).optString("documentTypeID"));
                                        shorcutModel.setAttribute(jsonArray.optJSONObject(i).optString("attribute"));
                                        shorcutModel.setAttributeId(jsonArray.optJSONObject(i).optString("attributeID"));
                                        shorcutModel.setOperation(jsonArray.optJSONObject(i).optString("operation"));
                                        shorcutModel.setOperationId(jsonArray.optJSONObject(i).optString("operationID"));
                                        shorcutModel.setValue(jsonArray.optJSONObject(i).optString("value"));

                                        // Each map key joins the wrapped id, the condition index i
                                        // and the current date-time text; the index keeps the keys
                                        // of one load apart even when the date-time text is
                                        // identical.
                                        shorcutModel.setAttribute_("(^~!~^" + jsonArray.optJSONObject(i).optString("attributeID") + "^~!~^)" + i
                                                        + DateFormat.getDateTimeInstance().format(new Date())
                                                , jsonArray.optJSONObject(i).optString("attribute")
                                        );
                                        shorcutModel.setOperation_("(^~!~^" + jsonArray.optJSONObject(i).optString("operationID") + "^~!~^)" + i
                                                        + DateFormat.getDateTimeInstance().format(new Date())
                                                , jsonArray.optJSONObject(i).optString("operation")
                                        );
                                        shorcutModel.setValue_("(^~!~^" + jsonArray.optJSONObject(i).optString("valueID") + "^~!~^)" + i
                                                        + DateFormat.getDateTimeInstance().format(new Date())
                                                , jsonArray.optJSONObject(i).optString("value")
                                        );
                                    }
                                }
                                // Each type came from this same array and has at least one
                                // matching entry, so each group becomes a row.
                                if (shorcutModel.getAttribute_().size() > 0) {
                                    mArrayConditions.add(shorcutModel);

                                }

                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            loadConditions();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setClickListeners() {
        mBtnDocType.setOnClickListener(this);
        mBtnAttribute.setOnClickListener(this);
        mBtnOperation.setOnClickListener(this);
        // This listener lands in onClick, which has no branch for the value button; setValueType
        // later replaces it with a listener that calls btnValueClicked.
        mBtnValue.setOnClickListener(this);

        // Done on the value field's keyboard runs searchClicked(true), with validation; returning
        // false lets the platform still apply its default handling of the action.
        mBtnValue.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                searchClicked(true);
            }
            return false;
        });
        mBtnNew.setOnClickListener(this);

        mBtnSearch.setOnClickListener(this);
        mBtnSaveShortcut.setOnClickListener(this);
        mBtnClearAll.setOnClickListener(this);

    }

    private void getLayoutReferences() {
        mBtnDocType = mRootView.findViewById(R.id.btnDocType);
        mBtnDocType.setAlpha(1.0f);
        // The placeholder texts "Document Type", "Attribute", "Operation" and "Value" stand for an
        // unset field; the rest of the class compares button texts against them, mostly ignoring
        // case, so they must match what clearFields and refreshFragment write.
        mBtnDocType.setText("Document Type");
        mBtnAttribute = mRootView.findViewById(R.id.btnAttribute);
        mBtnOperation = mRootView.findViewById(R.id.btnOperation);
        mBtnValue = mRootView.findViewById(R.id.btnValue);
        mEditValue = mRootView.findViewById(R.id.editValue);
        mValueLine = mRootView.findViewById(R.id.view_value_line);

        lstExistedConditions = mRootView.findViewById(R.id.lstExistedConditions);
        // Tapping a related shortcut turns its stored conditions into Condition objects, joins
        // them with its search text through Utils.GetClubbedConditionsByDocumentType, and hands
        // the result as "SEARCH_QUERY_VALUE" to EditShortcutsActivity.loadSearchShortcutFragment;
        // a blank result is sent as null.
        lstExistedConditions.setOnItemClickListener((parent, view, position, id) -> {
            try {
                Condition condition;
                ArrayList<Condition> conditionsList = new ArrayList<>();
                if (existedConditionsShortCutArrayList != null) {
                    // The tapped position indexes the backing list directly, which holds because
                    // the adapter was built from this same list.
                    JSONObject jsonObject = existedConditionsShortCutArrayList.get(position).getJsonObjectOfItem();
                    if (jsonObject != null) {
                        String shortCutName = jsonObject.optString("ShortCutName");
                        JSONArray jsonArray = jsonObject.optJSONArray("Condition");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            condition = new Condition();
                            condition.setAttribute(jsonArray.optJSONObject(i).optString("attribute"));
                            condition.setAttributeID(jsonArray.optJSONObject(i).optString("attributeID"));
                            condition.setDocumentType(jsonArray.optJSONObject(i).optString("documentType"));
                            condition.setDocumentTypeID(jsonArray.optJSONObject(i).optString("documentTypeID"));
                            condition.setOperation(jsonArray.optJSONObject(i).optString("operation"));
                            condition.setOperationID(jsonArray.optJSONObject(i).optString("operationID"));
                            condition.setValue(jsonArray.optJSONObject(i).optString("value"));
                            condition.setValueID(jsonArray.optJSONObject(i).optString("valueID"));

                            conditionsList.add(condition);
                        }

                        String strClubbedConditions = Utils.GetClubbedConditionsByDocumentType(conditionsList, null, jsonObject.optString("SearchText"), application);

                        RecentDocuments recentDocuments = new RecentDocuments();
                        Bundle args = new Bundle();
                        if (strClubbedConditions == null || strClubbedConditions.trim().length() == 0)
                            strClubbedConditions = null;

                        args.putString("SEARCH_QUERY_VALUE", strClubbedConditions);
                        args.putString("SHORTCUT_JSONSTRING_VALUE", null);
                        args.putString("EDIT_TABLE_NAME", null);

                        recentDocuments.setArguments(args);

                        // Only an EditShortcutsActivity host opens the search; in any other host
                        // the tap just logs the analytics event.
                        if (getActivity() instanceof EditShortcutsActivity) {
                            ((EditShortcutsActivity) getActivity()).loadSearchShortcutFragment(args);
                        }
                    }

                }
                existedConditions.notifyDataSetChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Analytics.logCustomEvent("documents_searches");
        });
        txvConditionHeader = mRootView.findViewById(R.id.lblConditionsHeader);
        txvExistedConditionHeader = mRootView.findViewById(R.id.lblExistedConditionsHeader);

        mEditValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires only after an attribute with a Bundle tag and a "size" is chosen. The
                // length filter set in refreshFragment already stops input at that size, so the
                // toast shows when the text reaches it: with size 10 it appears as the tenth
                // character is typed.
                if (mBtnAttribute.getTag() != null && mBtnAttribute.getTag() instanceof Bundle && selectedJsonObject.has("size")
                        && (mEditValue.length() >= Integer.parseInt(selectedJsonObject.optString("size")))) {
                    Toast.makeText(getActivity(), "Text length should not be more than " + mEditValue.length(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBtnNew = mRootView.findViewById(R.id.btnNew);
        mBtnClearAll = mRootView.findViewById(R.id.btnClearAll);
        mBtnSaveShortcut = mRootView.findViewById(R.id.btnSaveShortcut);
        // The save button is labelled as an update because saving rewrites the shortcut named by
        // shortcutTableName.
        mBtnSaveShortcut.setText(R.string.update_shortcut);

        mBtnSearch = mRootView.findViewById(R.id.btnSearch);
        mListConditions = mRootView.findViewById(R.id.listConditions);

        mListConditions.setAdapter(mAdapter);
        // Hidden until loadConditions finds rows.
        mListConditions.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id; the value button and the text field are handled by their own
        // listeners instead.
        int viewId = v.getId();
        if (viewId == R.id.btnDocType) {
            btnDocTypeClicked();
        } else if (viewId == R.id.btnAttribute) {
            btnAttributeClicked();
        } else if (viewId == R.id.btnOperation) {
            btnOperationClicked();
        } else if (viewId == R.id.btnNew) {
            btnAddClicked();
        } else if (viewId == R.id.btnClearAll) {
            btnClearAllClicked();
        } else if (viewId == R.id.btnSaveShortcut) {
            btnSaveShortcutClicked();
        } else if (viewId == R.id.btnSearch) {
            searchClicked(true);
        }
    }

    /**
     * With committed rows the save dialog opens at once; with none, a document type must at least
     * be chosen, otherwise the saved shortcut would hold no condition.
     */
    private void btnSaveShortcutClicked() {

        if (mArrayConditions.size() > 0) {
            showSaveShortcutAlert();
        } else {
            // Do not allow if the doc type has no value and the condition array is empty.

            if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.update_shortcut_condition_warning));
            } else {
                showSaveShortcutAlert();
            }
        }
    }

    private void btnClearAllClicked() {
        clearFields();
    }

    /**
     * Commits the pending condition: checks that a document type is chosen and, when a value is
     * mandatory, that one was picked or typed; rejects a duplicate; builds a ShorcutModel whose
     * three maps get one entry each; then clears the form. loadConditions runs on every path past
     * validation, including after a duplicate or an exception.
     */
    private void btnAddClicked() {

        if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
            Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.no_document_type_selected));
            return;
        } else {
            // The value requirement applies only when isValueFieldMandatory is set; with the
            // button a value still showing the placeholder counts as missing, with the text field
            // an empty text does.
            if (isValueFieldMandatory && mBtnAttribute.getText().toString().length() > 0) {
                if (isButtonValueEnabled) {
                    if (mBtnValue.getText().toString().equalsIgnoreCase("Value")) {
                        Utils.showErrorMessage(getActivity(), mBtnValue, getString(R.string.value_field_required));
                        return;
                    }
                } else {
                    if (mEditValue.getText() != null && mEditValue.getText().toString().equalsIgnoreCase("")) {
                        Utils.showErrorMessage(getActivity(), mEditValue, getString(R.string.value_field_required));
                        return;
                    }
                }
            }
        }


        try {
            // To check Same DocumentType and Attribute.
            if (!isSameDocumentTypeAndAttribute()) {

                ShorcutModel shortcutModel = new ShorcutModel();
                shortcutModel.setDocType(mBtnDocType.getText().toString());
                // The document type tag is the Bundle stored by refreshFragment, whose "name" is
                // the type id.
                shortcutModel.setDocTypeId(((Bundle) mBtnDocType.getTag()).getString("name"));

                // An unset attribute still adds a map entry with empty text, so the three maps
                // keep the same size and the lockstep iteration in searchClicked and saveShortcut
                // keeps pairing them.
                if (mBtnAttribute.getText().toString().equalsIgnoreCase("Attribute"))
                    shortcutModel.setAttribute_(attributeId, "");
                else {
                    shortcutModel.setAttribute(attributeName);
                    shortcutModel.setAttribute_(attributeId, attributeName);
                }

                if (mBtnOperation.getText().toString().equalsIgnoreCase("Operation")) {
                    shortcutModel.setOperation_(operationId, "");
                } else {
                    shortcutModel.setOperation(operationName);
                    shortcutModel.setOperation_(operationId, operationName);
                }


                // A picked value uses the wrapped id from its Bundle tag as key when present;
                // otherwise the visible text serves as both key and text. The placeholder "Value"
                // stores an empty value under a null key.
                if (isButtonValueEnabled) {
                    if (!mBtnValue.getText().toString().equalsIgnoreCase("Value")) {
                        shortcutModel.setValue(mBtnValue.getText().toString());
                        shortcutModel.setValue_(
                                mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                        ? ((Bundle) mBtnValue.getTag()).getString("name")
                                        : mBtnValue.getText().toString(),
                                mBtnValue.getText().toString());
                    } else {
                        shortcutModel.setValue("");
                        shortcutModel.setValue_(null, "");
                    }
                } else {
                    // The text field's tag, when non-null, is cast to Bundle; with no tag the
                    // typed text is both key and value.
                    if (!mEditValue.getText().toString().equalsIgnoreCase("Value")) {
                        shortcutModel.setValue(mEditValue.getText().toString());
                        shortcutModel.setValue_(
                                mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).getString("name") != null && ((Bundle) mEditValue.getTag()).getString("name").trim().length() > 0
                                        ? ((Bundle) mEditValue.getTag()).getString("name")
                                        : mEditValue.getText().toString(),
                                mEditValue.getText().toString());
                    } else {
                        shortcutModel.setValue("");
                        shortcutModel.setValue_(null, "");
                    }
                }

                // insertPosition was set by isSameDocumentTypeAndAttribute when it merged into an
                // incomplete row of the same document type; that row is replaced rather than a new
                // one added.
                if (insertPosition != -1) {
                    mArrayConditions.set(insertPosition, shortcutModel);
                    insertPosition = -1;
                } else {
                    mArrayConditions.add(shortcutModel);
                }


                clearFields();
            } else {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.same_condition_already_added));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        loadConditions();
    }

    /**
     * Returns true when the pending condition duplicates a committed one, and may mark a row for
     * replacement on the way. With attribute, operation and value all set, a row matches when
     * document type id, attribute, operation and value are equal ignoring case; a row with several
     * value entries is matched against each entry's text. Example: stored "Title", "LIKE", "abc"
     * and pending "title", "like", "ABC" of the same type is a duplicate.
     */
    private boolean isSameDocumentTypeAndAttribute() {
        if (mArrayConditions != null) {
            // In text mode the typed text replaces valueName first, so the comparison sees what is
            // on screen.
            if (!isButtonValueEnabled)
                valueName = mEditValue.getText().toString().trim();

            for (int i = 0; i < mArrayConditions.size(); i++) {

                if ((attributeName != null && !attributeName.equals("") && !attributeName.equalsIgnoreCase("Attribute")) &&
                        (operationName != null && !operationName.equals("") && !operationName.equalsIgnoreCase("Operation")) &&
                        (valueName != null && !valueName.equals("") && !valueName.equalsIgnoreCase("Value"))) {
                    if (mArrayConditions.get(i).getValue_() != null && mArrayConditions.get(i).getValue_().size() > 1) {
                        Map<String, String> values = mArrayConditions.get(i).getValue_();
                        boolean flag = false;
                        for (Map.Entry<String, String> entry : values.entrySet()) {
                            if (entry.getValue() == null && Objects.equals(entry.getValue(), ""))
                                continue;
                            // The document type is compared by the tag's id, while attribute and
                            // operation are compared by their display texts, not by their wrapped
                            // ids.
                            if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name")) &&
                                    mArrayConditions.get(i).getAttribute().equalsIgnoreCase(attributeName) &&
                                    mArrayConditions.get(i).getOperation().equalsIgnoreCase(operationName) &&
                                    entry.getValue().equalsIgnoreCase(valueName)) {

                                flag = true;
                                break;
                            }
                        }
                        if (flag)
                            return flag;
                        else
                            continue;

                    } else {
                        // A row with at most one value entry is compared through its plain fields,
                        // which must all be non-null for this test.
                        if (mArrayConditions.get(i).getAttribute() != null &&
                                mArrayConditions.get(i).getOperation() != null &&
                                mArrayConditions.get(i).getValue() != null) {

                            if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name")) &&
                                    mArrayConditions.get(i).getAttribute().equalsIgnoreCase(attributeName) &&
                                    mArrayConditions.get(i).getOperation().equalsIgnoreCase(operationName) &&
                                    mArrayConditions.get(i).getValue().equalsIgnoreCase(valueName)) {

                                return true;
                            }
                        } else {
                            // A row of the same document type lacking a plain attribute, operation
                            // or value gets the pending entries added to its maps and its index
                            // kept in insertPosition; the loop then stops and false is returned,
                            // so the caller overwrites that row.
                            if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name"))) {

                                mArrayConditions.get(i).setAttribute_(((Bundle) mBtnAttribute.getTag()).getString("name"), mBtnAttribute.getText().toString());
                                mArrayConditions.get(i).setOperation_(((Bundle) mBtnOperation.getTag()).getString("name"), mBtnOperation.getText().toString());
                                if (isButtonValueEnabled) {
                                    mArrayConditions.get(i).setValue_(
                                            mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                                    ? ((Bundle) mBtnValue.getTag()).getString("name")
                                                    : mBtnValue.getText().toString(), mBtnValue.getText().toString());

                                } else {
                                    mArrayConditions.get(i).setValue_(
                                            mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).getString("name") != null && ((Bundle) mEditValue.getTag()).getString("name").trim().length() > 0
                                                    ? ((Bundle) mEditValue.getTag()).getString("name")
                                                    : mEditValue.getText().toString(), mEditValue.getText().toString());
                                }
                                this.insertPosition = i;
                                break;
                            }
                        }
                    }
                } else if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name"))) {
                    // Same document type: only a condition with the same attribute and operation counts when both are set
                    if ((attributeName != null && !attributeName.equals("") && !attributeName.equalsIgnoreCase("Attribute")) &&
                            (operationName != null && !operationName.equals("") && !operationName.equalsIgnoreCase("Operation")) &&
                            ((valueName != null && !valueName.equals("") && !valueName.equalsIgnoreCase("Value"))
                                    || !mArrayConditions.get(i).getAttribute().equalsIgnoreCase(attributeName)
                                    || !mArrayConditions.get(i).getOperation().equalsIgnoreCase(operationName))) {
                        continue;
                    }

                    // With the value unset, a row of the same document type counts as a duplicate
                    // when the pending attribute or operation is unset too, or when both equal the
                    // row's. Example: a stored "Title" with "=" against a pending "Title" with "="
                    // and no value returns true, while a pending "Author" with "=" is skipped.
                    return true;
                }
            }
        }

        // No row matched, which includes the case of an empty list.
        return false;
    }

    /**
     * Resets the form to the placeholders at half opacity and disables Clear All and the bold
     * styling. The attribute, operation and value tags and the id and name fields keep their
     * values; the next document-type choice in refreshFragment resets the names and ids.
     */
    private void clearFields() {
        mBtnClearAll.setTypeface(null, Typeface.NORMAL);
        mBtnSaveShortcut.setTypeface(null, Typeface.NORMAL);
        mBtnClearAll.setEnabled(false);
        mBtnDocType.setText("Document Type");

        mBtnDocType.setAlpha(0.5f);
        mBtnDocType.setTag(null);
        mBtnAttribute.setText("Attribute");
        mBtnAttribute.setAlpha(0.5f);
        mBtnOperation.setText("Operation");
        mBtnOperation.setAlpha(0.5f);
        mEditValue.setText("");

        mEditValue.setAlpha(0.5f);
        mBtnValue.setAlpha(0.5f);
        mBtnValue.setText("Value");

        // The related-shortcut list belongs to the cleared selection, so it is detached, hidden
        // and its backing list emptied.
        lstExistedConditions.setAdapter(null);
        lstExistedConditions.setVisibility(View.GONE);
        txvExistedConditionHeader.setVisibility(View.GONE);

        existedConditionsShortCutArrayList.clear();

        // Asks an EditShortcutsActivity host to close its picker panel.
        if (getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).hideDetailContent();
        }
    }

    /**
     * Enables the search button and gives it the header color once a document type is chosen;
     * while the placeholder is shown it is disabled and greyed.
     */
    private void checkConditions() {
        if (mBtnDocType.getText() != null && mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {

            mBtnSearch.setEnabled(false);
            mBtnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_graphite_4)));
        } else {
            mBtnSearch.setEnabled(true);
            mBtnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.newHeaderColor)));
        }
    }

    /**
     * Appends a row built straight from the widgets, filling only the plain fields and not the
     * maps. The attribute id comes from the attribute tag's "type" and the operation text from the
     * operation tag's "valueType"; a value that is "Value", empty or the text "null" is stored as
     * empty.
     */
    private void addShortCutToView() {
        ShorcutModel model = new ShorcutModel();

        if (mBtnAttribute.getText().toString().equalsIgnoreCase("Attribute"))
            model.setAttribute("");
        else {
            model.setAttribute(mBtnAttribute.getText().toString());
            if (mBtnAttribute.getTag() != null)
                model.setAttributeId(((Bundle) mBtnAttribute.getTag()).getString("type"));
        }

        if (mBtnDocType.getTag() != null) {
            model.setDocTypeId(((Bundle) mBtnDocType.getTag()).getString("name"));
        }
        model.setDocType(mBtnDocType.getText().toString());

        if (mBtnValue.getVisibility() == View.VISIBLE) {
            if (mBtnValue.getText().toString().equalsIgnoreCase("Value")
                    || mBtnValue.getText().toString().length() == 0
                    || mBtnValue.getText().toString().equalsIgnoreCase("null")) {
                model.setValue("");
            } else
                model.setValue(mBtnValue.getText().toString());
        } else {
            if (mEditValue.getText().toString().equalsIgnoreCase("Value")
                    || mEditValue.getText().toString().length() == 0
                    || mEditValue.getText().toString().equalsIgnoreCase("null")) {
                model.setValue("");
            } else
                model.setValue(mEditValue.getText().toString());
        }


        if (mBtnOperation.getTag() != null) {
            Bundle bundle = (Bundle) mBtnOperation.getTag();
            model.setOperationId(bundle.getString("name"));
            model.setOperation(bundle.getString("valueType"));
        } else {
            model.setOperation("");
        }
        mArrayConditions.add(model);
    }

    /**
     * Opens the host's document-type picker with the current text; the choice comes back through
     * refreshFragment with title "DocumentType".
     */
    private void btnDocTypeClicked() {
        if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).showDetailContent("DocumentType", mBtnDocType.getText().toString(), "", "");
        }
    }

    /**
     * The attribute picker opens only when the document type tag has a non-empty "name", which is
     * passed to the host as the third argument.
     */
    private void btnAttributeClicked() {
        String headerText = "";

        if (mBtnDocType.getTag() != null) {
            headerText = ((Bundle) mBtnDocType.getTag()).getString("name");
        }

        if ((headerText != null && headerText.length() != 0) && getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).showDetailContent("Attribute", mBtnAttribute.getText().toString(), headerText, "");
        }
    }

    /**
     * The operation picker needs the chosen attribute's "type" from its Bundle tag; with no
     * attribute picked nothing opens.
     */
    private void btnOperationClicked() {
        String seachText = "";
        if (mBtnAttribute.getTag() != null) {
            Bundle bundle = (Bundle) mBtnAttribute.getTag();
            seachText = bundle.getString("type");
        }
        if (seachText != null && seachText.length() != 0 && getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
            ((EditShortcutsActivity) getActivity()).showDetailContent("Operation", mBtnOperation.getText().toString(), seachText, "");
        }
    }

    /**
     * Chooses how the value is entered for the current attribute and operation. Types 7, 5, 9,
     * 100, 101, 8 and 11 always use the value button; other types use it only when the entry in
     * the attribute's "attributeArray" whose "desc" equals mValueType has a "valueset" object, and
     * otherwise fall back to the text field.
     */
    private void setValueType(final String mValueType, final String attributeType) {

        //Check Attribute has valueset.

        JSONArray attributeJsonArray = new JSONArray();

        if (mBtnAttribute.getTag() != null) {
            Bundle bundle = (Bundle) mBtnAttribute.getTag();
            try {
                // A tag without a parsable "attributeArray" leaves the empty array, so no valueset
                // is found.
                attributeJsonArray = new JSONArray(bundle.getString("attributeArray"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        boolean isValueSetAvailable = false;

        // Stops at the first entry with a matching "desc", whether or not it has a valueset.
        for (int i = 0; i < attributeJsonArray.length(); i++) {
            JSONObject jsonObject = attributeJsonArray.optJSONObject(i);

            if (mValueType.equalsIgnoreCase(jsonObject.optString("desc"))) {
                if (jsonObject.optJSONObject("valueset") != null)
                    isValueSetAvailable = true;
                break;
            }
        }

        // Type 6 gets numeric input on the text field; every other type gets plain text, which
        // also undoes an earlier numeric setting.
        if (attributeType.equals("6")) {
            mEditValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEditValue.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        if (attributeType.equalsIgnoreCase("7") || attributeType.equalsIgnoreCase("5") || attributeType.equalsIgnoreCase("9") ||
                attributeType.equalsIgnoreCase("100") ||
                attributeType.equalsIgnoreCase("101") ||
                attributeType.equalsIgnoreCase("8") ||
                attributeType.equalsIgnoreCase("11")) {
            mBtnValue.setVisibility(View.VISIBLE);
            mEditValue.setVisibility(View.GONE);

            isButtonValueEnabled = true;
        } else {
            if (isValueSetAvailable) {

                mBtnValue.setVisibility(View.VISIBLE);
                // The attribute array is kept as the button's tag so btnValueClicked can hand it
                // to the picker.
                mBtnValue.setTag(attributeJsonArray);
                mEditValue.setVisibility(View.GONE);

                isButtonValueEnabled = true;
            } else {
                mBtnValue.setVisibility(View.GONE);
                mEditValue.setVisibility(View.VISIBLE);

                mEditValue.setAlpha(1.0f);
                mEditValue.setEnabled(true);

                isButtonValueEnabled = false;
            }
        }

        // The flag is copied into a final local for the lambda; each call replaces the click
        // listener, so the most recent attribute or operation choice decides what a tap opens.
        boolean finalIsValueSetAvailable = isValueSetAvailable;
        mBtnValue.setOnClickListener(view -> btnValueClicked(finalIsValueSetAvailable, mValueType, attributeType));

    }

    /**
     * With a valueset the host picker opens with the JSON array text, taken from the button tag
     * while it is still the array and otherwise from the attribute's "attributeArray", since a
     * pick turns the tag into a Bundle. Without one, type 7 opens a date-only picker, 9 and 5 a
     * date-and-time picker, 101 the host picker with the type as extra, 8 a time picker, and 100
     * and 11 nothing.
     */
    private void btnValueClicked(boolean finalIsValueSetAvailable, String mValueType, String attributeType) {
        if (finalIsValueSetAvailable) {
            String jsonArray = mBtnValue.getTag() instanceof JSONArray ? mBtnValue.getTag().toString() : ((Bundle) mBtnAttribute.getTag()).getString("attributeArray");

            if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                ((EditShortcutsActivity) getActivity()).showDetailContent("Value", mBtnValue.getText().toString(), mBtnAttribute.getText().toString(), jsonArray.toString());
            }
        } else {
            if (attributeType.equalsIgnoreCase("7")) {
                showTime = false;
                new DatePickerUtility(getActivity(), this, false, false).showDialog();

            } else if (attributeType.equalsIgnoreCase("9") || attributeType.equalsIgnoreCase("5")) {
                showTime = true;
                new DatePickerUtility(getActivity(), this, true, false).showDialog();

            } else if (attributeType.equalsIgnoreCase("100")) {
            } else if (attributeType.equalsIgnoreCase("101")) {
                if (getActivity() != null && getActivity() instanceof EditShortcutsActivity) {
                    ((EditShortcutsActivity) getActivity()).showDetailContent("Value", mBtnValue.getText().toString(), mBtnAttribute.getText().toString(), attributeType);
                }
            } else if (attributeType.equalsIgnoreCase("8")) {

                // The time picker starts at the current hour, minute and second, in 24-hour mode.
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);
                int second = c.get(Calendar.SECOND);

                CustomTimePickerDialog timePickerDialog = new CustomTimePickerDialog(getActivity(),
                        new CustomTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minuteOfHour, int seconds) {
                                // No zero padding is applied: 9 h, 5 min and 0 s read "9:5:0".
                                mBtnValue.setText(hourOfDay + ":" + minuteOfHour + ":" + seconds);
                                valueName = mBtnValue.getText().toString().trim();
                            }

                            @Override
                            public void onTimePickerCancel(boolean clear) {
                                // A cancel that asks to clear empties the button text; valueName
                                // keeps its previous text.
                                if (clear)
                                    mBtnValue.setText("");
                            }
                        }, hour, minute, second, true);
                timePickerDialog.show();
            } else if (attributeType.equalsIgnoreCase("11")) {
            }
        }
    }

    /**
     * Receives picker results from the host. The bundle's "title" ("DocumentType", "Attribute",
     * "Operation" or "Value", the titles this class passes to showDetailContent) selects the
     * field, "valueType" holds the display text and "name" the id; a bundle without "title" throws
     * from requireNonNull. Choosing a document type or an attribute resets the fields after it.
     */
    public void refreshFragment(Bundle bundle) {

        if (bundle != null) {
            if (Objects.requireNonNull(bundle.getString("title")).equalsIgnoreCase("DocumentType")) {

                // A chosen document type makes Clear All and Save available and shows them in
                // bold.
                mBtnClearAll.setEnabled(true);
                mBtnClearAll.setTypeface(null, Typeface.BOLD);
                mBtnSaveShortcut.setEnabled(true);
                mBtnSaveShortcut.setTypeface(null, Typeface.BOLD);

                mBtnDocType.setText(bundle.getString("valueType"));
                mBtnDocType.setTag(bundle);
                mBtnDocType.setAlpha(1.0f);
                mBtnAttribute.setText("Attribute");
                mBtnAttribute.setAlpha(1.0f);
                mBtnOperation.setText("Operation");
                mBtnOperation.setAlpha(0.5f);
                mBtnOperation.setEnabled(false);
                mBtnValue.setText("Value");
                mBtnValue.setAlpha(0.5f);
                mBtnValue.setEnabled(false);
                mEditValue.setAlpha(0.5f);
                mEditValue.setHint("Value");
                mEditValue.setText("");
                mEditValue.setEnabled(false);

                // Names and ids of the later steps become empty strings, which the duplicate check
                // treats as unset.
                attributeId = "";
                attributeName = "";
                operationName = "";
                operationId = "";
                valueName = "";

                try {
                    jsonObjectSelectedDocumentType = new JSONObject(bundle.getString("selectedJsonObject"));

                    // A type whose "search" flag is false cannot be combined with free text, so
                    // existing search text triggers a warning here; searchClicked repeats the
                    // check and stops.
                    if (!jsonObjectSelectedDocumentType.optBoolean("search")) {

                        if (strSearchText.trim().length() > 0) {
                            new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setMessage(
                                            "\"" + mBtnDocType.getText().toString() + "\" " + getString(R.string.search_configuration))
                                    .setNegativeButton(android.R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                }
                                            }).setTitle(getString(R.string.warning)).create().show();
                        }
                    }
                } catch (JSONException ex) {
                    // An unparsable document type leaves this null, and the "search" and
                    // "required" lookups later read it.
                    jsonObjectSelectedDocumentType = null;
                }

                // The value requirement is decided again once an attribute is chosen.
                isValueFieldMandatory = false;

            } else if (Objects.requireNonNull(bundle.getString("title")).equalsIgnoreCase("Attribute")) {

                // Cleared first so a failed parse below does not keep the previous attribute's
                // size or type.
                selectedJsonObject = null;


                attributeName = bundle.getString("valueType");
                // The id is wrapped in the marker strings with the current date-time, kept as
                // attributeId and written back into the bundle, so from here on the attribute
                // tag's "name" carries the wrapped form.
                bundle.putString("name", attributeId = "(^~!~^" + bundle.getString("name") + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date()));

                mBtnAttribute.setText(bundle.getString("valueType"));
                String attributeType = null;
                if (bundle.containsKey("selectedJsonObject")) {
                    try {
                        selectedJsonObject = new JSONObject(bundle.getString("selectedJsonObject"));
                        // A "size" caps typed length through a LengthFilter, so "20" allows at
                        // most 20 characters; without it an empty filter array removes any earlier
                        // cap.
                        if (selectedJsonObject.has("size")) {
                            InputFilter[] FilterArray = new InputFilter[1];
                            FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(selectedJsonObject.getString("size")));
                            mEditValue.setFilters(FilterArray);
                        } else {
                            InputFilter[] FilterArray = new InputFilter[0];
                            mEditValue.setFilters(FilterArray);
                        }

                        attributeType = selectedJsonObject.optString("type");

                        // Type 6 also switches the value button to numeric input.
                        if (attributeType.equalsIgnoreCase("6")) {
                            mBtnValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            mBtnValue.setInputType(InputType.TYPE_CLASS_TEXT);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                mBtnAttribute.setTag(bundle);
                mBtnAttribute.setAlpha(1.0f);

                mBtnOperation.setAlpha(0.5f);
                mBtnOperation.setText("Operation");
                mBtnOperation.setEnabled(true);

                mBtnValue.setText("Value");
                mBtnValue.setEnabled(true);

                mEditValue.setHint("Value");
                mEditValue.setText("");

                mEditValue.setEnabled(true);

                // The attribute's display text serves as mValueType here; the operation branch
                // later calls setValueType with the operation's text instead.
                setValueType(bundle.getString("valueType"), bundle.getString("type"));

                // Any "required" other than "false", including a missing key read as an empty
                // string, makes the value mandatory for now; the default operation below may
                // override it.
                if (jsonObjectSelectedDocumentType.optString("required").equalsIgnoreCase("false")) {
                    isValueFieldMandatory = false;
                } else
                    isValueFieldMandatory = true;

                // set operation default first value and disable the value field.
                // Load Operations
                JSONArray jsonArrayOperations = generateOperations(attributeType);
                // The first operation of the generated list becomes the default, so the operation
                // button is filled as soon as an attribute is picked; afterwards
                // firstOperationsValue holds its raw name.
                getOperationsListFirstValue(jsonArrayOperations, bundle);

                // Example: an attribute of type 20 defaults to "= true", so
                // setValueMandatoryWhenOperationSelected hides the value field and returns false;
                // type 7 defaults to "=", which shows the field and returns true.
                if (mBtnOperation.getText() != null) {
                    if (!mBtnOperation.getText().toString().equalsIgnoreCase("Operation")) {
                        isValueFieldMandatory = setValueMandatoryWhenOperationSelected(firstOperationsValue);
                    } else {
                        isValueFieldMandatory = false;
                    }
                }

                // The attribute and default operation tags are now set, which loadExistedShortcuts
                // needs to match stored conditions.
                loadExistedShortcuts();

            } else if (Objects.requireNonNull(bundle.getString("title")).equalsIgnoreCase("Operation")) {

                // The raw name is kept before it is wrapped below, because the no-value rule in
                // setValueMandatoryWhenOperationSelected compares raw names.
                firstOperationsValue = bundle.getString("name");

                operationName = bundle.getString("valueType");
                bundle.putString("name", operationId = "(^~!~^" + bundle.getString("name") + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date()));

                mBtnOperation.setText(bundle.getString("valueType"));
                mBtnOperation.setTag(bundle);
                mBtnOperation.setAlpha(1.0f);

                // Without a parsed attribute JSON the value input stays as the attribute choice
                // set it.
                if (selectedJsonObject != null) {
                    String attributeType = selectedJsonObject.optString("type");
                    setValueType(bundle.getString("valueType"), attributeType);
                }

                if (mBtnOperation.getText() != null) {
                    if (!mBtnOperation.getText().toString().equalsIgnoreCase("Operation")) {
                        isValueFieldMandatory = setValueMandatoryWhenOperationSelected(firstOperationsValue);
                    } else {
                        isValueFieldMandatory = false;
                    }
                }

                loadExistedShortcuts();

            } else if (Objects.requireNonNull(bundle.getString("title")).equalsIgnoreCase("Value")) {

                // The picked value's id is wrapped the same way; the button tag becomes this
                // Bundle, which the add, search and save paths read for the value key.
                valueName = bundle.getString("valueType");
                bundle.putString("name", "(^~!~^" + bundle.getString("name") + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date()));

                mBtnValue.setText(bundle.getString("valueType"));
                mBtnValue.setTag(bundle);
                mBtnValue.setAlpha(1.0f);


            }
        }
    }

    /**
     * For "IS NULL", "IS NOT NULL", "= true" and "= false", which take no value, the active value
     * widget and its underline become invisible and disabled, both value texts are cleared and
     * false is returned. Any other operation shows the active widget, hides the other one and
     * returns true; callers store the result in isValueFieldMandatory.
     */
    private boolean setValueMandatoryWhenOperationSelected(String firstOperation) {

        if (firstOperation.equalsIgnoreCase("IS NULL") || firstOperation.equalsIgnoreCase("= true") ||
                firstOperation.equalsIgnoreCase("= false") || firstOperation.equalsIgnoreCase("IS NOT NULL")) {

            if (isButtonValueEnabled) {
                mBtnValue.setEnabled(false);
                mBtnValue.setVisibility(View.INVISIBLE);
                mValueLine.setVisibility(View.INVISIBLE);
            } else {
                mEditValue.setEnabled(false);
                mEditValue.setVisibility(View.INVISIBLE);
                mValueLine.setVisibility(View.INVISIBLE);
            }

            // Clearing both texts means no earlier value text is carried into a condition whose
            // operation takes none.
            mBtnValue.setText("");
            mEditValue.setText("");
            return false;
        } else {


            if (isButtonValueEnabled) {
                mBtnValue.setAlpha(1.0f);
                mBtnValue.setEnabled(true);
                mBtnValue.setVisibility(View.VISIBLE);
                mValueLine.setVisibility(View.VISIBLE);
                mEditValue.setVisibility(View.GONE);
            } else {

                mEditValue.setAlpha(1.0f);
                mEditValue.setEnabled(true);

                mEditValue.setVisibility(View.VISIBLE);
                mValueLine.setVisibility(View.VISIBLE);
                mBtnValue.setVisibility(View.GONE);
            }

            return true;
        }

    }

    /**
     * Writes the picked date to the value button as year-month-day, raising monthNumber by one
     * with no zero padding, so monthNumber 2 and date 7 end in "-3-7"; when showTime is set the
     * 12-hour time and AM/PM follow. valueName takes the same text for the duplicate check.
     */
    @Override
    public void onDateSet(Calendar calendarSelected,
                          Date dateSelected, int year, String monthFullName, String monthShortName,
                          int monthNumber, int date, String weekDayFullName,
                          String weekDayShortName, int hour24, int hour12, int min, int sec,
                          String AM_PM) {
        if (showTime) {
            mBtnValue.setText(year + "-" + (monthNumber + 1) + "-" + date + " " + hour12 + ":" + min + ":" + sec + " " + AM_PM);
            valueName = mBtnValue.getText().toString().trim();

        } else {
            mBtnValue.setText(year + "-" + (monthNumber + 1) + "-" + date);
            valueName = mBtnValue.getText().toString().trim();

        }
    }

    /**
     * Cancelling leaves the value as it was.
     */
    @Override
    public void onDatePickerCancel(boolean b) {

    }

    /**
     * Builds the search for ShortcutsActivity from every committed row plus the pending condition.
     * A true argument, from the search button or Done on the value field, first applies the
     * add-time checks; the query-submit path passes false and skips them. It produces a JSON copy
     * {SearchText, Condition[]} and a Condition list that Utils.GetClubbedConditionsByDocumentType
     * turns into a query string, and sends both in the intent.
     */
    private void searchClicked(boolean isFromSearchMenu) {
        // The progress indicator is shown, and hidden again at the end, only when the host is
        // MainIDMActivity.
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).showProgress();
        }

        try {
            JSONObject jsonRootObject = new JSONObject();
            Condition condition = new Condition();
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray2 = new JSONArray();
            JSONObject jsonObject2;
            Condition condition2 = null;


            if (isFromSearchMenu) {
                // Nothing to search for: no rows, no document type and no free text.
                if ((mArrayConditions == null || mArrayConditions.size() == 0) && mBtnDocType.getText().toString().equalsIgnoreCase("Document Type") && strSearchText.trim().length() == 0) {
                    Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.no_document_type_selected));
                    return;
                }

                if (isValueFieldMandatory && mBtnAttribute.getText().toString().length() > 0) {
                    if (isButtonValueEnabled) {
                        if (mBtnValue.getText().toString().equalsIgnoreCase("Value")) {
                            Utils.showErrorMessage(getActivity(), mBtnValue, getString(R.string.value_field_required));
                            return;
                        }
                    } else {
                        if (mEditValue.getText() != null && mEditValue.getText().toString().equalsIgnoreCase("")) {
                            Utils.showErrorMessage(getActivity(), mEditValue, getString(R.string.value_field_required));
                            return;
                        }

                    }
                }
            }

            // A free-text search is combined with a document type only when that type allows it.
            // Otherwise the method returns here, so no search starts while both are present.
            if (strSearchText.trim().length() > 0 && !mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                if (!jsonObjectSelectedDocumentType.optBoolean("search")) {

                    if (strSearchText.trim().length() > 0) {
                        new androidx.appcompat.app.AlertDialog.Builder(requireActivity()).setMessage(
                                        "\"" + mBtnDocType.getText().toString() + "\" " + getString(R.string.search_configuration))
                                .setNegativeButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        }).setTitle(getString(R.string.warning)).create().show();
                    }
                    return;
                }
            }

            // condition2 is the pending condition, passed on its own to
            // GetClubbedConditionsByDocumentType; it stays null when no document type is chosen.
            if (!mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                condition2 = new Condition();
                try {
                    condition2.setAttribute(attributeName);
                    condition2.setAttributeID(attributeId);
                    condition2.setDocumentType(mBtnDocType.getText().toString());
                    condition2.setDocumentTypeID(mBtnDocType.getTag() != null && ((Bundle) mBtnDocType.getTag()).containsKey("name") ? ((Bundle) mBtnDocType.getTag()).getString("name") : null);
                    condition2.setOperation(operationName);
                    condition2.setOperationID(operationId);
                    if (isButtonValueEnabled) {

                        // As in btnAddClicked, the Bundle tag's non-blank "name" is the value key
                        // when present, otherwise the visible text.
                        condition2.setValue_(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") &&
                                        ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                        ? ((Bundle) mBtnValue.getTag()).getString("name") : mBtnValue.getText().toString(),
                                mBtnValue.getText().toString());

                        condition2.setValue(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") ? ((Bundle) mBtnValue.getTag()).getString("name") : mBtnValue.getText().toString());
                        condition2.setValueID(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") ? ((Bundle) mBtnValue.getTag()).getString("name") : mBtnValue.getText().toString());
                    } else {
                        condition2.setValue_(mEditValue.getTag() != null && ((Bundle) mBtnValue.getTag()).containsKey("name") &&
                                        ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                        ? ((Bundle) mBtnValue.getTag()).getString("name")
                                        : mEditValue.getText().toString(),
                                mEditValue.getText().toString());

                        condition2.setValue(mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).containsKey("name") ? ((Bundle) mEditValue.getTag()).getString("name") : mEditValue.getText().toString());
                        condition2.setValueID(mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).containsKey("name") ? ((Bundle) mEditValue.getTag()).getString("name") : mEditValue.getText().toString());
                    }

                    // The placeholder is not a real value, so value and valueID become empty.
                    if (condition2.getValue().equalsIgnoreCase("Value"))
                        condition2.setValue("");

                    if (condition2.getValueID().equalsIgnoreCase("Value"))
                        condition2.setValueID("");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


            try {
                // One JSON object per map entry; the three entry iterators advance together and
                // stop at the shortest map. Ids pass through Utils.GetFilterIds, the same call
                // saveShortcut uses.
                for (ShorcutModel model : mArrayConditions) {
                    try {
                        Set attributes = model.getAttribute_().entrySet();
                        Set operations = model.getOperation_().entrySet();
                        Set values = model.getValue_().entrySet();

                        Iterator iattribute = attributes.iterator();
                        Iterator ioperations = operations.iterator();
                        Iterator ivalues = values.iterator();

                        while (iattribute.hasNext() && ioperations.hasNext() && ivalues.hasNext()) {
                            Map.Entry eattribute = (Map.Entry) iattribute.next();
                            Map.Entry eoperations = (Map.Entry) ioperations.next();
                            Map.Entry evalues = (Map.Entry) ivalues.next();


                            jsonObject2 = new JSONObject();
                            jsonObject2.put("attribute", eattribute.getValue().toString());
                            jsonObject2.put("attributeID", Utils.GetFilterIds(eattribute.getKey().toString()));
                            jsonObject2.put("documentType", model.getDocType());
                            jsonObject2.put("documentTypeID", model.getDocTypeId());
                            jsonObject2.put("operation", eoperations.getValue().toString());
                            jsonObject2.put("operationID", Utils.GetFilterIds(eoperations.getKey().toString()));
                            jsonObject2.put("value", evalues.getValue());
                            jsonObject2.put("valueID", Utils.GetFilterIds(evalues.getKey().toString()));

                            // "No Value" always blanks the value; "Has Value" blanks it only while
                            // it is still the placeholder "Value". valueID follows the same rule
                            // below.
                            if ((jsonObject2.getString("value").equalsIgnoreCase("Value") && jsonObject2.getString("operation").equalsIgnoreCase("Has Value")) ||
                                    (jsonObject2.getString("operation").equalsIgnoreCase("No Value"))) {
                                jsonObject2.put("value", "");
                            }


                            if ((jsonObject2.getString("valueID").equalsIgnoreCase("Value") && jsonObject2.getString("operation").equalsIgnoreCase("Has Value")) ||
                                    (jsonObject2.getString("operation").equalsIgnoreCase("No Value")))
                                jsonObject2.put("valueID", "");


                            jsonArray2.put(jsonObject2);
                        }


                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }

                // The pending condition is appended to the JSON even when no attribute is set, in
                // which case its attribute text is the placeholder.
                if (mBtnDocType.getText().toString().trim().length() > 0) {
                    if (!mBtnDocType.getText().toString().equals("Document Type")) {
                        try {
                            JSONObject jsonObject4 = new JSONObject();
                            jsonObject4.put("attribute", mBtnAttribute.getText().toString());
                            // Ids are passed through Utils.GetFilterIds here as well, so the
                            // pending row's ids match the form used for committed rows.
                            jsonObject4.put("attributeID", Utils.GetFilterIds(attributeId));
                            jsonObject4.put("documentType", mBtnDocType.getText().toString());
                            jsonObject4.put("documentTypeID", mBtnDocType.getTag() == null ? null :
                                    ((Bundle) mBtnDocType.getTag()).getString("name"));
                            jsonObject4.put("operation", mBtnOperation.getText().toString());
                            jsonObject4.put("operationID", Utils.GetFilterIds(mBtnOperation.getTag() != null && ((Bundle) mBtnOperation.getTag()).containsKey("name") ? ((Bundle) mBtnOperation.getTag()).getString("name") : null));
                            if (isButtonValueEnabled) {

                                jsonObject4.put("value", mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") &&
                                        ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                        ? Utils.GetFilterIds(((Bundle) mBtnValue.getTag()).getString("name"))
                                        : mBtnValue.getText().toString());

                                jsonObject4.put("valueID", mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") &&
                                        ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                        ? Utils.GetFilterIds(((Bundle) mBtnValue.getTag()).getString("name"))
                                        : mBtnValue.getText().toString());

                            } else {
                                // An empty field stores an empty string, so getString below can
                                // read both keys.
                                jsonObject4.put("value", mEditValue.getText().toString().trim().length() > 0 ? mEditValue.getText().toString() : "");
                                jsonObject4.put("valueID", mEditValue.getText().toString().length() > 0 ? Utils.GetFilterIds(mEditValue.getText().toString()) : "");
                            }

                            if ((jsonObject4.getString("value").equalsIgnoreCase("Value") && jsonObject4.getString("operation").equalsIgnoreCase("Has Value")) ||
                                    (jsonObject4.getString("operation").equalsIgnoreCase("No Value")))
                                jsonObject4.put("value", "");


                            if ((jsonObject4.getString("valueID").equalsIgnoreCase("Value") && jsonObject4.getString("operation").equalsIgnoreCase("Has Value")) ||
                                    (jsonObject4.getString("operation").equalsIgnoreCase("No Value")))
                                jsonObject4.put("valueID", "");

                            jsonArray2.put(jsonObject4);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                jsonRootObject.put("SearchText", strSearchText);
                jsonRootObject.put("Condition", jsonArray2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // A second pass over the same rows builds Condition objects for the query string; here
            // both "Has Value" and "No Value" blank value and valueID whatever the value text is.
            ArrayList<Condition> arrayList = new ArrayList<>();
            Condition condition3;

            for (ShorcutModel model : mArrayConditions) {
                try {
                    Set attributes = model.getAttribute_().entrySet();
                    Set operations = model.getOperation_().entrySet();
                    Set values = model.getValue_().entrySet();

                    Iterator iattribute = attributes.iterator();
                    Iterator ioperations = operations.iterator();
                    Iterator ivalues = values.iterator();

                    while (iattribute.hasNext() && ioperations.hasNext() && ivalues.hasNext()) {
                        Map.Entry eattribute = (Map.Entry) iattribute.next();
                        Map.Entry eoperations = (Map.Entry) ioperations.next();
                        Map.Entry evalues = (Map.Entry) ivalues.next();
                        condition3 = new Condition();
                        condition3.setAttribute(eattribute.getValue().toString());
                        condition3.setAttributeID(Utils.GetFilterIds(eattribute.getKey().toString()));
                        condition3.setDocumentType(model.getDocType());
                        condition3.setDocumentTypeID(model.getDocTypeId());
                        condition3.setOperation(eoperations.getValue().toString());
                        condition3.setOperationID(Utils.GetFilterIds(eoperations.getKey().toString()));

                        if (eoperations.getValue().toString().equalsIgnoreCase("Has Value") || (eoperations.getValue().toString().equalsIgnoreCase("No Value"))) {
                            condition3.setValue("");
                            condition3.setValueID("");
                        } else {
                            condition3.setValue(evalues.getValue().toString());
                            condition3.setValueID(Utils.GetFilterIds(evalues.getKey().toString()));
                        }
                        arrayList.add(condition3);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Committed conditions and the pending condition2 are joined together with the free
            // text into one query string.
            String strClubbedConditions = Utils.GetClubbedConditionsByDocumentType(arrayList, condition2, strSearchText, application);

            try {
                this.intent.putExtra("SEARCH_VARIABLE_TYPE", "search");
                // A blank query string travels as null. The JSON extra is never blank, since even
                // an empty JSONObject prints as "{}".
                this.intent.putExtra("INPUT_VALUE", strClubbedConditions == null || strClubbedConditions.trim().length() == 0 ? null : strClubbedConditions);
                this.intent.putExtra("JSONSTRING_VALUE", jsonRootObject.toString().trim().length() == 0 ? null : jsonRootObject.toString());
                this.intent.putExtra("EDIT_TABLE_NAME", shortcutTableName);

                startActivityForResult(this.intent, 100);


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // The analytics event is logged whenever no early return happened, even if building the
        // search threw.
        Analytics.logCustomEvent("documents_searches");

        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).hideProgress();
        }

    }

    /**
     * Asks for the shortcut name in a dialog prefilled with shortcutTableName. On confirm an empty
     * name only shows an error; a name that differs from the current one, ignoring case, is first
     * renamed in the database with updateShortcutName, and then saveShortcut writes the conditions
     * under the entered name. The dialog buttons also close the dialog, so after the error the
     * user opens it again with Save.
     */
    private void showSaveShortcutAlert() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            final EditText edittext = new MAMEditText(getActivity());
            builder.setMessage(getString(R.string.enter_shortcut_name));
            builder.setTitle(getString(R.string.app_name));
            builder.setView(edittext);
            if (shortcutTableName != null) {
                edittext.setText(shortcutTableName);
            }
            builder.setPositiveButton(getString(R.string.txt_complete), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                    String strShortcutName = edittext.getText().toString();
                    if (strShortcutName.trim().length() == 0) {
                        Utils.showErrorMessage(getActivity(), mBtnAttribute, getString(R.string.please_enter_shorcut_name));
                    } else {


                        // Because of equalsIgnoreCase, a change in letter case alone does not call
                        // updateShortcutName.
                        if (strShortcutName.equalsIgnoreCase(shortcutTableName)) {
                            saveShortcut(strShortcutName);
                        } else {

                            dbAdapter.updateShortcutName(shortcutTableName, strShortcutName);
                            saveShortcut(strShortcutName);
                        }
                    }
                }
            });

            builder.setNegativeButton(getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

            builder.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * When a document type is chosen, validates the pending condition, rejects a duplicate, and
     * appends it or overwrites the row at insertPosition. Then every row's map entries become JSON
     * objects, and {SearchText, ShortCutName, Condition} is written with dbAdapter.replace into
     * the ShortCut table before the form is cleared and the host activity finishes.
     */
    private void saveShortcut(
            String strShortcutName) {

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject2 = new JSONObject();
            ShorcutModel model = new ShorcutModel();


            if (mArrayConditions != null) {

                if (!mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                    if (!(mBtnAttribute.getText().toString().equalsIgnoreCase("Attribute"))) {

                        // The value requirement is checked only when an attribute is chosen; a
                        // pending condition with just a document type passes.
                        if (isValueFieldMandatory && mBtnAttribute.getText().toString().length() > 0) {
                            if (isButtonValueEnabled) {
                                if (mBtnValue.getText().toString().equalsIgnoreCase("Value")) {
                                    Utils.showErrorMessage(getActivity(), mBtnValue, getString(R.string.value_field_required));
                                    return;
                                }
                            } else {
                                if (mEditValue.getText() != null && mEditValue.getText().toString().equalsIgnoreCase("")) {
                                    Utils.showErrorMessage(getActivity(), mEditValue, getString(R.string.value_field_required));
                                    return;
                                }
                            }
                        }
                    }

                    // A duplicate pending condition stops the save; the analytics event is still
                    // logged on this path.
                    if (isSameDocumentTypeAndAttribute()) {
                        Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.same_condition_already_added));
                        Analytics.logCustomEvent("updated_shortcuts");
                        return;
                    }

                    try {
                        model = new ShorcutModel();
                        // Document type text and id are null when the button has no tag.
                        model.setDocType(mBtnDocType.getTag() == null ? null : mBtnDocType.getText().toString());
                        model.setDocTypeId(mBtnDocType.getTag() == null ? null : ((Bundle) mBtnDocType.getTag()).getString("name"));
                        model.setAttributeId(attributeId);
                        model.setAttribute(attributeName);
                        model.setAttribute_(attributeId, attributeName);

                        model.setOperation(operationName);

                        model.setOperationId(operationId);
                        model.setOperation_(operationId, operationName);

                        if (isButtonValueEnabled) {
                            model.setValue_(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0
                                    ? ((Bundle) mBtnValue.getTag()).getString("name")
                                    : mBtnValue.getText().toString(), mBtnValue.getText().toString());
                            model.setValue(mBtnValue.getText().toString());
                        } else {
                            // Typed values use the text as both map key and value.
                            model.setValue_(mEditValue.getText().toString(), mEditValue.getText().toString());
                            model.setValue(mEditValue.getText().toString());
                        }

                        if (insertPosition != -1) {
                            mArrayConditions.set(insertPosition, model);
                            insertPosition = -1;
                        } else {
                            mArrayConditions.add(model);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // Every row is serialized, including the one just added, so the stored shortcut
                // holds the whole list.
                for (ShorcutModel shortCut : mArrayConditions) {
                    Set attributes = shortCut.getAttribute_().entrySet();
                    Set operations = shortCut.getOperation_().entrySet();
                    Set values = shortCut.getValue_().entrySet();

                    Iterator iattribute = attributes.iterator();
                    Iterator ioperations = operations.iterator();
                    Iterator ivalues = values.iterator();

                    while (iattribute.hasNext() && ioperations.hasNext() && ivalues.hasNext()) {
                        Map.Entry eattribute = (Map.Entry) iattribute.next();
                        Map.Entry eoperations = (Map.Entry) ioperations.next();
                        Map.Entry evalues = (Map.Entry) ivalues.next();


                        jsonObject2 = new JSONObject();

                        jsonObject2.put("attribute", eattribute.getValue() + "");
                        jsonObject2.put("attributeID", Utils.GetFilterIds(eattribute.getKey().toString()));
                        jsonObject2.put("documentType", shortCut.getDocType());
                        jsonObject2.put("documentTypeID", shortCut.getDocTypeId());
                        jsonObject2.put("operation", eoperations.getValue() + "");
                        jsonObject2.put("operationID", Utils.GetFilterIds(eoperations.getKey().toString()));
                        jsonObject2.put("value", evalues.getValue() + "");
                        // Concatenating "" turns a null key, stored when the value was the
                        // placeholder, into the text "null" instead of throwing.
                        jsonObject2.put("valueID", Utils.GetFilterIds(evalues.getKey() + ""));

                        jsonArray.put(jsonObject2);
                    }
                }

                mAdapter.notifyDataSetChanged();

                jsonObject.put("SearchText", strSearchText);
                jsonObject.put("ShortCutName", strShortcutName);
                jsonObject.put("Condition", jsonArray);

                // The complete shortcut object is handed to replace under the "ShortCut" table
                // name.
                dbAdapter.replace("ShortCut", jsonObject);
                mAdapter.notifyDataSetChanged();

                Toast.makeText(getActivity(), "Updated shortcut successfully.", Toast.LENGTH_LONG).show();
                clearFields();
                // Closes the host activity once the shortcut is written.
                getActivity().finish();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Analytics.logCustomEvent("updated_shortcuts");
    }

    /**
     * Callback from ShortcutConditionsAdapter: removes the row at the given position and hands the
     * list back to the adapter. Header and list visibility stay as they were.
     */
    @Override
    public void btnDelClicked(int position) {
        mArrayConditions.remove(position);

        mAdapter.addItems(mArrayConditions);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Feeds mArrayConditions to the adapter and shows the header and list only when the list has
     * rows, so an empty list hides both.
     */
    private void loadConditions() {
        if (mArrayConditions != null) {
            mAdapter.addItems(mArrayConditions);
            mListConditions.setAdapter(mAdapter);
        }

        if (mListConditions.getCount() > 0) {
            txvConditionHeader.setVisibility(View.VISIBLE);
            mListConditions.setVisibility(View.VISIBLE);
        } else {
            txvConditionHeader.setVisibility(View.GONE);
            mListConditions.setVisibility(View.GONE);

        }

    }

    /**
     * Removes a row and refreshes the list and its header through loadConditions.
     */
    private void btnDeleteClicked(int position) {
        mArrayConditions.remove(position);
        loadConditions();
    }

    /**
     * Reloads the ShortCut table into shortcutsArray and reports whether any stored object's
     * "ShortCutName" equals the given name exactly, letter case included. With null no name
     * matches, so the call only fills the cache; loadExistedShortcuts uses it that way.
     */
    private boolean IsShortcutExists(String shortCutName) {
        JSONObject jsonObject;
        try {

            shortcutsArray = dbAdapter.query("ShortCut");


            if (shortcutsArray != null) {
                for (int i = 0; i < shortcutsArray.length(); i++) {
                    jsonObject = shortcutsArray.optJSONObject(i);

                    if (jsonObject != null && jsonObject.has("ShortCutName") && jsonObject.optString("ShortCutName").equals(shortCutName))
                        return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Hides the related-shortcut list and header when the list has no items; a non-empty list is
     * left as it is.
     */
    public void UpdateUI() {
        if (lstExistedConditions.getCount() == 0) {
            lstExistedConditions.setVisibility(View.GONE);
            txvExistedConditionHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Finds stored shortcuts that have a condition whose documentTypeID, attributeID and
     * operationID equal the current document type, attribute and operation tag names after
     * Utils.GetFilterIds, and lists them. Each shortcut is added once, at its first matching
     * condition, because of the break. All three tags must be Bundles; otherwise a cast throws and
     * the catch ends the scan early.
     */
    private void loadExistedShortcuts() {
        existedConditionsShortCutArrayList = new ArrayList<>();
        JSONArray jsonArrayConditions;

        ArrayList<JSONObject> arrayJsonObjects = new ArrayList<>();

        try {
            // The table is read only while no cached copy exists.
            if (shortcutsArray == null)
                IsShortcutExists(null);

            if (shortcutsArray != null) {
                for (int i = 0; i < shortcutsArray.length(); i++) {

                    jsonArrayConditions = null;

                    // Stored objects without a "Condition" array are skipped.
                    if (shortcutsArray.optJSONObject(i).has("Condition"))
                        jsonArrayConditions = shortcutsArray.optJSONObject(i).getJSONArray("Condition");

                    if (jsonArrayConditions != null) {
                        for (int j = 0; j < jsonArrayConditions.length(); j++) {
                            JSONObject jsonObject = jsonArrayConditions.getJSONObject(j);

                            if (jsonObject != null && jsonObject.has("documentTypeID") && jsonObject.has("attributeID") && jsonObject.has("operationID")) {
                                if (jsonObject.optString("documentTypeID").equals(Utils.GetFilterIds(((Bundle) mBtnDocType.getTag()).getString("name")))
                                        && jsonObject.optString("attributeID").equals(Utils.GetFilterIds(((Bundle) mBtnAttribute.getTag()).getString("name")))
                                        && jsonObject.optString("operationID").equals(Utils.GetFilterIds(((Bundle) mBtnOperation.getTag()).getString("name")))) {
                                    arrayJsonObjects.add(shortcutsArray.optJSONObject(i));
                                    break;
                                }
                            }
                        }
                    }
                }

                JSONArray jsonArray;

                // Matched objects keep their table order; each becomes a ShorcutsModel holding its
                // name, its conditions as text and the whole object for the item click.
                for (int i = 0; i < arrayJsonObjects.size(); i++) {
                    jsonArray = arrayJsonObjects.get(i).optJSONArray("Condition");
                    if (jsonArray != null) {
                        ShorcutsModel shortCutViewModel = new ShorcutsModel();
                        shortCutViewModel.setShortcutName(arrayJsonObjects.get(i).optString("ShortCutName"));
                        shortCutViewModel.setArray(jsonArray.toString());
                        shortCutViewModel.setJsonObjectOfItem(arrayJsonObjects.get(i));
                        existedConditionsShortCutArrayList.add(shortCutViewModel);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The list and its header are shown only when something matched; otherwise both are hidden
        // and the adapter detached.
        if (existedConditionsShortCutArrayList.size() > 0) {
            existedConditions = new SearchRelatedShortcutAdapter(requireActivity(), existedConditionsShortCutArrayList, application, this);
            lstExistedConditions.setAdapter(existedConditions);
            lstExistedConditions.setVisibility(View.VISIBLE);
            txvExistedConditionHeader.setVisibility(View.VISIBLE);
        } else {
            lstExistedConditions.setAdapter(null);
            lstExistedConditions.setVisibility(View.GONE);
            txvExistedConditionHeader.setVisibility(View.GONE);
        }


    }

    /**
     * Builds the operation choices for an attribute type, each with a raw "name" and a localized
     * "desc". Types 9, 8 and 7 get eight comparisons (=, !=, <, >, <=, >=, IS NULL, IS NOT NULL),
     * type 20 gets "= true", "= false" and the two null checks, and any other type gets =, !=,
     * LIKE, NOT LIKE and the null checks. The first entry is the default operation.
     */
    private JSONArray generateOperations(String strAttributeID) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            if (strAttributeID.equalsIgnoreCase("9") || strAttributeID.equalsIgnoreCase("8") || strAttributeID.equalsIgnoreCase("7")) {
                try {
                    jsonObject.put("name", "=");
                    jsonObject.put("desc", getString(R.string.comman_condition_equal));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "!=");
                    jsonObject.put("desc", getString(R.string.comman_condition_not_equal));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "<");
                    jsonObject.put("desc", getString(R.string.comman_condition_before));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", ">");
                    jsonObject.put("desc", getString(R.string.comman_condition_after));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "<=");
                    jsonObject.put("desc", getString(R.string.comman_condition_before_or_equal));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", ">=");
                    jsonObject.put("desc", getString(R.string.comman_condition_after_or_equal));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", getString(R.string.comman_condition_no_value));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", getString(R.string.comman_condition_has_value));
                    jsonArray.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (strAttributeID.equalsIgnoreCase("20")) {
                try {
                    jsonObject.put("name", "= true");
                    jsonObject.put("desc", getString(R.string.comman_condition_value_true));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "= false");
                    jsonObject.put("desc", getString(R.string.comman_condition_value_false));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", getString(R.string.comman_condition_no_value));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", getString(R.string.comman_condition_has_value));
                    jsonArray.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                try {
                    jsonObject.put("name", "=");
                    jsonObject.put("desc", getString(R.string.comman_condition_equal));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "!=");
                    jsonObject.put("desc", getString(R.string.comman_condition_not_equal));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "LIKE");
                    jsonObject.put("desc", getString(R.string.comman_condition_like));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "NOT LIKE");
                    jsonObject.put("desc", getString(R.string.comman_condition_not_like));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", getString(R.string.comman_condition_no_value));
                    jsonArray.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", getString(R.string.comman_condition_has_value));
                    jsonArray.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return jsonArray;
        } catch (Exception ex) {
            ex.printStackTrace();
            // A null type throws at the first equalsIgnoreCase and the method returns null.
            return null;
        }
    }

    /**
     * Fills the operation button with the first operation's description and tags it with a Bundle
     * whose "name" is the wrapped raw name. On exit operationName holds the description and
     * firstOperationsValue the raw name, such as "=" or "= true".
     */
    private void getOperationsListFirstValue(JSONArray jsonArrayOperations, Bundle bundle) {
        String value = null;
        if (jsonArrayOperations.length() > 0) {
            try {
                firstOperationsValue = jsonArrayOperations.getJSONObject(0).getString("desc");
                value = jsonArrayOperations.getJSONObject(0).getString("name");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        operationName = firstOperationsValue;
        // Overwrites the "name" of a copy of the bundle with the wrapped id of the first
        // operation. The original bundle is the attribute tag, so its "name" keeps the attribute
        // id. If the array is empty, value stays null and the key is built from
        // the text "null".
        bundle = new Bundle(bundle);
        bundle.putString("name", operationId = "(^~!~^" + value + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date()));
        // "displayName" copies "valueType", which in the copied attribute bundle is the
        // attribute's display text.
        bundle.putString("displayName", bundle.getString("valueType"));
        mBtnOperation.setText(firstOperationsValue);
        mBtnOperation.setTag(bundle);
        mBtnOperation.setAlpha(1.0f);
        // Switched from the description to the raw name last, after it served as the button text
        // and operationName.
        firstOperationsValue = value;
    }

}
