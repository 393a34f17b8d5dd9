/*
 * Gathers static helpers used across the app's screens: parsing server date strings and document
 * JSON into Document models, building the text of document search queries, and small Android UI,
 * network, locale and permission tasks. Document list and detail JSON flow through
 * parseDocDataToList and parseDocData, which fill each Document field from optional keys with
 * fixed fallbacks. GetClubbedConditionsByDocumentType groups search conditions by document type,
 * strips marked ids through GetFilterIds, turns timestamp values to UTC with getLocalToUTCDate,
 * and builds the query in the static field strSearchQueryCombinations, which each call resets
 * first. The other helpers are single calls that need no call order.
 */
package com.branerix.idm.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.communication.MobileClient;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.login.ServerSettingsModel;
import com.branerix.idm.login.SettingsDataStorage;
import com.branerix.idm.model.Condition;
import com.branerix.idm.model.Document;
import com.microsoft.intune.mam.client.app.MAMAlertDialogBuilder;
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import kotlinx.coroutines.Dispatchers;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class Utils {

    /**
     * Shared formatter for formatNetUserDateOnly; it uses the default locale and time zone, so
     * month names and the calendar day follow the device settings.
     */
    private static final DateFormat userDetailsDateFormat = new SimpleDateFormat("MMM d, yyyy");

    /**
     * Renders a "/Date(millis±hhmm)/" string as abbreviated month, day and year by parsing it with
     * netDateToDate first.
     */
    public static String formatNetUserDateOnly(String netDate) {
        return userDetailsDateFormat.format(netDateToDate(netDate));
    }

    /**
     * Parses the "/Date(millis±hhmm)/" form into a Date. The millisecond part is epoch time; when
     * an offset follows, its raw offset is added to the instant, so the returned Date's epoch
     * value is shifted by the offset rather than only labelled with it. Null input throws
     * NullPointerException and a non-numeric millis part throws NumberFormatException.
     */
    public static Date netDateToDate(String netDateString) {
        String netDate = (netDateString);
        Date      date;

        netDate = netDate.replace("/Date(","").replace(")/", "");
        boolean negative = false;
        // A leading minus marks a time before the epoch; it is removed first so the split on + or
        // - doesn't treat it as an offset sign, and it is applied again once the number is parsed.
        if (netDate.startsWith("-")) {
            negative = true;
            netDate = netDate.substring(1);
        }

        //netDate is now something like 1393857290698-0700

        String[] dateChunks = netDate.split("[+-]");

        //now, chunks is like [1393857290698, 0700]

        long dateInMillis = Long.parseLong(dateChunks[0]);
        if (negative) dateInMillis = -dateInMillis;

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateInMillis);
        if (dateChunks.length > 1) {
            // Worked example: "1393857290698-0700" splits into 1393857290698 and 0700; removing
            // the first chunk leaves "-0700", so the zone id is "GMT-0700", whose raw offset is
            // -25200000 ms, and the result is 1393832090698.
            int timezoneInMillis = TimeZone.getTimeZone("GMT" + netDate.replace(dateChunks[0], "")).getRawOffset();
            cal.add(Calendar.MILLISECOND, timezoneInMillis);
        }
        date = cal.getTime();

        return date;
    }

    /**
     * Sets the status bar colour of the activity's window; color is an ARGB int, not a resource
     * id.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.setStatusBarColor(color);
    }

    /**
     * Returns the Mingle folder under public DCIM storage, creating it and any parents when
     * absent; the mkdirs result is ignored, so an existing folder is fine and the File is returned
     * in every case.
     */
    public static File getMingleCameraDir()
    {
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM + File.separator + "Mingle");

        //create the storage directory
        mediaStorageDir.mkdirs();

        return mediaStorageDir;
    }

    /**
     * Returns the first server setting marked checked, in stored list order; null when the store
     * has no list or no entry is checked.
     */
    public static ServerSettingsModel getSettings(Context context) {

        SettingsDataStorage settingsDataStorage = SettingsDataStorage.getInstance(context);
        ArrayList<ServerSettingsModel> list = settingsDataStorage.getGsonArray();
        ServerSettingsModel setting;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                setting = list.get(i);
                if (setting.isChecked()) {
                    return setting;
                }
            }
        }
        return null;
    }



    /**
     * Copies the whole stream into a String as UTF-8. IOUtils.copy doesn't close the stream, so
     * the caller still owns it. On an IOException the text read so far is returned, not null.
     */
    public static String readStreamToString(InputStream in) {
        StringWriter writer = new StringWriter();
        try {
            IOUtils.copy(in, writer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Holds the query text built by GetClubbedConditionsByDocumentType; it is reset to empty at
     * the start of each build and returned at the end.
     */
    private static String strSearchQueryCombinations = "";

    public static String GetClubbedConditionsByDocumentType(ArrayList<Condition> lstSearchConditions, Condition
            objCurrentCondition, String strSearchTxt, IDMApplication mIdmApplication) {
        try {
            // Whitespace-only text counts as empty here, so with no conditions it yields null.
            if ((lstSearchConditions == null || lstSearchConditions.size() == 0)
                    && objCurrentCondition == null
                    && (strSearchTxt == null || strSearchTxt.trim().length() == 0)) {
                return null;
            }


//Combine Conditions by Document types
            SimpleDateFormat df_In = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            Date               dt  = new Date();
            ArrayList<Condition> _entites;
            ArrayList<String>    _entitesGroup            = new ArrayList<>();
            ArrayList<Condition>         dummyList = new ArrayList<>();
            ArrayList<ArrayList<Condition>>groupConditions = new ArrayList<>();
            strSearchQueryCombinations = "";
            _entites = new ArrayList<>();
            // _entites then refers to the caller's list itself, so the current condition added
            // next is appended to lstSearchConditions as well.
            if (lstSearchConditions != null && lstSearchConditions.size() > 0) {
                _entites = lstSearchConditions;
            }
            if (objCurrentCondition != null) {
                _entites.add(objCurrentCondition);
            }
            // Groups by document type in order of first appearance: for types A, B, A the groups
            // are [A1, A2] and [B1]. _entitesGroup records types already handled so later members
            // of a type are skipped as group heads.
            for (int index = 0; index < _entites.size(); index++) {
                Condition sub_ab_obj = _entites.get(index);
                if (_entitesGroup.contains(sub_ab_obj.getDocumentTypeID())) {
                    continue;
                }
                for (int innerIndex = 0; innerIndex < _entites.size(); innerIndex++) {
                    Condition sub_c_obj = _entites.get(innerIndex);
                    if (sub_c_obj.getDocumentTypeID().equals(sub_ab_obj.getDocumentTypeID())) {
                        dummyList.add(sub_c_obj);
                    }
                }
                // dummyList is replaced rather than cleared because the list just added now
                // belongs to groupConditions.
                groupConditions.add(dummyList);
                dummyList = new ArrayList<>();
                _entitesGroup.add(sub_ab_obj.getDocumentTypeID());
            }


            // Each group builds its own term in documentClubbedCondition, which is then appended
            // to the shared query.
            for (ArrayList<Condition> condition : groupConditions) {
                String documentClubbedCondition = "";
                for (Condition _condition : condition) {
                    //If first condition of the document type
                    Condition sub_condition = _condition;
                    // Only the group's first condition writes the "/Type" prefix and opens the
                    // bracket; later conditions add " AND" terms, and a later condition without an
                    // attribute adds nothing.
                    if (documentClubbedCondition.length() == 0) {
                        //If there is a filter
                        if (GetFilterIds(sub_condition.getAttributeID()) != null && GetFilterIds(sub_condition.getAttributeID()).length() > 0) {
                            //If there is any value
                            if (GetFilterIds(sub_condition.getValueID()) != null && GetFilterIds(sub_condition.getValueID()).length() > 0) {
                                // Example: attribute X, operation "=" and value "5" on type Doc
                                // give /Doc[@X = "5" before the bracket is closed.
                                String value = GetFilterIds(sub_condition.getValueID());
                                // Attributes ending in "TS", or named Timestamp, are read as local
                                // "yyyy-MM-dd h:mm:s a" (as the date-time pickers write them) and sent
                                // as UTC ISO text. If parsing fails,
                                // the raw value is sent unchanged.
                                if (GetFilterIds(sub_condition.getAttributeID()).endsWith("TS") || GetFilterIds(sub_condition.getAttributeID()).equalsIgnoreCase("Timestamp")) {
                                    try {
                                        String              strValue = value;
                                        // Locale.US keeps the AM/PM marker parsing in English
                                        // whatever the device language is.
                                        SimpleDateFormat    df       = new SimpleDateFormat("yyyy-MM-dd h:mm:s a", Locale.US);
                                        Date                d        = df.parse(strValue);
                                        String              s        = getLocalToUTCDate(d);
                                        value = s;
                                    } catch (Exception exDate) {
                                        exDate.printStackTrace();
                                    }
                                } else if (GetFilterIds(sub_condition.getAttributeID()).equalsIgnoreCase("Time")) {
                                    // Time values go from "HH:mm:ss" to the same clock time with
                                    // milliseconds and a Z suffix, e.g. "14:05:09" becomes
                                    // "14:05:09.000Z"; both formats use the default zone, so no
                                    // shift happens. A parse failure here isn't caught locally and
                                    // ends the whole build through the outer catch.
                                    Date date = new SimpleDateFormat("HH:mm:ss").parse(value);
                                    String s = new SimpleDateFormat("HH:mm:ss.SSS'Z'").format(date);
                                    value = s;
                                }
                                documentClubbedCondition += "/" + _condition.getDocumentTypeID() + "[@" + GetFilterIds(sub_condition.getAttributeID()) + " " + GetFilterIds(sub_condition.getOperationID()) + " " + "\"" + value + "\"";
                            }
                            //If there is no value
                            else {

                                // With an operator but no value the term has no quoted operand,
                                // leaving /Doc[@X op.
                                documentClubbedCondition += "/" + _condition.getDocumentTypeID() + "[@" + GetFilterIds(sub_condition.getAttributeID()) + " " + GetFilterIds(sub_condition.getOperationID());

                            }
                        }
                        else {
                            documentClubbedCondition += "/" + _condition.getDocumentTypeID();
                        }
                    } else {
                        //1. If condition has filter
                        if ((GetFilterIds(sub_condition.getAttributeID()) != null && GetFilterIds(sub_condition.getAttributeID()).length() > 0)) {
                            //2. If condition has filter and Value
                            if ((GetFilterIds(sub_condition.getValueID()) != null && GetFilterIds(sub_condition.getValueID()).length() > 0)) {
                                String value = GetFilterIds(sub_condition.getValueID());
                                // Later TS values are read like the first one, as the pickers
                                // write them, and sent as UTC ISO text. If parsing fails, the raw
                                // value is sent unchanged.
                                if (GetFilterIds(sub_condition.getAttributeID()).endsWith("TS") || GetFilterIds(sub_condition.getAttributeID()).equalsIgnoreCase("Timestamp")) {
                                    try {
                                        // dt is reused only as scratch for the parsed timestamp
                                        // before it is formatted as UTC text.
                                        dt = new SimpleDateFormat("yyyy-MM-dd h:mm:s a", Locale.US).parse(value);
                                        value = getLocalToUTCDate(dt);
                                    } catch (Exception exDate) {
                                        exDate.printStackTrace();
                                    }
                                }
                                // Example: a second condition on attribute Y with operation "="
                                // and value "b" appends AND @Y = "b" after the first term, inside
                                // the same bracket.
                                documentClubbedCondition += " AND @" + GetFilterIds(sub_condition.getAttributeID()) + " " + GetFilterIds(sub_condition.getOperationID()) + " " + "\"" + value + "\"";
                            }
                            //3. If condition has only filter(Operator) but no value
                            else {
                                documentClubbedCondition += " AND @" + GetFilterIds(sub_condition.getAttributeID()) + " " + GetFilterIds(sub_condition.getOperationID());
                            }
                        }
                    }

                }
                // Closes the bracket opened by a first condition with an attribute; a group
                // written as just "/Type" has no bracket to close.
                if (documentClubbedCondition.contains("[")) {
                    documentClubbedCondition += "]";
                }
                if (documentClubbedCondition.endsWith("[]")) {
                    documentClubbedCondition = documentClubbedCondition.substring(documentClubbedCondition.length() - 2);
                }
                // Groups are joined with "| ", e.g. /A[@X = "1"]| /B[@Y = "2"].
                if (strSearchQueryCombinations.length() == 0) {
                    strSearchQueryCombinations += documentClubbedCondition;
                } else {
                    strSearchQueryCombinations += "| " + documentClubbedCondition;
                }
            }

            if (strSearchTxt != null && strSearchTxt.length() > 0) {
                if (strSearchQueryCombinations.length() > 0) {
                    // With both conditions and text, the text search is limited to the grouped
                    // document types: /A[...]| /B[...] INTERSECT CONTAINS(/A|/B,"text").
                    strSearchQueryCombinations += " INTERSECT CONTAINS(";
                    String strDocumentTypes = "";
                    for (int i = 0; i < groupConditions.size(); i++) {
                        if (i == 0) {
                            // Every condition in a group shares its type, so the last one's type
                            // id stands for the group.
                            strDocumentTypes = strDocumentTypes + "/" + groupConditions.get(i).get(groupConditions.get(i).size() - 1).getDocumentTypeID();
                        } else {
                            strDocumentTypes = strDocumentTypes + "|/" + groupConditions.get(i).get(groupConditions.get(i).size() - 1).getDocumentTypeID();
                        }
                    }
                    if (strDocumentTypes.length() > 0) {
                        strDocumentTypes += ",\"" + strSearchTxt + "\")";
                    }
                    strSearchQueryCombinations += strDocumentTypes;
                } else {
                    // With text only, CONTAINS spans every document type flagged "search" in the
                    // DocDataType entities the screens cache. Without an application, or without
                    // cached types, the result stays empty.
                    if (mIdmApplication != null) {
                        // Reads cached DocDataType rows through the database adapter on the IO
                        // dispatcher and uses the first row's entities.entity array.
                        JSONArray dataTypeArray = new DatabaseUtil(mIdmApplication).getDbAdapter(Dispatchers.getIO()).query("DocDataType");
                        JSONArray searchEnabledDocTypeArray = new JSONArray();
                        if (dataTypeArray != null && dataTypeArray.length() > 0) {

                            JSONArray entites;
                            // If the first row lacks an "entities" object, requireNonNull throws
                            // and the outer catch returns the still-empty query.
                            entites = Objects.requireNonNull(dataTypeArray.optJSONObject(0).optJSONObject("entities")).optJSONArray("entity");

                            for (int j = 0; j < entites.length(); j++) {
                                try {
                                    // Only entity types whose "search" flag is true take part; a
                                    // missing flag counts as false.
                                    if (entites.optJSONObject(j).optBoolean("search"))
                                        searchEnabledDocTypeArray.put(entites.optJSONObject(j));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Builds CONTAINS(/T1|/T2,"text") from the names of the search-enabled
                            // types; with none, nothing is appended and an empty string is
                            // returned.
                            for (int i = 0; i < searchEnabledDocTypeArray.length(); i++) {
                                if (i == 0) {
                                    strSearchQueryCombinations = strSearchQueryCombinations + "CONTAINS(/" + searchEnabledDocTypeArray.optJSONObject(i).optString("name");
                                } else {
                                    strSearchQueryCombinations += "|/" + searchEnabledDocTypeArray.optJSONObject(i).optString("name");
                                }
                            }
                            if (searchEnabledDocTypeArray.length() > 0) {
                                strSearchQueryCombinations += ",\"" + strSearchTxt + "\")";
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return strSearchQueryCombinations;
    }

    /**
     * Returns the text between the markers "(^~!~^" and "^~!~^)", e.g. "Title(^~!~^T1^~!~^)" gives
     * "T1"; the offset 6 is the opening marker's length. Input without both markers, or null, is
     * returned unchanged.
     */
    public static String GetFilterIds(String strName) {
        if (strName != null)
            if (strName.contains("(^~!~^") && strName.contains("^~!~^)"))
                return strName.substring(strName.indexOf("(^~!~^") + 6, strName.indexOf("^~!~^)"));
        return strName;
    }

    /**
     * Formats the instant as UTC ISO text with milliseconds, e.g. 10:00 local time in a zone two
     * hours ahead of UTC gives a time part of 08:00:00.000Z. Setting the Calendar's zone doesn't
     * move the instant; the conversion comes from the formatter's UTC zone.
     */
    public static String getLocalToUTCDate(Date date) {
        String s;

        Calendar currentTime = Calendar.getInstance();

        currentTime.setTime(date);

        currentTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date   newDate = currentTime.getTime();
        DateFormat df      = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        s = df.format(newDate);

        return s;

    }

    /**
     * Shows a short Toast with the given text; like any Toast it must be shown from a thread with
     * a Looper, normally the main thread.
     */
    public static void showToastMessage(Activity activity, String errorMessage) {
        Toast toast = Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Hides the soft keyboard for the view's window first so it doesn't cover the message, then
     * shows a short full-width red Snackbar with white, centred text of up to five lines. R here
     * is the Material library's R, which holds the snackbar_text id.
     */
    public static void showErrorMessage(Activity activity, View view, String errorMessage) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Snackbar snackbar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT);

        ViewGroup.LayoutParams layoutParams = snackbar.getView().getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

        snackbar.setActionTextColor(Color.WHITE);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.holo_red_light));

        TextView message = (TextView) snackBarView.findViewById(R.id.snackbar_text);

        message.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        message.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        message.setMaxLines(5);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.WHITE);
        snackbar.show();
    }

    /**
     * Maps each JSON document of a list response to a Document in the same order; null or empty
     * input gives an empty list. Missing keys mostly give null fields, while attrs, resrs and the
     * mime type get empty defaults so later readers find a structure.
     */
    public static ArrayList<Document> parseDocDataToList(Context mContext, JSONArray mDocList) {

        Document document;

        ArrayList<Document> docUsersList = new ArrayList<Document>();

        if (mDocList != null && mDocList.length() > 0) {

            for (int i = 0; i < mDocList.length(); i++) {
                document = new Document();


                document.setDisplayName(mDocList.optJSONObject(i).has("displayName") ? mDocList.optJSONObject(i).optString("displayName") : null);
                // The checked-out fields use isNull, so both a missing key and a JSON null give a
                // null field.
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
                // The size is parsed as a byte count for a readable form, e.g. "2048" gives "2
                // KB", while the raw text is kept as the actual size; a non-numeric size throws
                // NumberFormatException out of the method.
                document.setSize(mDocList.optJSONObject(i).has("size") ? FileUtils.byteCountToDisplaySize(Long.parseLong(mDocList.optJSONObject(i).optString("size"))) : null);
                document.setActualsize(mDocList.optJSONObject(i).has("size") ? mDocList.optJSONObject(i).optString("size") : null);
                document.setPid(mDocList.optJSONObject(i).has("pid") ? mDocList.optJSONObject(i).optString("pid") : null);
                document.setId(mDocList.optJSONObject(i).has("id") ? mDocList.optJSONObject(i).optString("id") : null);
                document.setVersion(mDocList.optJSONObject(i).has("version") ? mDocList.optJSONObject(i).optString("version") : null);
                document.setReprItem(mDocList.optJSONObject(i).has("reprItem") ? mDocList.optJSONObject(i).optString("reprItem") : null);
                document.setEntityName(mDocList.optJSONObject(i).has("entityName") ? mDocList.optJSONObject(i).optString("entityName") : null);
                document.setSelected(false);

                // colls is only set when the key exists; a value that isn't an array is stored as
                // "[]".
                if (mDocList.optJSONObject(i).has("colls")) {
                    if (mDocList.optJSONObject(i).optJSONArray("colls") != null)
                        document.setColls(mDocList.optJSONObject(i).optJSONArray("colls").toString());
                    else {
                        JSONArray emptyArray = new JSONArray();
                        document.setColls(emptyArray.toString());
                    }
                }


                // Missing or non-object attrs become {"attr":[]} so attribute lookups get an empty
                // list.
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

                // Missing or non-object resrs become {"res":[]}.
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

                // The mime type comes from the first resource with a "mimetype" key; when resrs
                // exists but no resource has that key, the mime type stays unset.
                if (mDocList.optJSONObject(i).has("resrs") && mDocList.optJSONObject(i).optJSONObject("resrs") != null) {
                    JSONArray mresArray = null;
                    if (mDocList.optJSONObject(i).optJSONObject("resrs").has("res"))
                        mresArray = mDocList.optJSONObject(i).optJSONObject("resrs").optJSONArray("res");

                    if (mresArray != null && mresArray.length() > 0) {
                        for (int j = 0; j < mresArray.length(); j++) {
                            if (mresArray.optJSONObject(j).has("mimetype") && mresArray.optJSONObject(j).optString("mimeType") != null) {
                                document.setMimeType(mresArray.optJSONObject(j).optString("mimetype") != null ? mresArray.optJSONObject(j).optString("mimetype") : "");
                                break;
                            }
                        }
                    }
                } else {
                    document.setMimeType("");
                }

                if (mDocList.optJSONObject(i).has("acl") && mDocList.optJSONObject(i).optJSONObject("acl") != null)
                    document.setAcl(mDocList.optJSONObject(i).has("acl") ? mDocList.optJSONObject(i).optJSONObject("acl") : null);

                // Name order: a non-empty displayName, then the value of the attribute whose name
                // matches reprItem ignoring case, then the localized "no name" string.
                if (mDocList.optJSONObject(i).has("displayName") && mDocList.optJSONObject(i).optString("displayName") != null && mDocList.optJSONObject(i).optString("displayName").length() > 0) {
                    document.setName(mDocList.optJSONObject(i).optString("displayName"));
                } else if (mDocList.optJSONObject(i).has("attrs") && mDocList.optJSONObject(i).optJSONObject("attrs").length() > 0) {
                    JSONArray mName = null;
                    // Falls back to "no name" unless the repr item attribute has a non-empty value
                    boolean nameFound = false;

                    if (mDocList.optJSONObject(i).optJSONObject("attrs").has("attr"))
                        mName = mDocList.optJSONObject(i).optJSONObject("attrs").optJSONArray("attr");

                    if (mName != null && mName.length() > 0) {

                        for (int x = 0; x < mName.length(); x++) {

                            if (mName.optJSONObject(x).optString("name").equalsIgnoreCase(mDocList.optJSONObject(i).optString("reprItem"))) {

                                document.setName(mName.optJSONObject(x).optString("value"));
                                if (mName.optJSONObject(x).optString("value").length() > 0)
                                    nameFound = true;
                                break;

                            }
                        }
                    }
                    if (!nameFound) {
                        document.setName(mContext.getResources().getString(com.branerix.idm.R.string.no_name));
                    }
                } else {
                    document.setName(mContext.getResources().getString(com.branerix.idm.R.string.no_name));
                }

                // createdTS is read as "yyyy-MM-dd'T'HH:mm:ss" in the device zone; parse ignores
                // any text after the seconds. If parsing fails the current time is used instead.
                if (mDocList.optJSONObject(i).optString("createdTS") != null && mDocList.optJSONObject(i).optString("createdTS").length() > 0) {
                    SimpleDateFormat df_to = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    df_to.setTimeZone(TimeZone.getDefault());
                    Date       updateDate = new Date();
                    try {
                        updateDate = df_to.parse(mDocList.optJSONObject(i).optString("createdTS"));


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The created text keeps seconds; the edited text below drops them.
                    document.setCreated(DateUtils.formatDate(updateDate, "MM/dd/yyyy hh:mm:ss"));

                }

                if (mDocList.optJSONObject(i).optString("lastChangedTS") != null && mDocList.optJSONObject(i).optString("lastChangedTS").length() > 0) {

                    SimpleDateFormat df_to = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    df_to.setTimeZone(TimeZone.getDefault());
                    Date       updateDate = new Date();
                    try {
                        updateDate = df_to.parse(mDocList.optJSONObject(i).optString("lastChangedTS"));


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    document.setEdited(DateUtils.formatDate(updateDate, "MM/dd/yyyy hh:mm"));
                }
                docUsersList.add(document);
            }


        }

        return docUsersList;
    }

    /**
     * Builds one Document from a detail response with the same fallbacks as parseDocDataToList,
     * adding the Timestamp and Time fields and leaving colls unset. Timestamps here are parsed as
     * UTC ISO text with milliseconds.
     */
    public static Document parseDocData(Activity mActivity, JSONObject mDocDetailObject) {

        Document document = new Document();
        document.setDisplayName(mDocDetailObject.has("displayName") ? mDocDetailObject.optString("displayName") : null);
        document.setCheckedOutBy(!mDocDetailObject.isNull("checkedOutBy") ? mDocDetailObject.optString("checkedOutBy") : null);
        document.setCheckedOutByName(!mDocDetailObject.isNull("checkedOutByName") ? mDocDetailObject.optString("checkedOutByName") : null);
        document.setCheckedOutTS(mDocDetailObject.has("checkedOutTS") ? mDocDetailObject.optString("checkedOutTS") : null);
        document.setCreatedBy(mDocDetailObject.has("createdBy") ? mDocDetailObject.optString("createdBy") : null);
        document.setCreatedByName(mDocDetailObject.has("createdByName") ? mDocDetailObject.optString("createdByName") : null);
        document.setCreatedTS(mDocDetailObject.has("createdTS") ? mDocDetailObject.optString("createdTS") : null);
        document.setLastChangedBy(mDocDetailObject.has("lastChangedBy") ? mDocDetailObject.optString("lastChangedBy") : null);
        document.setLastChangedByName(mDocDetailObject.has("lastChangedByName") ? mDocDetailObject.optString("lastChangedByName") : null);
        document.setLastChangedTS(mDocDetailObject.has("lastChangedTS") ? mDocDetailObject.optString("lastChangedTS") : null);
        document.setFilename(mDocDetailObject.has("filename") ? mDocDetailObject.optString("filename") : null);
        document.setSize(mDocDetailObject.has("size") ? FileUtils.byteCountToDisplaySize(Long.parseLong(mDocDetailObject.optString("size"))) : null);
        document.setActualsize(mDocDetailObject.has("size") ? mDocDetailObject.optString("size") : null);
        document.setPid(mDocDetailObject.has("pid") ? mDocDetailObject.optString("pid") : null);
        document.setId(mDocDetailObject.has("id") ? mDocDetailObject.optString("id") : null);
        document.setVersion(mDocDetailObject.has("version") ? mDocDetailObject.optString("version") : null);
        document.setReprItem(mDocDetailObject.has("reprItem") ? mDocDetailObject.optString("reprItem") : null);
        document.setEntityName(mDocDetailObject.has("entityName") ? mDocDetailObject.optString("entityName") : null);
        document.setTimestamp(mDocDetailObject.has("Timestamp") ? mDocDetailObject.optString("Timestamp") : null);
        document.setTime(mDocDetailObject.has("Time") ? mDocDetailObject.optString("Time") : null);

        if (mDocDetailObject.has("attrs") && mDocDetailObject.optJSONObject("attrs") != null)
            document.setAttrs(mDocDetailObject.has("attrs") ? mDocDetailObject.optJSONObject("attrs") : null);
        else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("attr", new JSONArray());
                document.setAttrs(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (mDocDetailObject.has("resrs") && mDocDetailObject.optJSONObject("resrs") != null)
            document.setResrs(mDocDetailObject.has("resrs") ? mDocDetailObject.optJSONObject("resrs") : null);
        else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("res", new JSONArray());
                document.setResrs(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The first resource carrying a "mimetype" key sets the mime type; without such a key the
        // mime type stays unset.
        if (mDocDetailObject.has("resrs") && mDocDetailObject.optJSONObject("resrs") != null) {
            JSONArray mresArray = null;
            if (Objects.requireNonNull(mDocDetailObject.optJSONObject("resrs")).has("res"))
                mresArray = Objects.requireNonNull(mDocDetailObject.optJSONObject("resrs")).optJSONArray("res");

            if (mresArray != null && mresArray.length() > 0) {
                for (int j = 0; j < mresArray.length(); j++) {
                    if (mresArray.optJSONObject(j).has("mimetype")) {
                        document.setMimeType(mresArray.optJSONObject(j).optString("mimetype"));
                        break;
                    }
                }
            }
        } else {
            document.setMimeType("");
        }

        if (mDocDetailObject.has("acl") && mDocDetailObject.optJSONObject("acl") != null)
            document.setAcl(mDocDetailObject.has("acl") ? mDocDetailObject.optJSONObject("acl") : null);

        // Same name order as the list parser: displayName, then the reprItem attribute value, then
        // the "no name" string.
        if (mDocDetailObject.has("displayName") && mDocDetailObject.optString("displayName").length() > 0) {
            document.setName(mDocDetailObject.optString("displayName"));
        } else if (mDocDetailObject.has("attrs") && Objects.requireNonNull(mDocDetailObject.optJSONObject("attrs")).length() > 0) {
            JSONArray mName = null;
            // Falls back to "no name" unless the repr item attribute has a non-empty value
            boolean nameFound = false;
            if (Objects.requireNonNull(mDocDetailObject.optJSONObject("attrs")).has("attr"))
                mName = Objects.requireNonNull(mDocDetailObject.optJSONObject("attrs")).optJSONArray("attr");
            if (mName != null && mName.length() > 0) {
                for (int x = 0; x < mName.length(); x++) {
                    if (mName.optJSONObject(x).optString("name").equalsIgnoreCase(mDocDetailObject.optString("reprItem"))) {
                        document.setName(mName.optJSONObject(x).optString("value"));
                        if (mName.optJSONObject(x).optString("value").length() > 0)
                            nameFound = true;
                        break;
                    }
                }
            }
            if (!nameFound) {
                document.setName(mActivity.getResources().getString(com.branerix.idm.R.string.no_name));
            }
        } else {
            document.setName(mActivity.getResources().getString(com.branerix.idm.R.string.no_name));
        }

        // createdTS is parsed as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" in GMT; a value without
        // milliseconds fails to parse and the current time is formatted instead.
        if (mDocDetailObject.optString("createdTS").length() > 0) {
            SimpleDateFormat df_to = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df_to.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date updateDate = new Date();
            try {
                updateDate = df_to.parse(mDocDetailObject.optString("createdTS"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            document.setCreated(DateUtils.formatDate(updateDate, "MM/dd/yyyy hh:mm"));
        }

        if (mDocDetailObject.optString("lastChangedTS").length() > 0) {
            SimpleDateFormat df_to = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            df_to.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date updateDate = new Date();
            try {
                updateDate = df_to.parse(mDocDetailObject.optString("lastChangedTS"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            document.setEdited(DateUtils.formatDate(updateDate, "MM/dd/yyyy hh:mm"));
        }

        return document;
    }

    /**
     * Returns the text after the last dot of the file name, e.g. "report.tar.gz" gives "gz". A
     * name without a dot, or whose only dot comes first such as ".hidden", gives an empty string.
     */
    public static String getFileExtension(File file) {

        String name = file.getName();

        if (name.lastIndexOf(".") != -1 && name.lastIndexOf(".") != 0)
            return name.substring(name.lastIndexOf(".") + 1);
        else
            return "";

    }

    /**
     * The local constants equal the platform's TRANSPORT_CELLULAR and TRANSPORT_WIFI values. Only
     * an active Wi-Fi or cellular network counts, so an active network with only other transports,
     * such as Ethernet, gives false; actual internet access is not checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        int TRANSPORT_CELLULAR = 0x0000000;
        int TRANSPORT_WIFI = 0x00000001;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }

        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        return networkCapabilities != null && (networkCapabilities.hasTransport(TRANSPORT_WIFI)
                || networkCapabilities.hasTransport(TRANSPORT_CELLULAR));
    }

    /**
     * Shows a message dialog through the Intune MAM dialog builder; its OK button just dismisses
     * it.
     */
    public static void showAlert(final Context context, final String errorMsg) {
        MAMAlertDialogBuilder builder = new MAMAlertDialogBuilder(context);
        builder.setMessage(errorMsg).setPositiveButton(context.getResources().getString(com.branerix.idm.R.string.ok), (di, i) ->
                di.cancel()).create().show();
    }

    /**
     * Maps the device locale to a supported tag by taking the first tag that contains the language
     * code, e.g. fr_CA gives "fr-FR". Chinese also needs the country to match, so zh_TW gives
     * "zh-TW", while zh_HK, like any unlisted language, keeps the "en-US" default.
     */
    public static String getDefaultLanguageTag() {

        Locale defaultLocale = Locale.getDefault();

        String[] languageTagsArray = {"ar-SA", "bg-BG", "cs-CZ", "da-DK", "de-DE", "el-GR", "en-US",
                "es-ES", "fi-FI", "fr-FR", "he-IL", "hi-IN", "hr-HR", "hu-HU", "id-ID", "it-IT", "ja-JP",
                "ko-KR", "nb-NO", "nl-NL", "pl-PL", "pt-BR", "ro-RO", "ru-RU", "sl-SI", "sv-SE", "th-TH",
                "tr-TR", "vi-VN", "zh-CN", "zh-TW"};

        String languageTag = "en-US";

        for (String s : languageTagsArray
        ) {
            if (s.contains(defaultLocale.getLanguage()) && (!defaultLocale.getLanguage().equals("zh") || s.contains(defaultLocale.getCountry()))) {
                languageTag = s;
                break;
            }
        }

        return languageTag;
    }

    /**
     * Splits on '&', ',' and '?' and keeps key=value pieces, e.g. ".../p?a=1&b=2" gives {a=1,
     * b=2}. Pieces without '=', usually the part before '?', throw on index 1 and are only logged;
     * for "k=x=y" only "x" is kept, and a repeated key keeps its last value. A null or invalid URL
     * gives an empty map.
     */
    public static Map<String, String> getParametersFromUrl(String url) {
        Map<String, String> map = new HashMap<>();
        if (url != null && URLUtil.isValidUrl(url)) {
            for (String param : url.split("[&,?]")) {
                try {
                    map.put(param.split("=")[0], param.split("=")[1]);
                } catch (Exception e) {
                    String urlDelimiter = "Error";
                    Timber.tag(urlDelimiter).d("No value for parameter");
                }
            }
        }
        return map;
    }

    /**
     * Returns a new array with the elements sorted by their "desc" text ignoring case, a missing
     * desc sorting as empty; returns null when an element isn't a JSON object.
     */
    public static JSONArray sortJsonArray(JSONArray docList) {
        try {
            List<JSONObject> jsondocList = new ArrayList<>();
            for (int i = 0; i < docList.length(); i++) {
                jsondocList.add(docList.getJSONObject(i));
            }
            Collections.sort(jsondocList, (jsonObjA, jsonObjB) -> jsonObjA.optString("desc").toLowerCase().compareTo(jsonObjB.optString("desc").toLowerCase()));
            return new JSONArray(jsondocList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sizes a ListView to show all rows without scrolling: each row is measured at most the list's
     * current width with unlimited height, and the row heights plus the dividers between rows
     * become the list's layout height. Without an adapter the list is left unchanged; the previous
     * row view is passed back to getView for reuse.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 40 px with 2 px dividers give 120 + 2 × 2 = 124 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Looks up a mime type from the URL's extension, lowercased first; an unknown or missing
     * extension gives null.
     */
    public static String getMimeType(String url) {
        String mimeType = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * True when at least one activity can handle the intent as a default action; the query goes
     * through MAMPackageManagement rather than the PackageManager directly.
     */
    public static boolean isAvailable(Context ctx, Intent intent) {
        final PackageManager mgr = ctx.getPackageManager();
        List<ResolveInfo> list =
                MAMPackageManagement.queryIntentActivities(mgr, intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Hides the soft keyboard attached to the given view's window.
     */
    public static void hideKeyboardFromWindow(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The data URL is the IDM API path either way. A "/" is put before the tenant only when the
     * host URL lacks a trailing one. With no host URL both URLs stay null.
     */
    public static MobileClient getMobileClient(Activity mActivity) {
        String basePath = SharedPrefIDMManager.Companion.getInstance(mActivity).getIonHostURL();
        String tenantID = SharedPrefIDMManager.Companion.getInstance(mActivity).getTenantID();
        String baseServer = null;
        String ionDataServiceUrl = null;
        MobileClient mClient;
        if (basePath != null) {
            // Example: host "H/" with tenant "T" gives "H/T/Mingle/SocialService.Svc" and
            // "H/T/IDM/api/"; host "H" gets the same results through the added slash.
            if (SharedPrefIDMManager.Companion.getInstance(mActivity).getIonHostURL().endsWith("/")) {
                baseServer = basePath + tenantID + "/Mingle/SocialService.Svc";
                ionDataServiceUrl = basePath + tenantID + "/IDM/api/";
            } else {
                baseServer = basePath + "/" + tenantID + "/Mingle/SocialService.Svc";
                ionDataServiceUrl = basePath + "/" + tenantID + "/IDM/api/";
            }
        }
        mClient = new MobileClient(mActivity, baseServer, ionDataServiceUrl);
        return mClient;
    }

    /**
     * Creates the high-importance "idm_channel" channel, named by the documents string, with
     * badges on; building it doesn't register it, so the caller must pass it to
     * NotificationManager. NotificationChannel needs API 26 or later.
     */
    public static NotificationChannel createChannel(Context context) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel notificationChannel = new NotificationChannel("idm_channel", context.getString(com.branerix.idm.R.string.documents), importance);
        notificationChannel.canShowBadge();
        notificationChannel.setShowBadge(true);
        return notificationChannel;
    }

    /**
     * True only when the permission is currently granted to this app; a runtime permission that
     * isn't granted yet must be requested before use.
     */
    public static boolean hasPermission(Context context, String permissionStr) {
        return ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED;
    }
}
