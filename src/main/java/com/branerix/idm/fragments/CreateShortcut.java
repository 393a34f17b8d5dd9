/*
 * Builds search conditions and saved shortcuts from a chain of picker buttons: document type, then
 * attribute, then operation, then value. Each pick comes back through refreshFragment from the
 * host activity's detail pane. That method stores the picked Bundle as the button's tag and fills
 * shared fields such as attributeName, operationId and the two value-field flags. Add stores a
 * ShorcutModel in mArrayConditions. Search turns those models, plus the current unsaved selection,
 * into a JSON condition list and a query string and opens the results. Save writes the same JSON
 * under a name into the ShortCut store and finishes the activity. The button placeholder texts are
 * read back to mean "nothing chosen", so clearFields and every check must use the same literals.
 */
package com.branerix.idm.fragments;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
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

import timber.log.Timber;

/**
 * The fragment is its own click listener, its own date-pick callback and the delete callback of
 * the conditions adapter. The picker buttons only do something when the host is a
 * ShortcutsActivity or a MainIDMActivity, because every picker is opened through one of those two
 * activities.
 */
public class CreateShortcut extends Fragment implements View.OnClickListener, DatePickerUtility.IDatePickListener, ShortcutConditionsAdapter.IDelClick {

    private Button mBtnSaveShortcut;
    private Button mBtnSearch;
    private Button mBtnClearAll;
    private EditText mEditValue;
    private View mValueLine;
    private View mRootView;
    private TextView mBtnDocType;
    private TextView mBtnValue;
    private TextView mBtnAttribute;
    private TextView mBtnOperation;
    private ImageView mBtnNew;
    private ListView mListConditions;
    private ListView lstExistedConditions;
    private LinearLayout mLayoutConditions;
    /**
     * Holds the conditions added so far, in display order. The field is final, so the adapter
     * always receives the same list. Add and Save replace the entry at insertPosition or append a
     * new one; only Clear All empties the list, and the delete callback removes single entries.
     */
    private final ArrayList<ShorcutModel> mArrayConditions = new ArrayList<>();
    /**
     * Created in onCreate and bound in getLayoutReferences. It receives this fragment so that its
     * delete button can call btnDelClicked.
     */
    private ShortcutConditionsAdapter mAdapter;
    private IDMApplication application;
    /**
     * Scratch object for the saved-shortcut tap handler, which reassigns it for each stored
     * condition before adding it to a list.
     */
    private Condition condition;
    private TextView txvConditionHeader;
    private TextView txvExistedConditionHeader;
    /**
     * Set by btnValueClicked just before a date picker opens, and read in onDateSet to choose
     * whether the time is written as well.
     */
    private boolean showTime = false;
    private ScrollView scrRoot;
    private DbAdapter dbAdapter;
    /**
     * Rebuilt on each loadExistedShortcuts call. Its positions match the rows of
     * lstExistedConditions, which the tap handler relies on to find the clicked shortcut.
     */
    private ArrayList<ShorcutsModel> existedConditionsShortCutArrayList = new ArrayList<>();
    /**
     * These nine fields are scratch iteration state shared by the loops in searchClicked and
     * saveShortcut. Each loop reassigns them before use, so no value is meant to carry over from
     * one call to the next.
     */
    private Set attributes;
    private Set operations;
    private Set values;
    private Iterator attributeIterator;
    private Iterator operationsIterator;
    private Iterator valuesIterator;
    private Map.Entry attributeMapEntry;
    private Map.Entry operationsMapEntry;
    private Map.Entry valuesMapEntry;
    /**
     * Display names and wrapped IDs of the current attribute and operation. refreshFragment and
     * getOperationsListFirstValue set them; search, add and save read them. They start as null and
     * become empty strings once a document type is picked.
     */
    private String attributeName = null, attributeId = null;
    private String operationName = null, operationId = null;
    /**
     * Set only when a value is picked from a list in refreshFragment. For typed values it keeps
     * whatever the document-type step left, which is an empty string.
     */
    private String valueName = null;
    /**
     * selectedJsonObject is the picked attribute's configuration; its "size", "type" and
     * "required" keys are read. jsonObjectSelectedDocumentType is the picked document type's
     * configuration; only its "search" flag is read.
     */
    private JSONObject selectedJsonObject = null, jsonObjectSelectedDocumentType;
    /**
     * Cache of the stored shortcuts, filled by IsShortcutExists. loadExistedShortcuts reuses it
     * without querying again, so shortcuts saved later only show up after the next
     * IsShortcutExists call.
     */
    private JSONArray shortcutsArray = null;
    /**
     * Built once in onCreateView. Each phone search writes the same three extras onto it again
     * before starting the activity.
     */
    private Intent intent = null;
    /**
     * A value of -1 means "append". isSameDocumentTypeAndAttribute sets it to the index of an
     * incomplete entry it has just completed. btnAddClicked and saveShortcut replace that index
     * and then reset the field to -1.
     */
    private int insertPosition = -1;
    /**
     * Mirrors the toolbar SearchView text on every change. It becomes the SearchText of searches
     * and saved shortcuts.
     */
    private String strSearchText = "";

