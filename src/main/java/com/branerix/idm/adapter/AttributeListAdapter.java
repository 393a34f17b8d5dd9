/*
 * Turns a JSON array of attribute descriptors into DocumentType items once, in the constructor,
 * and shows each item's description in a single-text row. Tapping a row's text passes that item to
 * the owning AttributeList fragment through sendDetailsToSearch.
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
import com.branerix.idm.fragments.AttributeList;
import com.branerix.idm.model.DocumentType;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Adapter class for list of attributes in case we are showing only a list of attributes on attribute screen
 */
public class AttributeListAdapter extends BaseAdapter {
    private JSONArray mDocList;
    private LayoutInflater mInflater;
    private ArrayList<DocumentType> mAttributeArrayList;
    public AttributeList fragment;


    /**
     * Constructor AttributeListAdapter
     *
     * @param context      The context
     * @param docList      The docType Data
     * @param application  Current Application Instance
     * @param mRefragmemnt Current Fragment instance
     */
    public AttributeListAdapter(Context context, JSONArray docList, IDMApplication application, AttributeList mRefragmemnt) {
        this.mDocList = docList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = mRefragmemnt;
        parseDocData();
    }


    /**
     * Each entry must be a JSON object. Its "desc" becomes the display name, "name" the name and
     * "type" the type, and an absent key leaves that field null rather than empty. A null or empty
     * array yields an empty list, not a null one.
     */
    private void parseDocData() {
        mAttributeArrayList = new ArrayList<DocumentType>();
        if (mDocList != null && mDocList.length() > 0) {
            for (int i = 0; i < mDocList.length(); i++) {
                DocumentType obj = new DocumentType();
                obj
                        .setDisplayName(mDocList.optJSONObject(i).has("desc") ?
                                mDocList.optJSONObject(i).optString("desc") : null);
                obj.setName(mDocList.optJSONObject(i).has("name")
                        ? mDocList.optJSONObject(i).optString("name") : null);
                obj.setType(mDocList.optJSONObject(i).has("type")
                        ? mDocList.optJSONObject(i).optString("type") : null);
                mAttributeArrayList.add(obj);
            }
        }
    }

    @Override
    public DocumentType getItem(int i) {
        return mAttributeArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Rows are recycled: a view is inflated only when none is passed in. Its TextView is
        // cached in a ViewHolder tag so later binds skip findViewById.
        if (view == null) {
            view = mInflater.inflate(R.layout.search_sublist_items, null);
            holder = new ViewHolder();
            holder.txtDescription = view.findViewById(R.id.txtDescription);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        DocumentType document = getItem(i);
        // Text is set only for a non-empty display name. The click listener is replaced on every
        // bind so it always sends the item at the current position i.
        if (document.getDisplayName() != null && document.getDisplayName().length() > 0) {
            holder.txtDescription.setText(document.getDisplayName());
        }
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
        // Returns the parsed item count, which is 0 for a null or empty source array.
        if (mAttributeArrayList != null)
            return mAttributeArrayList.size();
        else
            return 0;
    }

    private static class ViewHolder {
        private TextView txtDescription;
    }
}
