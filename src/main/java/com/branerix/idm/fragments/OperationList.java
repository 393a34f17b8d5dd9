/*
 * Builds a fixed list of comparison operators for a search condition, shows it in a list, and
 * hands the chosen operator back to the hosting activity. Each entry is a JSON object whose "name"
 * is the operator token and whose "desc" is a localized label, and a type code picks which set is
 * built. newInstance stores that code in a static field, so it must run before onCreateView, and
 * every instance reads the code from the latest call. OperationsListAdapter receives this fragment
 * and calls sendDetailsToSearch with the chosen item, which sets result 102 and finishes the
 * activity.
 */
package com.branerix.idm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.adapter.OperationsListAdapter;
import com.branerix.idm.model.DocumentType;

import org.json.JSONArray;
import org.json.JSONObject;

public class OperationList extends Fragment {
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by all instances and only newInstance writes it; if newInstance was
     * never called the value matches none of the codes and the last, LIKE-based set is built.
     */
    private static String SELECTED_ATTRIBUTE_TYPE = "";
    private ListView lstOperations;
    private OperationsListAdapter mOperationsListAdapter;
    private JSONArray operationsList;
    private IDMApplication application;

    public OperationList() {
    }

    /**
     * param1 goes into the static field rather than into the arguments Bundle; only param2 is kept
     * in the fragment's arguments.
     */
    public static OperationList newInstance(String param1, String param2) {
        OperationList fragment = new OperationList();
        SELECTED_ATTRIBUTE_TYPE = param1;
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_operation_list, container, false);
        application = IDMApplication.getInstance();
        lstOperations = view.findViewById(R.id.lstOperations);

        // A new JSONObject is created before each later entry because JSONArray.put keeps the
        // reference, so reusing one object would make every entry the same last pair.
        JSONObject jsonObject = new JSONObject();
        operationsList = new JSONArray();

        // Codes "9", "8" and "7" get eight operators in this order, "20" gets four, and any other
        // code gets six; for "20" the list is "= true", "= false", "IS NULL", "IS NOT NULL".
        if (SELECTED_ATTRIBUTE_TYPE.equals("9") || SELECTED_ATTRIBUTE_TYPE.equals("8") || SELECTED_ATTRIBUTE_TYPE.equals("7")) {
            // If getActivity() is null or a put fails, the catch logs it and the list keeps only
            // the entries added before the failure.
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
        } else if (SELECTED_ATTRIBUTE_TYPE.equals("20")) {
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


        // Runs after the array is filled because the adapter is given this same array.
        bindData();

        return view;
    }

    /**
     * Passes this fragment to the adapter so a row selection can reach sendDetailsToSearch;
     * requireActivity throws if the fragment is not attached.
     */
    private void bindData() {
        /* Set adapter for operation list */
        mOperationsListAdapter = new OperationsListAdapter(requireActivity(), operationsList, application, OperationList.this);
        try {
            lstOperations.setAdapter(mOperationsListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * With a null item no result is set, but the activity is still finished; otherwise result code
     * 102 carries the item's name and display name under the keys below.
     */
    public void sendDetailsToSearch(DocumentType documentType) {
        if (documentType != null) {
            Intent intent = new Intent();
            intent.putExtra("selectedOpetaionName", documentType.getName());
            intent.putExtra("selectedOpetaionDisplayName", documentType.getDisplayName());
            requireActivity().setResult(102, intent);
        }
        try {
            requireActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