    /**
     * Decides whether search, add and save refuse an empty value. refreshFragment recomputes it
     * from the attribute's "required" key and from the chosen operation.
     */
    private boolean isValueFieldMandatory = false;
    /**
     * True when the value comes from mBtnValue, which is filled by a list or a date or time
     * picker. False when the value is typed into mEditValue. setValueType decides it from the
     * attribute type.
     */
    private boolean isButtonValueEnabled = false;
    /**
     * The IO dispatcher context is handed to DatabaseUtil when the database adapter is created.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before the view exists, so that getLayoutReferences can
        // bind it to mListConditions.
        mAdapter = new ShortcutConditionsAdapter(getActivity(), this);
        application = IDMApplication.getInstance();
        dbAdapter = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext);
        // Without this call onCreateOptionsMenu would not run, and the toolbar search box would
        // never be created.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.search);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.search_idm_menu, menu);
        // Cast to the AndroidX SearchView, which is the type this menu item is expected to hold.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_idm_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Passing false skips the two checks that only apply to the Search button: the "no
                // document type" check and the required-value check.
                searchClicked(false);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only keeps the text for later searches. Returning false leaves the default
                // handling to the SearchView.
                strSearchText = newText;

                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The views must be looked up before listeners are set, because setClickListneres uses the
        // fields that getLayoutReferences fills. checkConditions then sets the first state of the
        // Search button from the document type text.
        mRootView = inflater.inflate(R.layout.fragment_create_shortcut, container, false);
        intent = new Intent(getActivity(), ShortcutsActivity.class);

        getLayoutReferences();
        setClickListneres();

        checkConditions();
        return mRootView;
    }

    /**
     * Enables the Search button and gives it the header colour once the document type button shows
     * something other than its placeholder. Otherwise the button is disabled and greyed.
     */
    private void checkConditions() {
        if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
            mBtnSearch.setEnabled(false);
            mBtnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_graphite_4)));
        } else {
            mBtnSearch.setEnabled(true);
            mBtnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.newHeaderColor)));
        }

    }

    private void setClickListneres() {

        mBtnDocType.setOnClickListener(this);
        mBtnAttribute.setOnClickListener(this);
        mBtnOperation.setOnClickListener(this);
        mBtnValue.setOnClickListener(this);
        // Pressing the keyboard's Done action on the value field starts a search the same way as
        // the Search button. Returning false lets the normal editor handling go on.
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
        mBtnAttribute = mRootView.findViewById(R.id.btnAttribute);
        mBtnOperation = mRootView.findViewById(R.id.btnOperation);
        mBtnValue = mRootView.findViewById(R.id.btnValue);
        mEditValue = mRootView.findViewById(R.id.editValue);
        mValueLine = mRootView.findViewById(R.id.view_value_line);

        // Shows a toast once the typed length reaches the attribute's "size". The length filter
        // set in refreshFragment is what actually caps the text.
        mEditValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The check runs only after an attribute has been picked, because refreshFragment
                // stores that pick's Bundle as the attribute tag.
                if (mBtnAttribute.getTag() != null && mBtnAttribute.getTag() instanceof Bundle) {
                    if (selectedJsonObject.has("size")) {
                        if (mEditValue.length() >= Integer.parseInt(selectedJsonObject.optString("size"))) {
                            Toast.makeText(getActivity(), "Text length should not be more than " + mEditValue.length(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mBtnNew = mRootView.findViewById(R.id.btnNew);
        mBtnClearAll = mRootView.findViewById(R.id.btnClearAll);
        mBtnSaveShortcut = mRootView.findViewById(R.id.btnSaveShortcut);
        mBtnSearch = mRootView.findViewById(R.id.btnSearch);
        lstExistedConditions = mRootView.findViewById(R.id.lstExistedConditions);
        // Tapping a related saved shortcut rebuilds Condition objects from its stored JSON. It
        // turns them and the stored SearchText into a query string, then asks a ShortcutsActivity
        // host to load the search fragment. Any failure goes to the catch, and the analytics event
        // is logged either way.
        lstExistedConditions.setOnItemClickListener((adapterView, view, position, id) -> {
            try {
                JSONArray existedCondition;
                JSONObject mParentObject;
                ArrayList<Condition> arrListExistingConditions = new ArrayList<>();
                if (existedConditionsShortCutArrayList != null) {
                    // The row position indexes existedConditionsShortCutArrayList directly,
                    // because loadExistedShortcuts gives the row adapter that same list in the
                    // same order.
                    mParentObject = existedConditionsShortCutArrayList.get(position).getJsonObjectOfItem();
                    if (mParentObject != null) {
                        String shortCutName = mParentObject.optString("ShortCutName");
                        existedCondition = mParentObject.optJSONArray("Condition");
                        // The eight keys read here are the same ones searchClicked and
                        // saveShortcut write for each condition.
                        for (int j = 0; j < existedCondition.length(); j++) {
                            condition = new Condition();
                            condition.setAttribute(existedCondition.optJSONObject(j).optString("attribute"));
                            condition.setAttributeID(existedCondition.optJSONObject(j).optString("attributeID"));
                            condition.setDocumentType(existedCondition.optJSONObject(j).optString("documentType"));
                            condition.setDocumentTypeID(existedCondition.optJSONObject(j).optString("documentTypeID"));
                            condition.setOperation(existedCondition.optJSONObject(j).optString("operation"));
                            condition.setOperationID(existedCondition.optJSONObject(j).optString("operationID"));
                            condition.setValue(existedCondition.optJSONObject(j).optString("value"));
                            condition.setValueID(existedCondition.optJSONObject(j).optString("valueID"));
                            arrListExistingConditions.add(condition);
                        }
                        // No current selection takes part here, so the query comes only from the
                        // saved conditions and the saved SearchText.
                        String mConditionString = Utils.GetClubbedConditionsByDocumentType(arrListExistingConditions, null, mParentObject.optString("SearchText"), application);
                        Bundle bundle = new Bundle();

                        // A blank query string becomes null, so the receiving fragment gets no
                        // query rather than an empty one.
                        bundle.putString("SEARCH_QUERY_VALUE", mConditionString == null || mConditionString.trim().length() == 0 ? null : mConditionString);
                        bundle.putString("SHORTCUT_JSONSTRING_VALUE", null);
                        RecentDocuments fragmentRecentDocuments = new RecentDocuments();
                        fragmentRecentDocuments.setArguments(bundle);
                        if (getActivity() instanceof ShortcutsActivity) {
                            ((ShortcutsActivity) getActivity()).loadSearchShortcutFragment(bundle);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Analytics.logCustomEvent("documents_searches");
        });

        txvConditionHeader = mRootView.findViewById(R.id.lblConditionsHeader);
        txvExistedConditionHeader = mRootView.findViewById(R.id.lblExistedConditionsHeader);
        mListConditions = mRootView.findViewById(R.id.listConditions);
        mListConditions.setAdapter(mAdapter);
        // The fixed 500-pixel height set below replaces the height this helper computed.
        Utils.setListViewHeightBasedOnChildren(mListConditions);
        mListConditions.setVisibility(View.GONE);
        mListConditions.getLayoutParams().height = 500;
        lstExistedConditions.getLayoutParams().height = 500;
        scrRoot = mRootView.findViewById(R.id.scrRoot);

        // The lists sit inside a ScrollView. Asking the parent not to intercept touches while a
        // finger is down lets the list scroll itself. Returning false lets the ListView still
        // handle the event.
        mListConditions.setOnTouchListener((v, event) -> {
            scrRoot.requestDisallowInterceptTouchEvent(true);
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    // The parent is allowed to intercept again only when the finger lifts.
                    scrRoot.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        lstExistedConditions.setOnTouchListener((v, event) -> {
            scrRoot.requestDisallowInterceptTouchEvent(true);
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_UP:
                    scrRoot.requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    @Override
    public void onClick(View view) {

        // mBtnValue has no branch here, because setValueType replaces its click listener with one
        // that calls btnValueClicked.
        int id = view.getId();
        if (id == R.id.btnDocType) {
            btnDocTypeClicked();
        } else if (id == R.id.btnAttribute) {
            btnAttributeClicked();
        } else if (id == R.id.btnOperation) {
            btnOperationClicked();
        } else if (id == R.id.btnNew) {
            btnAddClicked();
        } else if (id == R.id.btnClearAll) {
            btnClearAllClicked();
        } else if (id == R.id.btnSaveShortcut) {
            btnSaveShortcutClicked();
        } else if (id == R.id.btnSearch) {
            // A Search tap without a document type shows a warning on the button instead of
            // searching.
            if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.search_condition_warning));
            } else {
                searchClicked(true);
            }
        }
    }

    /**
     * Validates the fields, then builds two things from the stored conditions plus the current
     * selection. The first is a JSON object with SearchText and a Condition array. The second is a
     * query string from Utils.GetClubbedConditionsByDocumentType. The results then open in a
     * RecentDocuments fragment on tablets, or in ShortcutsActivity on phones.
     */
    private void searchClicked(boolean isFromSearchButton) {
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).showProgress();
        }
        try {
            Condition clickSearchCondition = null;
            JSONObject mParentObject;
            JSONArray mConditionArray;
            // The refusal happens only for a Search-button start with no stored conditions, no
            // document type and blank search text. A toolbar submit in the same state goes ahead.
            if (isFromSearchButton && (mArrayConditions == null || mArrayConditions.size() == 0) && mBtnDocType.getText().toString().equalsIgnoreCase("Document Type") && strSearchText.trim().length() == 0) {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.no_document_type_selected));
                return;
            } else if (isFromSearchButton && isValueFieldMandatory &&
                    mBtnAttribute.getText().toString().length() > 0 &&
                    (isButtonValueEnabled && mBtnValue.getText().toString().equalsIgnoreCase("Value") ||
                            !isButtonValueEnabled && mEditValue.getText() != null && mEditValue.getText().toString().equalsIgnoreCase(""))) {
                // The warning is anchored to whichever value control is currently in use, the
                // picker button or the text field.
                Utils.showErrorMessage(getActivity(), isButtonValueEnabled ? mBtnValue : mEditValue, getString(R.string.value_field_required));
                if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
                    ((MainIDMActivity) getActivity()).hideProgress();
                }
                return;
            } else if (strSearchText.trim().length() > 0 && !mBtnDocType.getText().toString().equalsIgnoreCase("Document Type") && jsonObjectSelectedDocumentType != null && !jsonObjectSelectedDocumentType.optBoolean("search")) {
                if (!jsonObjectSelectedDocumentType.optBoolean("search")) {
                    if (strSearchText.trim().length() > 0) {
                        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
                        alertDialog.setMessage("\"" + mBtnDocType.getText().toString() + "\" " + getString(R.string.search_configuration));
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.ok), (dialogInterface, i) -> dialogInterface.dismiss());
                        alertDialog.setTitle(getString(R.string.warning));
                        alertDialog.show();
                    }
                }
                if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
                    ((MainIDMActivity) getActivity()).hideProgress();
                }
                return;
            } else {
                mParentObject = new JSONObject();
                clickSearchCondition = new Condition();
                mConditionArray = new JSONArray();
                // With no document type chosen there is no current condition, so only the stored
                // conditions and the search text shape the query.
                if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                    clickSearchCondition = null;
                } else {
                    try {
                        clickSearchCondition.setAttribute(attributeName);
                        clickSearchCondition.setAttributeID(attributeId);
                        clickSearchCondition.setDocumentType(mBtnDocType.getText().toString());
                        // The document-type tag's "name" holds the raw picked ID, because
                        // refreshFragment does not wrap it the way it wraps attribute and
                        // operation IDs.
                        clickSearchCondition.setDocumentTypeID(mBtnDocType.getTag() != null && ((Bundle) mBtnDocType.getTag()).containsKey("name") ? ((Bundle) mBtnDocType.getTag()).getString("name") : null);

                        clickSearchCondition.setOperation(operationName);
                        clickSearchCondition.setOperationID(operationId);

                        if (isButtonValueEnabled) {
                            // After a list pick the tag Bundle carries "valueName" and the wrapped
                            // "name". Otherwise, for example after a date pick, the button text
                            // serves as both value and ID.
                            clickSearchCondition.setValue(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("valueName") ? ((Bundle) mBtnValue.getTag()).getString("valueName") : mBtnValue.getText().toString());
                            clickSearchCondition.setValueID(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") ? ((Bundle) mBtnValue.getTag()).getString("name") : mBtnValue.getText().toString());

                        } else {
                            clickSearchCondition.setValue(mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).containsKey("name") ? ((Bundle) mEditValue.getTag()).getString("name") : mEditValue.getText().toString());
                            clickSearchCondition.setValueID(mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).containsKey("name") ? ((Bundle) mEditValue.getTag()).getString("name") : mEditValue.getText().toString());
                        }
                        // The "Value" placeholder means nothing was picked, so it is sent as an
                        // empty value instead.
                        if (clickSearchCondition.getValue().equalsIgnoreCase("Value"))
                            clickSearchCondition.setValue("");
                        if (clickSearchCondition.getValueID().equalsIgnoreCase("Value"))
                            clickSearchCondition.setValueID("");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    ShorcutModel m;

                    // Each stored model is read through three entry sets walked in step. One JSON
                    // condition is made per step, and the walk stops as soon as any of the three
                    // runs out.
                    for (Iterator it = mArrayConditions.iterator(); it.hasNext(); ) {
                        m = (ShorcutModel) it.next();

                        try {
                            attributes = m.getAttribute_().entrySet();
                            operations = m.getOperation_().entrySet();
                            values = m.getValue_().entrySet();

                            attributeIterator = attributes.iterator();
                            operationsIterator = operations.iterator();
                            valuesIterator = values.iterator();

                            while (attributeIterator.hasNext() && operationsIterator.hasNext() && valuesIterator.hasNext()) {
                                attributeMapEntry = (Map.Entry) attributeIterator.next();
                                operationsMapEntry = (Map.Entry) operationsIterator.next();
                                valuesMapEntry = (Map.Entry) valuesIterator.next();

                                JSONObject mConditionChild = new JSONObject();
                                mConditionChild.put("attribute", attributeMapEntry.getValue().toString());
                                // The map keys are passed through Utils.GetFilterIds before they
                                // are stored as IDs.
                                mConditionChild.put("attributeID", Utils.GetFilterIds(attributeMapEntry.getKey().toString()));
                                mConditionChild.put("documentType", m.getDocType());
                                mConditionChild.put("documentTypeID", m.getDocTypeId());
                                mConditionChild.put("operation", operationsMapEntry.getValue().toString());
                                mConditionChild.put("operationID", Utils.GetFilterIds(operationsMapEntry.getKey().toString()));
                                mConditionChild.put("value", valuesMapEntry.getValue());
                                mConditionChild.put("valueID", Utils.GetFilterIds(valuesMapEntry.getKey().toString()));
                                // The value is blanked when the operation text is "No Value", or
                                // when it is "Has Value" while the value is still the placeholder.
                                // For example, operation "No Value" with value "abc" is stored
                                // with value "".
                                if ((mConditionChild.optString("value").equalsIgnoreCase("Value") && (mConditionChild.optString("operation").equalsIgnoreCase("Has Value"))) || (mConditionChild.optString("operation").equalsIgnoreCase("No Value"))) {
                                    mConditionChild.put("value", "");
                                }
                                if ((mConditionChild.optString("valueID").equalsIgnoreCase("Value") && (mConditionChild.optString("operation").equalsIgnoreCase("Has Value"))) || (mConditionChild.optString("operation").equalsIgnoreCase("No Value"))) {
                                    mConditionChild.put("valueID", "");
                                }
                                mConditionArray.put(mConditionChild);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The current, not yet added selection goes last in the Condition array, after
                    // all stored conditions.
                    if (mBtnDocType.getText().toString().trim().length() > 0 && !mBtnDocType.getText().toString().equals("Document Type")) {
                        JSONObject mConditionChild = new JSONObject();
                        try {
                            mConditionChild.put("attribute", attributeName);
                            mConditionChild.put("attributeID", Utils.GetFilterIds(attributeId));
                            mConditionChild.put("documentType", mBtnDocType.getText().toString());
                            mConditionChild.put("documentTypeID", mBtnDocType.getTag() != null ? ((Bundle) mBtnDocType.getTag()).getString("name") : null);
                            mConditionChild.put("operation", operationName);
                            mConditionChild.put("operationID", Utils.GetFilterIds(operationId));
                            // For a picked list value, a nonblank "valueName" is passed through
                            // GetFilterIds; otherwise the button text is used. For a typed value,
                            // blank text becomes null.
                            mConditionChild.put("value", isButtonValueEnabled ? (mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("valueName") && ((Bundle) mBtnValue.getTag()).getString("valueName") != null && ((Bundle) mBtnValue.getTag()).getString("valueName").trim().length() > 0 ? Utils.GetFilterIds(((Bundle) mBtnValue.getTag()).getString("valueName")) : mBtnValue.getText().toString()) : (mEditValue.getText().toString().trim().length() > 0 ? mEditValue.getText().toString() : null));
                            mConditionChild.put("valueID", isButtonValueEnabled ? (mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).containsKey("name") && ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0 ? Utils.GetFilterIds(((Bundle) mBtnValue.getTag()).getString("name")) : mBtnValue.getText().toString()) : Utils.GetFilterIds(mEditValue.getText().toString().length() > 0 ? mEditValue.getText().toString() : null));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if ((mConditionChild.optString("value").equalsIgnoreCase("Value") && (mConditionChild.optString("operation").equalsIgnoreCase("Has Value"))) || (mConditionChild.optString("operation").equalsIgnoreCase("No Value"))) {
                            mConditionChild.put("value", "");
                        }

                        if ((mConditionChild.optString("valueID").equalsIgnoreCase("Value") && (mConditionChild.optString("operation").equalsIgnoreCase("Has Value"))) || (mConditionChild.optString("operation").equalsIgnoreCase("No Value"))) {
                            mConditionChild.put("valueID", "");
                        }
                        mConditionArray.put(mConditionChild);
                    }
                    // SearchText and Condition are the two keys the results screen receives as the
                    // JSON string.
                    mParentObject.put("SearchText", strSearchText);
                    mParentObject.put("Condition", mConditionArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This second pass over the stored models builds Condition objects for the query
                // string, while the JSON above only travels with the intent or bundle.
                try {
                    ArrayList<Condition> arrListExistingConditions = new ArrayList<>();

                    if (mArrayConditions != null && mArrayConditions.size() > 0) {
                        for (ShorcutModel shorcutModel : mArrayConditions) {
                            try {
                                attributes = shorcutModel.getAttribute_().entrySet();
                                operations = shorcutModel.getOperation_().entrySet();
                                values = shorcutModel.getValue_().entrySet();

                                attributeIterator = attributes.iterator();
                                operationsIterator = operations.iterator();
                                valuesIterator = values.iterator();

                                while (attributeIterator.hasNext() && operationsIterator.hasNext() && valuesIterator.hasNext()) {
                                    attributeMapEntry = (Map.Entry) attributeIterator.next();
                                    operationsMapEntry = (Map.Entry) operationsIterator.next();
                                    valuesMapEntry = (Map.Entry) valuesIterator.next();
                                    Condition condition = new Condition();
                                    condition.setAttribute(attributeMapEntry.getValue().toString());
                                    condition.setAttributeID(Utils.GetFilterIds(attributeMapEntry.getKey().toString()));
                                    condition.setDocumentType(shorcutModel.getDocType());
                                    condition.setDocumentTypeID(shorcutModel.getDocTypeId());
                                    condition.setOperation(operationsMapEntry.getValue().toString());
                                    condition.setOperationID(Utils.GetFilterIds(operationsMapEntry.getKey().toString()));
                                    // Unlike the JSON pass, here either "Has Value" or "No Value"
                                    // blanks both the value and the value ID, whatever the value
                                    // is.
                                    if (operationsMapEntry.getValue().toString().equalsIgnoreCase("Has Value") || operationsMapEntry.getValue().toString().equalsIgnoreCase("No Value")) {
                                        condition.setValue("");
                                        condition.setValueID("");
                                    } else {
                                        condition.setValue(valuesMapEntry.getValue().toString());
                                        condition.setValueID(Utils.GetFilterIds(valuesMapEntry.getKey().toString()));

                                    }
                                    arrListExistingConditions.add(condition);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The stored conditions and the current condition, which may be null, are
                    // combined with the search text into one query string.
                    String mSearchConditionString = Utils.GetClubbedConditionsByDocumentType(arrListExistingConditions, clickSearchCondition, strSearchText, application);
                    intent.putExtra("SEARCH_VARIABLE_TYPE", "search");
                    intent.putExtra("INPUT_VALUE", (mSearchConditionString == null || mSearchConditionString.trim().length() == 0) ? null : mSearchConditionString);
                    intent.putExtra("JSONSTRING_VALUE", mParentObject.toString().trim().length() == 0 ? null : mParentObject.toString());

                    // The isTablet resource chooses between an in-place fragment and a separate
                    // activity.
                    if (getResources().getBoolean(R.bool.isTablet)) {
                        if (getActivity() instanceof MainIDMActivity) {
                            ((MainIDMActivity) getActivity()).hideDetailContent();
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("SEARCH_QUERY_VALUE", (mSearchConditionString == null || mSearchConditionString.trim().length() == 0) ? null : mSearchConditionString);
                        bundle.putString("SHORTCUT_JSONSTRING_VALUE", (mParentObject.toString().trim().length() == 0 ? null : mParentObject.toString()));
                        RecentDocuments fragmentRecentDocuments = new RecentDocuments();
                        fragmentRecentDocuments.setArguments(bundle);
                        // The fragment is added on top of content_main, not swapped in, and goes
                        // on the back stack, so Back returns to this form.
                        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content_main, fragmentRecentDocuments).addToBackStack(getString(R.string.recent_documents)).commit();
                    } else {
                        // Starts ShortcutsActivity with the extras set above, using request code
                        // 100.
                        startActivityForResult(intent, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The event is logged for every search that reaches this point, including ones that failed
        // inside the try.
        Analytics.logCustomEvent("documents_searches");
        // The progress shown at the start is hidden here. The early returns inside the try skip
        // this; the mandatory-value and search-configuration checks hide the progress
        // themselves before returning.
        if (getActivity() != null && getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).hideProgress();
        }
    }

    /**
     * The name dialog opens when conditions are stored or a document type is chosen. With neither,
     * a warning appears on the document type button.
     */
    private void btnSaveShortcutClicked() {
        if (mArrayConditions.size() > 0) {
            showSaveShortcutAlert();
        } else {
            if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.shortcut_condition_warning));
            } else {
                showSaveShortcutAlert();
            }
        }

    }

    /**
     * Unlike clearFields alone, this also empties the stored conditions and the lists.
     */
    private void btnClearAllClicked() {
        clearFields();
        if (mArrayConditions != null) mArrayConditions.clear();
        if (mLayoutConditions != null) mLayoutConditions.removeAllViews();
        // With the adapter removed, getCount returns 0, so the else branch runs and the list and
        // its header are hidden.
        mListConditions.setAdapter(null);
        if (mListConditions != null && mListConditions.getCount() > 0) {
            mListConditions.setVisibility(View.VISIBLE);
            txvConditionHeader.setVisibility(View.VISIBLE);
        } else if (mListConditions != null) {
            mListConditions.setVisibility(View.GONE);
            txvConditionHeader.setVisibility(View.GONE);
        }
        lstExistedConditions.setAdapter(null);
        txvExistedConditionHeader.setVisibility(View.GONE);
    }

    /**
     * Checks the document type and the required value, then refuses a duplicate. Otherwise it
     * stores the current selection as a ShorcutModel, resets the buttons and refreshes the list.
     */
    private void btnAddClicked() {
        ShorcutModel m;
        try {
            if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.no_document_type_selected));
            } else if (isValueFieldMandatory &&
                    mBtnAttribute.getText().toString().length() > 0 &&
                    (isButtonValueEnabled && mBtnValue.getText().toString().equalsIgnoreCase("Value") ||
                            !isButtonValueEnabled && mEditValue.getText() != null && mEditValue.getText().toString().equalsIgnoreCase(""))) {
                Utils.showErrorMessage(getActivity(), isButtonValueEnabled ? mBtnValue : mEditValue, getString(R.string.value_field_required));
                return;
            } else if (isSameDocumentTypeAndAttribute()) {
                m = new ShorcutModel();
                // With the attribute still on its placeholder, the map entry gets a null name and
                // setAttribute is not called, so getAttribute stays unset for that entry.
                if (mBtnAttribute.getText().toString().equalsIgnoreCase("Attribute")) {
                    m.setAttribute_(attributeId, null);
                } else {
                    m.setAttribute(attributeName);
                    m.setAttribute_(attributeId, attributeName);
                }
                m.setDocType(mBtnDocType.getText().toString());
                // Reaching this line means the document type text is not the placeholder.
                // refreshFragment sets that text and the Bundle tag together, so the cast has a
                // tag to read.
                m.setDocTypeId((((Bundle) mBtnDocType.getTag())).getString("name"));
                if (mBtnOperation.getText().toString().equalsIgnoreCase("Operation")) {
                    m.setOperation_(operationId, null);
                } else {
                    m.setOperation(operationName);
                    m.setOperation_(operationId, operationName);
                }
                if (isButtonValueEnabled) {
                    if (!mBtnValue.getText().toString().equalsIgnoreCase("Value")) {
                        m.setValue(mBtnValue.getText().toString());
                        // A nonblank "name" from the tag Bundle becomes the key, otherwise the
                        // button text. The button text is always the displayed value.
                        m.setValue_(mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0 ? ((Bundle) mBtnValue.getTag()).getString("name") : mBtnValue.getText().toString(), mBtnValue.getText().toString());
                    } else {
                        m.setValue("");
                        m.setValue_("", "");
                    }
                } else {
                    if (!mEditValue.getText().toString().equalsIgnoreCase("Value")) {
                        m.setValue(mEditValue.getText().toString());
                        m.setValue_(mEditValue.getTag() != null && ((Bundle) mEditValue.getTag()).getString("name") != null && ((Bundle) mEditValue.getTag()).getString("name").trim().length() > 0 ? ((Bundle) mEditValue.getTag()).getString("name") : mEditValue.getText().toString(), mEditValue.getText().toString());
                    } else {
                        m.setValue("");
                        m.setValue_("", "");
                    }
                }
                // Here an entry completed by isSameDocumentTypeAndAttribute is replaced by this
                // new model, and appending resumes afterwards.
                if (insertPosition != -1) {
                    mArrayConditions.set(insertPosition, m);
                    insertPosition = -1;
                } else {
                    mArrayConditions.add(m);
                }
                // clearFields resets the buttons but leaves mArrayConditions intact, so added
                // conditions survive.
                clearFields();
            } else {
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.same_condition_already_added));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list is refreshed after the duplicate and document-type messages as well. Only the
        // required-value return skips this call.
        loadConditions();
    }

    /**
     * Returns true when the current selection clashes with no stored entry. When attribute,
     * operation and value are all set and not placeholders, only a full case-insensitive match on
     * document type ID, attribute, operation and value clashes; an incomplete entry of the same
     * type is completed instead. Otherwise any entry with the same document type ID clashes.
     */
    private boolean isSameDocumentTypeAndAttribute() {
        boolean isSame = false;
        if (mArrayConditions != null && mArrayConditions.size() > 0) {
            for (int i = 0; i < mArrayConditions.size(); i++) {
                // Empty strings pass this test, so after a fresh document-type pick, before any
                // attribute is chosen, this strict branch is taken.
                if (attributeName != null && !attributeName.equalsIgnoreCase("Attribute") && operationName != null && !operationName.equalsIgnoreCase("Operation") && valueName != null && !valueName.equalsIgnoreCase("Value")) {
                    if (mArrayConditions.get(i).getAttribute() == null || mArrayConditions.get(i).getOperation() == null || mArrayConditions.get(i).getValue() == null) {
                        // An incomplete condition of the same document type is completed and replaced in place
                        if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name"))) {
                            // The attribute and operation tags' "name" entries hold the wrapped
                            // IDs written in refreshFragment.
                            mArrayConditions.get(i).setAttribute_(((Bundle) mBtnAttribute.getTag()).getString("name"), mBtnAttribute.getText().toString());
                            mArrayConditions.get(i).setOperation_(((Bundle) mBtnOperation.getTag()).getString("name"), mBtnOperation.getText().toString());
                            if (isButtonValueEnabled) {
                                mArrayConditions.get(i).setValue_(mBtnValue.getText().toString(), mBtnValue.getText().toString());
                            } else {
                                mArrayConditions.get(i).setValue_(mEditValue.getText().toString(), mEditValue.getText().toString());
                            }
                            insertPosition = i;
                            break;
                        }
                    } else {
                        // Every comparison is case-insensitive. Document types are compared by ID,
                        // while attribute, operation and value are compared by their display
                        // names.
                        if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name")) && mArrayConditions.get(i).getAttribute().equalsIgnoreCase(attributeName) && mArrayConditions.get(i).getOperation().equalsIgnoreCase(operationName) && mArrayConditions.get(i).getValue().equalsIgnoreCase(valueName)) {
                            isSame = true;
                            break;
                        }
                    }

                } else {
                    // When the current selection is incomplete, a second condition of the same
                    // document type counts as a clash.
                    if (mArrayConditions.get(i).getDocTypeId().equalsIgnoreCase(((Bundle) mBtnDocType.getTag()).getString("name"))) {
                        isSame = true;
                        break;
                    }
                }
            }
        }
        return !isSame;
    }

    /**
     * Puts every picker back on its placeholder and dims it, disables Clear All and Save, and
     * hides the related-shortcut list. It also re-evaluates the Search button and asks a
     * ShortcutsActivity host to close its detail pane.
     */
    private void clearFields() {
        mBtnClearAll.setTypeface(null, Typeface.NORMAL);
        mBtnSaveShortcut.setTypeface(null, Typeface.NORMAL);
        mBtnClearAll.setEnabled(false);
        mBtnSaveShortcut.setEnabled(false);
        mBtnDocType.setText("Document Type");
        mBtnDocType.setAlpha(0.5f);
        // Clearing the tag goes with the placeholder text, so later checks can rely on both being
        // reset together.
        mBtnDocType.setTag(null);
        mBtnAttribute.setText("Attribute");
        mBtnAttribute.setAlpha(0.5f);
        mBtnOperation.setText("Operation");
        mBtnOperation.setAlpha(0.5f);
        mEditValue.setText("");
        mEditValue.setAlpha(0.5f);
        mBtnValue.setAlpha(0.5f);
        mBtnValue.setText("Value");
        lstExistedConditions.setAdapter(null);
        lstExistedConditions.setVisibility(View.GONE);
        txvExistedConditionHeader.setVisibility(View.GONE);
        existedConditionsShortCutArrayList.clear();
        // Must run after the placeholder is set, since it reads the document type text to disable
        // Search.
        checkConditions();
        if (getActivity() instanceof ShortcutsActivity) {
            ((ShortcutsActivity) getActivity()).hideDetailContent();
        }
    }


    private void addShortCutToView() {
        int position = -1;

        ShorcutModel mParentObject = new ShorcutModel();

        if (mBtnAttribute.getText().toString().equalsIgnoreCase("Attribute")) {
            mParentObject.setAttribute("");
        } else {
            mParentObject.setAttribute(mBtnAttribute.getText().toString());
            if (mBtnAttribute.getTag() != null) {
                mParentObject.setAttributeId((((Bundle) mBtnAttribute.getTag())).getString("type"));
            }
        }

        if (mBtnDocType.getTag() != null) {
            mParentObject.setDocTypeId((((Bundle) mBtnDocType.getTag())).getString("name"));
        }
        mParentObject.setDocType(mBtnDocType.getText().toString());

        if (isButtonValueEnabled) {
            if (mBtnValue.getText().toString().equalsIgnoreCase("Value") || mBtnValue.getText().toString().length() == 0 || mBtnValue.getText().toString().equalsIgnoreCase("null")) {
                mParentObject.setValue("");
            } else {
                mParentObject.setValue(mBtnValue.getText().toString());
            }
        } else {
            if (mEditValue.getText().toString().equalsIgnoreCase("Value") || mEditValue.getText().toString().length() == 0 || mEditValue.getText().toString().equalsIgnoreCase("null")) {
                mParentObject.setValue("");
            } else {
                mParentObject.setValue(mEditValue.getText().toString());
            }
        }

        if (mBtnOperation.getTag() != null) {
            Bundle bundleOperation = (Bundle) mBtnOperation.getTag();
            mParentObject.setOperationId(bundleOperation.getString("name"));
            mParentObject.setOperation(bundleOperation.getString("valueType"));
        } else {
            mParentObject.setOperation("");
        }

        boolean isConditionAdded = true;

        for (int i = 0; i < mArrayConditions.size(); i++) {
            ShorcutModel mArray = mArrayConditions.get(i);
            if (mArray.getArray().length() != 0) {
                try {
                    JSONArray mConditionArray = new JSONArray(mArray.getArray());
                    JSONObject mDocTypeObject;
                    for (int j = 0; j < mConditionArray.length(); j++) {
                        mDocTypeObject = mConditionArray.optJSONObject(j);
                        if (mDocTypeObject.optString("documentType").equalsIgnoreCase(mBtnDocType.getText().toString())) {
                            position = i;
                            isConditionAdded = false;

                            break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
        if (isConditionAdded) {
            JSONArray mParentArray = new JSONArray();
            JSONObject mConditionChild = new JSONObject();
            try {
                mConditionChild.put("attribute", mParentObject.getAttribute());
                mConditionChild.put("attributeID", mParentObject.getAttributeId());
                mConditionChild.put("documentType", mParentObject.getDocType());
                mConditionChild.put("documentTypeID", mParentObject.getDocTypeId());
                mConditionChild.put("operation", mParentObject.getOperation());
                mConditionChild.put("operationID", mParentObject.getOperationId());
                mConditionChild.put("value", mParentObject.getValue());
                mConditionChild.put("valueID", mParentObject.getValue());

                mParentArray.put(mConditionChild);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mParentObject.setArray(mParentArray.toString());
        } else {
            try {
                JSONArray mParentArray = new JSONArray(mParentObject.getArray());
                JSONObject mConditionChild = new JSONObject();
                try {
                    mConditionChild.put("attribute", mParentObject.getAttribute());
                    mConditionChild.put("attributeID", mParentObject.getAttributeId());
                    mConditionChild.put("documentType", mParentObject.getDocType());
                    mConditionChild.put("documentTypeID", mParentObject.getDocTypeId());
                    mConditionChild.put("operation", mParentObject.getOperation());
                    mConditionChild.put("operationID", mParentObject.getOperationId());
                    mConditionChild.put("value", mParentObject.getValue());
                    mConditionChild.put("valueID", mParentObject.getValue());

                    mParentArray.put(mConditionChild);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mParentObject.setArray(mParentArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (isConditionAdded) {
            mArrayConditions.set(position, mParentObject);
        } else {
            mArrayConditions.add(mParentObject);
        }
    }

    /**
     * Asks the host to show the document type list with the current text. The picked item comes
     * back through refreshFragment with title "DocumentType".
     */
    private void btnDocTypeClicked() {
        if (getActivity() != null) {
            if (getActivity() instanceof ShortcutsActivity) {
                ((ShortcutsActivity) getActivity()).showDetailContent("DocumentType", mBtnDocType.getText().toString(), "", "");
            }
            if (getActivity() instanceof MainIDMActivity) {
                ((MainIDMActivity) getActivity()).showShortcutDetailContent("DocumentType", mBtnDocType.getText().toString(), "", "");
            }
        }
    }

    /**
     * The attribute list is requested only once the document type tag holds a nonempty "name";
     * otherwise the tap does nothing.
     */
    private void btnAttributeClicked() {
        String selectedDocumentTypeID = "";
        if (mBtnDocType.getTag() != null) {
            selectedDocumentTypeID = ((Bundle) mBtnDocType.getTag()).getString("name");
        }

        if (selectedDocumentTypeID != null && selectedDocumentTypeID.length() != 0) {

            if (getActivity() != null) {
                if (getActivity() instanceof ShortcutsActivity) {
                    ((ShortcutsActivity) getActivity()).showDetailContent("Attribute", mBtnAttribute.getText().toString(), selectedDocumentTypeID, "");
                }
                if (getActivity() instanceof MainIDMActivity) {
                    ((MainIDMActivity) getActivity()).showShortcutDetailContent("Attribute", mBtnAttribute.getText().toString(), selectedDocumentTypeID, "");
                }
            }
        }
    }

    /**
     * The operation list is keyed by the attribute tag's "type" entry; without it the tap does
     * nothing.
     */
    private void btnOperationClicked() {
        String selectedAttributeID = "";
        if (mBtnAttribute.getTag() != null) {
            selectedAttributeID = ((Bundle) mBtnAttribute.getTag()).getString("type");
        }

        if (selectedAttributeID != null && selectedAttributeID.length() != 0) {
            if (getActivity() != null) {
                if (getActivity() instanceof ShortcutsActivity) {
                    ((ShortcutsActivity) getActivity()).showDetailContent("Operation", mBtnOperation.getText().toString(), selectedAttributeID, "");
                }
                if (getActivity() instanceof MainIDMActivity) {
                    ((MainIDMActivity) getActivity()).showShortcutDetailContent("Operation", mBtnOperation.getText().toString(), selectedAttributeID, "");
                }
            }
        }
    }

    /**
     * Chooses between the picker button and the free-text field for the value, using the attribute
     * type code and whether the matching entry of the attribute's "attributeArray" has a
     * "valueset" object. It also rebinds the value button's click handler with these inputs.
     */
    private void setValueType(final String mSelectedValue, final String type) {

        boolean isValueSet = false;
        JSONArray mArray = new JSONArray();
        if (mBtnAttribute.getTag() != null) {
            Bundle b = (Bundle) mBtnAttribute.getTag();
            try {
                mArray = new JSONArray(b.getString("attributeArray"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject mParentObject;

        for (int i = 0; i < mArray.length(); i++) {
            mParentObject = mArray.optJSONObject(i);
            // The picked attribute is found by a case-insensitive match on "desc"; the first match
            // ends the loop.
            if (mSelectedValue.equalsIgnoreCase(mParentObject.optString("desc"))) {
                isValueSet = mParentObject.optJSONObject("valueset") != null;
                break;
            }
        }

        // Type "6" switches the text field to digits only; every other type uses plain text.
        if (type.equals("6")) {
            mEditValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            mEditValue.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // These type codes always use the picker button, whether or not a value set exists;
        // btnValueClicked decides which picker opens.
        if (type.equalsIgnoreCase("7") || type.equalsIgnoreCase("5")
                || type.equalsIgnoreCase("9") || type.equalsIgnoreCase("100")
                || type.equalsIgnoreCase("101") || type.equalsIgnoreCase("8")
                || type.equalsIgnoreCase("11")) {
            mBtnValue.setVisibility(View.VISIBLE);
            mEditValue.setVisibility(View.GONE);
            isButtonValueEnabled = true;
        } else if (isValueSet) {
            mBtnValue.setVisibility(View.VISIBLE);
            // The array is kept on the button so btnValueClicked can hand it to the value list.
            mBtnValue.setTag(mArray);
            mEditValue.setVisibility(View.GONE);

            isButtonValueEnabled = true;
        } else {
            mBtnValue.setVisibility(View.GONE);
            mEditValue.setVisibility(View.VISIBLE);
            mEditValue.setAlpha(1.0f);
            mEditValue.setEnabled(true);
            isButtonValueEnabled = false;
        }
        // Type "20" hides whichever value control is in use but keeps its space, since INVISIBLE
        // still reserves layout.
        if (type.equalsIgnoreCase("20")) {
            if (isButtonValueEnabled) {
                mBtnValue.setVisibility(View.INVISIBLE);
                mBtnValue.setEnabled(false);
            } else {
                mEditValue.setVisibility(View.INVISIBLE);
                mEditValue.setEnabled(false);
            }
        } else {
            if (isButtonValueEnabled) {
                mBtnValue.setVisibility(View.VISIBLE);
                mBtnValue.setEnabled(true);
            } else {
                mEditValue.setVisibility(View.VISIBLE);
                mEditValue.setEnabled(true);
            }
        }
        final boolean finalHasValueSet = isValueSet;
        // A View holds one click listener, so this replaces the fragment-wide listener set in
        // setClickListneres. The captured arguments stay fixed until the next attribute pick.
        mBtnValue.setOnClickListener(view -> btnValueClicked(finalHasValueSet, mSelectedValue, type));
    }

    /**
     * Opens the matching value picker: the host's value list for a value set, a date picker with
     * time for types "9" and "5", a date-only picker for "7", and a time picker for "8". Other
     * types, such as "100" or "11" without a value set, do nothing here.
     */
    private void btnValueClicked(boolean finalHasValueSet, String mSelectedValue, String type) {
        if (finalHasValueSet) {
            try {
                // The tag is the JSONArray from setValueType until a value is picked. After that
                // the tag is a Bundle, so the array is read again from the attribute tag.
                JSONArray mArray = mBtnValue.getTag() instanceof JSONArray ? (JSONArray) mBtnValue.getTag() : new JSONArray(((Bundle) mBtnAttribute.getTag()).getString("attributeArray"));
                if (getActivity() != null) {
                    if (getActivity() instanceof ShortcutsActivity) {
                        ((ShortcutsActivity) getActivity()).showDetailContent("Value", mBtnValue.getText().toString(), mBtnAttribute.getText().toString(), mArray.toString());
                    }
                    if (getActivity() instanceof MainIDMActivity) {
                        ((MainIDMActivity) getActivity()).showShortcutDetailContent("Value", mBtnValue.getText().toString(), mBtnAttribute.getText().toString(), mArray.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("9") || type.equalsIgnoreCase("5")) {
            showTime = true;
            // showTime is set before the dialog opens so that onDateSet formats the result to
            // match.
            DatePickerUtility datePickerUtility = new DatePickerUtility(getActivity(), this, true, false);
            datePickerUtility.showDialog();
        } else if (type.equalsIgnoreCase("7")) {
            showTime = false;
            DatePickerUtility datePickerUtility = new DatePickerUtility(getActivity(), this, false, false);
            datePickerUtility.showDialog();
        } else if (type.equalsIgnoreCase("101")) {
            // For type "101" the value list is only offered through a ShortcutsActivity host.
            if (getActivity() != null && getActivity() instanceof ShortcutsActivity) {
                ((ShortcutsActivity) getActivity()).showDetailContent("Value", mBtnValue.getText().toString(), mBtnAttribute.getText().toString(), "");
            }

        } else if (type.equalsIgnoreCase("8")) {
            // The time picker starts at the current hour, minute and second and writes its result
            // straight into the button.
            Calendar calendar = Calendar.getInstance();
            int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
            int currentMinute = calendar.get(Calendar.MINUTE);
            int currentSecond = calendar.get(Calendar.SECOND);
            new CustomTimePickerDialog(getActivity(), new CustomTimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                    // The numbers are not padded; 9 hours, 5 minutes and 3 seconds give "9:5:3".
                    mBtnValue.setText(hourOfDay + ":" + minute + ":" + seconds);
                }

                @Override
                public void onTimePickerCancel(boolean isClear) {
                    // Cancelling with the clear option empties the button text; a plain cancel
                    // keeps it.
                    if (isClear) {
                        mBtnValue.setText("");
                    }
                }
            }, currentHour, currentMinute, currentSecond, true).show();
        }
    }

    /**
     * Single entry point for picker results. The Bundle's "title" picks the step, and "valueType"
     * and "name" carry the picked display text and raw ID. A missing title throws from
     * requireNonNull, and a null Bundle is ignored.
     */
    public void refreshFragment(Bundle mSourceBundle) {
        if (mSourceBundle != null) {

            if (Objects.requireNonNull(mSourceBundle.getString("title")).equalsIgnoreCase("DocumentType")) {
                // A chosen document type is what enables Clear All and Save.
                mBtnClearAll.setEnabled(true);
                mBtnClearAll.setTypeface(null, Typeface.BOLD);
                mBtnSaveShortcut.setEnabled(true);
                mBtnSaveShortcut.setTypeface(null, Typeface.BOLD);
                mBtnDocType.setText(mSourceBundle.getString("valueType"));
                mBtnDocType.setTag(mSourceBundle);
                mBtnDocType.setAlpha(1.0f);
                // Picking a document type resets every later step: attribute and operation return
                // to placeholders, and the value controls are emptied and disabled.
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
                // The shared names become empty strings, not null, which decides the branch
                // isSameDocumentTypeAndAttribute takes later.
                attributeId = "";
                attributeName = "";
                operationName = "";
                operationId = "";
                valueName = "";
                checkConditions();
                try {
                    // A missing or unparsable configuration leaves the field null, and
                    // searchClicked then skips its search-flag check.
                    jsonObjectSelectedDocumentType = new JSONObject(mSourceBundle.getString("selectedJsonObject"));
                    if (!jsonObjectSelectedDocumentType.optBoolean("search")) {
                        if (strSearchText.trim().length() > 0) {
                            AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
                            alertDialog.setMessage("\"" + mBtnDocType.getText().toString() + "\" " + getString(R.string.search_configuration));
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.ok), (dialogInterface, i) -> {
                            });
                            alertDialog.setTitle(getString(R.string.warning));
                            alertDialog.show();
                        }
                    }
                } catch (JSONException e) {
                    jsonObjectSelectedDocumentType = null;
                }

                // Nothing is mandatory until an attribute is chosen.
                isValueFieldMandatory = false;
            } else if (Objects.requireNonNull(mSourceBundle.getString("title")).equalsIgnoreCase("Attribute")) {

                // Reset first, so an attribute Bundle without "selectedJsonObject" leaves it null,
                // and the "required" rule below then treats the value as mandatory.
                selectedJsonObject = null;
                attributeName = mSourceBundle.getString("valueType");
                // The raw name is wrapped in a fixed marker on both sides, followed by the
                // formatted current date and time. A raw name "X" becomes the marker, X, the
                // marker, then the timestamp.
                attributeId = "(^~!~^" + mSourceBundle.getString("name") + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date());

                // The Bundle's "name" is overwritten with the wrapped ID before it becomes the
                // tag, so later readers of the tag get the wrapped form.
                mSourceBundle.putString("name", attributeId);

                mBtnAttribute.setText(mSourceBundle.getString("valueType"));

                String mType = mSourceBundle.getString("type");
                if (mSourceBundle.containsKey("selectedJsonObject")) {
                    try {
                        selectedJsonObject = new JSONObject(mSourceBundle.getString("selectedJsonObject"));
                        if (selectedJsonObject.has("size")) {
                            // A "size" key caps the typed value at that many characters; without
                            // it any earlier cap is removed.
                            InputFilter[] filters = new InputFilter[1];
                            filters[0] = new InputFilter.LengthFilter(Integer.parseInt(selectedJsonObject.getString("size")));
                            mEditValue.setFilters(filters);
                        } else {
                            mEditValue.setFilters(new InputFilter[]{});
                        }
                        // When the configuration has a "type", it replaces the Bundle's type for
                        // building operations.
                        mType = selectedJsonObject.optString("type");
                        if (mType.equalsIgnoreCase("6")) {
                            mBtnValue.setInputType(InputType.TYPE_CLASS_NUMBER);
                        } else {
                            mBtnValue.setInputType(InputType.TYPE_CLASS_TEXT);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                mBtnAttribute.setTag(mSourceBundle);
                mBtnAttribute.setAlpha(1.0f);

                mBtnOperation.setText("Operation");
                mBtnOperation.setAlpha(0.5f);
                mBtnOperation.setEnabled(true);

                mBtnValue.setText("Value");
                mBtnValue.setEnabled(true);

                mEditValue.setHint("Value");
                mEditValue.setText("");
                mEditValue.setEnabled(true);

                // setValueType gets the Bundle's own "type", while the operations below use mType,
                // which may have come from the attribute configuration.
                setValueType(mSourceBundle.getString("valueType"), mSourceBundle.getString("type"));

                // Required unless the configuration says "false". This value only stands if the
                // operation button still shows its placeholder; otherwise the block below replaces
                // it.
                isValueFieldMandatory = selectedJsonObject == null || !selectedJsonObject.optString("required").equalsIgnoreCase("false");
                // Preselects the first operation for the type, so the user has an operation
                // without opening its list.
                getOperationsListFirstValue(generateOperations(mType), mSourceBundle);
                // The flag is derived here from the raw "name" of that first operation, as the
                // Operation branch below also passes the raw operation "name". Both are compared
                // against the same operator strings in setValueMandatoryWhenOperationSelected.
                if (mBtnOperation.getText() != null) {
                    if (!mBtnOperation.getText().toString().equalsIgnoreCase("Operation"))
                        isValueFieldMandatory = setValueMandatoryWhenOperationSelected(generateOperations(mType).optJSONObject(0).optString("name"));
                    else
                        isValueFieldMandatory = false;
                }

                // Once attribute and operation are both set, saved shortcuts with a matching
                // condition are listed.
                loadExistedShortcuts();
            } else if (Objects.requireNonNull(mSourceBundle.getString("title")).equalsIgnoreCase("Operation")) {
                // The raw operator name is kept before being wrapped, because the mandatory check
                // compares raw operator strings such as "IS NULL".
                String value = mSourceBundle.getString("name");
                operationName = mSourceBundle.getString("valueType");

                operationId = "(^~!~^" + mSourceBundle.getString("name") + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date());

                mSourceBundle.putString("name", operationId);

                mBtnOperation.setText(mSourceBundle.getString("valueType"));
                mBtnOperation.setTag(mSourceBundle);
                mBtnOperation.setAlpha(1.0f);
                if (mBtnOperation.getText() != null) {
                    if (!mBtnOperation.getText().toString().equalsIgnoreCase("Operation"))
                        isValueFieldMandatory = setValueMandatoryWhenOperationSelected(value);
                    else
                        isValueFieldMandatory = false;
                }
                loadExistedShortcuts();
            } else if (Objects.requireNonNull(mSourceBundle.getString("title")).equalsIgnoreCase("Value")) {
                // A picked value is stored in the tag under two keys: "valueName" for the display
                // name and "name" for the wrapped ID. Search, add and save read these two keys.
                valueName = mSourceBundle.getString("valueType");
                String valueId = "(^~!~^" + mSourceBundle.getString("name") + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date());

                mSourceBundle.putString("valueName", valueName);
                mSourceBundle.putString("name", valueId);

                mBtnValue.setText(mSourceBundle.getString("valueType"));
                mBtnValue.setTag(mSourceBundle);
                mBtnValue.setAlpha(1.0f);
            }
        }
    }

    /**
     * Returns false, hides the value control and its underline, and clears both value texts for
     * the four operators that take no value: "IS NULL", "IS NOT NULL", "= true" and "= false". Any
     * other operator shows the control chosen by isButtonValueEnabled, hides the other one and
     * returns true.
     */
    private boolean setValueMandatoryWhenOperationSelected(String operation) {
        if (operation.equalsIgnoreCase("IS NULL") || operation.equalsIgnoreCase("= true") ||
                operation.equalsIgnoreCase("= false") || operation.equalsIgnoreCase("IS NOT NULL")) {
            if (isButtonValueEnabled) {
                mBtnValue.setEnabled(false);
                mBtnValue.setVisibility(View.INVISIBLE);
                mValueLine.setVisibility(View.INVISIBLE);
            } else {
                mEditValue.setEnabled(false);
                mEditValue.setVisibility(View.INVISIBLE);
                mValueLine.setVisibility(View.INVISIBLE);
            }
            // Both texts are cleared whichever control was hidden, so no stale value goes into a
            // condition.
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
     * Cancelling the date picker leaves the value button unchanged.
     */
    @Override
    public void onDatePickerCancel(boolean flag) {

    }

    @Override
    public void onDateSet(Calendar calSelected, Date dateSelected, int year, String monthFullName, String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM) {
        if (showTime) {
            // The month is written as monthNumber plus one, followed by the 12-hour time with its
            // AM/PM marker. None of the numbers are padded.
            mBtnValue.setText(year + "-" + (monthNumber + 1) + "-" + date + " " + hour12 + ":" + min + ":" + sec + " " + AM_PM);
        } else {
            mBtnValue.setText(year + "-" + (monthNumber + 1) + "-" + date);
        }
    }

    /**
     * Asks for a shortcut name. The name is refused when blank or already stored, otherwise
     * saveShortcut runs. Both the keyboard Done action and the Create button go through these same
     * checks.
     */
    private void showSaveShortcutAlert() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);
            // The name field is built in code and set as the dialog's view, with Done as its
            // keyboard action.
            final EditText text = new MAMEditText(getActivity());
            text.setImeOptions(EditorInfo.IME_ACTION_DONE);
            text.setSingleLine(true);
            text.setLayoutParams(params);
            text.setInputType(InputType.TYPE_CLASS_TEXT);

            text.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String editValue = text.getText().toString();
                    if (editValue.trim().length() == 0) {
                        Utils.showErrorMessage(getActivity(), text, getString(R.string.please_enter_shorcut_name));
                        // Returning false after an error leaves the field as it is so the user can
                        // correct the name.
                        return false;
                    } else if (IsShortcutExists(editValue)) {
                        Utils.showErrorMessage(getActivity(), text, getString(R.string.shortcut_name_already_exist));
                        return false;
                    } else {
                        saveShortcut(editValue);
                    }

                    return true;
                }
                return false;
            });
            builder.setMessage(getString(R.string.enter_shortcut_name));
            builder.setTitle(getString(R.string.app_name));
            builder.setView(text);
            // An AlertDialog button closes the dialog once its listener returns, so errors here
            // are anchored to mBtnAttribute in the fragment.
            builder.setPositiveButton(getString(R.string.txt_create), (dialogInterface, i) -> {
                String editValue = text.getText().toString();
                if (editValue.trim().length() == 0) {
                    Utils.showErrorMessage(getActivity(), mBtnAttribute, getString(R.string.please_enter_shorcut_name));

                } else if (IsShortcutExists(editValue)) {
                    Utils.showErrorMessage(getActivity(), mBtnAttribute, getString(R.string.shortcut_name_already_exist));
                } else {
                    saveShortcut(editValue);
                }
            });
            builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no document type chosen, only the stored conditions are written, and the toast says the
     * shortcut was updated. Otherwise the current selection is checked for a required value and
     * for a clash, stored at insertPosition or appended, and all conditions are written. Each save
     * goes to the "ShortCut" store through dbAdapter.replace and finishes the activity.
     */
    private void saveShortcut(String sEnteredShorCutName) {
        try {
            ShorcutModel m;
            JSONObject mConditionChild;
            JSONArray mConditionArray = new JSONArray();
            JSONObject mParentObject = new JSONObject();
            if (mBtnDocType.getText().toString().equalsIgnoreCase("Document Type")) {

                // Same lockstep walk over the three entry sets as in searchClicked; concatenating
                // with "" turns null names into the text "null".
                for (Iterator it = mArrayConditions.iterator(); it.hasNext(); ) {
                    m = (ShorcutModel) it.next();
                    attributes = m.getAttribute_().entrySet();
                    operations = m.getOperation_().entrySet();
                    values = m.getValue_().entrySet();

                    attributeIterator = attributes.iterator();
                    operationsIterator = operations.iterator();
                    valuesIterator = values.iterator();

                    while (attributeIterator.hasNext() && operationsIterator.hasNext() && valuesIterator.hasNext()) {
                        attributeMapEntry = (Map.Entry) attributeIterator.next();
                        operationsMapEntry = (Map.Entry) operationsIterator.next();
                        valuesMapEntry = (Map.Entry) valuesIterator.next();

                        mConditionChild = new JSONObject();
                        mConditionChild.put("attribute", attributeMapEntry.getValue() + "");
                        mConditionChild.put("attributeID", Utils.GetFilterIds(attributeMapEntry.getKey().toString()));
                        mConditionChild.put("documentType", m.getDocType());
                        mConditionChild.put("documentTypeID", m.getDocTypeId());
                        mConditionChild.put("operation", operationsMapEntry.getValue() + "");
                        mConditionChild.put("operationID", Utils.GetFilterIds(operationsMapEntry.getKey().toString()));
                        mConditionChild.put("value", valuesMapEntry.getValue() + "");
                        mConditionChild.put("valueID", Utils.GetFilterIds("" + valuesMapEntry.getKey()));

                        mConditionArray.put(mConditionChild);
                    }
                }
                mAdapter.notifyDataSetChanged();

                mParentObject.put("SearchText", strSearchText);
                mParentObject.put("ShortCutName", sEnteredShorCutName);
                mParentObject.put("Condition", mConditionArray);
                dbAdapter.replace("ShortCut", mParentObject);
                mAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), "Updated shortcut successfully.", Toast.LENGTH_LONG).show();
                clearFields();
                // Finishing the activity closes the form after a successful write.
                getActivity().finish();
            } else if (!mBtnAttribute.getText().toString().equalsIgnoreCase("Attribute") &&
                    isValueFieldMandatory && mBtnAttribute.getText().toString().length() > 0 &&
                    (isButtonValueEnabled && mBtnValue.getText().toString().equalsIgnoreCase("Value") ||
                    !isButtonValueEnabled && mEditValue.getText() != null && mEditValue.getText().toString().equalsIgnoreCase(""))) {
                // Mirrors the required-value check in btnAddClicked, but only once an attribute is
                // chosen. This return also skips the analytics events at the end.
                Utils.showErrorMessage(getActivity(), isButtonValueEnabled ? mBtnValue : mEditValue, getString(R.string.value_field_required));
                return;
            } else if (isSameDocumentTypeAndAttribute()) {
                // Stores the current selection as a condition first, so the saved shortcut
                // includes it along with the earlier ones.
                ShorcutModel modal = new ShorcutModel();
                // Without a tag both document type fields stay null.
                modal.setDocType(mBtnDocType.getTag() != null ? mBtnDocType.getText().toString() : null);
                modal.setDocTypeId(mBtnDocType.getTag() != null ? ((Bundle) mBtnDocType.getTag()).getString("name") : null);
                modal.setAttributeId(attributeId);
                modal.setAttribute(attributeName);
                modal.setAttribute_(attributeId, attributeName);
                modal.setOperation(operationName);
                modal.setOperationId(operationId);
                modal.setOperation_(operationId, operationName);
                if (isButtonValueEnabled) {
                    modal.setValue_((mBtnValue.getTag() instanceof Bundle && ((Bundle) mBtnValue.getTag()).getString("name") != null && ((Bundle) mBtnValue.getTag()).getString("name").trim().length() > 0 ? ((Bundle) mBtnValue.getTag()).getString("name") : mBtnValue.getText().toString()), mBtnValue.getText().toString());
                } else {
                    // A typed value uses its own text as both key and name.
                    modal.setValue_(mEditValue.getText().toString(), mEditValue.getText().toString());
                }
                if (insertPosition != -1) {
                    mArrayConditions.set(insertPosition, modal);
                    insertPosition = -1;
                } else {
                    mArrayConditions.add(modal);
                }

                if (mArrayConditions != null) {
                    ShorcutModel mArray;
                    for (Iterator it = mArrayConditions.iterator(); it.hasNext(); ) {
                        mArray = (ShorcutModel) it.next();
                        attributes = mArray.getAttribute_().entrySet();
                        operations = mArray.getOperation_().entrySet();
                        values = mArray.getValue_().entrySet();

                        attributeIterator = attributes.iterator();
                        operationsIterator = operations.iterator();
                        valuesIterator = values.iterator();

                        while (attributeIterator.hasNext() && operationsIterator.hasNext() && valuesIterator.hasNext()) {
                            attributeMapEntry = (Map.Entry) attributeIterator.next();
                            operationsMapEntry = (Map.Entry) operationsIterator.next();
                            valuesMapEntry = (Map.Entry) valuesIterator.next();

                            mConditionChild = new JSONObject();
                            // An entry with a null attribute or operation name is saved with only
                            // its document type keys.
                            if (attributeMapEntry.getValue() != null && operationsMapEntry.getValue() != null) {
                                mConditionChild.put("attribute", attributeMapEntry.getValue().toString());
                                mConditionChild.put("attributeID", Utils.GetFilterIds(attributeMapEntry.getKey().toString()));
                                mConditionChild.put("documentType", mArray.getDocType());
                                mConditionChild.put("documentTypeID", mArray.getDocTypeId());
                                mConditionChild.put("operation", operationsMapEntry.getValue().toString());
                                mConditionChild.put("operationID", Utils.GetFilterIds(operationsMapEntry.getKey().toString()));
                                mConditionChild.put("value", valuesMapEntry.getValue().toString());
                                mConditionChild.put("valueID", Utils.GetFilterIds(valuesMapEntry.getKey().toString()));
                                mConditionArray.put(mConditionChild);
                            } else {
                                mConditionChild.put("documentType", mArray.getDocType());
                                mConditionChild.put("documentTypeID", mArray.getDocTypeId());
                                mConditionArray.put(mConditionChild);
                            }
                        }
                    }
                    mParentObject.put("SearchText", strSearchText);
                    mParentObject.put("ShortCutName", sEnteredShorCutName);
                    mParentObject.put("Condition", mConditionArray);
                    dbAdapter.replace("ShortCut", mParentObject);
                    // Logs the saved JSON through Timber at error level.
                    Timber.e("Save ShortCut:  %s", mParentObject.toString());
                    Toast.makeText(getActivity(), "Saved shortcut successfully.", Toast.LENGTH_LONG).show();
                    clearFields();
                    getActivity().finish();
                }
            } else {
                // Shown when isSameDocumentTypeAndAttribute finds a clash; nothing is written in
                // that case.
                Utils.showErrorMessage(getActivity(), mBtnDocType, getString(R.string.same_condition_already_added));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both events are logged after every save attempt that does not return early, whether it
        // succeeded, clashed or threw.
        Analytics.logCustomEvent("created_shortcuts");
        Analytics.logCustomEvent("Add Shortcut");
    }

    /**
     * Queries the store, keeps the result in shortcutsArray and reports whether any entry has
     * exactly this ShortCutName; the comparison is case-sensitive. A null name never matches, so
     * loadExistedShortcuts calls it only to fill the cache. A failing query yields false.
     */
    private boolean IsShortcutExists(String sEnteredShorCutName) {
        JSONObject mParentObject;
        try {
            shortcutsArray = dbAdapter.query("ShortCut");
            if (shortcutsArray != null) {
                for (int i = 0; i < shortcutsArray.length(); i++) {
                    mParentObject = shortcutsArray.optJSONObject(i);
                    if (mParentObject != null && mParentObject.has("ShortCutName") && mParentObject.optString("ShortCutName").equals(sEnteredShorCutName)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes the tapped condition and gives the adapter the same list again, so the row
     * disappears.
     */
    @Override
    public void btnDelClicked(int pos) {
        mArrayConditions.remove(pos);
        mAdapter.addItems(mArrayConditions);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Gives the adapter the current list and binds it again, then shows the list and its header
     * only when there are rows.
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
     * Lists saved shortcuts that contain at least one condition with the same documentTypeID,
     * attributeID and operationID as the current tags' "name" entries, each passed through
     * GetFilterIds. It shows them under their header, or hides the list when none match.
     */
    private void loadExistedShortcuts() {

        existedConditionsShortCutArrayList = new ArrayList<>();
        JSONArray mConditionArray;
        ArrayList<JSONObject> mConditionArrayFilter = new ArrayList<>();
        ShorcutsModel mShorcutModel = null;
        JSONObject mParentObject;
        try {
            // The store is queried only when nothing is cached yet.
            if (shortcutsArray == null) {
                IsShortcutExists(null);
            }

            if (shortcutsArray != null) {
                for (int i = 0; i < shortcutsArray.length(); i++) {

                    // Shortcuts without a "Condition" array are skipped.
                    if (shortcutsArray.optJSONObject(i).has("Condition")) {
                        mConditionArray = shortcutsArray.optJSONObject(i).getJSONArray("Condition");
                    } else {
                        mConditionArray = null;
                    }

                    if (mConditionArray != null) {
                        for (int j = 0; j < mConditionArray.length(); j++) {
                            mParentObject = mConditionArray.getJSONObject(j);
                            if (mParentObject != null && mParentObject.has("documentTypeID") && mParentObject.has("attributeID") && mParentObject.has("operationID") && mParentObject.optString("documentTypeID").equals(Utils.GetFilterIds(((Bundle) mBtnDocType.getTag()).getString("name"))) && mParentObject.optString("attributeID").equals(Utils.GetFilterIds(((Bundle) mBtnAttribute.getTag()).getString("name"))) && mParentObject.optString("operationID").equals(Utils.GetFilterIds(((Bundle) mBtnOperation.getTag()).getString("name")))) {
                                mConditionArrayFilter.add(shortcutsArray.optJSONObject(i));
                                // One matching condition is enough, so each shortcut is added at
                                // most once.
                                break;
                            }
                        }
                    }
                }

                // Each match becomes a ShorcutsModel with its name, its conditions as a string and
                // the whole stored object; the tap handler reads that object.
                for (int i = 0; i < mConditionArrayFilter.size(); i++) {
                    mConditionArray = mConditionArrayFilter.get(i).optJSONArray("Condition");
                    if (mConditionArray != null) {
                        mShorcutModel = new ShorcutsModel();
                        mShorcutModel.setShortcutName(mConditionArrayFilter.get(i).optString("ShortCutName"));
                        mShorcutModel.setArray(mConditionArray.toString());
                        mShorcutModel.setJsonObjectOfItem(mConditionArrayFilter.get(i));
                        existedConditionsShortCutArrayList.add(mShorcutModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (existedConditionsShortCutArrayList.size() > 0) {
            // This local adapter shadows the mAdapter field and is used only for the
            // related-shortcut list.
            SearchRelatedShortcutAdapter mAdapter = new SearchRelatedShortcutAdapter(requireActivity(), existedConditionsShortCutArrayList, application, this);
            lstExistedConditions.setAdapter(mAdapter);
            lstExistedConditions.setVisibility(View.VISIBLE);
            txvExistedConditionHeader.setVisibility(View.VISIBLE);
        } else {
            lstExistedConditions.setAdapter(null);
            lstExistedConditions.setVisibility(View.GONE);
            txvExistedConditionHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the operations offered for an attribute type, each with a raw "name" operator and a
     * localized "desc". Types "9", "8", "5" and "7" get eight comparison operators, type "20" gets
     * four true/false/null ones, and every other type gets six equality and LIKE operators. In all
     * three lists the null checks come last.
     */
    private JSONArray generateOperations(String strAttributeType) {
        JSONArray mOperationArray = null;
        JSONObject mParentObject;
        try {
            mParentObject = new JSONObject();
            mOperationArray = new JSONArray();
            if (strAttributeType.equalsIgnoreCase("9") || strAttributeType.equalsIgnoreCase("8") || strAttributeType.equalsIgnoreCase("5") || strAttributeType.equalsIgnoreCase("7")) {
                try {
                    mParentObject.put("name", "=");
                    mParentObject.put("desc", getString(R.string.comman_condition_equal));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "!=");
                    mParentObject.put("desc", getString(R.string.comman_condition_not_equal));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "<");
                    mParentObject.put("desc", getString(R.string.comman_condition_before));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", ">");
                    mParentObject.put("desc", getString(R.string.comman_condition_after));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "<=");
                    mParentObject.put("desc", getString(R.string.comman_condition_before_or_equal));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", ">=");
                    mParentObject.put("desc", getString(R.string.comman_condition_after_or_equal));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "IS NULL");
                    mParentObject.put("desc", getString(R.string.comman_condition_no_value));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "IS NOT NULL");
                    mParentObject.put("desc", getString(R.string.comman_condition_has_value));
                    mOperationArray.put(mParentObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (strAttributeType.equalsIgnoreCase("20")) {
                try {
                    mParentObject.put("name", "= true");
                    mParentObject.put("desc", getString(R.string.comman_condition_value_true));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "= false");
                    mParentObject.put("desc", getString(R.string.comman_condition_value_false));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "IS NULL");
                    mParentObject.put("desc", getString(R.string.comman_condition_no_value));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "IS NOT NULL");
                    mParentObject.put("desc", getString(R.string.comman_condition_has_value));
                    mOperationArray.put(mParentObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    mParentObject.put("name", "=");
                    mParentObject.put("desc", getString(R.string.comman_condition_equal));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "!=");
                    mParentObject.put("desc", getString(R.string.comman_condition_not_equal));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "LIKE");
                    mParentObject.put("desc", getString(R.string.comman_condition_like));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "NOT LIKE");
                    mParentObject.put("desc", getString(R.string.comman_condition_not_like));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "IS NULL");
                    mParentObject.put("desc", getString(R.string.comman_condition_no_value));
                    mOperationArray.put(mParentObject);
                    mParentObject = new JSONObject();
                    mParentObject.put("name", "IS NOT NULL");
                    mParentObject.put("desc", getString(R.string.comman_condition_has_value));
                    mOperationArray.put(mParentObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure outside the three inner blocks returns null; failures inside them are
            // caught there and return whatever was added so far.
            return null;
        }
        return mOperationArray;
    }

    /**
     * Selects the first operation of the list on the operation button. Its "desc" becomes
     * operationName and its wrapped "name" becomes operationId. These local names shadow the
     * attribute fields and leave those fields untouched.
     */
    private void getOperationsListFirstValue(JSONArray mJSArray, Bundle b1) {
        String attributeName = null;
        String attributeId = null;
        JSONArray mArray = mJSArray;
        // For an empty list both locals stay null, so the button text becomes null and the wrapped
        // ID contains the text "null".
        if (mArray.length() > 0) {

            try {
                attributeName = mArray.getJSONObject(0).getString("desc");
                attributeId = mArray.getJSONObject(0).getString("name");

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        operationName = attributeName;
        // Wrapped the same way as the IDs built in refreshFragment, so loadExistedShortcuts can
        // compare them.
        operationId = "(^~!~^" + attributeId + "^~!~^)" + DateFormat.getDateTimeInstance().format(new Date());

        mBtnOperation.setText(attributeName);
        // The tag is the attribute Bundle passed in, not an operation Bundle, until the user picks
        // an operation from the list.
        mBtnOperation.setTag(b1);
        mBtnOperation.setAlpha(1.0f);
    }
}
