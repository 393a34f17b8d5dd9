/*
 * Builds a list of DocumentType entries from a JSON array of document types when constructed, and
 * binds each entry's description to a single text row. A tap on that text hands the chosen entry
 * to the DocumentTypeList fragment via sendDetailsToSearch, the only way this adapter reports a
 * selection.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.DocumentTypeList;
import com.branerix.idm.model.DocumentType;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Adapter class for list of document types
 */
public class DocumentTypeListAdapter extends BaseAdapter {
    private JSONArray mDocList;
    private LayoutInflater mInflater;
    private ArrayList<DocumentType> mDocumentArrayList;
    public DocumentTypeList fragment;

    /**
     * Constructor DocumentTypeListAdapter
     *
     * @param context      The context
     * @param docList      The docType Data
     * @param application  Current Application Instance
     * @param mRefragmemnt Current Fragment instance
     */
    public DocumentTypeListAdapter(Context context, JSONArray docList, IDMApplication application, DocumentTypeList mRefragmemnt) {
        this.mDocList = docList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = mRefragmemnt;
        parseDocData();
    }

    /**
     * Reads "desc" into the display name and "name" into the name, leaving a field null when its
     * key is missing; no type is read here. Every entry has to be a JSON object, and a null or
     * empty array gives an empty list.
     */
    private void parseDocData() {
        mDocumentArrayList = new ArrayList<>();
        if (mDocList != null && mDocList.length() > 0) {
            for (int i = 0; i < mDocList.length(); i++) {
                DocumentType obj = new DocumentType();
                obj
                        .setDisplayName(mDocList.optJSONObject(i).has("desc") ? mDocList.optJSONObject(i).optString("desc").toString() : null);
                obj.setName(mDocList.optJSONObject(i).has("name")
                        ? mDocList.optJSONObject(i).optString("name").toString() : null);
                mDocumentArrayList.add(obj);
            }
        }
    }

    @Override
    public DocumentType getItem(int i) {
        return mDocumentArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Constant id 0 for every row.
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Inflates a row only when the list supplies no recycled view, and stores the TextView in
        // a ViewHolder tag for reuse.
        if (view == null) {
            view = mInflater.inflate(R.layout.search_sublist_items, null);
            holder = new ViewHolder();
            holder.txtDescription = view.findViewById(R.id.txtDescription);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DocumentType document = getItem(i);
        // A null or empty display name leaves the TextView text untouched.
        if (document.getDisplayName() != null && document.getDisplayName().length() > 0) {
            holder.txtDescription.setText(document.getDisplayName());
        }
        // A new listener is attached on each bind so the captured i matches the row currently
        // shown.
        holder.txtDescription.setOnClickListener(


                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.sendDetailsToSearch(getItem(i));

                    }
                });

        return view;
    }

    @Override
    public int getCount() {
        // Size of the parsed list, which parseDocData always creates.
        if (mDocumentArrayList != null)
            return mDocumentArrayList.size();
        else
            return 0;
    }

    static class ViewHolder {
        private TextView txtDescription;
    }
}
