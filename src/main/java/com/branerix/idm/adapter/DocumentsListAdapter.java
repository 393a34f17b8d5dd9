/*
 * Turns a JSON array of document records into a sorted list of Document objects and binds each one
 * to a list row with a thumbnail, created date, author, check-in state and an offline marker. The
 * constructor parses and sorts the array once, and getView then reads that list by position.
 * Multi-select is driven by the shared IDMApplication.selDocPids list: while it is empty, a row
 * tap opens the document through the hosting activity, and once it holds any pid, taps, long
 * presses and checkbox clicks toggle selection instead. Row actions go through a popup menu chosen
 * by host fragment and checkout state, and are handed back to that fragment.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.EditShortcutsActivity;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.activities.SearchVariableTypesActivity;
import com.branerix.idm.activities.ShortcutsActivity;
import com.branerix.idm.fragments.OfflineDocuments;
import com.branerix.idm.fragments.RecentDocuments;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DateUtils;
import com.branerix.idm.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsListAdapter extends BaseAdapter {

    /**
     * The constructor sets at most one of recentFragment and offlineFragment, and leaves both null
     * for any other fragment type. Most branches below test which one is non-null to choose menus
     * and offline markers, and to decide where selection changes are reported.
     */
    private RecentDocuments recentFragment;
    private OfflineDocuments offlineFragment;
    /**
     * mDocList is the raw server array, parsed once into mDocumentArrayList. offlinePid holds the
     * rows of the Offline table, whose id field is matched against Document.getId() to mark
     * documents kept offline.
     */
    private JSONArray mDocList, offlinePid;
    private ArrayList<Document> mDocumentArrayList;
    private Context mContext;
    private LayoutInflater mInflater;
    private IDMApplication mIdmApplication;
    private ServerSettingsModel serverSettingsModel;
    /**
     * Sort mode chosen by the caller: 0 is newest edit first, 1 newest creation first, 2 name A to
     * Z, and 3 name Z to A. Any other value keeps the array order.
     */
    private int mSelectedPosition;
    /**
     * Passed to the database adapter when the Offline table is read in the constructor.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();
    private final SharedPrefIDMManager sharedPrefManager;

    DocumentsListAdapter(Context context, JSONArray docList, final IDMApplication mIdmApplication, int selectedPosition,
                         Fragment fragment) {
        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(context);
        mContext = context;
        mDocList = docList;
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only RecentDocuments and OfflineDocuments hosts are recognised. Any other Fragment
        // leaves both references null, so no popup entries are inflated and selection changes
        // reach no fragment.
        if (fragment instanceof RecentDocuments)
            recentFragment = (RecentDocuments) fragment;
        else if (fragment instanceof OfflineDocuments)
            offlineFragment = (OfflineDocuments) fragment;
        // mContext and mSelectedPosition must be assigned before parseDocData runs, because it
        // reads string resources for missing names and picks its sort from mSelectedPosition.
        mSelectedPosition = selectedPosition;
        this.mIdmApplication = mIdmApplication;
        parseDocData();
        serverSettingsModel = Utils.getSettings(mContext);
        DatabaseUtil databaseUtil = new DatabaseUtil(context);
        // The offline rows are read only here, so a document saved offline later is marked only
        // after a new adapter is built.
        offlinePid = databaseUtil.getDbAdapter(coroutineContext).query("Offline");
    }

    @Override
    public int getCount() {
        // Returns 0 before parsing has created the list. After the constructor the list exists,
        // though it may be empty.
        if (mDocumentArrayList != null)
            return mDocumentArrayList.size();
        else
            return 0;
    }

    @Override
    public Document getItem(int position) {
        // Positions index the sorted list, not mDocList, so position 0 is the first document after
        // sorting.
        return mDocumentArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers work by position
        // instead.
        return 0;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated only when no recycled view is offered. The ViewHolder stored as
        // the tag saves the findViewById lookups on later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.documents_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.mMoreOptions = convertView.findViewById(R.id.ivMoreOptions);
            viewHolder.ivDocumentImage = convertView.findViewById(R.id.ivDocumentImage);
            viewHolder.tvDocumentName = convertView.findViewById(R.id.tvDocumentName);
            viewHolder.tvCreated = convertView.findViewById(R.id.tvCreated);
            viewHolder.tvBy = convertView.findViewById(R.id.tvBy);
            viewHolder.tvCheckInOut = convertView.findViewById(R.id.tvCheckInOut);
            viewHolder.ivOfflineImage = convertView.findViewById(R.id.ivOfflineImage);
            viewHolder.tvDot = convertView.findViewById(R.id.tvDot);
            viewHolder.vSlectedDoc = convertView.findViewById(R.id.vSlectedDoc);
            viewHolder.cbSelect = convertView.findViewById(R.id.cb_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows keep their old text. A field that is null or empty is skipped rather than
        // cleared, so the row can show the previous document's name or date.
        final Document document = getItem(position);
        if (document.getName() != null && document.getName().length() > 0)
            viewHolder.tvDocumentName.setText(document.getName());
        if (document.getCreatedTS() != null && document.getCreatedTS().length() > 0) {
            // The timestamp is tried first with milliseconds, then without. The Z is a literal, so
            // the text is read in the device time zone. If both patterns fail, date keeps the
            // current time from new Date() and the row shows today's date.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            Date date = new Date();
            try {
                date = inputFormat.parse(document.getCreatedTS());
            } catch (ParseException e) {
                inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                try {
                    date = inputFormat.parse(document.getCreatedTS());
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            viewHolder.tvCreated.setText(mContext.getResources().getString(R.string.created) + ": " + DateUtils.formatDate(date, "MM/dd/yyyy"));
        }
        // Unlike the name and date, the author view is cleared when createdByName is missing.
        if (document.getCreatedByName() != null && document.getCreatedByName().length() > 0)
            viewHolder.tvBy.setText(mContext.getResources().getString(R.string.by) + ": " + document.getCreatedByName());
        else
            viewHolder.tvBy.setText("");
        // The checked-out text takes precedence over the last-changed text. When neither pair of
        // fields is present, the view is cleared.
        if (document.getCheckedOutBy() != null && document.getCheckedOutByName() != null)
            viewHolder.tvCheckInOut.setText(mContext.getString(R.string.checked_out) + ": " + document.getCheckedOutByName());
        else if (document.getLastChangedBy() != null && document.getLastChangedByName() != null)
            viewHolder.tvCheckInOut.setText(mContext.getString(R.string.checked_in) + ": " + document.getLastChangedByName());
        else
            viewHolder.tvCheckInOut.setText("");
        // The thumbnail is fetched from the items API by pid, with the stored access token sent as
        // a bearer header. The base URL is joined directly, so it is expected to end with a slash.
        // For pid 42 the path ends in IDM/api/items/42/resource/Thumbnail/stream.
        GlideUrl url = new GlideUrl(sharedPrefManager.getApiBaseUrl() + "IDM/api/items/" +
                document.getPid() + "/resource/Thumbnail/stream",
                new LazyHeaders.Builder()
                        .addHeader("Authorization", "Bearer " + sharedPrefManager.getAccessToken())
                        .build());
        // Glide shows the loading placeholder until the request finishes. Loading into the same
        // ImageView replaces any request still left from the row's previous document.
        Glide.with(mContext)
                .load(url)
                .apply(new RequestOptions().placeholder(R.drawable.ic_loading_thumbnail))
                .into(viewHolder.ivDocumentImage);
        // The menu opens only outside selection mode. While any pid is selected, this button does
        // nothing.
        viewHolder.mMoreOptions.setOnClickListener(view -> {
            if (IDMApplication.selDocPids.size() == 0)
                showFilterPopup(view, getItem(position));
        });
        // Outside selection mode, the full list is published in IDMApplication.documentArrayList
        // before the host activity opens the detail view, so the position passed along indexes
        // that shared list. Hosts other than the four activities tested get no detail view.
        convertView.setOnClickListener(view -> {
            if (IDMApplication.selDocPids.size() == 0) {
                if (mContext instanceof MainIDMActivity) {
                    IDMApplication.documentArrayList = mDocumentArrayList;
                    ((MainIDMActivity) mContext).showDetailContent(position);
                } else if (mContext instanceof ShortcutsActivity) {
                    IDMApplication.documentArrayList = mDocumentArrayList;
                    ((ShortcutsActivity) mContext).showDocumentDetailContent(position);
                } else if (mContext instanceof EditShortcutsActivity) {
                    IDMApplication.documentArrayList = mDocumentArrayList;
                    ((EditShortcutsActivity) mContext).showDocumentDetailContent(position);
                } else if (mContext instanceof SearchVariableTypesActivity) {
                    IDMApplication.documentArrayList = mDocumentArrayList;
                    ((SearchVariableTypesActivity) mContext).showDocumentDetailContent(position);
                }
            } else {
                updateData(position);
            }
        });
        // The checkbox and a long press toggle selection in either mode. A long press on a row
        // while nothing is selected is what starts selection mode.
        viewHolder.cbSelect.setOnClickListener(view -> updateData(position));
        convertView.setOnLongClickListener(view -> {
            updateData(position);
            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;
        });
        // Every row in the offline fragment carries the offline icon and dot. In the recent
        // fragment, the row is matched against the Offline table by document id. The loop stops at
        // the first match and each miss before it hides the marker, so a match leaves the marker
        // visible.
        if (offlineFragment != null) {
            viewHolder.ivOfflineImage.setVisibility(View.VISIBLE);
            viewHolder.tvDot.setVisibility(View.VISIBLE);
        } else if (recentFragment != null) {
            if (offlinePid != null) {
                for (int i = 0; i < offlinePid.length(); i++) {
                    if (offlinePid.optJSONObject(i).optString("id").equals(document.getId())) {
                        viewHolder.ivOfflineImage.setVisibility(View.VISIBLE);
                        viewHolder.tvDot.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        viewHolder.ivOfflineImage.setVisibility(View.GONE);
                        viewHolder.tvDot.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Both selection views are reset before being set again, because a recycled row may come
        // from a selected document. The checkbox shows on every row while anything is selected,
        // and the highlight shows only for selected documents.
        viewHolder.vSlectedDoc.setVisibility(View.GONE);
        viewHolder.cbSelect.setVisibility(View.GONE);
        if (IDMApplication.selDocPids.size() > 0)
            viewHolder.cbSelect.setVisibility(View.VISIBLE);
        if (document.isSelected()) {
            viewHolder.cbSelect.setChecked(true);
            viewHolder.vSlectedDoc.setVisibility(View.VISIBLE);
        } else
            viewHolder.cbSelect.setChecked(false);
        return convertView;
    }

    /**
     * Toggles one document's selection and keeps selDocPids in step with the documents' selected
     * flags. With nothing selected, the document is always added. Otherwise a selected document
     * has its first matching pid removed and an unselected one is appended. Example: if selDocPids
     * holds only A, tapping A's row empties the list, so the next tap opens a document instead of
     * selecting it.
     */
    private void updateData(int position) {
        if (IDMApplication.selDocPids.size() > 0) {
            if (mDocumentArrayList.get(position).isSelected()) {
                for (int i = 0; i < IDMApplication.selDocPids.size(); i++) {
                    if (IDMApplication.selDocPids.get(i).equals(mDocumentArrayList.get(position).getPid())) {
                        IDMApplication.selDocPids.remove(i);
                        break;
                    }
                }
                mDocumentArrayList.get(position).setSelected(false);
            } else {
                IDMApplication.selDocPids.add(mDocumentArrayList.get(position).getPid());
                mDocumentArrayList.get(position).setSelected(true);
            }

        } else {
            IDMApplication.selDocPids.add(mDocumentArrayList.get(position).getPid());
            mDocumentArrayList.get(position).setSelected(true);
        }
        // The host fragment receives the whole list so it can react to the new selection.
        // notifyDataSetChanged then rebinds every row, so checkboxes appear or vanish on all of
        // them.
        if (recentFragment != null)
            recentFragment.onSelectItem(mDocumentArrayList);
        else if (offlineFragment != null)
            offlineFragment.onSelectItem(mDocumentArrayList);
        notifyDataSetChanged();
    }

    /**
     * Caches the views of one inflated row and is stored as that row's tag.
     */
    private static class ViewHolder {
        private ImageView mMoreOptions;
        private ImageView ivDocumentImage, ivOfflineImage;
        private TextView tvDocumentName;
        private TextView tvCreated, tvDot;
        private TextView tvBy;
        private TextView tvCheckInOut;
        private View vSlectedDoc;
        private CheckBox cbSelect;
    }

    /**
     * Builds one Document per JSON object in mDocList, then sorts the list by mSelectedPosition.
     * Absent fields are set to null. checkedOutBy and checkedOutByName are also null when present
     * with a JSON null value, and the row text and popup menu test these to choose between
     * checked-out and checked-in state.
     */
    private void parseDocData() {
        mDocumentArrayList = new ArrayList<>();
        if (mDocList != null && mDocList.length() > 0) {
            for (int i = 0; i < mDocList.length(); i++) {
                Document document = new Document();
                document.setDisplayName(mDocList.optJSONObject(i).has("displayName") ? mDocList.optJSONObject(i).optString("displayName") : null);
                document.setCheckedOutBy(!mDocList.optJSONObject(i).isNull("checkedOutBy") ? mDocList.optJSONObject(i).optString("checkedOutBy") : null);
                document.setCheckedOutByName(!mDocList.optJSONObject(i).isNull("checkedOutByName") ? mDocList.optJSONObject(i).optString("checkedOutByName") : null);
                document.setCheckedOutTS(mDocList.optJSONObject(i).has("checkedOutTS") ? mDocList.optJSONObject(i).optString("checkedOutTS") : null);
                document.setCreatedBy(mDocList.optJSONObject(i).has("createdBy") ? mDocList.optJSONObject(i).optString("createdBy") : null);
                document.setCreatedByName(mDocList.optJSONObject(i).has("createdByName") ? mDocList.optJSONObject(i).optString("createdByName") : null);
                document.setCreatedTS(mDocList.optJSONObject(i).has("createdTS") ? mDocList.optJSONObject(i).optString("createdTS") : null);
                document.setLastChangedBy(mDocList.optJSONObject(i).has("lastChangedBy") ? mDocList.optJSONObject(i).optString("lastChangedBy") : null);
                document.setLastChangedByName(mDocList.optJSONObject(i).has("lastChangedByName") ? mDocList.optJSONObject(i).optString("lastChangedByName") : null);
                document.setLastChangedTS(mDocList.optJSONObject(i).has("lastChangedTS") ? mDocList.optJSONObject(i).optString("lastChangedTS") : null);
                document.setFilename(mDocList.optJSONObject(i).has("filename") ? mDocList.optJSONObject(i).optString("filename") : null);
                // The size value must be a decimal number string, because Long.parseLong throws
                // otherwise. byteCountToDisplaySize rounds down to whole units, so 1536 becomes 1
                // KB and 2048 becomes 2 KB. The raw byte count is kept separately as the actual
                // size.
                document.setSize(mDocList.optJSONObject(i).has("size") ? FileUtils.byteCountToDisplaySize(Long.parseLong(mDocList.optJSONObject(i).optString("size"))) : null);
                document.setActualsize(mDocList.optJSONObject(i).has("size") ? mDocList.optJSONObject(i).optString("size") : null);
                document.setPid(mDocList.optJSONObject(i).has("pid") ? mDocList.optJSONObject(i).optString("pid") : null);
                document.setId(mDocList.optJSONObject(i).has("id") ? mDocList.optJSONObject(i).optString("id") : null);
                document.setVersion(mDocList.optJSONObject(i).has("version") ? mDocList.optJSONObject(i).optString("version") : null);
                document.setReprItem(mDocList.optJSONObject(i).has("reprItem") ? mDocList.optJSONObject(i).optString("reprItem") : null);
                document.setEntityName(mDocList.optJSONObject(i).has("entityName") ? mDocList.optJSONObject(i).optString("entityName") : null);
                // Every parsed document starts unselected, and only updateData sets the flag
                // afterwards.
                document.setSelected(false);
                // colls is stored as JSON text. An array is kept as is, a non-array value becomes
                // an empty array, and a missing key leaves colls unset.
                if (mDocList.optJSONObject(i).has("colls")) {
                    if (mDocList.optJSONObject(i).optJSONArray("colls") != null) {
                        document.setColls(mDocList.optJSONObject(i).optJSONArray("colls").toString());
                    } else {
                        document.setColls(new JSONArray().toString());
                    }
                }
                // When attrs is missing or not an object, an object holding an empty attr array is
                // stored, so later readers always find the attr key. resrs below gets the same
                // treatment with an empty res array.
                if (mDocList.optJSONObject(i).has("attrs") && mDocList.optJSONObject(i).optJSONObject("attrs") != null)
                    document.setAttrs(mDocList.optJSONObject(i).has("attrs") ? mDocList.optJSONObject(i).optJSONObject("attrs") : null);
                else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("attr", new JSONArray());
                        document.setAttrs(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (mDocList.optJSONObject(i).has("resrs") && mDocList.optJSONObject(i).optJSONObject("resrs") != null)
                    document.setResrs(mDocList.optJSONObject(i).has("resrs") ? mDocList.optJSONObject(i).optJSONObject("resrs") : null);
                else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("res", new JSONArray());
                        document.setResrs(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


                // The mime type comes from the first entry of resrs.res that has a mimetype key.
                // When resrs is missing, the mime type is set to an empty string.
                if (mDocList.optJSONObject(i).has("resrs") && mDocList.optJSONObject(i).optJSONObject("resrs") != null) {
                    JSONArray jsonArray = null;
                    if (mDocList.optJSONObject(i).optJSONObject("resrs").has("res"))
                        jsonArray = mDocList.optJSONObject(i).optJSONObject("resrs").optJSONArray("res");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            if (jsonArray.optJSONObject(j).has("mimetype") && jsonArray.optJSONObject(j).optString("mimeType") != null) {
                                document.setMimeType(jsonArray.optJSONObject(j).optString("mimetype") != null ? jsonArray.optJSONObject(j).optString("mimetype") : "");
                                break;
                            }
                        }
                    }
                } else
                    document.setMimeType("");
                if (mDocList.optJSONObject(i).has("acl") && mDocList.optJSONObject(i).optJSONObject("acl") != null)
                    document.setAcl(mDocList.optJSONObject(i).has("acl") ? mDocList.optJSONObject(i).optJSONObject("acl") : null);
                // The display name is chosen in this order: a non-empty displayName, then the
                // value of the attr whose name equals reprItem ignoring case, then the no_name
                // string. Example: with reprItem Title and an attr named title with value Invoice,
                // the name is Invoice. A matching attr with an empty value, or no match at all,
                // gives no_name.
                if (mDocList.optJSONObject(i).has("displayName") && mDocList.optJSONObject(i).optString("displayName") != null && mDocList.optJSONObject(i).optString("displayName").length() > 0)
                    document.setName(mDocList.optJSONObject(i).optString("displayName"));
                else if (mDocList.optJSONObject(i).has("attrs") && mDocList.optJSONObject(i).optJSONObject("attrs") != null && mDocList.optJSONObject(i).optJSONObject("attrs").length() > 0) {
                    JSONArray attrsArray = null;
                    if (mDocList.optJSONObject(i).optJSONObject("attrs").has("attr"))
                        attrsArray = mDocList.optJSONObject(i).optJSONObject("attrs").optJSONArray("attr");
                    if (attrsArray != null && attrsArray.length() > 0) {
                        for (int j = 0; j < attrsArray.length(); j++) {
                            if (attrsArray.optJSONObject(j).optString("name").equalsIgnoreCase(mDocList.optJSONObject(i).optString("reprItem"))) {
                                document.setName(attrsArray.optJSONObject(j).optString("value"));
                                if (attrsArray.optJSONObject(j).optString("value").length() > 0)
                                    break;
                                document.setName(mContext.getResources().getString(R.string.no_name));
                                break;
                            } else {
                                document.setName(mContext.getResources().getString(R.string.no_name));
                            }
                        }
                    } else {
                        document.setName(mContext.getResources().getString(R.string.no_name));
                    }
                } else {
                    document.setName(mContext.getResources().getString(R.string.no_name));
                }
                // DateFormat.parse(String) may stop before the end of the text, so only the
                // leading yyyy-MM-ddTHH:mm:ss part is read and trailing milliseconds or a Z are
                // ignored. The time is taken as device local time. An unparseable value leaves the
                // current time, and the result is stored with seconds as the created value.
                if (mDocList.optJSONObject(i).optString("createdTS") != null && mDocList.optJSONObject(i).optString("createdTS").length() > 0) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    TimeZone def = TimeZone.getDefault();
                    inputFormat.setTimeZone(def);
                    Date date = new Date();
                    try {
                        date = inputFormat.parse(mDocList.optJSONObject(i).optString("createdTS"));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    document.setCreated(DateUtils.formatDate(date, "MM/dd/yyyy HH:mm:ss"));
                }
                // lastChangedTS is read the same way but stored without seconds, matching the
                // pattern the edit-date sort uses to parse it back.
                if (mDocList.optJSONObject(i).optString("lastChangedTS") != null && mDocList.optJSONObject(i).optString("lastChangedTS").length() > 0) {
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    TimeZone def = TimeZone.getDefault();
                    inputFormat.setTimeZone(def);
                    Date date = new Date();
                    try {
                        date = inputFormat.parse(mDocList.optJSONObject(i).optString("lastChangedTS"));

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The HH pattern is a 24-hour clock, so 13:05 and 01:05 format differently
                    // and sorting by these strings tells afternoon from morning.
                    document.setEdited(DateUtils.formatDate(date, "MM/dd/yyyy HH:mm"));
                }
                mDocumentArrayList.add(document);
            }
        }

        // Mode 0 parses the edited strings back to dates and reverses the order, so the newest
        // edit comes first. A document with no edited value, or one that fails to parse, compares
        // equal to every other document.
        if (mSelectedPosition == 0)
            Collections.sort(mDocumentArrayList, Collections.reverseOrder(new Comparator<Document>() {
                // Created once per sort and reused for every comparison. Its pattern matches the
                // one used for setEdited.
                final DateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm");

                @Override
                public int compare(Document d1, Document d2) {
                    if (d1.getEdited() != null && d2.getEdited() != null) {
                        try {
                            return f.parse(d1.getEdited()).compareTo(f.parse(d2.getEdited()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        return 0;
                    } else
                        return 0;
                }
            }));
        else if (mSelectedPosition == 1) {
            // Mode 1 does the same with the created string. Its pattern includes seconds, so two
            // documents created in the same minute are still ordered.
            final DateFormat f = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            Collections.sort(mDocumentArrayList, Collections.reverseOrder((d1, d2) -> {
                if (d1.getCreated() != null && d2.getCreated() != null) {
                    try {
                        return Objects.requireNonNull(f.parse(d1.getCreated())).compareTo(f.parse(d2.getCreated()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return 0;
                } else
                    return 0;
            }));
        } else if (mSelectedPosition == 2) {
            // Mode 2 compares lowercased names, so apple sorts before Banana. Mode 3 reverses that
            // order.
            Collections.sort(mDocumentArrayList, (o1, o2) -> {
                if (o1.getName() != null && o2.getName() != null)
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                else
                    return 0;
            });
        } else if (mSelectedPosition == 3) {
            Collections.sort(mDocumentArrayList, Collections.reverseOrder((o1, o2) -> {
                if (o1.getName() != null && o2.getName() != null)
                    return o1.getName().toLowerCase().compareTo(o2.getName().toLowerCase());
                else
                    return 0;
            }));
        }
    }

    /**
     * The menu depends on the host. The offline fragment always gets popup_offline. The recent
     * fragment gets popup_checked_out_in when the current user holds the checkout (ids compared
     * ignoring case), popup_checked_out when someone else does, and popup_checked_in when only the
     * last-changed fields are set. Without either pair of fields, no menu is inflated.
     */
    private void showFilterPopup(View v, final Document document) {
        PopupMenu popup = new PopupMenu(mContext, v);
        if (offlineFragment != null) {
            popup.getMenuInflater().inflate(R.menu.popup_offline, popup.getMenu());
        } else if (recentFragment != null) {
            if (document.getCheckedOutBy() != null && document.getCheckedOutByName() != null) {
                if (document.getCheckedOutBy().equalsIgnoreCase(sharedPrefManager.getIDMUserID()))
                    popup.getMenuInflater().inflate(R.menu.popup_checked_out_in, popup.getMenu());
                else
                    popup.getMenuInflater().inflate(R.menu.popup_checked_out, popup.getMenu());
            } else if (document.getLastChangedBy() != null && document.getLastChangedByName() != null) {
                popup.getMenuInflater().inflate(R.menu.popup_checked_in, popup.getMenu());
            }
            // Download is removed when the JSON carried no size, since only then is size null.
            if (document.getSize() == null)
                popup.getMenu().removeItem(R.id.menu_download);

        }
        // Each handled item returns true to mark the click consumed, and any other id returns
        // false.
        popup.setOnMenuItemClickListener(item -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            int id = item.getItemId();
            if (id == R.id.menu_checkout) {
                recentFragment.checkOutDocument(document);
                return true;
            } else if (id == R.id.menu_checkin) {
                recentFragment.checkInDocument(document.getPid());
                return true;
            } else if (id == R.id.menu_remove) {
                if (offlineFragment != null)
                    offlineFragment.removeDocument(document.getId(), document.getFilename());
                return true;
            } else if (id == R.id.menu_download) {
                if (recentFragment != null)
                    recentFragment.downloadFileToOffline(document.getPid(), document.getFilename(), document.getVersion(), document.getId());
                else if (offlineFragment != null)
                    offlineFragment.downloadFileToOffline(document.getPid(), document.getFilename(), document.getVersion(), document.getId());
                // The analytics event is logged on every download pick, whichever fragment handles
                // it.
                Analytics.logCustomEvent("document_downloads");
                return true;
            } else if (id == R.id.menu_delete) {
                // Deletion needs confirmation first. The dialog is not cancelable, so back or an
                // outside touch does not dismiss it, and only the yes button calls deleteDocument.
                builder.setMessage(mContext.getString(R.string.delete_doc_warning));
                builder.setCancelable(false);
                builder.setPositiveButton(mContext.getString(R.string.yes), (dialog, which) -> {
                    dialog.dismiss();
                    recentFragment.deleteDocument(document.getPid(), document);
                });
                builder.setNegativeButton(mContext.getString(R.string.no), (dialog, which) -> dialog.dismiss());
                builder.show();
                return true;
            } else {
                return false;
            }
        });
        popup.show();
    }

    /**
     * Returns the adapter's own list rather than a copy, so selected flags changed by updateData
     * are visible to the caller.
     */
    ArrayList<Document> getDocumentsList() {
        return mDocumentArrayList;
    }
}
