/*
 * Turns a JSONArray of cached document records into Document objects and shows them as rows of an
 * offline list. parseDocData runs once, from the constructor, and copies each JSON field when
 * present. It supplies empty attrs and resrs objects when they are absent, and it works out a mime
 * type, a name and formatted dates. getView then binds a Document to a recycled row and loads its
 * thumbnail from a per-user file in the external cache directory. Row taps and the overflow menu's
 * remove item go to the IOfflineListener, which the constructor sets and both handlers call
 * directly.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.branerix.idm.R;
import com.branerix.idm.helpers.listeners.IOfflineListener;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DateUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Raw records as received; only parseDocData reads them, so later changes to this array do not
	 * reach the rows.
	 */
	private JSONArray mDocList;
	private ArrayList<Document> mDocumentArrayList;
	private IOfflineListener listener;
	private LayoutInflater mInflater;
	/**
	 * Part of each thumbnail cache file name, so thumbnails are looked up per user.
	 */
	private String userGuid;

	public OfflineListAdapter(Context mContext, JSONArray mDocList, String userGuid, IOfflineListener listener)  {
		this.mContext=mContext;
		this.mDocList = mDocList;
		this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userGuid=userGuid;
		// Parsing happens only here, so the rows reflect the array as it was at construction.
		parseDocData();
		setListener(listener);
	}

	private void parseDocData() {
		mDocumentArrayList = new ArrayList<Document>();

		// A null or empty array leaves an empty list, and getCount then returns 0.
		if (mDocList != null && mDocList.length() > 0) {

			for (int i = 0; i < mDocList.length(); i++) {

				Document doc = new Document();
				// Most fields are copied when the key exists and left null otherwise. The two
				// checkedOut fields use isNull instead, so a key holding JSON null also gives
				// null; getView relies on this to choose between checked-out and checked-in text.
				doc.setDisplayName(mDocList.optJSONObject(i).has("displayName") ? mDocList.optJSONObject(i).optString("displayName") : null);
				doc.setCheckedOutBy(!mDocList.optJSONObject(i).isNull("checkedOutBy") ? mDocList.optJSONObject(i).optString("checkedOutBy") : null);
				doc.setCheckedOutByName(!mDocList.optJSONObject(i).isNull("checkedOutByName") ? mDocList.optJSONObject(i).optString("checkedOutByName") : null);
				doc.setCheckedOutTS(mDocList.optJSONObject(i).has("checkedOutTS") ? mDocList.optJSONObject(i).optString("checkedOutTS") : null);
				doc.setCreatedBy(mDocList.optJSONObject(i).has("createdBy") ? mDocList.optJSONObject(i).optString("createdBy") : null);
				doc.setCreatedByName(mDocList.optJSONObject(i).has("createdByName") ? mDocList.optJSONObject(i).optString("createdByName") : null);
				doc.setCreatedTS(mDocList.optJSONObject(i).has("createdTS") ? mDocList.optJSONObject(i).optString("createdTS") : null);
				doc.setLastChangedBy(mDocList.optJSONObject(i).has("lastChangedBy") ? mDocList.optJSONObject(i).optString("lastChangedBy") : null);
				doc.setLastChangedByName(mDocList.optJSONObject(i).has("lastChangedByName") ? mDocList.optJSONObject(i).optString("lastChangedByName") : null);
				doc.setLastChangedTS(mDocList.optJSONObject(i).has("lastChangedTS") ? mDocList.optJSONObject(i).optString("lastChangedTS") : null);
				doc.setFilename(mDocList.optJSONObject(i).has("filename") ? mDocList.optJSONObject(i).optString("filename") : null);
				// Size is stored twice: once as readable text through byteCountToDisplaySize, so
				// "2048" becomes "2 KB", and once as the raw byte count. A size that is not a
				// whole number throws NumberFormatException here.
				doc.setSize(mDocList.optJSONObject(i).has("size") ?  FileUtils.byteCountToDisplaySize(Long.parseLong(mDocList.optJSONObject(i).optString("size"))) : null);
				doc.setActualsize(mDocList.optJSONObject(i).has("size")? mDocList.optJSONObject(i).optString("size"):null);
				doc.setPid(mDocList.optJSONObject(i).has("pid") ? mDocList.optJSONObject(i).optString("pid") : null);
				doc.setId(mDocList.optJSONObject(i).has("id") ? mDocList.optJSONObject(i).optString("id") : null);
				doc.setVersion(mDocList.optJSONObject(i).has("version") ? mDocList.optJSONObject(i).optString("version") : null);
				doc.setReprItem(mDocList.optJSONObject(i).has("reprItem") ? mDocList.optJSONObject(i).optString("reprItem") : null);
				doc.setEntityName(mDocList.optJSONObject(i).has("entityName") ? mDocList.optJSONObject(i).optString("entityName") : null);

				// Missing attrs, or attrs that are not an object, get an object holding an empty
				// attr array, so later readers of attrs.attr find an array; resrs is handled the
				// same way below with an empty res array.
				if (mDocList.optJSONObject(i).has("attrs") && mDocList.optJSONObject(i).optJSONObject("attrs") != null) {
					doc.setAttrs(mDocList.optJSONObject(i).has("attrs") ? mDocList.optJSONObject(i).optJSONObject("attrs") : null);
				} else {
					JSONObject dummyAttribs = new JSONObject();
					try {
						dummyAttribs.put("attr", new JSONArray());
						doc.setAttrs(dummyAttribs);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				if (mDocList.optJSONObject(i).has("resrs") && mDocList.optJSONObject(i).optJSONObject("resrs") != null) {
					doc.setResrs(mDocList.optJSONObject(i).has("resrs") ? mDocList.optJSONObject(i).optJSONObject("resrs") : null);
				} else {
					JSONObject dummyResrs = new JSONObject();
					try {
						dummyResrs.put("res", new JSONArray());
						doc.setResrs(dummyResrs);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The mime type comes from the first res entry that has a mimetype key. With no
				// resrs object it is set to empty, and with resrs but no such entry it is left
				// unset.
				JSONArray mResArr = null;
				if (mDocList.optJSONObject(i).has("resrs") && mDocList.optJSONObject(i).optJSONObject("resrs") != null) {
					if (mDocList.optJSONObject(i).optJSONObject("resrs").has("res")) {
						mResArr = mDocList.optJSONObject(i).optJSONObject("resrs").optJSONArray("res");
					}

					if (mResArr != null && mResArr.length() > 0) {
						for (int j = 0; j < mResArr.length(); j++) {
							if (mResArr.optJSONObject(j).has("mimetype") && mResArr.optJSONObject(j).optString("mimeType") != null) {
								doc.setMimeType(mResArr.optJSONObject(j).optString("mimetype") != null ? mResArr.optJSONObject(j).optString("mimetype") : "");
								break;
							}
						}
					}
				} else {
					doc.setMimeType("");
				}

				if (mDocList.optJSONObject(i).has("acl") && mDocList.optJSONObject(i).optJSONObject("acl") != null) {
					doc.setAcl(mDocList.optJSONObject(i).has("acl") ? mDocList.optJSONObject(i).optJSONObject("acl") : null);
				}

				// A non-empty displayName is used as the name first. Otherwise the attr whose name
				// matches reprItem, ignoring case, supplies its value, and R.string.no_name is
				// used when that value is empty, no attr matches or there are no attrs. For
				// example, reprItem "Title" with attr {name:"title", value:"Invoice"} gives the
				// name Invoice.
				if (mDocList.optJSONObject(i).has("displayName") && mDocList.optJSONObject(i).optString("displayName") != null && mDocList.optJSONObject(i).optString("displayName").length() > 0) {
					doc.setName(mDocList.optJSONObject(i).optString("displayName"));
				} else {
					if (mDocList.optJSONObject(i).has("attrs") && mDocList.optJSONObject(i).optJSONObject("attrs").length() > 0) {
						JSONArray mAttrArr = null;
						if (mDocList.optJSONObject(i).optJSONObject("attrs").has("attr")) {
							mAttrArr = mDocList.optJSONObject(i).optJSONObject("attrs").optJSONArray("attr");
						}
						boolean found = false;
						if (mAttrArr != null && mAttrArr.length() > 0) {
							for (int j = 0; j < mAttrArr.length(); j++) {
								if (mAttrArr.optJSONObject(j).optString("name").equalsIgnoreCase(mDocList.optJSONObject(i).optString("reprItem"))) {
									doc.setName(mAttrArr.optJSONObject(j).optString("value"));
									if (mAttrArr.optJSONObject(j).optString("value").length() > 0) {
										found = true;
									}
									break;
								}
							}
							if(!found){
								doc.setName(mContext.getResources().getString(R.string.no_name));
							}

						} else {
							doc.setName(mContext.getResources().getString(R.string.no_name));
						}
					} else {
						doc.setName(mContext.getResources().getString(R.string.no_name));
					}
				}

				// The timestamp must match yyyy-MM-dd'T'HH:mm:ss'Z', where Z is a literal, so it
				// is read in the device's default time zone. If parsing fails, the date stays at
				// the current time. The result is shown as MM/dd/yyyy hh:mm, a 12-hour clock
				// without AM or PM.
				if (mDocList.optJSONObject(i).optString("createdTS") != null && mDocList.optJSONObject(i).optString("createdTS").length() > 0) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					Date date = new Date();
					try {
						date = dateFormat.parse(mDocList.optJSONObject(i).optString("createdTS"));
					} catch (ParseException e) {

					}
					doc.setCreated(DateUtils.formatDate(date, "MM/dd/yyyy hh:mm"));
				}
				// The edited date follows the same rules, taken from lastChangedTS.
				if (mDocList.optJSONObject(i).optString("lastChangedTS") != null && mDocList.optJSONObject(i).optString("lastChangedTS").length() > 0) {

					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
					Date date = new Date();
					try {
						date = dateFormat.parse(mDocList.optJSONObject(i).optString("lastChangedTS"));
					} catch (ParseException e) {

					}
					doc.setEdited(DateUtils.formatDate(date, "MM/dd/yyyy hh:mm"));
				}
				mDocumentArrayList.add(doc);
			}
		}
	}

	@Override
	public int getCount() {
		return mDocumentArrayList != null ? mDocumentArrayList.size() : 0;
	}

	@Override
	public Document getItem(int i) {
		return mDocumentArrayList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated once and their child views cached in a ViewHolder tag that every
			// later bind reuses.
			convertView = mInflater.inflate(R.layout.documents_list_item, null);
			holder = new ViewHolder();
			holder.mMoreOptions=(ImageView) convertView.findViewById(R.id.ivMoreOptions);
			holder.ivDocumentImage=(ImageView) convertView.findViewById(R.id.ivDocumentImage);
			holder.tvDocumentName=(TextView) convertView.findViewById(R.id.tvDocumentName);
			holder.tvCreated=convertView.findViewById(R.id.tvCreated);
			holder.tvBy=convertView.findViewById(R.id.tvBy);
			holder.tvCheckInOut=convertView.findViewById(R.id.tvCheckInOut);
			holder.ivOfflineImage=convertView.findViewById(R.id.ivOfflineImage);
			holder.tvDot=convertView.findViewById(R.id.tvDot);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			Document mDoc = getItem(i);

			if(mDoc.getName()!=null && mDoc.getName().length()>0){
				holder.tvDocumentName.setText(mDoc.getName());
			}

			// The created date line is set only when its data exists, so a recycled row can keep
			// the previous item's date; the "by" and check-in lines are cleared when data is missing.
			if(mDoc.getCreatedTS()!=null && mDoc.getCreatedTS().length()>0){
				// Timestamps with milliseconds are tried first, then the form without them; if
				// both fail, the current time is shown. Only the date part is displayed.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
				Date date = new Date();
				try {
					date = dateFormat.parse(mDoc.getCreatedTS());
				} catch (ParseException e) {
					try {
						date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(mDoc.getCreatedTS());
					} catch (ParseException e1) {

					}
				}
				holder.tvCreated.setText(String.format("%s: %s",mContext.getResources().getString(R.string.created),DateUtils.formatDate(date, "MM/dd/yyyy")));
			}

			if(mDoc.getCreatedByName()!=null && mDoc.getCreatedByName().length()>0){
				holder.tvBy.setText(String.format("%s: %s",mContext.getResources().getString(R.string.by),mDoc.getCreatedByName()));
			} else {
				holder.tvBy.setText("");
			}

			// Checked-out text takes priority and needs both checkedOutBy and its name. Otherwise
			// both lastChanged fields give checked-in text, and with neither the line is blanked.
			if (mDoc.getCheckedOutBy()!=null && mDoc.getCheckedOutByName()!=null) {
				holder.tvCheckInOut.setText(String.format("%s: %s",mContext.getString(R.string.checked_out),mDoc.getCheckedOutByName()));
			} else if(mDoc.getLastChangedBy()!=null && mDoc.getLastChangedByName()!=null){
				holder.tvCheckInOut.setText(String.format("%s: %s",mContext.getString(R.string.checked_in),mDoc.getLastChangedByName()));
			} else {
				holder.tvCheckInOut.setText("");
			}

			// The thumbnail path is <external cache>/.IDM/user_thumb_<userGuid>_<id>_<filename>,
			// so user g1, id 7 and file a.pdf give user_thumb_g1_7_a.pdf.
			File mThumbnailFile = mContext.getExternalCacheDir();
			File imageCache = new File(mThumbnailFile + "/.IDM/");
			String mCacheName = "user_thumb_" + userGuid + "_" + mDoc.getId() + "_" + mDoc.getFilename();
			File imgFile = new File(imageCache, mCacheName);

			Glide.with(mContext)
					.load(imgFile)
					.apply(new RequestOptions().placeholder(R.drawable.ic_loading_thumbnail))
					.into(holder.ivDocumentImage);

			// Listeners are attached again on each bind so a recycled row acts on its current
			// item.
			holder.mMoreOptions.setOnClickListener(v ->showFilterPopup(v,getItem(i)));
			// Every row in this list is an offline copy, so the offline marker and dot are shown
			// on all of them.
			holder.ivOfflineImage.setVisibility(View.VISIBLE);
			holder.tvDot.setVisibility(View.VISIBLE);

		// The listener receives the whole parsed list and the tapped index, not just the tapped
		// Document.
		convertView.setOnClickListener(view -> listener.showDetails(mDocumentArrayList,i));
			return convertView;
	}

	// Showing popup menu when tapping on 3 dots
	private void showFilterPopup(View v,Document document) {
		// inflate menu
		PopupMenu popup = new PopupMenu(mContext, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_offline_remove, popup.getMenu());
		popup.setOnMenuItemClickListener(item -> {
			if (item.getItemId() == R.id.menu_remove) {
				// The listener does the removal, given the document's id and filename; the adapter
				// only asks for a redraw afterwards.
				listener.remove(document.getId(),document.getFilename());
				notifyDataSetChanged();
				return true;
			}
			// Any other menu item is left unhandled.
			return false;
		});

		popup.show();
	}

	public void setListener(IOfflineListener listener) {
		this.listener=listener;
	}

	private static class ViewHolder {
		private ImageView ivDocumentImage,ivOfflineImage;
		private TextView tvDocumentName,tvCreated,tvBy,tvCheckInOut,tvDot;
		private ImageView mMoreOptions;
	}
}
