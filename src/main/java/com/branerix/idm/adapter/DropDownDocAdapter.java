/*
 * Backs a document drop-down of DropDownModel rows, each showing its name or description plus a
 * check mark when selected. Two lists are kept: mDisplayedItemValues is what getCount, getItem and
 * getView read, and mOriginalItemValues is the source the Filter searches by display name.
 * addItems points both fields at the caller's list, so changes through one show through the other
 * until a filter publishes its own result list.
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
import com.branerix.idm.model.DropDownModel;

import java.util.ArrayList;
import java.util.Locale;

import timber.log.Timber;

public class DropDownDocAdapter extends ArrayAdapter<DropDownModel> implements Filterable {

	private Context mContext;
	/**
	 * Chooses name over desc for row text; set by setShowName and read on each getView.
	 */
	private boolean displayName = false;

	LayoutInflater inflater;

	private ArrayList<DropDownModel> mDisplayedItemValues;
	private ArrayList<DropDownModel> mOriginalItemValues;

	static class Holder {

		private TextView mTxtDocName;
		private ImageView mImgCheck;
	}

	/**
	 * Starts empty: getCount returns 0 until addItems supplies a list.
	 */
	public DropDownDocAdapter(Context context) {
		super(context, 0);
		mContext = context;
	}

	public void addItems(ArrayList<DropDownModel> arrayList) {
		mOriginalItemValues = arrayList;
		mDisplayedItemValues = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mDisplayedItemValues != null)
			return mDisplayedItemValues.size();
		else
			return 0;
	}

	@Override
	public DropDownModel getItem(int arg0) {
		// Reads the displayed list, so it must be set before any position is requested.
		return mDisplayedItemValues.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Collects into mOriginalItemValues the items whose desc, with carriage returns removed,
	 * contains the text, ignoring case. Because both fields may be the same list, the displayed
	 * items are copied before the clear and the copy is scanned.
	 */
	public void onTextChange(String changedText) {

		if(mDisplayedItemValues == null) {
			return;
		}
		ArrayList<DropDownModel> items = new ArrayList<>(mDisplayedItemValues);
		// Only the displayed list is null-checked; mOriginalItemValues must already be set here.
		mOriginalItemValues.clear();
		boolean isUpdated = false;

		for(DropDownModel model : items) {

			String lowerCaseText = model.getDesc().replace("\r","").toLowerCase(new Locale(changedText));
			String changedTextToLower = changedText.toLowerCase(new Locale(changedText));

			if(lowerCaseText.contains(changedTextToLower)) {
				isUpdated = true;
				mOriginalItemValues.add(model);
			}
		}
		// The refresh runs before the no-match check, so when nothing matched the source list is
		// cleared after it.
		notifyDataSetChanged();
		if(!isUpdated)
			mOriginalItemValues.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;

		if (convertView == null) {
			viewHolder = new Holder();
			// Inflated without a parent; the holder in the tag lets recycled rows skip
			// findViewById.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_doc_item, null);
			viewHolder.mTxtDocName = convertView.findViewById(R.id.docName);
			viewHolder.mImgCheck = convertView.findViewById(R.id.imgCheck);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Holder) convertView.getTag();
		}

		DropDownModel model = getItem(position);
		if (displayName) {
			viewHolder.mTxtDocName.setText(model.getName());
		} else {
			viewHolder.mTxtDocName.setText(model.getDesc());
		}

		if (model.isCheck()) {
			viewHolder.mImgCheck.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mImgCheck.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {

				// An empty constraint publishes the source list itself, so both fields then share
				// it again.
				mDisplayedItemValues = (ArrayList<DropDownModel>) results.values;
				notifyDataSetChanged();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				ArrayList<DropDownModel> FilteredArrayNames = new ArrayList<>();

				// A filter run before any source list copies the displayed list, which must then
				// be non-null.
				if (mOriginalItemValues == null) {
					mOriginalItemValues = new ArrayList<>(mDisplayedItemValues);
				}

				if (constraint == null || constraint.length() == 0) {
					results.count = mOriginalItemValues.size();
					results.values = mOriginalItemValues;
				} else {
					constraint = constraint.toString().toLowerCase();
                    for (int i = 0; i < mOriginalItemValues.size(); i++) {
                        // Substring match on the lower-cased display name, e.g. "rep" matches
                        // "Monthly Report".
                        String data = mOriginalItemValues.get(i).getDisplayName().toLowerCase(new Locale(constraint.toString()));
                        String matchText = constraint.toString().toLowerCase(new Locale(constraint.toString()));
                        Timber.e(matchText + "   " + data);
                        if (data.contains(matchText)) {
                            FilteredArrayNames.add(mOriginalItemValues.get(i));
                        }
                    }
					results.count = FilteredArrayNames.size();
					results.values = FilteredArrayNames;
				}

				return results;
			}
		};
		return filter;
	}

	public void setShowName(boolean isDisplayName) {
		displayName = isDisplayName;
	}

}
