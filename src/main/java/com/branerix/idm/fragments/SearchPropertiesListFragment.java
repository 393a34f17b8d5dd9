/*
 * Shows one searchable pick list whose content is chosen by the "VARIABLE_TYPE" argument: document
 * types or one type's attributes read from the local "DocDataType" table, an operator set for an
 * attribute type code, values parsed from a JSON argument, or users fetched from the server. Each
 * branch fills docList with JSON objects carrying at least "name" and "desc", then bindData wraps
 * it in SearchPropertiesListAdapter, and typed search text goes to the adapter's filter. The
 * adapter calls sendDetailsToSearch with the chosen row, which returns it to the hosting activity
 * with RESULT_OK and finishes it. For users the load is asynchronous: initUsersApi shows a
 * progress layout and onTaskCompleted builds and binds the list.
 */
package com.branerix.idm.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.adapter.SearchPropertiesListAdapter;
import com.branerix.idm.helpers.listeners.OnTaskCompletedListener;
import com.branerix.idm.model.DocumentType;
import com.branerix.idm.repository.Repository;
import com.branerix.idm.utils.DatabaseUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPropertiesListFragment extends Fragment implements OnTaskCompletedListener {
    private ListView lstDocumentType;
    /**
     * Stays null until bindData runs, which for users happens only after the server reply, so the
     * text watcher checks it before filtering.
     */
    private SearchPropertiesListAdapter mSearchPropertiesListAdapter = null;
    /**
     * Replaced by each branch; in the attribute branch it is the attrs array taken from the query
     * result, and the static attributes are appended to that same array.
     */
    private JSONArray docList;
    private Intent intent = null;
    private EditText mEditSearch;

    private String variableType;
    private String value;

    private RelativeLayout mProgressLayout;
    private String strAlreadySelectedValue = null;
    /**
     * IO dispatcher handed to the database adapter used for the "DocDataType" query.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are required in practice: without them variableType stays null and the
        // first equalsIgnoreCase in onCreateView throws, which the outer catch logs, leaving the
        // list without an adapter.
        if (getArguments() != null && getArguments().size() > 0) {
            variableType = getArguments().getString("VARIABLE_TYPE");
            value = getArguments().getString("VALUE");
            strAlreadySelectedValue = getArguments().getString("ALLREADY_SELETED_VALUE");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searchproperties_list, container, false);

        mProgressLayout = view.findViewById(R.id.rlProgressBar);


        ImageView cancel_search = view.findViewById(R.id.cancel_search);

        mEditSearch = view.findViewById(R.id.editSearch);
        // Clearing the text fires onTextChanged, which re-filters the adapter with an empty
        // sequence.
        cancel_search.setOnClickListener((v) -> mEditSearch.setText(""));

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters inserted by this change, not the total length,
                // so any deletion, even one that leaves text behind, sets alpha 0.5 and any
                // insertion sets 1.
                if (count > 0) {
                    mEditSearch.setAlpha(1);
                } else {
                    mEditSearch.setAlpha(0.5f);
                }

                if (mSearchPropertiesListAdapter != null) {
                    // Filter.filter works asynchronously, so the filtered rows appear when the
                    // adapter's filter publishes results, not at the notifyDataSetChanged call
                    // that follows.
                    mSearchPropertiesListAdapter.getFilter().filter(s);
                    mSearchPropertiesListAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        lstDocumentType = view.findViewById(R.id.lstDocumentType);


        // Any exception from the branches below is logged here and the view is still returned; if
        // bindData was not reached the list has no adapter.
        try {
            DatabaseUtil databaseUtil = new DatabaseUtil(requireActivity());
            JSONArray jsonArray = databaseUtil.getDbAdapter(coroutineContext).query("DocDataType");
            if (variableType.equalsIgnoreCase("documenttype")) {
                // Each row's entities.entity array overwrites docList, so the last row with that
                // shape wins; a row without "entities" throws a JSONException that is logged and
                // skipped, and a row without "entity" sets docList to null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = null;
                    try {
                        json = jsonArray.getJSONObject(i);
                        docList = json.getJSONObject("entities").optJSONArray("entity");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                bindData();
            } else if (variableType.equalsIgnoreCase("attribute")) {


                // Searches every row's entities for an entity whose "name" equals value and takes
                // its attrs.attr array; with several matches the last wins, and with none docList
                // keeps its earlier value, which is null on a new fragment.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = jsonArray.getJSONObject(i);
                        // A row without "entities" throws a JSONException and is skipped. If it
                        // has no "entity", optJSONArray returns null. The resulting
                        // NullPointerException is not a JSONException, so it leaves this loop and
                        // skips the rest of the branch, including bindData.
                        for (int j = 0; j < jsonObject.getJSONObject("entities").optJSONArray("entity").length(); j++) {
                            if (jsonObject.optJSONObject("entities").optJSONArray("entity").getJSONObject(j).getString("name").equals(value)) {
                                docList = jsonObject.optJSONObject("entities").optJSONArray("entity").getJSONObject(j).getJSONObject("attrs").optJSONArray("attr");
                            }
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                // To Add static fixed items to attribute list
                AddStaticDefaultAttributes();
                bindData();
            } else if (variableType.equalsIgnoreCase("operation")) {
                // Here value holds an attribute type code, which GenerateOperations maps to an
                // operator set.
                docList = GenerateOperations();
                bindData();
            } else if (variableType.equalsIgnoreCase("value")) {
                try {
                    // value must be a JSON object string; docList changes only when its "value"
                    // key holds an array, and a parse failure sets docList to null while bindData
                    // still runs.
                    JSONObject json = new JSONObject(value);
                    if (json.has("value")) {
                        if (json.optJSONArray("value") != null) {
                            docList = json.optJSONArray("value");
                        }
                    }
                } catch (JSONException tx) {
                    tx.printStackTrace();
                    docList = null;
                }
                bindData();
            } else if (variableType.equalsIgnoreCase("users")) {
                // No bindData here; the list is bound in onTaskCompleted once the server replies.
                initUsersApi();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    private void bindData() {

        // Builds a new adapter on each call, so text already in the search box is not applied to
        // the new list until the text changes again.
        mSearchPropertiesListAdapter = new SearchPropertiesListAdapter(getActivity(), docList, IDMApplication.getInstance(), SearchPropertiesListFragment.this, variableType, value, strAlreadySelectedValue);
        try {
            lstDocumentType.setAdapter(mSearchPropertiesListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when documentType is null, leaving the activity open.
     */
    public void sendDetailsToSearch(DocumentType documentType, String variableType) {
        if (documentType != null) {
            // The Intent is created before the puts, so if getJsonItem() returns null the catch
            // leaves an Intent with only the name and display name, and it is still returned
            // below.
            try {
                intent = new Intent();
                intent.putExtra("selectedName", documentType.getName());
                intent.putExtra("selectedDisplayName", documentType.getDisplayName());
                intent.putExtra("selectedJsonItem", documentType.getJsonItem().toString());
                intent.putExtra("selectedAttributeType", documentType.getType());
                intent.putExtra("variableType", variableType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getActivity() is null once the fragment is detached, in which case no result is set
            // and nothing finishes.
            if (getActivity() != null) {
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    /**
     * Builds the operator list for the type code in value with four sets: "9", "8", "5" and "7"
     * use the before/after labels, "3", "6", "4" and "10" use the same tokens with less/greater
     * labels, "20" gets four true/false/null operators, and any other code gets six including
     * LIKE. For "10" the tokens are "=", "!=", "<", ">", "<=", ">=", "IS NULL", "IS NOT NULL".
     * Failures inside a set are logged and keep the entries already added; a null value throws
     * before any set, so the outer catch logs it and null is returned.
     */
    private JSONArray GenerateOperations() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray operationsList = new JSONArray();
            if (value.equalsIgnoreCase("9") || value.equalsIgnoreCase("8") || value.equalsIgnoreCase("5") || value.equalsIgnoreCase("7")) {
                try {
                    jsonObject.put("name", "=");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "!=");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_not_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "<");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_before));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", ">");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_after));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "<=");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_before_or_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", ">=");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_after_or_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_no_value));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_has_value));
                    operationsList.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (value.equalsIgnoreCase("20")) {

                try {
                    jsonObject.put("name", "= true");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_value_true));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "= false");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_value_false));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_no_value));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_has_value));
                    operationsList.put(jsonObject);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (value.equalsIgnoreCase("3") || value.equalsIgnoreCase("6") || value.equalsIgnoreCase("4") || value.equalsIgnoreCase("10")) {
                try {
                    jsonObject.put("name", "=");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "!=");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_not_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "<");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_less_than));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", ">");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_greater_than));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "<=");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_less_than_or_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", ">=");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_greater_than_or_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_no_value));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", requireActivity().getString(R.string.comman_condition_has_value));
                    operationsList.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else {
                try {
                    jsonObject.put("name", "=");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "!=");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_not_equal));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "LIKE");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_like));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "NOT LIKE");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_not_like));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NULL");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_no_value));
                    operationsList.put(jsonObject);

                    jsonObject = new JSONObject();
                    jsonObject.put("name", "IS NOT NULL");
                    jsonObject.put("desc", getActivity().getString(R.string.comman_condition_has_value));
                    operationsList.put(jsonObject);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return operationsList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the objects into a list and sorts them by "desc", lowercased with the default locale,
     * so "beta" and "Alpha" come out as "Alpha", "beta"; a missing "desc" compares as an empty
     * string and sorts first. Collections.sort is stable, so equal labels keep their order, and an
     * element that is not an object makes it return null.
     */
    private static JSONArray sortJsonArray(JSONArray array) {

        try {
            List<JSONObject> jsons = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                jsons.add(array.getJSONObject(i));
            }

            Collections.sort(jsons, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject lhs, JSONObject rhs) {
                    return lhs.optString("desc").toLowerCase().compareTo(rhs.optString("desc").toLowerCase());
                }
            });

            return new JSONArray(jsons);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request code 1010 must match the check in onTaskCompleted, and this fragment is passed as
     * the listener that receives the reply.
     */
    private void initUsersApi() {
        mEditSearch.setVisibility(View.VISIBLE);
        mProgressLayout.setVisibility(View.VISIBLE);
        Repository.INSTANCE.getDefaultServerAPIResponse(requireActivity(), 1010, SearchPropertiesListFragment.this, "", "");
    }

    /**
     * Appends eight fixed attribute entries to docList, each with a "type" code as written;
     * docList must be non-null before this call.
     */
    private void AddStaticDefaultAttributes() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", "CHECKEDOUTUSERID");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_dropdown_checkedout_by));
            jsonObject.put("type", "101");
            docList.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "CHECKEDOUTTS");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_checkedout_date));
            jsonObject.put("type", "5");
            docList.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "CREATEUSERID");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_createdby));
            jsonObject.put("type", "101");
            docList.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "CREATETS");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_created_date));
            jsonObject.put("type", "5");
            docList.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "ITEMID");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_Id));
            jsonObject.put("type", "1");
            docList.put(jsonObject);

            jsonObject = new JSONObject();
            jsonObject.put("name", "RESOURCENAME");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_filename));
            jsonObject.put("type", "");
            docList.put(jsonObject);


            jsonObject = new JSONObject();
            jsonObject.put("name", "LASTCHANGEDUSERID");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_modified_by));
            jsonObject.put("type", "101");
            docList.put(jsonObject);


            jsonObject = new JSONObject();
            jsonObject.put("name", "LASTCHANGEDTS");
            jsonObject.put("desc", getActivity().getString(R.string.comman_condition_lbl_history_modified_date));
            jsonObject.put("type", "5");
            docList.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onTaskCompleted(String response, int requestCode, int responseCode, String message) {
        // The progress layout is hidden for every reply, including failures and other request
        // codes, which leave the list unbound.
        mProgressLayout.setVisibility(View.GONE);
        if (response != null) {
            if (responseCode == 200 && requestCode == 1010) {
                try {
                    // docList is reset before parsing, so a parse failure leaves it as an empty
                    // array that is never bound.
                    docList = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    JSONObject jsonRes = new JSONObject(response);

                    // Each key of the reply object becomes one entry with the key as "name" and
                    // its string value as "desc", in the order keys() returns them; a reply
                    // {"k1":"v1"} gives one entry named "k1" with desc "v1".
                    Iterator<String> keys = jsonRes.keys();
                    while (keys.hasNext()) {
                        String keyName = keys.next();
                        String desc = jsonRes.optString(keyName);
                        jsonObject = new JSONObject();
                        jsonObject.put("name", keyName);
                        jsonObject.put("desc", desc);
                        docList.put(jsonObject);
                    }
                    bindData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
