/*
 * Lists a shortcut's document-type conditions, with each row showing the document type and the
 * condition lines built from three parallel maps. Each row's delete icon reports its position
 * through the IDelClick callback given to the constructor, and the removal itself is left to the
 * caller. addItems replaces the backing list and refreshes the rows.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.branerix.idm.R;
import com.branerix.idm.model.ShorcutModel;
import com.branerix.idm.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShortcutConditionsAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShorcutModel> mItemsArray = new ArrayList<ShorcutModel>();
	/**
	 * These are scratch state shared across getView calls; each bind reassigns all of them before
	 * use.
	 */
	private Iterator iattribute, ioperations, ivalues;
	private Set attributes, operations, values;
	private Map.Entry eattribute, eoperations, evalues;
	private boolean displayName = false;
	IDelClick mClick;

	public ShortcutConditionsAdapter(Context context, IDelClick listener) {
		this.mContext = context;
		setcallBack(listener);

	}

	public void addItems(ArrayList<ShorcutModel> mArray) {
		this.mItemsArray = mArray;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemsArray.size();
	}

	@Override
	public ShorcutModel getItem(int position) {
		return mItemsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	class Holder {
		private TextView mtxtdocName, mtxtDocCondition;
		private ImageView btnDelete;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shortcut_item, null);
			holder.mtxtdocName = convertView.findViewById(R.id.docName);
			holder.mtxtDocCondition = convertView
					.findViewById(R.id.docCondition);
			holder.btnDelete = convertView.findViewById(R.id.btnDelete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// A new listener on each bind captures this row's position, so a recycled view reports the
		// right index.
		holder.btnDelete.setOnClickListener(new onDelClick(position));
		ShorcutModel item = getItem(position);
		holder.mtxtdocName.setText(item.getDocType());
		attributes = item.getAttribute_().entrySet();
		operations = item.getOperation_().entrySet();
		values = item.getValue_().entrySet();
		iattribute = attributes.iterator();
		ioperations = operations.iterator();
		ivalues = values.iterator();
		String condition = "";
		// The attribute, operation and value maps are walked in step and paired by iteration
		// position; the loop stops at the shortest map, and a pair with a null attribute or
		// operation value is skipped.
		while (iattribute.hasNext() && ioperations.hasNext()
				&& ivalues.hasNext()) {
			eattribute = (Map.Entry) iattribute.next();
			eoperations = (Map.Entry) ioperations.next();
			evalues = (Map.Entry) ivalues.next();

			if (eattribute.getValue() != null
					&& eoperations.getValue() != null) {
				// Every condition is prefixed with a line separator, so two pairs give "\nA1 op1
				// V1\nA2 op2 V2" and the text starts on an empty line. The operation text comes
				// from the operation entry's key, not its value.
				condition = condition
						+ System.getProperty("line.separator")
						+ eattribute.getValue().toString()
						+ " "
						+ Utils.GetFilterIds(Utils.GetFilterIds(eoperations.getKey()
								.toString()))
						+ " " + evalues.getValue().toString();
			}
		}
		// When there is no usable pair, the condition view is hidden rather than left blank.
		if (condition.isEmpty()) {
			holder.mtxtDocCondition.setVisibility(View.GONE);
		} else {
			holder.mtxtDocCondition.setVisibility(View.VISIBLE);
			holder.mtxtDocCondition.setText(condition);
		}

		return convertView;
	}

	class onDelClick implements View.OnClickListener {
		private int pos;

		onDelClick(int _pos) {
			this.pos = _pos;
		}

		@Override
		public void onClick(View v) {
			// A click is ignored when no callback was supplied.
			if (mClick != null) {
				mClick.btnDelClicked(pos);
			}
		}
	}

	private void setcallBack(IDelClick listener) {
		this.mClick = listener;
	}

	public void setShowName(boolean showName) {
		displayName = showName;
	}

	public interface IDelClick {
		void btnDelClicked(int position);
	}
}
