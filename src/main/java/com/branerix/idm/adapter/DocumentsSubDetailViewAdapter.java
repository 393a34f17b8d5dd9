/*
 * Builds the five pages of a document detail pager. Each page inflates one list layout and fills
 * its ListView with a DocumentsSubDetailListAdapter over a JSONArray of name/value objects built
 * from one document. That document is always the entry at mPosition; the pager position only
 * chooses which builder runs. Properties and attributes look up entity descriptions in the cached
 * DocDataType table, queried through DatabaseUtil with the IO dispatcher. Attributes are matched
 * against the entity's declared attributes, optionally reordered by a supplied list, and extended
 * with collection rows; history comes either from a pre-built array or from the document's last
 * change time.
 */
package com.branerix.idm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.DocumentsDetailsActivity;
import com.branerix.idm.model.Document;
import com.branerix.idm.utils.DatabaseUtil;
import com.branerix.idm.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class DocumentsSubDetailViewAdapter extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<Document> mDocumentArrayList;
    /**
     * Index of the shown document in mDocumentArrayList; every page reads this one entry.
     */
    private final int mPosition;
    private final Fragment fragment;
    /**
     * The constructor always replaces this initial empty array with existingArray, which page 4
     * shows while currentFragment is 0 or 1.
     */
    private JSONArray mHistoryArray = new JSONArray();
    /**
     * Attribute descriptions giving the preferred order on the attributes page; an empty array
     * skips reordering.
     */
    private final JSONArray orderedAttributesList;

    /**
     * Passed to getDbAdapter for each DocDataType query.
     */
    CoroutineContext coroutineContext = Dispatchers.getIO();

    /**
     * Keeps the caller's list and arrays by reference, so later changes to them appear in pages
     * built afterwards.
     */
    public DocumentsSubDetailViewAdapter(Context mContext, ArrayList<Document> mDocumentArrayList, JSONArray orderedAttributesList, int position, IDMApplication application, Fragment fragment, JSONArray existingArray) {
        this.mContext = mContext;
        this.mDocumentArrayList = mDocumentArrayList;
        this.mPosition = position;
        this.fragment = fragment;
        mHistoryArray = existingArray;
        this.orderedAttributesList = orderedAttributesList;
    }

    /**
     * Inflates a fresh page, adds it to the collection and returns the layout itself as the page
     * key, which isViewFromObject compares by identity. Positions 0 to 4 are properties,
     * attributes, file, security and history; any other position leaves the ListView without an
     * adapter.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        JSONArray array;

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the layout is added to the collection explicitly before
        // returning.
        ViewGroup layout =
                (ViewGroup) inflater.inflate(R.layout.documents_subdetails_list, collection, false);

        ListView lvDocument = layout.findViewById(R.id.lvDocument);

        if (position == 0) {
            array = getDocProperties(mDocumentArrayList.get(mPosition));

            lvDocument.setAdapter(new DocumentsSubDetailListAdapter(mContext, array, null, fragment));
        } else if (position == 1) {

            JSONArray docAttributes;
            // objectAttr is passed as the varargs array, so its single element, the whole
            // JSONArray, fills the %s in each log line.
            if (orderedAttributesList.length()>0) {

                Object [] objectAttr = new Object[1];

                // optJSONArray gives null when the document has no "attr" array;
                // getCommonAttributes treats null as no attributes.
                docAttributes = mDocumentArrayList.get(mPosition).getAttrs().optJSONArray("attr");
                objectAttr[0]=docAttributes;
                Timber.e("set Attributes1:%s", objectAttr);

                docAttributes = getDocAttributes(docAttributes,mDocumentArrayList.get(mPosition).getEntityName());

                objectAttr[0]=docAttributes;
                Timber.e("set Attributes2:%s", objectAttr);



                docAttributes = setOrderedAttributes(orderedAttributesList,docAttributes);

                // The reordered list is also stored on the hosting activity, so on this path
                // mContext must be a DocumentsDetailsActivity or the cast throws
                // ClassCastException.
                objectAttr[0]=docAttributes;
                Timber.e("set Attributes3:%s", objectAttr);
                Timber.e("set Attributes4:%s", orderedAttributesList);
                ((DocumentsDetailsActivity) mContext).updatedOrderAttributes = docAttributes;
            } else {

                Timber.e("set Attributes6: EMpty attrs");

                docAttributes = mDocumentArrayList.get(mPosition).getAttrs().optJSONArray("attr");

                docAttributes =  getDocAttributes(docAttributes,mDocumentArrayList.get(mPosition).getEntityName());
            }

            // Collection rows are appended after the matched attributes, so they always appear
            // last, after any reordering.
            JSONArray mdsOwnersArray = getColls(mDocumentArrayList.get(mPosition).getColls());
            if (mdsOwnersArray!=null)
            for (int i=0;i<mdsOwnersArray.length();i++){
                // On the ordered path docAttributes is the same object stored on the activity, so
                // these rows are added there too.
                docAttributes.put(mdsOwnersArray.optJSONObject(i));
            }

            lvDocument.setAdapter(new DocumentsSubDetailListAdapter(mContext, docAttributes, null, fragment));
        } else if (position == 2) {
            array = getDocFile(mDocumentArrayList.get(mPosition));

            lvDocument.setAdapter(new DocumentsSubDetailListAdapter(mContext, array, null, fragment));
        } else if (position == 3) {
            // getDocSecurity reads the ACL's name directly, so the document must carry a non-null
            // ACL object.
            JSONArray arrayACL = getDocSecurity(mDocumentArrayList.get(mPosition).getAcl());

            lvDocument.setAdapter(new DocumentsSubDetailListAdapter(mContext, arrayACL, null, fragment));
        } else if (position == 4) {
            //history
            if (IDMApplication.currentFragment == 0 || IDMApplication.currentFragment == 1) {
                // For currentFragment 0 or 1 the preset history array is shown, with the "history"
                // tag passed to the list adapter.
                lvDocument.setAdapter(new DocumentsSubDetailListAdapter(mContext, mHistoryArray, "history", fragment));
            } else {
                // Other fragments get a single row built from the document's name, version and
                // last change time.
                JSONArray historyArray = getDocHistory(mDocumentArrayList.get(mPosition));
                lvDocument.setAdapter(new DocumentsSubDetailListAdapter(mContext, historyArray, null, fragment));
            }
        }

        collection.addView(layout);

        return layout;
    }

    /**
     * Builds a new array: for each order entry in turn, every attribute whose description is
     * contained in that entry, then all attributes left over. Matches are removed from
     * allOtherAttributes, so the caller's array is modified. Example: order ["Title","Date"] over
     * [{description:Date},{description:Title}]; i=0 matches index 1 and removes it, i=1 matches
     * index 0, giving Title then Date.
     */
    private JSONArray setOrderedAttributes(JSONArray arrayOfAttributesToOrder, JSONArray allOtherAttributes) {

        JSONArray finalArray = new JSONArray();

        for (int i = 0; i < arrayOfAttributesToOrder.length(); i++) {
            String attrToFind = arrayOfAttributesToOrder.optString(i);
            for (int j = 0; j < allOtherAttributes.length(); j++) {
                // Containment, not equality: an entry "Due Date" also pulls in an attribute
                // described as "Date", and a missing or empty description matches the first entry.
                if (attrToFind.contains(allOtherAttributes.optJSONObject(j).optString("description"))) {
                    finalArray.put(allOtherAttributes.optJSONObject(j));
                    allOtherAttributes.remove(j);
                }
            }
        }

        // Leftover attributes keep their relative order after the ordered ones.
        for (int i=0;i<allOtherAttributes.length();i++){
            finalArray.put(allOtherAttributes.optJSONObject(i));
        }

        return finalArray;
    }

    /**
     * Turns the collections JSON string into name/value rows. A null or empty string yields one
     * blank "MDS_Owners" row when IDMApplication.isMDSOwnersAvailable is set, else no rows. A
     * malformed string is caught and logged, returning only the rows built before the failure.
     */
    private JSONArray getColls(String collsArray) {

        JSONArray array = new JSONArray();

        try {

            if (collsArray == null || collsArray.length() == 0 ){
                if(IDMApplication.isMDSOwnersAvailable )
                {
                    JSONObject mdsJSONObject = new JSONObject();
                    mdsJSONObject.put("name" , "MDS_Owners");
                    mdsJSONObject.put("value" , "");
                    array.put(mdsJSONObject);

                }
            }
            else {
                JSONArray collJSONArray = new JSONArray(collsArray);


                for (int i = 0; i < collJSONArray.length(); i++) {
                    JSONObject collJSONObject = new JSONObject();
                    collJSONObject.put("name" ,  collJSONArray.optJSONObject(i).optString("name"));

                    // A collection without "coll" still gets a row, with an empty value.
                    if (collJSONArray.optJSONObject(i).has("coll")) {

                        JSONArray owners = collJSONArray.optJSONObject(i).optJSONArray("coll");
                        String fullValue = "";
                        // When "coll" exists but is not an array, no row is added for that
                        // collection.
                        if (owners != null) {
                            for (int j = 0; j < owners.length(); j++) {
                                // The value is the first owner's first attribute name followed by
                                // each owner's first attribute value, joined with "<br />".
                                // Example: owners with attrs {A,x} and {B,y} give "A<br />x<br
                                // />y". If the first owner has no attr array, fullValue stays
                                // empty and nothing is appended later.
                                JSONArray collOwnerAttrs = owners.optJSONObject(j).optJSONObject("attrs").optJSONArray("attr");

                                if (collOwnerAttrs != null) {
                                    if (j == 0)
                                        fullValue = collOwnerAttrs.optJSONObject(0).optString("name");
                                    if (fullValue.length() != 0)
                                        fullValue = fullValue.concat("<br />" + collOwnerAttrs.optJSONObject(0).optString("value"));
                                }
                            }
                            collJSONObject.put("value", fullValue);
                            array.put(collJSONObject);
                        }

                    } else {
                        collJSONObject.put("value", "");
                        array.put(collJSONObject);
                    }

                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;

    }


    /**
     * Builds one history row whose name is "name (version)" and whose value is the last change
     * time, reformatted by DateUtils as "yyyy-MM-dd hh:mm:ss aa".
     */
    private JSONArray getDocHistory(Document doc) {

        JSONArray array = new JSONArray();

        try {
            JSONObject object = new JSONObject();
            object.put("name", doc.getName() + " (" + doc.getVersion() + ")");


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            Date date = new Date();

            String changedTS = doc.getLastChangedTS();
            if (changedTS!=null){
                try {
                    date = simpleDateFormat.parse(changedTS);
                } catch (Exception e) {
                    // This fallback formatter is not set to GMT, so a whole-second stamp is read
                    // in the default time zone.
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                    try {
                        date = simpleDateFormat.parse(changedTS);
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                // If neither pattern parses, date keeps its initial new Date(), so the row shows
                // the current time.
                changedTS = DateUtils.formatDate(date, "yyyy-MM-dd hh:mm:ss aa");
            }else {
                changedTS = "";
            }

            object.put("value", changedTS);

            array.put(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * One row: the localized access control list label paired with the ACL's "name".
     */
    private JSONArray getDocSecurity(JSONObject acl) {

        JSONArray array = new JSONArray();

        try {

            JSONObject object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.access_control_list));
            object.put("value", acl.optString("name"));

            array.put(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }


    /**
     * Three rows in fixed order: file name, size and MIME type.
     */
    private JSONArray getDocFile(Document doc) {

        JSONArray array = new JSONArray();
        JSONObject object;

        try {

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.file_name));
            object.put("value", doc.getFilename());
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.size));
            object.put("value", doc.getSize());
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.mime_type));
            object.put("value", doc.getMimeType());
            array.put(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

    /**
     * Finds entity entityName in the first cached DocDataType row and pairs its declared
     * attributes with the document's values. Rows are produced only when the count of matched
     * document attributes equals the count of declared attributes; otherwise, or when the entity
     * or its attrs are absent, the result is empty. Pairing is by index: declared
     * [{a,Alpha},{b,Beta}] with document [{a,1},{b,2}] gives Alpha=1 and Beta=2, while document
     * order [b,a] keeps the raw names and uses the declared valuesets of the other index.
     */
    private JSONArray getDocAttributes(JSONArray docAttributes, String entityName) {

        JSONObject object;

        DatabaseUtil databaseUtil = new DatabaseUtil(mContext);

        JSONArray array = new JSONArray();

        JSONArray docdt = databaseUtil.getDbAdapter(coroutineContext).query("DocDataType");

        if (docdt == null || docdt.length()<=0)
            return array;


        // A cached row without entities gives no attributes.
        JSONObject entities = docdt.optJSONObject(0).optJSONObject("entities");
        if (entities == null)
            return array;
        JSONArray entityNameArray = entities.optJSONArray("entity");

        JSONArray docAttrInnerArray;

        for (int i = 0; i < entityNameArray.length(); i++) {

            // Entity names compare case-sensitively; the first match ends the search with a return
            // on every path.
            if (entityNameArray.optJSONObject(i).optString("name").equals(entityName)) {

                if (entityNameArray.optJSONObject(i).optJSONObject("attrs") != null) {
                    docAttrInnerArray = entityNameArray.optJSONObject(i).optJSONObject("attrs").optJSONArray("attr");
                    JSONArray copyDocAttr = getCommonAttributes(docAttrInnerArray, docAttributes);

                    if (docAttrInnerArray.length() == copyDocAttr.length()) {

                        for (int j = 0; j < copyDocAttr.length(); j++) {

                            try {
                                object = new JSONObject();
                                // The declared desc replaces the name only when the names at the
                                // same index match exactly.
                                String name = copyDocAttr.optJSONObject(j).optString("name").equals(docAttrInnerArray.optJSONObject(j).optString("name")) ? docAttrInnerArray.optJSONObject(j).optString("desc") : copyDocAttr.optJSONObject(j).optString("name");
                                String value = copyDocAttr.optJSONObject(j).has("value") && copyDocAttr.optJSONObject(j).optString("value") != null ? copyDocAttr.optJSONObject(j).optString("value") : "";
                                // Without a description the raw attribute name doubles as the
                                // description, which setOrderedAttributes later matches on.
                                String description = copyDocAttr.optJSONObject(j).has("description") ? copyDocAttr.optJSONObject(j).optString("description") : copyDocAttr.optJSONObject(j).optString("name");

                                object.put("name", name);
                                object.put("description", description);

                                // A value equal, ignoring case, to a valueset entry's name is
                                // replaced by its desc, e.g. "y" with {name:Y,desc:Yes} becomes
                                // "Yes". The loop continues, comparing later entries with the
                                // replaced text. An entry lacking name or desc throws
                                // JSONException, which drops only this row.
                                JSONObject valueSetObject = docAttrInnerArray.optJSONObject(j).optJSONObject("valueset");
                                if (valueSetObject != null) {
                                    JSONArray valueArray = valueSetObject.optJSONArray("value");
                                    if (valueArray != null && valueArray.length() > 0) {
                                        for (int k = 0; k < valueArray.length(); k++) {
                                            if (value.equalsIgnoreCase(valueArray.getJSONObject(k).getString("name")))
                                                value = valueArray.getJSONObject(k).getString("desc");
                                        }
                                    }
                                }
                                object.put("value", value);
                                array.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        return array;
                    }
                }

                return array;

            }

        }
        return array;
    }

    /**
     * Returns the document attributes, in document order, whose name matches some declared name
     * ignoring case. Each is added once per matching declared attribute, so duplicate declared
     * names duplicate it. A null document array, or either array being empty, gives an empty
     * array.
     */
    private JSONArray getCommonAttributes(JSONArray dddAttributes, JSONArray docInfoAttributes) {

        JSONArray commonAttrArray = new JSONArray();
        if (docInfoAttributes != null && dddAttributes.length() > 0 && docInfoAttributes.length() > 0) {
            for (int docInfoIterator = 0; docInfoIterator < docInfoAttributes.length(); docInfoIterator++) {
                String desiredCompareName = docInfoAttributes.optJSONObject(docInfoIterator).optString("name");
                for (int dddIterator = 0; dddIterator < dddAttributes.length(); dddIterator++) {
                    if (dddAttributes.optJSONObject(dddIterator).optString("name").equalsIgnoreCase(desiredCompareName))
                        commonAttrArray.put(docInfoAttributes.optJSONObject(docInfoIterator));
                }
            }
            return commonAttrArray;
        }
        return new JSONArray();
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The page key is the view from instantiateItem, so it can be removed directly.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Fixed at five, matching the positions handled in instantiateItem and getPageTitle.
        return 5;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Generate title based on item position
        switch (position) {
            case 0:
                return mContext.getString(R.string.properties);
            case 1:
                return mContext.getString(R.string.attributes);
            case 2:
                return mContext.getString(R.string.file);
            case 3:
                return mContext.getString(R.string.Security);
            case 4:
                return mContext.getString(R.string.history);
            // Out-of-range positions reuse the properties title.
            default:
                return mContext.getString(R.string.properties);
        }
    }

    /**
     * Tries the given formatter first, then a GMT whole-second pattern; a second failure
     * propagates the ParseException to the caller.
     */
    private Date parseServerDate(SimpleDateFormat simpleDateFormat, String ts) throws ParseException {
        try {
            return simpleDateFormat.parse(ts);
        } catch (ParseException e) {
            SimpleDateFormat secondsFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            secondsFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return secondsFormat.parse(ts);
        }
    }

    /**
     * Builds rows in fixed order: type, id, version, checked-out by and date, modified by and
     * date, created by and date, file name, size. A JSONException stops the list there and returns
     * the rows added so far.
     */
    public JSONArray getDocProperties(Document doc) {

        JSONObject object;

        // The millisecond GMT formatter is the first attempt for all three timestamps.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date date = new Date();

        JSONArray array = new JSONArray();

        try {

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.doc_type));

            // As in getDocAttributes, an empty or null cache, or a row without entities, gives no
            // entities to match.
            JSONArray docdt = new DatabaseUtil(mContext).getDbAdapter(coroutineContext).query("DocDataType");

            JSONArray entityNameArray = docdt != null && docdt.length() > 0 && docdt.optJSONObject(0).optJSONObject("entities") != null ? docdt.optJSONObject(0).optJSONObject("entities").optJSONArray("entity") : new JSONArray();

            for (int i = 0; i < entityNameArray.length(); i++) {
                // When no entity matches, the type row is added without a value key.
                if (entityNameArray.optJSONObject(i).optString("name").equals(doc.getEntityName())) {
                    object.put("value", entityNameArray.optJSONObject(i).optString("desc"));
                    break;
                }
            }

            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.id));
            object.put("value", doc.getId());
            array.put(object);

            object = new JSONObject();
            // The version label is upper-cased with the default locale.
            object.put("name", mContext.getResources().getString(R.string.version).toUpperCase());
            object.put("value", doc.getVersion());
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.checked_out_by));

            // Only this name is null-checked; a null from the other getters leaves the row without
            // a value key, since JSONObject.put removes the mapping for null.
            object.put("value", doc.getCheckedOutByName() != null ? doc.getCheckedOutByName() : "");
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.checked_out_date));
            String checkedOutTS = doc.getCheckedOutTS();

            if (checkedOutTS != null) {

                // A stamp neither pattern parses logs the error, and the row is still added
                // without a value.
                try {
                    //"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                    date = parseServerDate(simpleDateFormat, checkedOutTS);

                    object.put("value",DateUtils.formatDate(date, "yyyy-MM-dd hh:mm:ss aa"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else
                object.put("value", "");

            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.modified_by));
            object.put("value", doc.getLastChangedByName());
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.modified_date));
            String lastChangedTS = doc.getLastChangedTS();

            if (lastChangedTS != null) {

                try {
                    //"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"

                    date = parseServerDate(simpleDateFormat, lastChangedTS);

                    object.put("value", DateUtils.formatDate(date, "yyyy-MM-dd hh:mm:ss aa"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else
                object.put("value", "");

            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.created_by));
            object.put("value", doc.getCreatedByName());
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.created));
            String createdTS = doc.getCreatedTS();

            if (createdTS != null) {

                try {

                    date = parseServerDate(simpleDateFormat, createdTS);

                    object.put("value", DateUtils.formatDate(date, "yyyy-MM-dd hh:mm:ss aa"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else
                object.put("value", "");

            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.file_name));
            object.put("value", doc.getFilename());
            array.put(object);

            object = new JSONObject();
            object.put("name", mContext.getResources().getString(R.string.size));
            object.put("value", doc.getSize());
            array.put(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return array;
    }

}
