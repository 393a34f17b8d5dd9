/*
 * Builds a document search from user-picked conditions and launches SearchVariableTypesActivity
 * with the result. Each condition is a document type, attribute, operation and value, picked
 * through MainIDMActivity detail panes opened with request codes 100 to 103; each picked result
 * comes back through refreshFragment under the same code. The add button moves the current picks
 * into conditionsArrayList and resets the fields. performSearch and the shortcut dialog both turn
 * that list plus the fields still filled in into a JSON "Condition" array and Condition objects.
 * Shortcuts are stored in the "ShortCut" table through dbAdapter, and those matching the current
 * document type, attribute and operation are listed for relaunch. onCreateView must run first,
 * since it binds every view, the DbAdapter and the shared intent that all later handlers use.
 */
package com.branerix.idm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.SearchVariableTypesActivity;
import com.branerix.idm.adapter.SearchAdapter;
import com.branerix.idm.adapter.SearchRelatedShortcutAdapter;
import com.branerix.idm.database.DbAdapter;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.model.Condition;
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
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search extends Fragment {
    /**
     * Conditions added with the add button; bindData, initiatePopupWindow and performSearch all
     * read it, and it is cleared in place rather than replaced because the field is final.
     */
    private final ArrayList<Condition> conditionsArrayList = new ArrayList<>();
    /**
     * Submitting the toolbar query runs performSearch(false), which skips the mandatory-value
     * check; returning true marks the submit as handled. Each keystroke only copies the text into
     * strSearchText, so a later shortcut save or button search uses it even if the query was never
     * submitted; returning false leaves SearchView's default handling in place.
     */
    private final SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query1) {
            performSearch(false);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            strSearchText = query;
            return false;
        }
    };
    /**
     * Passed to DatabaseUtil.getDbAdapter in onCreateView when the DbAdapter for this view is
     * created.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();
    private Button btnSearch;
    private Button btnSaveShortcut;
    private Button btnClearAll;
    private EditText txtDocumentType;
    private EditText txtAttribute;
    private EditText txtOperation;
    private EditText txtValue;
    private ImageButton imgbAddCondition;
    private TextView txvConditionHeader;
    private TextView txvExistedConditionHeader;
    private ListView lstExistedConditions;
    private ListView lstConditions;
    /**
     * Scratch state shared by initiatePopupWindow and performSearch: for one Condition, the entry
     * sets of its attribute, operation and value maps, their iterators and the current entries,
     * walked in lockstep.
     */
    private Set attributes;
    private Iterator iattribute;
    private Map.Entry eattribute;
    private Set operations;
    private Iterator ioperations;
    private Map.Entry eoperations;
    private Set values;
    private Iterator ivalues;
    private Map.Entry evalues;
    /**
     * Scratch JSON entry, rebuilt for each element appended to jsonConditionList.
     */
    private JSONObject temp;
    /**
     * JSON "Condition" array, recreated at the start of each shortcut save and each search.
     */
    private JSONArray jsonConditionList = null;
    /**
     * Shortcut record being saved, with keys ShortCutName, SearchText and Condition; set back to
     * null after a save and by Clear All.
     */
    private JSONObject jsoShortcut;
    /**
     * One Intent created in onCreateView and reused by the operation, value, shortcut-list and
     * search handlers; extras put by one handler stay on it for later launches unless a later put
     * overwrites the same key.
     */
    private Intent intent = null;
    /**
     * Raw "selectedName" from the document type result (request 100); ClearFields sets it to null,
     * which no stored condition ID equals in the duplicate checks.
     */
    private String strDocumentTypeID;
    private JSONObject jsonObjectSelectedDocumentType;
    /**
     * Set from the attribute result as the selected name wrapped in the "(^~!~^" and "^~!~^)"
     * markers plus the current date-time text; Utils.GetFilterIds is applied to it before it goes
     * into JSON or is compared with stored IDs.
     */
    private String strAttributeID;
    /**
     * Attribute type code from "selectedAttributeType"; it chooses the value picker, the keyboard
     * type and the operation list. The value click rewrites it to "100" for attributes with a
     * valueset, and ClearFields sets it to null.
     */
    private String strAttributeType;
    private String strOperationID;
    /**
     * Null until a value is picked from a list (request 103); a value-less operation sets it to
     * "", which then wins over the typed text when conditions are built.
     */
    private String strValueID = null;
    /**
     * Display names of the last picks; ClearFields leaves these three as they are, so the
     * duplicate check can still see earlier picks.
     */
    private String strAttributeName;
    private String strOperationName;
    private String strValueName;
    /**
     * JSON of the picked attribute; its "size", "required" and "valueset" keys drive the length
     * limit, the required check and the value picker.
     */
    private JSONObject josonObjectSelectedAttribute = null;
    /**
     * Models behind lstExistedConditions; loadExistedShortcuts replaces the list and ClearFields
     * empties it.
     */
    private ArrayList<ShorcutsModel> existedConditionsShortCutArrayList = new ArrayList<>();
    private Activity mContext;
    private IDMApplication application;
    private DbAdapter dbAdapter;
    private Condition condition;
    /**
     * Rows last read from the "ShortCut" table; every IsShortcutExists call reloads it, and
     * loadExistedShortcuts reads it after that.
     */
    private JSONArray shortcutsArray = null;
    /**
     * Starts as "" rather than null so the trim() checks in performSearch need no null test.
     */
    private String strSearchText = "";
    /**
     * True when the chosen operation needs a value; checked by the add button and by performSearch
     * when it shows alerts.
     */
    private boolean isValueFieldMandatory = false;
    /**
     * Operator token of the first operation in the generated list; the attribute result uses it to
     * decide whether a value is needed.
     */
    private String selectedNameValue = null;
    /**
     * Query handed in through the MODULE_SEARCH_QUERY_VALUE argument; while non-null,
     * checkConditions jumps straight to the search results.
     */
    private String moduleSearchQuery = null;
    private ScrollView scrRoot;

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the host's bottom navigation selection in step whenever this fragment comes back
        // to the front.
        if (getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) getActivity()).updateBottomNavigationViewSelection();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored string is only logged; no field of the fragment is rebuilt from the
            // bundle.
            String savedData = savedInstanceState.getString("SEARCH_DATA");
            if (savedData != null) {
                Log.e("DATA", savedData);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            String savedData = savedInstanceState.getString("SEARCH_DATA");
            if (savedData != null) {
                Log.e("VIEW_DATA", savedData);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a fixed string is written under SEARCH_DATA; the conditions themselves are kept by
        // the retained instance, not by this bundle.
        outState.putString("SEARCH_DATA", "Sample Data");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps conditionsArrayList and the picked IDs across configuration
        // changes while the view is rebuilt; setHasOptionsMenu is what makes onCreateOptionsMenu
        // run.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        // With a retained instance, onCreateView sets it again to each new activity the view is
        // rebuilt in.
        mContext = getActivity();
        if (getActivity() instanceof MainIDMActivity) {
            ((MainIDMActivity) mContext).hideProgress();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("DESTROY", "DESTROY_View");
        Bundle savedState = new Bundle();
        savedState.putString("SEARCH_DATA", "Sample Data");
        onSaveInstanceState(savedState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DESTROY", "DESTROY");
        Bundle savedState = new Bundle();
        savedState.putString("SEARCH_DATA", "Sample Data");
        onSaveInstanceState(savedState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String savedData = savedInstanceState.getString("SEARCH_DATA");
            if (savedData != null) {
                Log.e("VIEW_DATA", savedData);
            }
        }
        // Set again on every view creation because a retained fragment can outlive the activity it
        // was first attached to.
        mContext = getActivity();
        application = IDMApplication.getInstance();
        // A new DbAdapter is made for each view and used by the shortcut save, the duplicate-name
        // check and the shortcut lookup.
        dbAdapter = new DatabaseUtil(requireActivity()).getDbAdapter(coroutineContext);

        View view = inflater.inflate(R.layout.fragment_idm_search, container, false);
        // The casts below require the host to be an AppCompatActivity; installing this toolbar as
        // its action bar is what makes the search menu from onCreateOptionsMenu appear in it.
        Toolbar toolbar = view.findViewById(R.id.searchToolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        getActivity().setTitle(R.string.search);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);


        toolbar.setNavigationIcon(R.drawable.ic_idm_home);
        // The home icon finishes the whole host activity rather than popping this fragment.
        toolbar.setNavigationOnClickListener(v -> {
            getActivity().finish();
        });

        // Reads the module query before checkConditions runs at the end of this method, which then
        // navigates; getArguments() must be non-null here.
        getArgumentValues(false);
        // listview
        imgbAddCondition = view.findViewById(R.id.btnNewCondition);
        lstConditions = view.findViewById(R.id.lstConditions);
        lstExistedConditions = view.findViewById(R.id.lstExistedConditions);


        // Labels
        txvConditionHeader = view.findViewById(R.id.lblConditionsHeader);
        txvExistedConditionHeader = view
                .findViewById(R.id.lblExistedConditionsHeader);

        // Edit texts
        txtDocumentType = view.findViewById(R.id.txtDocumentType);
        // Any host scrolling goes through scrRoot, the root scroll container of this layout.
        scrRoot = view.findViewById(R.id.scrRoot);
        // Intent
        intent = new Intent(mContext, SearchVariableTypesActivity.class);

        // ListView item selected
        lstExistedConditions.setOnItemClickListener((parent, itemView, position, id) -> {
            // Rebuilds one Condition per entry of the tapped shortcut's stored "Condition" array
            // and launches the search with the shortcut's own SearchText rather than the current
            // query; for example, a shortcut saved with two entries yields two Conditions. If the
            // record has no "Condition" array, the loop throws, the catch below swallows it, and
            // no search starts.
            try {

                ArrayList<Condition> tempConditions = new ArrayList<>();
                if (existedConditionsShortCutArrayList != null) {
                    JSONObject jsonObjectOfItem = existedConditionsShortCutArrayList.get(position).getJsonObjectOfItem();
                    if (jsonObjectOfItem != null) {
                        String selectedShortCutName = jsonObjectOfItem.optString("ShortCutName");
                        JSONArray jsarrCondition = jsonObjectOfItem.optJSONArray("Condition");
                        for (int j2 = 0; j2 < jsarrCondition.length(); j2++) {
                            // Reuses the condition field, so the last rebuilt entry stays in
                            // this.condition after the loop.
                            condition = new Condition();
                            condition.setAttribute(jsarrCondition.optJSONObject(j2).optString("attribute"));
                            condition.setAttributeID(jsarrCondition.optJSONObject(j2).optString("attributeID"));
                            condition.setDocumentType(jsarrCondition.optJSONObject(j2).optString("documentType"));
                            condition.setDocumentTypeID(jsarrCondition.optJSONObject(j2).optString("documentTypeID"));
                            condition.setOperation(jsarrCondition.optJSONObject(j2).optString("operation"));
                            condition.setOperationID(jsarrCondition.optJSONObject(j2).optString("operationID"));
                            condition.setValue(jsarrCondition.optJSONObject(j2).optString("value"));
                            condition.setValueID(jsarrCondition.optJSONObject(j2).optString("valueID"));
                            tempConditions.add(condition);
                        }
                        // Null is passed as the primary condition because a shortcut carries no
                        // fields still being edited; performSearch passes its in-progress
                        // condition in that slot.
                        String serchCondition = Utils.GetClubbedConditionsByDocumentType(tempConditions, null, jsonObjectOfItem.optString("SearchText"), application);
                        intent.putExtra("SEARCH_VARIABLE_TYPE", "search");
                        // A blank clubbed string is sent as a null extra, and JSONSTRING_VALUE is
                        // cleared so values left from an earlier search don't travel with this
                        // launch.
                        intent.putExtra("INPUT_VALUE", (serchCondition == null) || (serchCondition.trim().length() == 0) ? null : serchCondition);
                        intent.putExtra("JSONSTRING_VALUE", (String) null);

                        // On tablet layouts the side detail pane is closed before the results
                        // activity opens.
                        if (mContext.getResources().getBoolean(R.bool.isTablet)) {
                            if (mContext instanceof MainIDMActivity) {
                                ((MainIDMActivity) mContext).hideDetailContent();
                            }
                        }

                        startActivityForResult(intent, 100);

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logged after the try, so a tap that failed while rebuilding still counts as a
            // search.
            Analytics.logCustomEvent("documents_searches");
        });

        // Conditions
        txtDocumentType.setAlpha(1);
        // Placeholder text; isDocumentTypeChosen treats it, like an empty field, as no choice
        // made.
        txtDocumentType.setText(getString(R.string.doc_type_nocaps));
        // Opens the document type pane with the current ID marked as selected; the pick comes back
        // through refreshFragment with code 100. Hosts other than MainIDMActivity get no picker.
        txtDocumentType.setOnClickListener(v -> {
            if (mContext instanceof MainIDMActivity) {
                ((MainIDMActivity) mContext).showSearchDetailContent("documenttype", "", strDocumentTypeID, "", 100);
            }
        });

        txtAttribute = view.findViewById(R.id.txtAttribute);
        txtAttribute.setOnClickListener(v -> {
            // Same test as isDocumentTypeChosen: attributes are offered only for a chosen document
            // type, with the filtered current attribute ID marked as selected, and the result
            // returns under code 101.
            if (txtDocumentType.length() > 0 && !txtDocumentType.getText().toString().equalsIgnoreCase(getString(R.string.doc_type_nocaps))) {
                if (mContext instanceof MainIDMActivity) {
                    ((MainIDMActivity) mContext).showSearchDetailContent("attribute", strDocumentTypeID, Utils.GetFilterIds(strAttributeID), "", 101);
                }
            }

        });

        txtOperation = view.findViewById(R.id.txtOperation);
        txtOperation.setOnClickListener(view1 -> {
            // Needs a chosen attribute, meaning text that is neither blank nor the attribute
            // placeholder set after a document type pick; the pane opens under code 102 with the
            // attribute type as input.
            if (txtAttribute.length() > 0 && !txtAttribute.getText().toString()
                    .equalsIgnoreCase(getString(R.string.attribute))) {
                intent.putExtra("SEARCH_VARIABLE_TYPE", "operation");
                intent.putExtra("INPUT_VALUE", strAttributeType);
                intent.putExtra("ALLREADY_SELETED_VALUE", Utils.GetFilterIds(strOperationID));

                if (mContext instanceof MainIDMActivity) {
                    ((MainIDMActivity) mContext).showSearchDetailContent("operation", strAttributeType, Utils.GetFilterIds(strOperationID), "", 102);
                }
            }
        });

        txtValue = view.findViewById(R.id.txtValue);
        // Stays disabled until an attribute pick runs setKeyboardFilters or
        // setValueMandatoryWhenOperationSelected, both of which enable it.
        txtValue.setEnabled(false);
        txtValue.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Done key runs a full search with alerts; returning false leaves the
            // action unconsumed for default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                performSearch(true);

            }
            return false;
        });


        txtValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the typed length reaches the attribute's "size", a toast appears; the
                // LengthFilter set from the same key in refreshFragment stops further growth. For
                // example, with size "10" the toast shows as the tenth character is typed. "size"
                // must hold a decimal integer or parseInt throws.
                if (josonObjectSelectedAttribute != null) {
                    if (josonObjectSelectedAttribute.has("size")) {

                        if (txtValue.length() >= Integer.parseInt(josonObjectSelectedAttribute.optString("size"))) {
                            Toast.makeText(mContext, ("Text length should not be more than " + txtValue.length()), Toast.LENGTH_LONG).show();
                        }

                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtValue.setOnClickListener(view1 -> {
            // Tapping the value field needs a non-empty operation; the branches are tried in
            // order, so an attribute with a JSON "valueset" always gets the list picker whatever
            // its type code.
            if (txtOperation.length() > 0) {
                if (josonObjectSelectedAttribute != null
                        && josonObjectSelectedAttribute.has("valueset")
                        && josonObjectSelectedAttribute.optJSONObject("valueset") != null) {
                    // Rewritten before the picker opens, so from here until a new attribute is
                    // picked the type checks see "100" instead of the original code.
                    strAttributeType = "100";

                    intent.putExtra("SEARCH_VARIABLE_TYPE", "value");
                    intent.putExtra("INPUT_VALUE", josonObjectSelectedAttribute.optJSONObject("valueset").toString());
                    intent.putExtra("ALLREADY_SELETED_VALUE", Utils.GetFilterIds(strValueID));

                    if (mContext instanceof MainIDMActivity) {
                        ((MainIDMActivity) mContext).showSearchDetailContent("value", josonObjectSelectedAttribute.optJSONObject("valueset").toString(), Utils.GetFilterIds(strValueID), "", 103);
                    }

                } else if (strAttributeType.equalsIgnoreCase("7")) {
                    // Type "7" opens a date-only picker; the month index is zero-based, hence the
                    // +1, and parts are not padded, so monthOfYear 0 with dayOfMonth 7 ends the
                    // text in "-1-7".
                    DatePickerUtility datePicker = new DatePickerUtility(mContext, new DatePickerUtility.IDatePickListener() {
                        @Override
                        public void onDateSet(Calendar calendar, Date date, int year, String monthName, String shortMonthName, int monthOfYear, int dayOfMonth,
                                              String dayOfWeek, String shortDayOfWeek, int hourOfDay, int hour, int minute, int seconds, String AM_PM_Indicator) {

                            txtValue.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        }

                        @Override
                        public void onDatePickerCancel(boolean isClear) {
                            // A plain cancel keeps the current text; only the picker's clear
                            // action empties the field.
                            if (isClear) {
                                txtValue.setText("");
                            }
                        }
                    }, false, false);
                    datePicker.showDialog();
                } else if (strAttributeType.equalsIgnoreCase("9") ||
                        strAttributeType.equalsIgnoreCase("5")) {
                    // Types "9" and "5" open a date and time picker; the text uses the 12-hour
                    // hour with the AM/PM marker, unpadded, so hour 3, minute 5, seconds 0 and
                    // "PM" give "3:5:0 PM" after the date.
                    DatePickerUtility datePicker = new DatePickerUtility(mContext, new DatePickerUtility.IDatePickListener() {
                        @Override
                        public void onDateSet(Calendar calendar, Date date, int year, String monthName, String shortMonthName, int monthOfYear, int dayOfMonth,
                                              String dayOfWeek, String shortDayOfWeek, int hourOfDay, int hour, int minute, int seconds, String AM_PM_Indicator) {
                            // The seconds argument is replaced by the static
                            // DatePickerUtility.SecondsValue before formatting.
                            seconds = DatePickerUtility.SecondsValue;
                            txtValue.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hour + ":" + minute + ":" + seconds + " " + AM_PM_Indicator);
                        }

                        @Override
                        public void onDatePickerCancel(boolean isClear) {
                            if (isClear) {
                                txtValue.setText("");
                            }
                        }
                    }, true, false);
                    datePicker.showDialog();

                } else {
                    if (strAttributeType.equalsIgnoreCase("100")) {
                        // Value set attributes are picked in the first branch
                    }

                    else if (strAttributeType.equalsIgnoreCase("1")) {
                        // Type "1" is typed by hand, so the field is made editable and focusable.
                        txtValue.setEnabled(true);
                        txtValue.setFocusable(true);
                        txtValue.setFocusableInTouchMode(true);
                    } else if (strAttributeType.equalsIgnoreCase("101")) {
                        // Type "101" opens the "users" pane with the attribute's display text as
                        // input; the pick returns under code 103 like other list values.
                        if (mContext != null) {

                            intent.putExtra("INPUT_VALUE", txtAttribute.getText().toString());
                            intent.putExtra("SEARCH_VARIABLE_TYPE", "users");
                            intent.putExtra("ALLREADY_SELETED_VALUE", Utils.GetFilterIds(strValueID));


                            if (mContext instanceof MainIDMActivity) {
                                ((MainIDMActivity) mContext).showSearchDetailContent("users", txtAttribute.getText().toString(), Utils.GetFilterIds(strValueID), "", 103);
                            }
                        }
                    } else if (strAttributeType.equalsIgnoreCase("8")) {
                        // Type "8" opens a 24-hour time picker seeded with the current time; the
                        // result is unpadded, so 9, 5 and 0 give "9:5:0".
                        final Calendar c = Calendar.getInstance();
                        int mHour = c.get(Calendar.HOUR_OF_DAY);
                        int mMinute = c.get(Calendar.MINUTE);
                        int mSeconds = c.get(Calendar.SECOND);
                        CustomTimePickerDialog mTimePicker = new CustomTimePickerDialog(mContext, new CustomTimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds) {
                                txtValue.setText(hourOfDay + ":" + minute + ":" + seconds);
                            }

                            @Override
                            public void onTimePickerCancel(boolean isClear) {
                                if (isClear) {
                                    txtValue.setText("");
                                }
                            }
                        }, mHour, mMinute, mSeconds, true);
                        mTimePicker.show();
                    } else if (strAttributeType.equalsIgnoreCase("11")) {
                    }
                }
            }
        });

        // Buttons


        btnClearAll = view.findViewById(R.id.btnClearAll);
        // Clear All and Save Shortcut start disabled; a document type result enables them in bold,
        // and ClearFields disables them again.
        btnClearAll.setEnabled(false);
        btnClearAll.setOnClickListener(view1 -> {
            // Because the adapter is removed first, getCount() is 0 next and the else branch runs,
            // hiding the condition list and its header before the backing list is emptied.
            ClearFields();
            jsoShortcut = null;
            lstConditions.setAdapter(null);
            if (lstConditions != null && lstConditions.getCount() > 0) {
                lstConditions.setVisibility(View.VISIBLE);
                txvConditionHeader.setVisibility(View.VISIBLE);
            } else {
                if (lstConditions != null) {
                    lstConditions.setVisibility(View.GONE);
                    txvConditionHeader.setVisibility(View.GONE);
                }

            }
            lstExistedConditions.setAdapter(null);
            txvExistedConditionHeader.setVisibility(View.GONE);
            conditionsArrayList.clear();
        });


        btnSaveShortcut = view.findViewById(R.id.btnSaveShortcut);
        btnSaveShortcut.setEnabled(false);
        btnSaveShortcut.setOnClickListener(view1 -> {
            // && binds tighter than ||, so the name dialog opens when at least one condition was
            // added or a document type is chosen in the fields.
            if ((conditionsArrayList != null) && (conditionsArrayList.size() != 0) || isDocumentTypeChosen()) {
                initiatePopupWindow();
            } else {
                Utils.showErrorMessage(mContext, txtDocumentType,
                        getString(R.string.shortcut_condition_warning));
            }
        });


        btnSearch = view.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(view1 -> {
            // The same test as checkConditions, so a click here only does work when the button was
            // enabled; with no document type, at least one added condition is needed before
            // searching.
            if (txtDocumentType.getText().toString().equalsIgnoreCase("Document Type") || (txtDocumentType.getText().toString().equalsIgnoreCase(""))) {
                if (conditionsArrayList != null) {
                    if (!(conditionsArrayList.size() == 0)) {
                        performSearch(true);
                    } else {
                        Utils.showErrorMessage(mContext, txtDocumentType, getString(R.string.search_condition_warning));
                    }
                }
            } else {
                performSearch(true);
            }
        });

        // Add conditions
        imgbAddCondition.setOnClickListener(v -> {
            // Adding runs in order: required-value check, document type check, duplicate check,
            // mandatory-value check, then append, rebind and reset.
            try {

                boolean isExisted = false;
                if (josonObjectSelectedAttribute != null) {
                    if (josonObjectSelectedAttribute.has("required")) {
                        // Only an attribute whose JSON marks "required" as "true" blocks an empty
                        // value here, with a toast and no further checks.
                        if (josonObjectSelectedAttribute.getString("required").equals("true")) {
                            if (txtValue.getText().toString().trim().length() == 0) {
                                Toast.makeText(mContext, "Required field", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }


                // A cleared document type is the empty string; an unchanged one still shows the
                // placeholder text.
                if (!isDocumentTypeChosen()) {
                    Utils.showErrorMessage(mContext, txtDocumentType, getString(R.string.add_condition_warning));

                } else if (txtDocumentType.getText().toString().trim().length() > 0) {

                    temp = new JSONObject();
                    condition = new Condition();

                    // With all three names set, a match needs the same document type ID,
                    // attribute, operation and value names, ignoring case; for example, an
                    // existing "Name = X" on the same type blocks another "Name = X" but not "Name
                    // = Y". Otherwise any condition on the same document type ID counts as a
                    // duplicate.
                    if (conditionsArrayList != null) {
                        for (int i = 0; i < conditionsArrayList.size(); i++) {
                            if (strAttributeName != null && strOperationName != null && strValueName != null) {
                                if (conditionsArrayList.get(i).getDocumentTypeID()
                                        .equalsIgnoreCase(strDocumentTypeID)
                                        && conditionsArrayList.get(i).getAttribute()
                                        .equalsIgnoreCase(strAttributeName)
                                        && conditionsArrayList.get(i).getOperation()
                                        .equalsIgnoreCase(strOperationName)
                                        && conditionsArrayList.get(i).getValue()
                                        .equalsIgnoreCase(strValueName)) {
                                    isExisted = true;
                                    break;
                                }
                            } else {
                                if (conditionsArrayList.get(i).getDocumentTypeID()
                                        .equalsIgnoreCase(strDocumentTypeID)) {
                                    isExisted = true;
                                    break;
                                }
                            }

                        }
                    }

                    try {
                        // The value check applies only when an attribute was picked and the
                        // operation needs a value; past that, both branches add the condition the
                        // same way.
                        if (isValueFieldMandatory && txtAttribute.getText().toString().length() > 0) {
                            if (txtValue.getText().toString().length() <= 0) {
                                Utils.showErrorMessage(mContext, txtValue, getString(R.string.value_field_required));
                            } else {
                                if (isExisted == false) {
                                    condition.setDocumentType(txtDocumentType.getText()
                                            .toString());
                                    condition.setAttribute_(strAttributeID,
                                            txtAttribute.getText().toString());
                                    condition.setOperation_(strOperationID,
                                            txtOperation.getText().toString());
                                    // The value key is the picked list ID when there is one, else
                                    // the typed text itself; the displayed value is always the
                                    // typed text.
                                    condition.setValue_((strValueID != null) ? strValueID : txtValue.getText().toString(),
                                            txtValue.getText().toString());
                                    condition.setDocumentTypeID(strDocumentTypeID);
                                    condition.setAttribute(strAttributeName);
                                    condition.setOperation(strOperationName);
                                    condition.setValue(strValueName);

                                    conditionsArrayList.add(condition);
                                    // bindData shows the grown list, then ClearFields resets the
                                    // pickers and reruns checkConditions, which now enables Search
                                    // because the list is non-empty.
                                    bindData();
                                    ClearFields();


                                } else {
                                    Utils.showErrorMessage(mContext, imgbAddCondition,
                                            getString(R.string.same_condition_already_added));
                                }
                            }
                        } else {
                            if (isExisted == false) {
                                condition.setDocumentType(txtDocumentType.getText()
                                        .toString());
                                condition.setAttribute_(strAttributeID,
                                        txtAttribute.getText().toString());
                                condition.setOperation_(strOperationID,
                                        txtOperation.getText().toString());
                                condition.setValue_((strValueID != null) ? strValueID : txtValue.getText().toString(),
                                        txtValue.getText().toString());
                                condition.setDocumentTypeID(strDocumentTypeID);
                                condition.setAttribute(strAttributeName);
                                condition.setOperation(strOperationName);
                                condition.setValue(strValueName);

                                conditionsArrayList.add(condition);
                                bindData();
                                ClearFields();


                            } else {
                                Utils.showErrorMessage(mContext, imgbAddCondition,
                                        getString(R.string.same_condition_already_added));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });


        checkConditions();
        return view;
    }

    private void getArgumentValues(boolean isRemove) {
        // With isRemove true the argument is consumed so a rebuilt view does not navigate again;
        // otherwise its value is copied into moduleSearchQuery.
        if (getArguments().containsKey("MODULE_SEARCH_QUERY_VALUE")) {
            if (isRemove) {
                getArguments().remove("MODULE_SEARCH_QUERY_VALUE");
            } else
                moduleSearchQuery = getArguments().getString("MODULE_SEARCH_QUERY_VALUE");

        }
    }

    private void checkConditions() {

        // A pending module query navigates before the button state is set;
        // navigateToSearchVariableTypeActivity clears the query, so this happens once.
        if (moduleSearchQuery != null) {
            navigateToSearchVariableTypeActivity();
        }

        // With no document type (empty or "Document Type"), Search is enabled and tinted
        // newHeaderColor only when conditions were added, else disabled with the
        // soho_xi_graphite_4 tint; any other document type enables it.
        if (txtDocumentType.getText().toString().equalsIgnoreCase("Document Type") || (txtDocumentType.getText().toString().equalsIgnoreCase(""))) {
            if (conditionsArrayList != null) {
                if ((conditionsArrayList.size() == 0)) {

                    btnSearch.setEnabled(false);
                    btnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.soho_xi_graphite_4)));
                } else {
                    btnSearch.setEnabled(true);
                    btnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.newHeaderColor)));
                }
            }
        } else {
            btnSearch.setEnabled(true);
            btnSearch.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.newHeaderColor)));
        }
    }

    // bind data
    private void bindData() {
        // A new adapter is built over the live list on each call, and the list and its header are
        // shown only when the adapter has rows.
        SearchAdapter ca = new SearchAdapter(mContext,
                conditionsArrayList, application, this);
        try {
            lstConditions.setAdapter(ca);
            if (lstConditions != null && lstConditions.getCount() > 0) {
                lstConditions.setVisibility(View.VISIBLE);
                txvConditionHeader.setVisibility(View.VISIBLE);
            } else {
                if (lstConditions != null) {
                    lstConditions.setVisibility(View.GONE);
                    txvConditionHeader.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for a shortcut name, then on Complete writes every added condition plus the current
     * field picks as one JSON record into the "ShortCut" table. The current picks are also merged
     * into conditionsArrayList: into the first condition with the same document type ID, or as a
     * new condition.
     */
    private void initiatePopupWindow() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(mContext));
            builder.setTitle(getString(R.string.app_name));
            builder.setMessage(getString(R.string.enter_shortcut_name));


            // A MAMEditText is used as the name input with a 10px side margin and single-line text
            // input.
            final EditText input = new MAMEditText(mContext);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(10, 0, 10, 0);
            input.setLayoutParams(lp);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            builder.setView(input);


            // AlertDialog closes on any positive click, so a blank or taken name shows its error
            // only after the dialog is gone and the user must reopen it.
            builder.setPositiveButton(getString(R.string.txt_complete), (dialog, which) -> {

                jsoShortcut = new JSONObject();
                temp = new JSONObject();
                condition = new Condition();
                jsonConditionList = new JSONArray();

                if (input.getText().toString().trim().length() == 0) {
                    Utils.showErrorMessage(mContext, txtAttribute, getString(R.string.please_enter_shorcut_name));
                } else if (IsShortcutExists(input.getText().toString())) {

                    Utils.showErrorMessage(mContext, txtAttribute, getString(R.string.shortcut_name_already_exist));

                } else {
                    try {
                        // The three maps of each condition are walked in lockstep and stop at the
                        // shortest, one JSON entry per step; maps of sizes 2, 2 and 1 yield one
                        // entry. A JSONException skips only the rest of that condition.
                        for (Condition c : conditionsArrayList) {
                            try {

                                attributes = c.getAttribute_().entrySet();
                                operations = c.getOperation_().entrySet();
                                values = c.getValue_().entrySet();

                                iattribute = attributes.iterator();
                                ioperations = operations.iterator();
                                ivalues = values.iterator();
                                while (iattribute.hasNext() && ioperations.hasNext()
                                        && ivalues.hasNext()) {
                                    eattribute = (Map.Entry) iattribute
                                            .next();
                                    eoperations = (Map.Entry) ioperations
                                            .next();
                                    evalues = (Map.Entry) ivalues.next();
                                    temp = new JSONObject();
                                    temp.put("attribute", eattribute.getValue()
                                            .toString());
                                    temp.put("attributeID", Utils.GetFilterIds(eattribute.getKey().toString()));
                                    temp.put("documentType", c.getDocumentType());
                                    temp.put("documentTypeID", c.getDocumentTypeID());
                                    temp.put("operation", eoperations.getValue()
                                            .toString());
                                    temp.put("operationID", Utils.GetFilterIds(eoperations.getKey().toString()));
                                    temp.put("value", evalues.getValue().toString());
                                    temp.put("valueID", Utils.GetFilterIds(evalues.getKey().toString()));

                                    jsonConditionList.put(temp);
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                        // Unlike isDocumentTypeChosen, this test passes when the field still shows
                        // the placeholder text.
                        if (txtDocumentType.getText().toString().trim().length() > 0) {

                            boolean isExisted = false;
                            int documentTypePos = 0;
                            // Finds the first condition on the same document type ID; a null
                            // strDocumentTypeID matches none, so a new condition is added.
                            for (int i = 0; i < conditionsArrayList.size(); i++) {

                                if (conditionsArrayList.get(i).getDocumentTypeID().equalsIgnoreCase(strDocumentTypeID)) {
                                    isExisted = true;
                                    documentTypePos = i;
                                    break;
                                }
                            }

                            if (isExisted == false) {
                                try {

                                    condition = new Condition();
                                    condition.setAttribute_(strAttributeID,
                                            txtAttribute.getText().toString());
                                    condition.setDocumentType(txtDocumentType.getText()
                                            .toString());
                                    condition.setDocumentTypeID(strDocumentTypeID);
                                    condition.setOperation_(strOperationID,
                                            txtOperation.getText().toString());
                                    condition.setValue_((strValueID != null) ? strValueID : txtValue.getText().toString(),
                                            txtValue.getText().toString());
                                    conditionsArrayList.add(condition);


                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // The current picks go through the matching condition's map
                                // setters rather than creating a second condition for that
                                // document type.
                                conditionsArrayList.get(documentTypePos).setAttribute_(strAttributeID,
                                        txtAttribute.getText().toString());
                                conditionsArrayList.get(documentTypePos).setOperation_(strOperationID,
                                        txtOperation.getText().toString());
                                conditionsArrayList.get(documentTypePos).setValue_((strValueID != null) ? strValueID : txtValue.getText().toString(),
                                        txtValue.getText().toString());
                            }

                        }
                        // The current field picks are appended as the last JSON entry, with
                        // filtered IDs; without a picked value ID the typed text is used.
                        if (txtDocumentType.getText().toString().trim().length() > 0) {

                            temp = new JSONObject();
                            temp.put("attribute", txtAttribute.getText().toString());
                            temp.put("attributeID", Utils.GetFilterIds(strAttributeID));
                            temp.put("documentType", txtDocumentType.getText().toString());
                            temp.put("documentTypeID", strDocumentTypeID);
                            temp.put("operation", txtOperation.getText().toString());
                            temp.put("operationID", Utils.GetFilterIds(strOperationID));
                            temp.put("value", txtValue.getText().toString());
                            temp.put("valueID", Utils.GetFilterIds((strValueID != null) ? strValueID : txtValue.getText().toString()));
                            jsonConditionList.put(temp);
                        }

                        // The record keys ShortCutName, SearchText and Condition are the ones
                        // loadExistedShortcuts and the shortcut list tap read back.
                        jsoShortcut.put("ShortCutName", input.getText().toString());
                        jsoShortcut.put("SearchText", strSearchText);
                        jsoShortcut.put("Condition", jsonConditionList);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both objects were created at the top of this click, so the save goes ahead
                    // even when building some entries threw.
                    if (jsonConditionList != null && jsoShortcut != null) {
                        dbAdapter.replace("ShortCut", jsoShortcut);
                        Toast.makeText(mContext, "Saved shortcut successfully.", Toast.LENGTH_LONG).show();
                        ClearFields();
                        jsoShortcut = null;
                        lstConditions.setAdapter(null);
                        // After saving, fields, adapter and list are reset, but the condition
                        // header's visibility is left as it was.
                        conditionsArrayList.clear();
                    }

                    // Logged for every name that passed validation, whether or not building the
                    // record threw.
                    Analytics.logCustomEvent("created_shortcuts");
                }

            });

            builder.setNegativeButton(
                    "Cancel",
                    (dialog, which) -> dialog.cancel());

            builder.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // load exiting shortcut
    private void loadExistedShortcuts() {
        // Collects saved shortcuts with at least one entry whose documentTypeID, attributeID and
        // operationID equal the current filtered IDs; each shortcut is taken once, at its first
        // matching entry. For example, with two saved shortcuts where only one has an entry on the
        // same type, attribute and operation, the list shows one row.
        existedConditionsShortCutArrayList = new ArrayList<>();
        List<JSONObject> tempJsonObject = new ArrayList<>();


        try {
            if (shortcutsArray == null) {
                // Called with null only to load shortcutsArray from the table; with a null name no
                // match is tested.
                IsShortcutExists(null);
            }

            if (shortcutsArray != null) {
                for (int i = 0; i < shortcutsArray.length(); i++) {
                    JSONArray jsarrCondition = null;
                    if (shortcutsArray.optJSONObject(i).has("Condition")) {
                        jsarrCondition = shortcutsArray.optJSONObject(i).getJSONArray("Condition");
                    }
                    if (jsarrCondition != null) {
                        for (int j = 0; j < jsarrCondition.length(); j++) {

                            // The current IDs go through GetFilterIds so they compare
                            // like-for-like with the filtered IDs written when shortcuts were
                            // saved.
                            if (jsarrCondition.getJSONObject(j) != null && jsarrCondition.getJSONObject(j).has("documentTypeID")
                                    && jsarrCondition.getJSONObject(j).has("attributeID") && jsarrCondition.getJSONObject(j).has("operationID")
                                    && jsarrCondition.getJSONObject(j).optString("documentTypeID").equals(Utils.GetFilterIds(strDocumentTypeID))
                                    && jsarrCondition.getJSONObject(j).optString("attributeID").equals(Utils.GetFilterIds(strAttributeID))
                                    && jsarrCondition.getJSONObject(j).optString("operationID").equals(Utils.GetFilterIds(strOperationID))
                            ) {
                                tempJsonObject.add(shortcutsArray.optJSONObject(i));
                                break;
                            }
                        }
                    }
                }
                // add to existed  conditons
                for (int i = 0; i < tempJsonObject.size(); i++) {
                    JSONArray jsarrCondition = tempJsonObject.get(i).optJSONArray("Condition");
                    if (jsarrCondition != null) {
                        // Each model keeps the shortcut name, the condition array as text and the
                        // whole record, which the list tap handler reads back.
                        ShorcutsModel shorcutsModel = new ShorcutsModel();
                        shorcutsModel.setShortcutName(tempJsonObject.get(i).optString("ShortCutName"));
                        shorcutsModel.setArray(jsarrCondition.toString());
                        shorcutsModel.setJsonObjectOfItem(tempJsonObject.get(i));
                        existedConditionsShortCutArrayList.add(shorcutsModel);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The related-shortcut list and its header are shown only when at least one shortcut
        // matched; otherwise both are hidden and the adapter removed.
        if (existedConditionsShortCutArrayList.size() > 0) {
            SearchRelatedShortcutAdapter sca = new SearchRelatedShortcutAdapter(mContext,
                    existedConditionsShortCutArrayList, application, this);
            lstExistedConditions.setAdapter(sca);
            lstExistedConditions.setVisibility(View.VISIBLE);
            txvExistedConditionHeader.setVisibility(View.VISIBLE);
        } else {
            lstExistedConditions.setAdapter(null);
            lstExistedConditions.setVisibility(View.GONE);
            txvExistedConditionHeader.setVisibility(View.GONE);
        }

    }

    // Check weather given shortcut is already
    // available or not
    private boolean IsShortcutExists(String shortCutName) {
        // Each call reloads every row of the "ShortCut" table into shortcutsArray, a side effect
        // loadExistedShortcuts relies on; any exception during the query or scan yields false.
        try {
            shortcutsArray = dbAdapter.query("ShortCut");
            if (shortcutsArray != null) {
                if (shortCutName != null) {
                    for (int i = 0; i < shortcutsArray.length(); i++) {
                        JSONObject jsoShortcut = shortcutsArray.optJSONObject(i);
                        if (jsoShortcut != null) {
                            if (jsoShortcut.has("ShortCutName")) {
                                String strShortcutName = jsoShortcut.optString("ShortCutName");
                                if (strShortcutName.equals(shortCutName)) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    // Clear Fields
    private void ClearFields() {
        // Resets buttons, field texts, opacity and the picked IDs and type, closes the detail pane
        // and rechecks the Search button. Display names, the attribute JSON, isValueFieldMandatory
        // and strSearchText keep their values.
        btnClearAll.setTypeface(null, Typeface.NORMAL);
        btnSaveShortcut.setTypeface(null, Typeface.NORMAL);
        btnClearAll.setEnabled(false);
        btnSaveShortcut.setEnabled(false);
        // Set to "" rather than the placeholder; isDocumentTypeChosen and checkConditions both
        // count "" as no document type.
        txtDocumentType.setText("");
        txtDocumentType.setAlpha(.5f);
        txtAttribute.setText("");
        txtAttribute.setAlpha(.5f);
        txtOperation.setText("");
        txtOperation.setAlpha(.5f);
        txtValue.setText("");
        txtValue.setAlpha(.5f);
        // Undoes the INVISIBLE state a value-less operation puts the field in.
        txtValue.setVisibility(View.VISIBLE);
        strDocumentTypeID = null;
        strAttributeID = null;
        strAttributeType = null;
        strOperationID = null;
        strValueID = null;
        lstExistedConditions.setAdapter(null);
        lstExistedConditions.setVisibility(View.GONE);
        txvExistedConditionHeader.setVisibility(View.GONE);
        existedConditionsShortCutArrayList.clear();
        checkConditions();
        if (mContext instanceof MainIDMActivity) {
            ((MainIDMActivity) mContext).hideDetailContent();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu1, @NonNull MenuInflater inflater) {

        inflater.inflate(R.menu.search_idm_menu, menu1);
        MenuItem searchMenuItem = menu1.findItem(R.id.action_idm_search);


        // The menu's action view must be the androidx SearchView for this cast; the shared
        // listener then feeds strSearchText and submit searches.
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        searchView.setOnQueryTextListener(listener);

        super.onCreateOptionsMenu(menu1, inflater);

    }

    public void UpdateUI() {
        // Only when the related-shortcut list has no rows does this hide it, both headers and
        // rerun checkConditions; with rows present nothing changes.
        if (lstExistedConditions.getCount() == 0) {
            lstExistedConditions.setVisibility(View.GONE);
            txvExistedConditionHeader.setVisibility(View.GONE);
            txvConditionHeader.setVisibility(View.GONE);
            checkConditions();
        }
    }

    public void refreshFragment(Intent intent, int requestDataCode) {
        // Dispatches a picker result by request code: 100 document type, 101 attribute, 102
        // operation, 103 value, each reading selectedDisplayName, selectedName and, for the first
        // three, selectedJsonItem. A null intent or any other code changes nothing.
        if ((intent != null) && requestDataCode == 100) {

            // A chosen document type makes Clear All and Save Shortcut available, shown in bold.
            btnClearAll.setEnabled(true);
            btnClearAll.setTypeface(null, Typeface.BOLD);
            btnSaveShortcut.setEnabled(true);
            btnSaveShortcut.setTypeface(null, Typeface.BOLD);
            txtDocumentType.setText(intent.getStringExtra("selectedDisplayName"));
            strDocumentTypeID = intent.getStringExtra("selectedName");
            try {
                // JSON that doesn't parse leaves the document type JSON null; performSearch reads
                // its "search" flag when free text is combined with a document type.
                jsonObjectSelectedDocumentType = new JSONObject(intent.getStringExtra("selectedJsonItem"));
            } catch (JSONException e) {
                jsonObjectSelectedDocumentType = null;
            }

            // Only the texts reset here; attribute, operation and value IDs keep earlier values
            // until new picks or ClearFields replace them.
            txtAttribute.setText("");
            txtOperation.setText("");
            txtValue.setText("");
            txtDocumentType.setAlpha(1);
            txtAttribute.setAlpha(1);
            txtAttribute.setText(getString(R.string.attribute));
            checkConditions();

        } else if (intent != null && requestDataCode == 101) {
            strAttributeName = intent.getStringExtra("selectedDisplayName");
            txtAttribute.setText(intent.getStringExtra("selectedDisplayName"));
            // The ID is the selected name between the markers followed by the current date-time in
            // the default locale format; the same pattern is used for operation and value IDs.
            strAttributeID = "(^~!~^" + intent.getStringExtra("selectedName") + "^~!~^)" +
                    DateFormat.getDateTimeInstance().format(new java.util.Date());
            strAttributeType = intent.getStringExtra("selectedAttributeType");
            try {
                josonObjectSelectedAttribute = new JSONObject(intent.getStringExtra("selectedJsonItem"));
                txtValue.setText("");
            } catch (JSONException e) {
                josonObjectSelectedAttribute = null;
            }
            // Defaults the operation to the first one for this type, so choosing an attribute
            // fills the operation field at once; for type "20" that is "= true".
            getOperationsListFirstValue(generateOperations());
            txtOperation.setAlpha(1);
            txtValue.setAlpha(1);
            // Existed conditions
            if (txtOperation.getText() != null) {
                loadExistedShortcuts();
            }

            // Uses the default operation's token, so a type "20" attribute, whose first operation
            // is "= true", hides the value field and makes it optional.
            isValueFieldMandatory = setValueMandatoryWhenOperationSelected(selectedNameValue);
            // Runs after the mandatory check, so its focus settings win; it also re-enables the
            // value field, which stays invisible if the check hid it.
            setKeyboardFilters();
            // A "size" key caps the value field length, for example 20 characters for "20";
            // otherwise an empty filter array removes any cap left by an earlier attribute.
            if (josonObjectSelectedAttribute.has("size")) {
                InputFilter[] FilterArray = new InputFilter[1];
                FilterArray[0] = new InputFilter.LengthFilter(Integer.parseInt(josonObjectSelectedAttribute.optString("size")));
                txtValue.setFilters(FilterArray);
            } else {
                InputFilter[] FilterArray = new InputFilter[0];
                txtValue.setFilters(FilterArray);
            }

        } else if (intent != null && requestDataCode == 102) {
            // The operation ID uses the same markers-plus-date pattern; whether a value is needed
            // comes from the JSON "name" token, not the display text.
            txtOperation.setText(intent.getStringExtra("selectedDisplayName"));
            strOperationName = intent.getStringExtra("selectedDisplayName");
            strOperationID = "(^~!~^" + intent.getStringExtra("selectedName") + "^~!~^)" +
                    DateFormat.getDateTimeInstance().format(new java.util.Date());
            try {
                JSONObject jsonObjectSelectedOperation = new JSONObject(intent.getStringExtra("selectedJsonItem"));
                String selectedOperationName = jsonObjectSelectedOperation.optString("name");
                isValueFieldMandatory = setValueMandatoryWhenOperationSelected(selectedOperationName);
                // Related shortcuts are reloaded because the operation ID is part of their match.
                loadExistedShortcuts();
            } catch (JSONException ignored) {
            }
            // Reapplies input type and focus after the mandatory check may have changed them.
            setKeyboardFilters();
        } else if (intent != null && requestDataCode == 103) {
            // A list-picked value fills the text and builds a strValueID, which wins over the
            // typed text when conditions are built.
            strValueName = intent.getStringExtra("selectedDisplayName");
            txtValue.setText(intent.getStringExtra("selectedDisplayName"));
            strValueID = "(^~!~^" + intent.getStringExtra("selectedName") + "^~!~^)" +
                    DateFormat.getDateTimeInstance().format(new java.util.Date());
        }
    }

    private void setKeyboardFilters() {
        // Type "6" gets a numeric keyboard, everything else plain text. Picker types lose
        // focusability, so a tap reaches the value click listener instead of the keyboard.
        // strAttributeType must be non-null here.
        if (strAttributeType.equalsIgnoreCase("6")) {
            txtValue.setEnabled(true);
            txtValue.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            txtValue.setEnabled(true);
            txtValue.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        if (strAttributeType.equalsIgnoreCase("5") || strAttributeType.equalsIgnoreCase("7") ||

                strAttributeType.equalsIgnoreCase("8") ||

                strAttributeType.equalsIgnoreCase("101")
                || strAttributeType.equalsIgnoreCase("9")) {
            txtValue.setFocusable(false);
            txtValue.setFocusableInTouchMode(false);
        }
    }

    private boolean setValueMandatoryWhenOperationSelected(String selectedOperation) {
        boolean statusValue;
        // Returns true and shows an editable value field unless the operation is IS NULL, IS NOT
        // NULL, "= true" or "= false", or the attribute type is "20". In that case the field is
        // hidden, emptied, and strValueID and strValueName become "", so built conditions carry an
        // empty value. selectedOperation must be non-null.
        if (!selectedOperation.equalsIgnoreCase("IS NULL") && !selectedOperation.equalsIgnoreCase("= true") &&
                !selectedOperation.equalsIgnoreCase("= false") &&
                !strAttributeType.equalsIgnoreCase("20")
                && !selectedOperation.equalsIgnoreCase("IS NOT NULL")) {
            txtValue.setEnabled(true);
            txtValue.setFocusable(true);
            txtValue.setFocusableInTouchMode(true);
            txtValue.setVisibility(View.VISIBLE);
            statusValue = true;
        } else {
            txtValue.setEnabled(false);
            txtValue.setVisibility(View.INVISIBLE);
            txtValue.setText("");
            strValueID = "";
            strValueName = "";
            statusValue = false;
        }
        return statusValue;
    }

    private JSONArray generateOperations() {
        try {
            JSONObject object;
            JSONArray jsonArrayOperations = new JSONArray();
            // Returns one of four operation lists, each entry having "name" as the operator token
            // and "desc" as the label: types "9", "8", "7" get 8 comparison operators with
            // before/after labels; "20" gets 4 true/false/null checks; "3", "6", "4", "10" get 8
            // with less/greater labels; any other type gets 6, including LIKE and NOT LIKE.
            if (strAttributeType.equalsIgnoreCase("9") ||
                    strAttributeType.equalsIgnoreCase("8") || strAttributeType.equalsIgnoreCase("7")
            ) {

                try {
                    //DateTimePicker
                    object = new JSONObject();
                    object.put("name", "=");
                    object.put("desc", mContext.getString(R.string.comman_condition_equal));
                    jsonArrayOperations.put(object);

                    //Not equal
                    object = new JSONObject();
                    object.put("name", "!=");
                    object.put("desc", mContext.getString(R.string.comman_condition_not_equal));
                    jsonArrayOperations.put(object);

                    //Less than
                    object = new JSONObject();
                    object.put("name", "<");
                    object.put("desc", mContext.getString(R.string.comman_condition_before));
                    jsonArrayOperations.put(object);

                    //Greater than
                    object = new JSONObject();
                    object.put("name", ">");
                    object.put("desc", mContext.getString(R.string.comman_condition_after));
                    jsonArrayOperations.put(object);

                    //Less than or equal
                    object = new JSONObject();
                    object.put("name", "<=");
                    object.put("desc", mContext.getString(R.string.comman_condition_before_or_equal));
                    jsonArrayOperations.put(object);

                    //Greater than or equal
                    object = new JSONObject();
                    object.put("name", ">=");
                    object.put("desc", mContext.getString(R.string.comman_condition_after_or_equal));
                    jsonArrayOperations.put(object);

                    //NULL
                    object = new JSONObject();
                    object.put("name", "IS NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_no_value));
                    jsonArrayOperations.put(object);

                    //Not NULL
                    object = new JSONObject();
                    object.put("name", "IS NOT NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_has_value));
                    jsonArrayOperations.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (strAttributeType.equalsIgnoreCase("20")) {
                try {
                    //True
                    object = new JSONObject();
                    object.put("name", "= true");
                    object.put("desc", mContext.getString(R.string.comman_condition_value_true));
                    jsonArrayOperations.put(object);

                    //False
                    object = new JSONObject();
                    object.put("name", "= false");
                    object.put("desc", mContext.getString(R.string.comman_condition_value_false));
                    jsonArrayOperations.put(object);

                    //NULL
                    object = new JSONObject();
                    object.put("name", "IS NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_no_value));
                    jsonArrayOperations.put(object);

                    //Not NULL
                    object = new JSONObject();
                    object.put("name", "IS NOT NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_has_value));
                    jsonArrayOperations.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (strAttributeType.equalsIgnoreCase("3")
                    || strAttributeType.equalsIgnoreCase("6")
                    || strAttributeType.equalsIgnoreCase("4")
                    || strAttributeType.equalsIgnoreCase("10")) {
                try {
                    //Equal
                    object = new JSONObject();
                    object.put("name", "=");
                    object.put("desc", mContext.getString(R.string.comman_condition_equal));
                    jsonArrayOperations.put(object);

                    //Not equal
                    object = new JSONObject();
                    object.put("name", "!=");
                    object.put("desc", mContext.getString(R.string.comman_condition_not_equal));
                    jsonArrayOperations.put(object);

                    //Less than
                    object = new JSONObject();
                    object.put("name", "<");
                    object.put("desc", mContext.getString(R.string.comman_condition_less_than));
                    jsonArrayOperations.put(object);

                    //Greater than
                    object = new JSONObject();
                    object.put("name", ">");
                    object.put("desc", mContext.getString(R.string.comman_condition_greater_than));
                    jsonArrayOperations.put(object);

                    //Less than or equal
                    object = new JSONObject();
                    object.put("name", "<=");
                    object.put("desc", mContext.getString(R.string.comman_condition_less_than_or_equal));
                    jsonArrayOperations.put(object);

                    //Greater than or equal
                    object = new JSONObject();
                    object.put("name", ">=");
                    object.put("desc", mContext.getString(R.string.comman_condition_greater_than_or_equal));
                    jsonArrayOperations.put(object);

                    //NULL
                    object = new JSONObject();
                    object.put("name", "IS NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_no_value));
                    jsonArrayOperations.put(object);

                    //Not NULL
                    object = new JSONObject();
                    object.put("name", "IS NOT NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_has_value));
                    jsonArrayOperations.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {


                    //Equal
                    object = new JSONObject();
                    object.put("name", "=");
                    object.put("desc", mContext.getString(R.string.comman_condition_equal));
                    jsonArrayOperations.put(object);

                    //Not equal
                    object = new JSONObject();
                    object.put("name", "!=");
                    object.put("desc", mContext.getString(R.string.comman_condition_not_equal));
                    jsonArrayOperations.put(object);

                    //LIKE
                    object = new JSONObject();
                    object.put("name", "LIKE");
                    object.put("desc", mContext.getString(R.string.comman_condition_like));
                    jsonArrayOperations.put(object);

                    //NOT LIKE
                    object = new JSONObject();
                    object.put("name", "NOT LIKE");
                    object.put("desc", mContext.getString(R.string.comman_condition_not_like));
                    jsonArrayOperations.put(object);

                    //NULL
                    object = new JSONObject();
                    object.put("name", "IS NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_no_value));
                    jsonArrayOperations.put(object);

                    //Not NULL
                    object = new JSONObject();
                    object.put("name", "IS NOT NULL");
                    object.put("desc", mContext.getString(R.string.comman_condition_has_value));
                    jsonArrayOperations.put(object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return jsonArrayOperations;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only if the type comparison itself throws; the inner catches keep any partial
        // list from failing whole.
        return null;
    }

    private void getOperationsListFirstValue(JSONArray operationList) {
        // Default the operation to the first entry of the list
        try {
            // Takes entry 0 as the default operation; for type "3" that is "=" with the equal
            // label. An empty list leaves the previous name and token in place.
            if (operationList.length() > 0) {
                strOperationName = operationList.getJSONObject(0).getString("desc");
                selectedNameValue = operationList.getJSONObject(0).getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        txtOperation.setText(strOperationName);
        // The operation ID is built from the token, not the label, with the same markers-plus-date
        // pattern as refreshFragment.
        strOperationID = "(^~!~^" + selectedNameValue + "^~!~^)" +
                DateFormat.getDateTimeInstance().format(new java.util.Date());
    }

    private void performSearch(boolean showAlart) {

        // This local condition is the in-progress primary condition passed to Utils;
        // this.condition is used separately as scratch while flattening the stored conditions.
        JSONObject jsonObject = null;
        Condition condition = null;
        try {
            // With no added conditions, no document type text and no free text, the method returns
            // silently whatever showAlart is.
            if (((conditionsArrayList == null) || (conditionsArrayList.size() == 0))
                    && (txtDocumentType.getText().toString().trim().length() == 0)
                    && (strSearchText.trim().length() == 0)) {
                return;
            }
            if (showAlart) {
                if (((conditionsArrayList == null) || (conditionsArrayList.size() == 0))
                        && (txtDocumentType.getText().toString().trim().length() == 0)
                        && (strSearchText.trim().length() == 0)) {
                    Utils.showErrorMessage(mContext, txtValue,
                            getString(R.string.no_document_type_selected));
                    return;

                } else if (isValueFieldMandatory && txtValue.getText().toString().length() <= 0) {
                    Utils.showErrorMessage(mContext, txtValue, getString(R.string.value_field_required));
                    return;
                }
            }
            // Free text together with a document type is only allowed when that document type's
            // JSON has "search" true; otherwise the method shows a warning and returns here, so
            // such a search never reaches the intent below.
            if (strSearchText.trim().length() > 0) {
                if (isDocumentTypeChosen()) {
                    if (jsonObjectSelectedDocumentType.optBoolean("search") || strSearchText.trim().length() <= 0) {

                    } else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(Objects.requireNonNull(mContext))
                                .setMessage("\"" + txtDocumentType.getText().toString() + "\" " + getString(R.string.search_configuration))
                                .setNegativeButton(android.R.string.ok, (dialog, id) -> {
                                    dialog.dismiss();
                                }).setTitle(getString(R.string.warning));
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        return;
                    }
                }
            }

            // Progress is shown before building the request and hidden at the end outside the try,
            // so a throw while building still hides it.
            if (mContext instanceof MainIDMActivity) {
                ((MainIDMActivity) mContext).showProgress();
            }


            jsonObject = new JSONObject();
            condition = new Condition();
            temp = new JSONObject();
            this.condition = new Condition();
            jsonConditionList = new JSONArray();
            //Add primary document type
            if (isDocumentTypeChosen()) {
                // The primary condition takes the fields as they stand: attribute and operation
                // IDs unfiltered, the value ID filtered, or the typed text when no value was
                // picked. It stays null when no document type is chosen.
                try {
                    condition.setAttribute(txtAttribute.getText().toString());
                    condition.setAttributeID(strAttributeID);
                    condition.setDocumentType(txtDocumentType.getText()
                            .toString());
                    condition.setDocumentTypeID(strDocumentTypeID);
                    condition.setOperation(txtOperation.getText().toString());
                    condition.setOperationID(strOperationID);
                    condition.setValue(txtValue.getText().toString());
                    condition.setValueID((strValueID != null) ? Utils.GetFilterIds(strValueID) : txtValue.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                condition = null;
            }

            //Add remaining document types
            try {

                // Each stored condition is flattened to JSON entries by walking its three maps in
                // lockstep, stopping at the shortest.
                for (Condition c : conditionsArrayList) {
                    try {
                        attributes = c.getAttribute_().entrySet();
                        operations = c.getOperation_().entrySet();
                        values = c.getValue_().entrySet();

                        iattribute = attributes.iterator();
                        ioperations = operations.iterator();
                        ivalues = values.iterator();
                        while (iattribute.hasNext() && ioperations.hasNext()
                                && ivalues.hasNext()) {
                            eattribute = (Map.Entry) iattribute
                                    .next();
                            eoperations = (Map.Entry) ioperations
                                    .next();
                            evalues = (Map.Entry) ivalues.next();
                            temp = new JSONObject();
                            // An entry without an attribute or operation stands for its document
                            // type alone; the later loop uses the same test.
                            if (!eattribute.getValue().toString().isEmpty() && !eoperations.getValue().toString().isEmpty()) {
                                temp.put("attribute", eattribute.getValue()
                                        .toString());
                                temp.put("attributeID", Utils.GetFilterIds(eattribute.getKey().toString()));
                                temp.put("documentType", c.getDocumentType());
                                temp.put("documentTypeID", c.getDocumentTypeID());
                                temp.put("operation", eoperations.getValue()
                                        .toString());
                                temp.put("operationID", Utils.GetFilterIds(eoperations.getKey().toString()));

                                temp.put("value", evalues.getValue().toString());
                                temp.put("valueID", Utils.GetFilterIds(evalues.getKey().toString()));

                                jsonConditionList.put(temp);
                            } else {
                                temp.put("documentType", c.getDocumentType());
                                temp.put("documentTypeID", c.getDocumentTypeID());
                                jsonConditionList.put(temp);
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // The fields still being edited are appended as the last JSON entry, after all
                // added conditions.
                if (isDocumentTypeChosen()) {
                    try {

                        temp = new JSONObject();
                        temp.put("attribute", txtAttribute.getText().toString());
                        temp.put("attributeID", Utils.GetFilterIds(strAttributeID));
                        temp.put("documentType", txtDocumentType.getText().toString());
                        temp.put("documentTypeID", strDocumentTypeID);
                        temp.put("operation", txtOperation.getText()
                                .toString());
                        temp.put("operationID", Utils.GetFilterIds(strOperationID));

                        temp.put("value", txtValue.getText().toString());
                        temp.put("valueID", (strValueID != null) ? Utils.GetFilterIds(strValueID) : txtValue.getText().toString());

                        jsonConditionList.put(temp);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Same layout as a saved shortcut, minus ShortCutName.
                jsonObject.put("SearchText", strSearchText);
                jsonObject.put("Condition", jsonConditionList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same flattening as the JSON loop above, but into Condition objects, which
            // Utils.GetClubbedConditionsByDocumentType combines with the primary condition and
            // free text.
            ArrayList<Condition> conditionsArrayListTemp = new ArrayList<>();

            for (Condition c : conditionsArrayList) {
                try {
                    attributes = c.getAttribute_().entrySet();
                    operations = c.getOperation_().entrySet();
                    values = c.getValue_().entrySet();

                    iattribute = attributes.iterator();
                    ioperations = operations.iterator();
                    ivalues = values.iterator();
                    while (iattribute.hasNext() && ioperations.hasNext()
                            && ivalues.hasNext()) {
                        eattribute = (Map.Entry) iattribute
                                .next();
                        eoperations = (Map.Entry) ioperations
                                .next();
                        evalues = (Map.Entry) ivalues.next();
                        this.condition = new Condition();
                        // An empty value belongs to operators that take none, such as IS NULL.
                        if (!eattribute.getValue().toString().isEmpty() && !eoperations.getValue().toString().isEmpty()) {
                            this.condition.setAttribute(eattribute.getValue()
                                    .toString());
                            this.condition.setAttributeID(Utils.GetFilterIds(eattribute.getKey().toString()));
                            this.condition.setDocumentType(c.getDocumentType());
                            this.condition.setDocumentTypeID(c.getDocumentTypeID());
                            this.condition.setOperation(eoperations.getValue()
                                    .toString());
                            this.condition.setOperationID(Utils.GetFilterIds(eoperations.getKey().toString()));

                            this.condition.setValue(evalues.getValue().toString());
                            this.condition.setValueID(Utils.GetFilterIds(evalues.getKey().toString()));
                            conditionsArrayListTemp.add(this.condition);
                        } else {
                            this.condition.setDocumentType(c.getDocumentType());
                            this.condition.setDocumentTypeID(c.getDocumentTypeID());
                            conditionsArrayListTemp.add(this.condition);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            String serchCondition = Utils.GetClubbedConditionsByDocumentType(conditionsArrayListTemp, condition, strSearchText, application);

            intent.putExtra("SEARCH_VARIABLE_TYPE", "search");
            // A blank clubbed string is sent as a null extra; the other keys left on the shared
            // intent from earlier clicks are also delivered.
            intent.putExtra("INPUT_VALUE", (serchCondition == null) || (serchCondition.trim().length() == 0) ? null : serchCondition);
            // jsonObject's string is at least "{}" once past this point, so this extra carries
            // JSON text whenever the launch is reached.
            intent.putExtra("JSONSTRING_VALUE", jsonObject.toString().trim().length() == 0 ? null : jsonObject.toString());

            // Uses request code 100, the same code as the shortcut list tap.
            startActivityForResult(intent, 100);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged whenever the method gets past its early returns, even if building or launching
        // threw.
        Analytics.logCustomEvent("documents_searches");
        if (mContext != null) {
            if (mContext instanceof MainIDMActivity) {
                ((MainIDMActivity) mContext).hideProgress();
            }
        }
    }

    /**
     * False while the document type field is empty or still shows its placeholder.
     */
    private boolean isDocumentTypeChosen() {
        // Only empty text and the doc_type_nocaps placeholder count as not chosen, ignoring case;
        // the Search button and checkConditions compare against the literal "Document Type"
        // instead.
        return txtDocumentType.getText().toString().trim().length() > 0 && !txtDocumentType.getText().toString().equalsIgnoreCase(getString(R.string.doc_type_nocaps));
    }

    /**
     * Uses its own Intent with an empty JSONSTRING_VALUE, not the shared field, then consumes the
     * argument and the query so neither the next onCreateView nor checkConditions navigates again.
     */
    public void navigateToSearchVariableTypeActivity() {
        Intent intent = new Intent(requireActivity(), SearchVariableTypesActivity.class);
        intent.putExtra("SEARCH_VARIABLE_TYPE", "search");
        intent.putExtra("INPUT_VALUE", moduleSearchQuery);
        if (moduleSearchQuery != null) {
            // IS_FROM_MODULE_SEARCH is added only with a query; checkConditions calls this only
            // after finding a non-null query.
            intent.putExtra("IS_FROM_MODULE_SEARCH", true);
        }
        intent.putExtra("JSONSTRING_VALUE", "");
        startActivity(intent);
        getArgumentValues(true);
        moduleSearchQuery = null;
    }
}
