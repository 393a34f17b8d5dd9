/*
 * Binds saved shortcuts to list rows and handles each row's overflow menu. getView shows the
 * shortcut name and marks the row whose name matches the stored start page, ignoring case. It also
 * parses the shortcut's JSON condition array into one child view per condition. Tapping the
 * more-options icon opens a popup that edits or deletes through the owning Shortcuts fragment, or
 * sets or clears the start page in shared preferences and then calls notifyDataSetChanged so the
 * start-page dot is redrawn on every row.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.Shortcuts;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.model.ShorcutsModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutAdapter extends BaseAdapter {

	private final Context mContext;
	private final Shortcuts mFrag;
	/**
	 * Replaced wholesale by addItems, which keeps the caller's list reference, so later changes to
	 * that list show on the next refresh.
	 */
	private ArrayList<ShorcutsModel> mItemsArray = new ArrayList<ShorcutsModel>();
	private final IDMApplication mApplication;

	public ShortcutAdapter(Context context, Shortcuts Fragment,
			IDMApplication mApplication) {
		this.mContext = context;
		this.mFrag = Fragment;
		this.mApplication = IDMApplication.getInstance();
	}

	/**
	 * Swaps in the new list and asks the attached list view to rebind its visible rows.
	 */
	public void addItems(ArrayList<ShorcutsModel> mArray) {
		this.mItemsArray = mArray;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItemsArray.size();
	}

	@Override
	public ShorcutsModel getItem(int position) {
		return mItemsArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the lookups; only the
	 * name, the conditions container and the two icons are looked up.
	 */
	private class Holder {
		private TextView mtxtShortcutName, mtxtDocName, mtxtDocCondition;
		private LinearLayout mLayout;
		private ImageView ivMoreOptions, ivStartPageDot;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means no recycled row is available, so a fresh shortcuts_item layout
		// is inflated and its views are cached.
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shortcuts_item, null);
			holder.mtxtShortcutName = convertView
					.findViewById(R.id.shortcutName);
			holder.mLayout = convertView.findViewById(R.id.conditions);
			holder.ivMoreOptions = convertView.findViewById(R.id.ivMoreOptions);
			holder.ivStartPageDot = convertView
					.findViewById(R.id.ivStartPageDot);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		ShorcutsModel item = getItem(position);

		// The start page is read again on every bind, so a change saved elsewhere shows once the
		// list is refreshed.
		String startPage = SharedPrefIDMManager.Companion.getInstance(mContext)
				.getStartPageBeforeModuleClosed();
		if (startPage.equalsIgnoreCase(item.getShortcutName())) {
			holder.ivStartPageDot.setVisibility(View.VISIBLE);
		} else {
			holder.ivStartPageDot.setVisibility(View.GONE);
		}

		holder.mtxtShortcutName.setText(item.getShortcutName());

		try {
			JSONArray jsonArr = new JSONArray(item.getArray());

			// A recycled row still holds the previous shortcut's condition views, so they are
			// cleared before the new ones are added.
			holder.mLayout.removeAllViews();
			for (int i = 0; i < jsonArr.length(); i++) {
				// Each array element gets its own shortcut_item view with the delete button
				// hidden, since these rows only display conditions; an array of two elements
				// yields two child views, and an element that is not an object still adds a view
				// with no text set.
				View conditionView = LayoutInflater.from(mContext).inflate(
						R.layout.shortcut_item, null);
				TextView mtxtdocName = conditionView.findViewById(R.id.docName);
				TextView mtxtDocCondition = conditionView
						.findViewById(R.id.docCondition);
				ImageView mbtnDelete = conditionView.findViewById(R.id.btnDelete);
				mbtnDelete.setVisibility(View.GONE);
				JSONObject obj = jsonArr.optJSONObject(i);
				if (obj != null) {
					mtxtdocName.setText(obj.optString("documentType"));
					if (obj.optString("attribute") != null
							&& obj.optString("operationID") != null
							&& obj.optString("value") != null) {
						// The condition text is the attribute, operation and value joined by
						// single spaces, so Amount, gt and 100 give "Amount gt 100".
						mtxtDocCondition.setText(obj.optString("attribute")
								+ " " + obj.optString("operationID") + " "
								+ obj.optString("value"));
					}
				}

				holder.mLayout.addView(conditionView);
			}

		} catch (JSONException e) {
			// When getArray() is not a valid JSON array, the error is printed and no condition
			// views are built for this row.
			e.printStackTrace();
		}

		// The listener is set again on every bind so a recycled icon opens the menu for the row's
		// current position.
		holder.ivMoreOptions
				.setOnClickListener((v) -> showFilterPopup(v, position));
		return convertView;
	}

	/**
	 * The start-page item's title is chosen from the current stored start page, and the click
	 * handler later compares that title to decide between setting and clearing, so the title and
	 * the action stay in step.
	 */
	private void showFilterPopup(View v, final int pos) {
		final ShorcutsModel item = getItem(pos);
		androidx.appcompat.widget.PopupMenu popup = new PopupMenu(mContext, v);

		// Inflating the Popup using xml file
		popup.getMenuInflater().inflate(R.menu.edit_menu, popup.getMenu());
		String startPage = SharedPrefIDMManager
				.Companion
				.getInstance(mContext)
				.getStartPageBeforeModuleClosed();
		if (startPage.equalsIgnoreCase(item.getShortcutName())) {
			popup.getMenu().findItem(R.id.menu_start_page)
					.setTitle(mContext.getString(R.string.remove_it_as_start_page));
		} else {
			popup.getMenu().findItem(R.id.menu_start_page)
					.setTitle(mContext.getString(R.string.make_it_as_start_page));
		}

		// registering popup with OnMenuItemClickListener
		popup.setOnMenuItemClickListener((item2) -> {
			// A fresh builder is created for each menu click; only the start-page removal and
			// delete branches show it.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					mContext);
			int itemId = item2.getItemId();
			if (itemId == R.id.menu_edit) {
				Analytics.logCustomEvent("Edit Shortcut");
				// Editing is handed to the fragment by list position, while deletion below passes
				// the shortcut name.
				mFrag.startEditShortcutsActivity(pos);
				return true;
			} else if (itemId == R.id.menu_start_page) {
				// make this shortcut as start page or remove as start page
				if (!popup.getMenu().findItem(R.id.menu_start_page).getTitle().toString()
						.equals(mContext.getString(R.string.make_it_as_start_page))) {
					// The title is not the "make" text, so this shortcut is the current start page
					// and clearing it asks for confirmation first.
					dialogBuilder.setMessage(mContext
							.getString(R.string.remove_it_as_start_page_warning));
					dialogBuilder.setCancelable(false);
					dialogBuilder.setPositiveButton(mContext
							.getString(R.string.yes),
							(dialog, id) -> {
								// Clearing resets both the stored pre-close start page and the
								// start page to the recent-documents string; setting a shortcut
								// below writes only the pre-close value.
								SharedPrefIDMManager
										.Companion
										.getInstance(mContext)
										.
												setStartPageBeforeModuleClosed(mContext
										.getString(R.string.recent_documents));
								SharedPrefIDMManager
										.Companion
										.getInstance(mContext)
										.setStartPage(mContext.getString(R.string.recent_documents));
								// Rebinding hides the dot on this row.
								notifyDataSetChanged();
								dialog.dismiss();
							});
					dialogBuilder.setNegativeButton(mContext
							.getString(R.string.no), (dialog, id) -> {
						dialog.dismiss();
					});
					dialogBuilder.show();
				} else {
					Analytics.logCustomEvent("Default Shortcut");
					SharedPrefIDMManager
							.Companion
							.getInstance(mContext)
							.setStartPageBeforeModuleClosed(item.getShortcutName());
					// Rebinding moves the dot to this row, since getView compares each row's name
					// to the new value.
					notifyDataSetChanged();
				}
				return true;
			} else if (itemId == R.id.menu_delete) {
				// The warning text depends on whether the shortcut being deleted is the current
				// start page; either way, yes leads to the same fragment call.
				String startPage2 = SharedPrefIDMManager
						.Companion
						.getInstance(mContext)
						.getStartPageBeforeModuleClosed();
				if (startPage2.equalsIgnoreCase(item.getShortcutName())) {
					dialogBuilder.setMessage(mContext
							.getString(R.string.shortcut_page_del_warning));
				} else {
					dialogBuilder.setMessage(mContext
							.getString(R.string.delete_shorcut_warning));
				}
				dialogBuilder.setCancelable(false);
				dialogBuilder.setPositiveButton(mContext
						.getString(R.string.yes),
						(dialog, id) -> {
							mFrag.deleteShortcut(item.getShortcutName());
							Analytics.logCustomEvent("Delete Shortcut");
							dialog.dismiss();
						});
				dialogBuilder.setNegativeButton(mContext
						.getString(R.string.no), (dialog, id) -> dialog.dismiss());
				dialogBuilder.show();
				return true;
			}
			// Returning false leaves unhandled menu ids to the default handling.
			return false;
		});

		popup.show();// showing popup menu
	}
}
