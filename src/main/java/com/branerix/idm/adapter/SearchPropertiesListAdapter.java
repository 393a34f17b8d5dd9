/*
 * Lists selectable search values parsed from a JSON array, marks the row whose name equals an
 * already selected value with a check image, and reports a tapped row to
 * SearchPropertiesListFragment together with the criteria type given at construction. Two lists
 * are kept: mDisplayedItemValues, which getCount, getItem and getView read, and
 * mOriginalItemValues, the source that the Filter narrows. Right after parsing, both fields point
 * to the same list object. publishResults replaces the displayed list, while onTextChange rebuilds
 * only the source list from the items currently displayed.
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

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.SearchPropertiesListFragment;
import com.branerix.idm.model.DocumentType;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;

import timber.log.Timber;

public class SearchPropertiesListAdapter extends ArrayAdapter<DocumentType> implements Filterable {

    private JSONArray mDocList;
    private LayoutInflater mInflater;
    public SearchPropertiesListFragment fragment;
    private ArrayList<DocumentType> mOriginalItemValues;
    private ArrayList<DocumentType> mDisplayedItemValues;
    private String variableType;
    /**
     * Compared with each item's name to decide whether its check image shows; null or empty means
     * no row is checked.
     */
    private String strAlreadySelectedValue = null;

    public SearchPropertiesListAdapter(Context context, JSONArray docList, IDMApplication idmApplication, SearchPropertiesListFragment fragment, String criteriaType, String selectname, String selectedValue) {
        super(context, 0);
        mDocList = docList;
        mInflater = LayoutInflater.from(context);
        this.fragment = fragment;
        parseDocData();
        variableType = criteriaType;
        strAlreadySelectedValue = selectedValue;

    }

    /**
     * Each item keeps its whole JSON object as well as desc, name and type, with an absent key
     * stored as null. A null or empty array gives empty lists.
     */
    private void parseDocData() {
        mOriginalItemValues = new ArrayList<>();
        if (mDocList != null && mDocList.length() > 0) {
            for (int index = 0; index < mDocList.length(); index++) {
                DocumentType obj = new DocumentType();
                obj.setDisplayName(mDocList.optJSONObject(index).has("desc") ? mDocList.optJSONObject(index).optString("desc") : null);
                obj.setName(mDocList.optJSONObject(index).has("name") ? mDocList.optJSONObject(index).optString("name") : null);
                obj.setType(mDocList.optJSONObject(index).has("type") ? mDocList.optJSONObject(index).optString("type") : null);
                obj.setJsonItem(mDocList.optJSONObject(index));
                mOriginalItemValues.add(obj);
            }

        }
        // Both fields now refer to one list, so until a filter run or onTextChange reassigns one
        // of them, a change made through either is seen through both.
        mDisplayedItemValues = mOriginalItemValues;
    }

    @Override
    public DocumentType getItem(int position) {
        // Reads the displayed list, so a position refers to the current filter result, not to the
        // parsed order.
        return mDisplayedItemValues.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_sublist_items, null);

            holder.txtDescription = convertView.findViewById(R.id.txtDescription);
            holder.mImgCheck = convertView.findViewById(R.id.imgCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DocumentType mObj = getItem(position);
        if (mObj.getDisplayName() != null && mObj.getDisplayName().length() > 0) {
            holder.txtDescription.setText(mObj.getDisplayName());
        }
        holder.txtDescription.setOnClickListener(view -> fragment.sendDetailsToSearch(getItem(position), variableType));

        // Hidden first so a recycled row never keeps a check from its earlier item; it is shown
        // only for a non-empty selected value equal to this item's name.
        holder.mImgCheck.setVisibility(View.GONE);
        if (strAlreadySelectedValue != null && strAlreadySelectedValue.length() > 0) {
            if (mObj.getName() != null){
                if(mObj.getName().equals(strAlreadySelectedValue)){
                    holder.mImgCheck.setVisibility(View.VISIBLE);
                }else{
                    holder.mImgCheck.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

    /**
     * Collects into the source list each displayed item whose description, with carriage returns
     * removed and lowercased, contains the typed text; typing "in" over "Invoice" and "Order"
     * keeps only "Invoice". The displayed list is not changed here; the collected list is what the
     * next filter run narrows. With no match the source list ends empty.
     */
    public void onTextChange(String arg1) {
        // A fresh list receives the matches, so the list iterated below keeps its items even
        // when both fields referred to the same object.
        mOriginalItemValues = new ArrayList<>();
        boolean result = false;
        if (mDisplayedItemValues == null)
            return;

        for (DocumentType value : mDisplayedItemValues) {
            if (value.getDisplayName().replace("\r", "").toLowerCase(new Locale(arg1)).contains(arg1.toLowerCase(new Locale(arg1)))) {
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
        if (mDisplayedItemValues != null) {
            return mDisplayedItemValues.size();
        } else {
            return 0;
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after performFiltering; from here on getCount, getItem and
                // getView read the published list.
                mDisplayedItemValues = (ArrayList<DocumentType>) results.values; // has the filtered values
                notifyDataSetChanged();  // notifies the data with new filtered values
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<DocumentType> FilteredArrList = new ArrayList<DocumentType>();

                // A null source is rebuilt as a copy of what is displayed, so filtering always has
                // a list to work on.
                if (mOriginalItemValues == null) {
                    mOriginalItemValues = new ArrayList<DocumentType>(mDisplayedItemValues); // saves the original data in mOriginalItemValues
                }

                // An empty constraint publishes the source list object itself, so the displayed
                // and source fields then refer to one list again.
                if (constraint == null || constraint.length() == 0) {
                    // set the Original result to return
                    results.count = mOriginalItemValues.size();
                    results.values = mOriginalItemValues;
                } else {
                    // The constraint is lowercased with the default locale and then again with a
                    // Locale built from the constraint text; each description is lowercased the
                    // same second way before the substring test.
                    constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalItemValues.size(); i++) {
                        String data = mOriginalItemValues.get(i).getDisplayName().toLowerCase(new Locale(constraint.toString()));
                        String constraintStr = constraint.toString().toLowerCase(new Locale(constraint.toString()));
                        // Logs each constraint and description pair it compares, at error level.
                        Timber.e("" + constraintStr + "   " + data);
                        if (data.contains(constraintStr)) {
                            FilteredArrList.add(mOriginalItemValues.get(i));
                        }
                    }
                    // set the Filtered result to return
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    static class ViewHolder {
        private TextView txtDescription;
        private ImageView mImgCheck;
    }
}
