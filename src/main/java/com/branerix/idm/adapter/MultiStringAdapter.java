/*
 * Lists MultiString entries for MultiStringActivity and filters them by description text. addItems
 * keeps the caller's list itself as the shown list and a shallow clone as the unfiltered source,
 * and onTextChange rebuilds the shown list from that clone. Each row shows either a switch, for
 * type "20", or a name and a description. Its check icon asks the activity to delete that
 * position.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.branerix.idm.R;
import com.branerix.idm.activities.MultiStringActivity;
import com.branerix.idm.model.MultiString;

import java.util.ArrayList;
import java.util.Locale;

public class MultiStringAdapter extends BaseAdapter{
	private ArrayList<MultiString> mItemsArray = new ArrayList<>();
	protected ArrayList<MultiString> mItemsArrayCopy;
	private Context mContext;
	private boolean displayName = false;
	private boolean matchfound = false;   //search did produce any result or not
	private MultiStringActivity multiStringActivity;

	public MultiStringAdapter(Context mContext, MultiStringActivity multistring) {
		this.mContext = mContext;
		this.multiStringActivity=multistring;
	}

	public void addItems(ArrayList<MultiString> users) {
		this.mItemsArray = users;
		// The clone is a separate list holding the same MultiString objects, so clearing and
		// refilling mItemsArray during filtering leaves the full set intact.
		mItemsArrayCopy = (ArrayList<MultiString>) users.clone();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemsArray.size();
	}

	@Override
	public MultiString getItem(int i) {
		return mItemsArray.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * Keeps items whose description, with carriage returns removed, contains the filter text
	 * ignoring case, so "ab" keeps "Lab\r" because it becomes "lab". An empty filter keeps every
	 * item. Before addItems has run, the list is simply emptied.
	 */
	public void onTextChange(String filterText) {
		mItemsArray.clear();
		matchfound = false;
		if (mItemsArrayCopy == null) {
			return;
		}
		for (MultiString contact : mItemsArrayCopy) {
			if (contact.getDesc().replace("\r", "").toLowerCase(new Locale(filterText)).contains(filterText.toLowerCase(new Locale(filterText)))) {
				matchfound = true;
				mItemsArray.add(contact);
			}
		}
		notifyDataSetChanged();
		if (!matchfound)
			mItemsArray.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			mHolder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.multistring_item, null);
			mHolder.mtxtdocName = (TextView) convertView.findViewById(R.id.docName);
			mHolder.mImgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
			mHolder.mSwitch = convertView.findViewById(R.id.switchB);
			mHolder.mtxtdocValue = convertView.findViewById(R.id.mdsowners_value);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Type "20" rows show only the switch, set from the item's boolean value, and every other
		// type shows the name and description. Both branches set every visibility because a
		// recycled row may come from the other type.
		if(getItem(position).getType().equals("20")) {
			mHolder.mSwitch.setVisibility(View.VISIBLE);
			mHolder.mtxtdocName.setVisibility(View.GONE);
			mHolder.mtxtdocValue.setVisibility(View.GONE);
			mHolder.mSwitch.setChecked(getItem(position).isValue());
		}
		else {
			mHolder.mtxtdocName.setText(getItem(position).getName());
			mHolder.mtxtdocName.setVisibility(View.VISIBLE);
			mHolder.mtxtdocValue.setText(getItem(position).getDesc());
			mHolder.mtxtdocValue.setVisibility(View.VISIBLE);
			mHolder.mSwitch.setVisibility(View.GONE);
		}


		// The listener is attached again on each bind so a recycled row deletes its current
		// position; it does nothing when no activity was given.
		mHolder.mImgCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(multiStringActivity!=null)
					multiStringActivity.deleteItem(position);
			}
		});
		return convertView;
	}

	public void setShowName(boolean value)
	{
		displayName = value;
	}


	/**
	 * Caches a row's child views in the row's tag so findViewById runs only when the row is first
	 * inflated.
	 */
	class Holder {
		private TextView mtxtdocName;
		private TextView mtxtdocValue;
		private ImageView mImgCheck;
		private Switch mSwitch;
	}


}
