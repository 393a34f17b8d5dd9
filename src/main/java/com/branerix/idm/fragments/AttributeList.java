/*
 * Shows the attributes of one document type so the user can pick one, then returns the pick to the
 * hosting activity. onCreateView queries the "DocDataType" rows and searches each row's
 * entities.entity array for the entity whose name equals the selected name. It takes that entity's
 * attrs.attr array, appends eight fixed system attributes and gives the combined array to an
 * AttributeListAdapter. sendDetailsToSearch puts the chosen item's name, display name and type
 * into a result intent and finishes the activity. The selected name comes from newInstance,
 * through the arguments bundle or the static field.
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
import com.branerix.idm.adapter.AttributeListAdapter;
import com.branerix.idm.model.DocumentType;
import com.branerix.idm.utils.DatabaseUtil;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AttributeList#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttributeList extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it is shared by every instance and holds whatever name was passed to newInstance
     * last; onCreateView reads it only when the arguments are null or lack the name.
     */
    private static String SELECTED_DOCUMENT_TYPE_NAME = "";
    private IDMApplication application;
    /**
     * Stays null until an entity with the selected name is found; onCreateView replaces a null
     * value with an empty array before appending to it.
     */
    private JSONArray attrList;
    private ListView lstAttributes;
    /**
     * IO dispatcher context handed to DatabaseUtil's getDbAdapter whenever the rows are queried.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AttributeList.
     */
    public static AttributeList newInstance(String param1, String param2) {
        // The selected name is also kept in a static field; onCreateView reads it back from the
        // arguments of its own instance.
        SELECTED_DOCUMENT_TYPE_NAME = param1;
        AttributeList fragment = new AttributeList();
        Bundle args = new Bundle();
        // The selected name is stored under a fixed key.
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public AttributeList() {
        // Required empty public constructor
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
        View rootView = inflater.inflate(R.layout.fragment_attribute_list,
                container, false);

        application = IDMApplication.getInstance();
        lstAttributes = rootView.findViewById(R.id.lstAttributes);
        JSONArray objectArray;
        // Bundle.getString with a default returns the static name only when the key is absent or
        // its value is null.
        String selectedName = getArguments() != null
                ? getArguments().getString(ARG_PARAM1, SELECTED_DOCUMENT_TYPE_NAME)
                : SELECTED_DOCUMENT_TYPE_NAME;
        objectArray = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext).query("DocDataType");
        for (int index = 0; index < objectArray.length(); index++) {
            try {
                JSONObject jObject = objectArray.getJSONObject(index);
                // Every entity is visited even after a match, so if two entities share the
                // selected name, the later one's attributes are kept. A row with no "entities"
                // object throws JSONException, which is printed at the catch below, and that row
                // is skipped. Example: the selected name is "y" and one row has entities x and y;
                // attrList becomes y.attrs.attr.
                for (int entityIndex = 0; entityIndex < jObject.getJSONObject("entities").optJSONArray("entity").length(); entityIndex++) {
                    if (jObject.optJSONObject("entities").optJSONArray("entity").getJSONObject(entityIndex).getString("name").equals(selectedName)) {
                        attrList = jObject.optJSONObject("entities").optJSONArray("entity").getJSONObject(entityIndex).getJSONObject("attrs").optJSONArray("attr");
                    }else {
                        continue;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Reached as null when no entity matched or the matched entity had no attr array
        // (optJSONArray gives null). The empty array lets the system attributes below still be
        // listed.
        if (attrList == null) {
            attrList = new JSONArray();
        }
        // Eight fixed entries are appended after the entity's own attributes, each with a name, a
        // localized desc and a type string that is passed to the adapter unchanged. A new object
        // is created before each entry, so every put adds a distinct object rather than the same
        // one again. A JSONException stops the appending at that point, and entries already added
        // are kept.
        JSONObject jsonObjForAttrs = new JSONObject();
        try {
            jsonObjForAttrs.put("name", "CHECKEDOUTUSERID");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_dropdown_checkedout_by));
            jsonObjForAttrs.put("type", "101");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "CHECKEDOUTTS");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_checkedout_date));
            jsonObjForAttrs.put("type", "9");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "CREATEUSERID");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_createdby));
            jsonObjForAttrs.put("type", "101");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "CREATETS");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_created_date));
            jsonObjForAttrs.put("type", "9");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "ITEMID");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_Id));
            jsonObjForAttrs.put("type", "1");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "RESOURCENAME");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_filename));
            jsonObjForAttrs.put("type", "");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "LASTCHANGEDUSERID");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_modified_by));
            jsonObjForAttrs.put("type", "101");
            attrList.put(jsonObjForAttrs);
            jsonObjForAttrs = new JSONObject();
            jsonObjForAttrs.put("name", "LASTCHANGEDTS");
            jsonObjForAttrs.put("desc", getActivity().getString(R.string.comman_condition_lbl_history_modified_date));
            jsonObjForAttrs.put("type", "9");
            attrList.put(jsonObjForAttrs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        bindData();
        return rootView;
    }

    /**
     * this method is used to bind data to list.
     */
    private void bindData() {
        // The adapter gets the combined array and this fragment; any exception from setAdapter is
        // printed and the list is left without an adapter.
        AttributeListAdapter _adapter = new AttributeListAdapter(getActivity(), attrList, application, this);
        try {
            lstAttributes.setAdapter(_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With a null item no result is set here, but the activity is still finished, so the caller
     * sees any result set earlier, or RESULT_CANCELED by default. Result code 101 differs from the
     * 100 used by DocumentTypeList, and this intent also carries the attribute type.
     */
    public void sendDetailsToSearch(DocumentType item) {
        if (item != null) {
            Intent intent = new Intent();
            intent.putExtra("selectedAttributeName", item.getName());
            intent.putExtra("selectedAttributeDisplayName", item.getDisplayName());
            intent.putExtra("selectedAttributeType", item.getType());
            requireActivity().setResult(101, intent);
        }
        try {
            requireActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
