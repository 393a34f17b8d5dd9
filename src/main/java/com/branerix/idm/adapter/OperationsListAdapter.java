/*
 * Shows a list of operations parsed from a JSON array and reports the tapped one to the
 * OperationList fragment. The constructor parses the array once into DocumentType objects, taking
 * "desc" as the display name and "name" as the name. getCount, getItem and getView then read only
 * that parsed list, so later changes to the JSONArray are not seen. Tapping a row's text calls
 * fragment.sendDetailsToSearch with the item at that row.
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
import com.branerix.idm.fragments.OperationList;
import com.branerix.idm.model.DocumentType;

import java.util.ArrayList;

import org.json.JSONArray;

public class OperationsListAdapter extends BaseAdapter {

    private JSONArray mDocList;
    private LayoutInflater mInflater;
    private ArrayList<DocumentType> mOperationsArrayList;
    public OperationList fragment;

    public OperationsListAdapter(Context context, JSONArray list, IDMApplication idmApplication, OperationList fragment) {
        mDocList = list;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        parseDocData();
    }

    /**
     * A null or empty array leaves an empty list, so getCount returns 0. An absent key is stored
     * as null rather than as optString's empty string; for example {"name":"eq"} gives display
     * name null and name "eq".
     */
    private void parseDocData() {
        mOperationsArrayList = new ArrayList<DocumentType>();
        if (mDocList != null && mDocList.length() > 0) {
            for (int index = 0; index < mDocList.length(); index++) {
                DocumentType obj = new DocumentType();
                obj.setDisplayName(mDocList.optJSONObject(index).has("desc") ? mDocList.optJSONObject(index).optString("desc") : null);
                obj.setName(mDocList.optJSONObject(index).has("name") ? mDocList.optJSONObject(index).optString("name") : null);
                mOperationsArrayList.add(obj);
            }
        }
    }

    @Override
    public DocumentType getItem(int position) {
        return mOperationsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_sublist_items, null);
            holder = new ViewHolder();
            holder.txtDescription = convertView.findViewById(R.id.txtDescription);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DocumentType mOperationsObj = getItem(position);
        // A null or empty display name leaves the text untouched, so a recycled row keeps the text
        // of the item it showed before.
        if (mOperationsObj.getDisplayName() != null && mOperationsObj.getDisplayName().length() > 0) {
            holder.txtDescription.setText(mOperationsObj.getDisplayName());
        }
        // A new listener is set at every bind so it captures this call's position, replacing the
        // one from the row's earlier use.
        holder.txtDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fragment.sendDetailsToSearch(getItem(position));
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        if (mOperationsArrayList != null)
            return mOperationsArrayList.size();
        else
            return 0;
    }

    static class ViewHolder {
        private TextView txtDescription;
    }
}
