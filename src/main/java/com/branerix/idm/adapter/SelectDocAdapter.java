/*
 * Shows a selectable list of documents named by the "desc" field of each model's JSON item, with a
 * check image on models marked as checked. Data arrives through addItems, which has to run before
 * the list is shown or searched, since getCount and onTextChange read the lists it sets. getCount,
 * getItem and getView read the displayed list. The Filter narrows the original list and publishes
 * the result as the new displayed list, while onTextChange refills the original list from what is
 * displayed.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.idm.R;
import com.branerix.idm.model.SelectDocModel;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

public class SelectDocAdapter extends ArrayAdapter<SelectDocModel> implements Filterable {
    private final Context mContext;
    private ArrayList<SelectDocModel> mOriginalItemValues;
    private ArrayList<SelectDocModel> mDisplayedItemValues;

    public SelectDocAdapter(Context mContext) {
        super(mContext, 0);
        this.mContext = mContext;
    }

    /**
     * The displayed list is the caller's list object; the original list is a separate copy, so
     * clearing it leaves the caller's data intact.
     */
    public void addItems(ArrayList<SelectDocModel> dataArray) {
        mOriginalItemValues = dataArray == null ? null : new ArrayList<SelectDocModel>(dataArray);
        mDisplayedItemValues = dataArray;
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the original list from the displayed items that contain the typed text, leaving the
     * displayed list unchanged; the rebuilt list is what the next filter run narrows. With no
     * match the original list ends empty, so a later filter run with any constraint publishes an
     * empty list.
     */
    public void onTextChange(String arg1) {
        // addItems keeps the original list as a copy, so this clear leaves the displayed list
        // intact for the search below.
        mOriginalItemValues.clear();
        boolean result = false;
        if (mDisplayedItemValues == null)
            return;

        for (SelectDocModel value : mDisplayedItemValues) {
            // Both sides are lowercased and carriage returns are dropped from the description;
            // with "Invoice\r" and "Receipt", typing "rec" keeps only "Receipt".
            if (value.getDesc().replace("\r", "").toLowerCase(new Locale(arg1)).contains(arg1.toLowerCase(new Locale(arg1)))) {
                mOriginalItemValues.add(value);
                result = true;
            }
        }

        notifyDataSetChanged();
        if (!result)
            mOriginalItemValues.clear();

    }

    @Override
    public int getCount() {
        // Needs a non-null displayed list, which only addItems sets.
        return mDisplayedItemValues.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public SelectDocModel getItem(int position) {
        return mDisplayedItemValues.get(position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.select_doc_item, null);
            holder.mTxtDocName = convertView.findViewById(R.id.docName);
            holder.mImgCheck = convertView.findViewById(R.id.imgCheck);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        SelectDocModel selectDocModel = getItem(position);

        if (selectDocModel != null) {
            JSONObject jsonObject = selectDocModel.getItem();

            // A missing "desc" shows as empty text, since optString returns an empty string for
            // it.
            holder.mTxtDocName.setText(jsonObject.optString("desc"));

            // Both branches set the visibility so a recycled row shows only this model's check
            // state.
            if (selectDocModel.isCheck()) {
                holder.mImgCheck.setVisibility(View.VISIBLE);
            } else {
                holder.mImgCheck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    static class Holder {
        private TextView mTxtDocName;
        private ImageView mImgCheck;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mDisplayedItemValues = (ArrayList<SelectDocModel>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<SelectDocModel> filteredArrList = new ArrayList<SelectDocModel>();

                // Only a null original list is rebuilt, as a copy of the displayed one;
                // addItems(null) leaves it null.
                if (mOriginalItemValues == null) {
                    mOriginalItemValues = new ArrayList<SelectDocModel>(mDisplayedItemValues); // saves the original data in mOriginalItemValues
                }

                // An empty constraint publishes the original list object itself, so the displayed
                // and original fields then refer to one list until the next addItems.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalItemValues.size();
                    results.values = mOriginalItemValues;
                } else {
                    // The lowercased constraint is lowercased again with a Locale built from its
                    // own text, as is each description, before the substring test.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalItemValues.size(); i++) {
                        String docName = mOriginalItemValues.get(i).getDesc();

                        if (docName.toLowerCase(new Locale(constraint.toString())).contains(constraint.toString().toLowerCase(new Locale(constraint.toString())))) {
                            filteredArrList.add(mOriginalItemValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = filteredArrList.size();
                    results.values = filteredArrList;
                }
                return results;
            }
        };
    }
}
