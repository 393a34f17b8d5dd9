/*
 * Binds an array of JSON name/value rows to a list in one of two modes fixed at construction. In
 * history mode, matched ignoring case, each row shows a version, a modified date and a clickable
 * version icon; in any other mode it shows a name and an HTML-rendered value. Each history row
 * stores its version number and its full document JSON in the icon's tag. A click splits that tag
 * and rebuilds a Document through parseDocData. It then either closes or navigates the owning
 * DocumentsDetailsVersion or DocumentsDetails fragment, depending on whether the row is the
 * version currently open in IDMApplication.opendDocVersion.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.fragments.DocumentsDetails;
import com.branerix.idm.fragments.DocumentsDetailsVersion;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentsSubDetailListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private Context mContext;
    private JSONArray mDocDetailArray;
    /**
     * Decides layout and binding for every row. It is compared with "history" ignoring case, so
     * "History" selects history mode and anything else, including null, selects detail mode.
     */
    private String whichTab = null;
    /**
     * Holds only the row most recently bound by getView. Click handling reads row data from the
     * view tag instead, so a later bind cannot change what an earlier row's click opens.
     */
    private JSONObject mDocDetailObject;
    /**
     * Receives the version-click callbacks. Only DocumentsDetailsVersion and DocumentsDetails get
     * them; with any other fragment a click parses the row and then does nothing.
     */
    private Fragment fragment;


    /**
     * Constructor
     *
     * @param context       Context of the Adapter
     * @param docDetailList JSONArray for Document Details
     * @param whichTab      String for "Detail" or "History"
     * @param fragment      Fragment of whichTab
     */
    DocumentsSubDetailListAdapter(Context context, JSONArray docDetailList, String whichTab, Fragment fragment) {
        this.mContext = context;
        // The inflater comes from the context's system service, so the context must be non-null
        // here.
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mDocDetailArray = docDetailList;
        this.whichTab = whichTab;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // A null array is treated as empty, so the list shows no rows.
        if (mDocDetailArray != null)
            return mDocDetailArray.length();
        else
            return 0;
    }

    @Override
    public JSONObject getItem(int position) {
        // Gives null for an out-of-range index or an element that is not a JSON object, as
        // optJSONObject does.
        return mDocDetailArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Row views are built only when there is nothing to recycle. Because whichTab never
        // changes, a recycled view always has the layout and holder fields this mode needs.
        if (convertView == null) {

            /*
             * If HISTORY TAB
             * Inflate different layout
             */
            if ("history".equalsIgnoreCase(whichTab)) {
                // Inflated with no parent, so the item layout's root layout attributes are not
                // applied at this point.
                convertView = mInflater.inflate(R.layout.documents_subdetail_history_list_item, null);
            } else {
                convertView = mInflater.inflate(R.layout.documents_subdetail_list_item, null);
            }
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvValue = (TextView) convertView.findViewById(R.id.tvValue);
            // Detail mode shows the value text. History mode hides it again below and shows the
            // three version views instead.
            holder.tvValue.setVisibility(View.VISIBLE);

            if ("history".equalsIgnoreCase(whichTab)) {
                holder.tvVersion = (TextView) convertView.findViewById(R.id.tvVersion);
                holder.tvModifiedDate = (TextView) convertView.findViewById(R.id.tvModifiedDate);
                holder.imgViewVersion = (ImageView) convertView.findViewById(R.id.imgViewVersion);

                holder.tvValue.setVisibility(View.GONE);
                holder.tvVersion.setVisibility(View.VISIBLE);
                holder.tvModifiedDate.setVisibility(View.VISIBLE);
                holder.imgViewVersion.setVisibility(View.VISIBLE);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        mDocDetailObject = getItem(position);
        if ("history".equalsIgnoreCase(whichTab)) {

            holder.tvName.setText(mDocDetailObject.optString("name"));
            holder.tvVersion.setText(mDocDetailObject.optString("version"));
            holder.tvModifiedDate.setText(mDocDetailObject.optString("value"));
            // The tag is the version number, the marker, then the row JSON. Example: version
            // "Version: 3" and jsonObjectString {"id":"a"} give 3#~^!^~#{"id":"a"}, from which the
            // click handler recovers "3" and the JSON.
            holder.imgViewVersion.setTag(mDocDetailObject.optString("version").replace("Version:", "").trim() + "#~^!^~#" + mDocDetailObject.optString("jsonObjectString"));

            // A row carrying a presentversion key hides the icon, so that row cannot be clicked
            // through to a version view.
            if (mDocDetailObject.has("presentversion"))
                holder.imgViewVersion.setVisibility(View.GONE);
            else
                holder.imgViewVersion.setVisibility(View.VISIBLE);

            // A new listener is set on every bind, replacing the one left from the view's previous
            // row.
            holder.imgViewVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        ArrayList<Document> documentArrayList = new ArrayList<>();
                        // The tag is split at the first occurrence of the whole marker. The
                        // version part never contains it, so the rest is the row's JSON intact.
                        String tag = v.getTag().toString();
                        int sep = tag.indexOf("#~^!^~#");

                        String selectedVersion = "";
                        IDMApplication mIdmApplication = IDMApplication.getInstance();
                        boolean isPresentVersion = false;
                        // The version part before the marker is compared, ignoring case, with the
                        // version currently open. Only isPresentVersion depends on the result;
                        // both branches take the same JSON after the marker.
                        if (IDMApplication.opendDocVersion.equalsIgnoreCase(tag.substring(0, sep))) {
                            selectedVersion = tag.substring(sep + "#~^!^~#".length());
                            isPresentVersion = true;
                        } else {
                            selectedVersion = tag.substring(sep + "#~^!^~#".length());
                            isPresentVersion = false;
                        }


                        String jsonData = "";
                        JSONArray jsonArray = new JSONArray();
                        // The row JSON is wrapped in a one-element array, serialised and parsed
                        // back, because parseDocData takes an array. Invalid JSON throws here and
                        // is caught below, so nothing opens.
                        JSONObject jsonObject = new JSONObject(selectedVersion);
                        jsonArray.put(jsonObject);
                        jsonData = jsonArray.toString();

                        documentArrayList = parseDocData(new JSONArray(jsonData));

                        // In DocumentsDetailsVersion, a click on the open version closes that
                        // screen and any other version opens its history view. In
                        // DocumentsDetails, only a different version navigates, and clicking the
                        // open one does nothing.
                        if (fragment instanceof DocumentsDetailsVersion) {
                            if (isPresentVersion) {
                                ((DocumentsDetailsVersion) fragment).FinishDetailsVersion();
                            } else {
                                ((DocumentsDetailsVersion) fragment).NavigateToDetailsVersionHistory(documentArrayList);
                            }
                        } else {
                            if (fragment instanceof DocumentsDetails) {
                                if (!isPresentVersion) {
                                    ((DocumentsDetails) fragment).NavigateToDetailsVersionHistory(documentArrayList);
                                }
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in splitting, parsing or navigating is printed, and the
                        // click otherwise has no effect.
                        e.printStackTrace();
                    }
                }
            });

        } else {

            holder.tvName.setText(mDocDetailObject.optString("name"));
            // Detail values are rendered as HTML, so markup in the value is interpreted rather
            // than shown as text.
            holder.tvValue.setText(Html.fromHtml(mDocDetailObject.optString("value")));
        }

        return convertView;
    }

    /**
     * Converts each JSON document object to a Document. Missing string fields become null and a
     * missing attrs or resrs gets an empty container; the display name, mime type and formatted
     * created and edited times are derived from the JSON. A null or empty array gives an empty
     * list. The click handler calls it with a single element.
     */
    private ArrayList<Document> parseDocData(JSONArray jsonDataArray) {

        ArrayList<Document> documentArrayList = new ArrayList<Document>();

        if (jsonDataArray != null && jsonDataArray.length() > 0) {

            for (int i = 0; i < jsonDataArray.length(); i++) {

                JSONArray attrsObject;
                JSONArray resrsObject;

                Document idmDocument = new Document();

                idmDocument.setDisplayName(jsonDataArray.optJSONObject(i).has("displayName") ? jsonDataArray.optJSONObject(i).optString("displayName").toString() : null);
                // These two fields use isNull instead of has, so both a missing key and an
                // explicit JSON null give null rather than the text "null".
                idmDocument.setCheckedOutBy(!jsonDataArray.optJSONObject(i).isNull("checkedOutBy") ? jsonDataArray.optJSONObject(i).optString("checkedOutBy").toString() : null);
                idmDocument.setCheckedOutByName(!jsonDataArray.optJSONObject(i).isNull("checkedOutByName") ? jsonDataArray.optJSONObject(i).optString("checkedOutByName").toString() : null);
                idmDocument.setCheckedOutTS(jsonDataArray.optJSONObject(i).has("checkedOutTS") ? jsonDataArray.optJSONObject(i).optString("checkedOutTS").toString() : null);
                idmDocument.setCreatedBy(jsonDataArray.optJSONObject(i).has("createdBy") ? jsonDataArray.optJSONObject(i).optString("createdBy").toString() : null);
                idmDocument.setCreatedByName(jsonDataArray.optJSONObject(i).has("createdByName") ? jsonDataArray.optJSONObject(i).optString("createdByName").toString() : null);
                idmDocument.setCreatedTS(jsonDataArray.optJSONObject(i).has("createdTS") ? jsonDataArray.optJSONObject(i).optString("createdTS").toString() : null);
                idmDocument.setLastChangedBy(jsonDataArray.optJSONObject(i).has("lastChangedBy") ? jsonDataArray.optJSONObject(i).optString("lastChangedBy").toString() : null);
                idmDocument.setLastChangedByName(jsonDataArray.optJSONObject(i).has("lastChangedByName") ? jsonDataArray.optJSONObject(i).optString("lastChangedByName").toString() : null);
                idmDocument.setLastChangedTS(jsonDataArray.optJSONObject(i).has("lastChangedTS") ? jsonDataArray.optJSONObject(i).optString("lastChangedTS").toString() : null);
                idmDocument.setFilename(jsonDataArray.optJSONObject(i).has("filename") ? jsonDataArray.optJSONObject(i).optString("filename").toString() : null);
                // size is kept twice: formatted for display and raw. Example: "2048" becomes "2
                // KB" while actualsize stays "2048". A size that is not a whole number makes
                // Long.parseLong throw, and the exception leaves this method.
                idmDocument.setSize(jsonDataArray.optJSONObject(i).has("size") ? FileUtils.byteCountToDisplaySize(Long.parseLong(jsonDataArray.optJSONObject(i).optString("size").toString())) : null);
                idmDocument.setActualsize(jsonDataArray.optJSONObject(i).has("size") ? jsonDataArray.optJSONObject(i).optString("size").toString() : null);
                idmDocument.setPid(jsonDataArray.optJSONObject(i).has("pid") ? jsonDataArray.optJSONObject(i).optString("pid").toString() : null);
                idmDocument.setId(jsonDataArray.optJSONObject(i).has("id") ? jsonDataArray.optJSONObject(i).optString("id").toString() : null);
                idmDocument.setVersion(jsonDataArray.optJSONObject(i).has("version") ? jsonDataArray.optJSONObject(i).optString("version").toString() : null);
                idmDocument.setReprItem(jsonDataArray.optJSONObject(i).has("reprItem") ? jsonDataArray.optJSONObject(i).optString("reprItem").toString() : null);
                idmDocument.setEntityName(jsonDataArray.optJSONObject(i).has("entityName") ? jsonDataArray.optJSONObject(i).optString("entityName").toString() : null);

                // Only a JSON object counts here. A missing or non-object attrs is replaced by
                // {"attr": []}, so later readers always find an attr array.
                if (jsonDataArray.optJSONObject(i).has("attrs") && jsonDataArray.optJSONObject(i).optJSONObject("attrs") != null) {
                    idmDocument.setAttrs(jsonDataArray.optJSONObject(i).has("attrs") ? jsonDataArray.optJSONObject(i).optJSONObject("attrs") : null);
                } else {
                    JSONObject attrsJsonObject = new JSONObject();
                    try {
                        attrsJsonObject.put("attr", new JSONArray());
                        idmDocument.setAttrs(attrsJsonObject);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

                // Same rule for resrs, with {"res": []} as the default.
                if (jsonDataArray.optJSONObject(i).has("resrs") && jsonDataArray.optJSONObject(i).optJSONObject("resrs") != null) {
                    idmDocument.setResrs(jsonDataArray.optJSONObject(i).has("resrs") ? jsonDataArray.optJSONObject(i).optJSONObject("resrs") : null);
                } else {
                    JSONObject resrJsonObject = new JSONObject();
                    try {
                        resrJsonObject.put("res", new JSONArray());
                        idmDocument.setResrs(resrJsonObject);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                }

                // The mime type comes from the first res entry that has a "mimetype" key. With no
                // resrs object it is set to empty; with resrs present but no such entry, this code
                // leaves it unset.
                if (jsonDataArray.optJSONObject(i).has("resrs") && jsonDataArray.optJSONObject(i).optJSONObject("resrs") != null) {

                    // get res array of resrs
                    resrsObject = jsonDataArray.optJSONObject(i) != null && jsonDataArray.optJSONObject(i).optJSONObject("resrs") != null && jsonDataArray.optJSONObject(i).optJSONObject("resrs").has("res") ? jsonDataArray.optJSONObject(i).optJSONObject("resrs").optJSONArray("res") : null;
                    if (resrsObject != null && resrsObject.length() > 0) {
                        for (int j = 0; j < resrsObject.length(); j++) {
                            if (resrsObject.optJSONObject(j).has("mimetype") && resrsObject.optJSONObject(j).optString("mimeType") != null) {
                                idmDocument.setMimeType((resrsObject.optJSONObject(j).optString("mimetype") != null) ? resrsObject.optJSONObject(j).optString("mimetype") : "");
                                break;
                            }
                        }
                    }

                } else {
                    idmDocument.setMimeType("");
                }
                // acl is set only when it is a JSON object; otherwise this code leaves it unset.
                if (jsonDataArray.optJSONObject(i).has("acl") && jsonDataArray.optJSONObject(i).optJSONObject("acl") != null) {
                    idmDocument.setAcl(jsonDataArray.optJSONObject(i).has("acl") ? jsonDataArray.optJSONObject(i).optJSONObject("acl") : null);
                }

                // Name precedence is a non-empty displayName, then the value of the attr whose
                // name matches reprItem ignoring case, else the no_name string. Example: reprItem
                // "title" and attr {"name":"Title","value":"Plan"} give "Plan". A matching attr
                // with an empty value still falls back to no_name.
                if (jsonDataArray.optJSONObject(i).has("displayName") && jsonDataArray.optJSONObject(i).optString("displayName").toString() != null && jsonDataArray.optJSONObject(i).optString("displayName").toString().length() > 0) {
                    idmDocument.setName(jsonDataArray.optJSONObject(i).optString("displayName").toString());
                } else {
                    if (jsonDataArray.optJSONObject(i).has("attrs")
                            && jsonDataArray.optJSONObject(i).optJSONObject("attrs").length() > 0) {
                        // falls back to "no name" unless the reprItem attribute has a non-empty value
                        boolean nameFound = false;
                        attrsObject = jsonDataArray.optJSONObject(i) != null && jsonDataArray.optJSONObject(i).optJSONObject("attrs") != null && jsonDataArray.optJSONObject(i).optJSONObject("attrs").has("attr") ? jsonDataArray.optJSONObject(i).optJSONObject("attrs").optJSONArray("attr") : null;
                        if (attrsObject != null && attrsObject.length() > 0) {
                            for (int j = 0; j < attrsObject.length(); j++) {
                                if (attrsObject.optJSONObject(j).optString("name").equalsIgnoreCase(jsonDataArray.optJSONObject(i).optString("reprItem").toString())) {
                                    idmDocument.setName(attrsObject.optJSONObject(j).optString("value").toString());
                                    if (attrsObject.optJSONObject(j).optString("value").toString().length() > 0) {
                                        nameFound = true;
                                    }
                                    break;
                                }
                            }
                        }
                        if (!nameFound) {
                            idmDocument.setName(mContext.getResources().getString(R.string.no_name));
                        }
                    } else {
                        idmDocument.setName(mContext.getResources().getString(R.string.no_name));
                    }
                }

                // optString returns an empty string for a missing key, so this length test is what
                // skips an absent timestamp.
                if (jsonDataArray.optJSONObject(i).optString("createdTS").toString() != null && jsonDataArray.optJSONObject(i).optString("createdTS").toString().length() > 0) {
                    // Parsed as GMT with a whole-seconds pattern first. A value with milliseconds
                    // fails that pattern and is retried with the .SSS pattern. If both fail,
                    // dateObj keeps its initial value, the current time, and that time is what
                    // gets formatted.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date dateObj = new Date();
                    try {
                        dateObj = df.parse(jsonDataArray.optJSONObject(i).optString("createdTS").toString());
                    } catch (ParseException pe) {
                        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        try {
                            dateObj = df.parse(jsonDataArray.optJSONObject(i).optString("createdTS").toString());
                        } catch (ParseException pe1) {
                            pe1.printStackTrace();
                        }
                    }
                    // The pattern passed here uses hh, the 12-hour hour in SimpleDateFormat terms,
                    // and has no AM/PM field.
                    idmDocument.setCreated(DateUtils.formatDate(dateObj, "MM/dd/yyyy hh:mm"));
                }
                // Last changed date from ISO8601 to Normal
                if (jsonDataArray.optJSONObject(i).optString("lastChangedTS").toString() != null && jsonDataArray.optJSONObject(i).optString("lastChangedTS").toString().length() > 0) {
                    // Same two-pattern parse and current-time fallback as createdTS, producing the
                    // edited time.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    df.setTimeZone(TimeZone.getTimeZone("GMT"));
                    Date dateObj = new Date();
                    try {
                        dateObj = df.parse(jsonDataArray.optJSONObject(i).optString("lastChangedTS").toString());
                    } catch (ParseException pe) {
                        df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                        df.setTimeZone(TimeZone.getTimeZone("GMT"));
                        try {
                            dateObj = df.parse(jsonDataArray.optJSONObject(i).optString("lastChangedTS").toString());
                        } catch (ParseException pe1) {
                            pe1.printStackTrace();
                        }
                    }
                    idmDocument.setEdited(DateUtils.formatDate(dateObj, "MM/dd/yyyy hh:mm"));
                }
                documentArrayList.add(idmDocument);
            }
        }
        return documentArrayList;
    }

    /**
     * Caches one row's views in its tag. The three version fields stay null in detail mode, where
     * they are never read.
     */
    private static class ViewHolder {
        private TextView tvName;
        private TextView tvValue;
        private ImageView imgViewVersion;
        private TextView tvVersion;
        private TextView tvModifiedDate;
    }
}
