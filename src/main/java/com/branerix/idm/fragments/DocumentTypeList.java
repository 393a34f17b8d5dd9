/*
 * Lists the document types stored in the local "DocDataType" rows and returns the one the user
 * picks to the hosting activity. onCreateView queries the rows, keeps an entities.entity array as
 * docList and binds it to a DocumentTypeListAdapter. sendDetailsToSearch puts the picked name and
 * display name into a result intent with result code 100 and finishes the activity.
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
import com.branerix.idm.adapter.DocumentTypeListAdapter;
import com.branerix.idm.model.DocumentType;
import com.branerix.idm.utils.DatabaseUtil;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A simple {@link Fragment} subclass.
 */
public class DocumentTypeList extends Fragment {

    private View mRootView;
    private IDMApplication application;
    private DocumentTypeListAdapter mDocumentsTypePagerAdapter;
    /**
     * Holds the entity array of the last row that had one; it stays null if there are no rows or
     * every row lacks "entities".
     */
    private JSONArray docList;
    private ListView lstDocumentType;
    /**
     * Set only when sendDetailsToSearch receives a non-null item.
     */
    private Intent intent = null;
    CoroutineContext coroutineContext = Dispatchers.getIO();

    public DocumentTypeList() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_documenttype_list,
                container, false);

        application = IDMApplication.getInstance();
        //Fetching views for page
        lstDocumentType = mRootView.findViewById(R.id.lstDocumentType);
        JSONArray objectArray;
        objectArray = new DatabaseUtil(getActivity()).getDbAdapter(coroutineContext).query("DocDataType");
        // Each iteration overwrites docList, so with several rows only the last readable row's
        // entities are listed; for example, rows r0 and r1 give r1's entities. A row without
        // "entities" throws, and docList keeps its earlier value.
        for (int index = 0; index < objectArray.length(); index++) {
            try {
                docList = objectArray.getJSONObject(index).getJSONObject("entities").optJSONArray("entity");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        bindData();
        return mRootView;

    }

    /**
     * Bind data to list.
     */
    private void bindData() {
        // docList may still be null here and is passed as is.
        mDocumentsTypePagerAdapter = new DocumentTypeListAdapter(getActivity(), docList, application,this);
        try {
            lstDocumentType.setAdapter(mDocumentsTypePagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null item finishes the activity without setting a result here. Unlike AttributeList, it
     * sends no type extra and uses result code 100.
     */
    public void sendDetailsToSearch(DocumentType item) {
        if (item != null) {
            intent = new Intent();
            intent.putExtra("selectedName", item.getName());
            intent.putExtra("selectedDisplayName", item.getDisplayName());
            getActivity().setResult(100, intent);
        }

        try {
            getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
