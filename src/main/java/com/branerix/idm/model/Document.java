/*
 * Carries the metadata of one stored document: many descriptive string values such as filename,
 * size, MIME type, version and user and timestamp fields, plus three JSONObject parts, attrs,
 * resrs and acl, and a selection flag. Values are only stored and returned; no setter parses or
 * checks them. For Java serialization the string fields and the flag go through the default
 * mechanism, while writeObject and readObject carry the three JSON parts as text, written and read
 * in one fixed order.
 */
package com.branerix.idm.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Document implements Serializable {

    private String filename;
    /**
     * Size is held as text, so comparing or sorting two sizes as strings orders them by
     * characters, not by numeric value.
     */
    private String size;
    private String mimeType;
    private String id;
    private String entityName;
    /**
     * Time and Timestamp are capitalized fields; their setters assign them without this. because
     * the lower-case parameter names do not shadow them.
     */
    private String Time;
    private String version;
    private String checkedOutBy;
    private String checkedOutTS;
    private String lastChangedBy;
    private String lastChangedTS;
    private String createdBy;
    private String createdTS;
    private String displayName;
    private String edited;
    private String colls;
    private String Timestamp;
    private String checkedOutByName;
    private String lastChangedByName;
    private String reprItem;
    private String pid;
    private String createdByName;
    private String name;
    private String created;
    private String actualsize;
    /**
     * Transient, so default serialization skips it; without the extra strings in writeObject it
     * would come back null after deserializing.
     */
    private transient JSONObject attrs;
    /**
     * Not transient, so the selection state survives serialization along with the string fields;
     * it starts false.
     */
    private boolean selected;

    private transient JSONObject resrs;
    private transient JSONObject acl;

    // JSONObject is not serializable, so the JSON fields are written as strings
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Writes every non-transient field first; readObject calls defaultReadObject before
        // reading the three strings, and the two sides must stay in this order.
        out.defaultWriteObject();
        // A null attrs, acl or resrs is written as a null string and read back as null.
        out.writeObject(attrs == null ? null : attrs.toString());
        out.writeObject(acl == null ? null : acl.toString());
        out.writeObject(resrs == null ? null : resrs.toString());
    }

    /**
     * Reads the strings back in the order writeObject wrote them: attrs, then acl, then resrs;
     * swapping two reads would put each JSON text into the wrong field. Text that is not valid
     * JSON makes the JSONObject constructor throw JSONException out of this method.
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException, JSONException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        attrs = json == null ? null : new JSONObject(json);
        json = (String) in.readObject();
        acl = json == null ? null : new JSONObject(json);
        json = (String) in.readObject();
        resrs = json == null ? null : new JSONObject(json);
    }

    /**
     * Returns the stored object itself, so edits by the caller change this document's acl.
     */
    public JSONObject getAcl() {
        return acl;
    }

    public String getActualsize() {
        return actualsize;
    }

    /**
     * Like getAcl and getResrs, hands out the live object rather than a copy.
     */
    public JSONObject getAttrs() {
        return attrs;
    }

    public String getCheckedOutBy() {
        return checkedOutBy;
    }

    public String getCheckedOutByName() {
        return checkedOutByName;
    }

    public String getCheckedOutTS() {
        return checkedOutTS;
    }

    public String getColls() {
        return colls;
    }

    public String getCreated() {
        return created;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public String getCreatedTS() {
        return createdTS;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEdited() {
        return edited;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getFilename() {
        return filename;
    }

    public String getId() {
        return id;
    }

    public String getLastChangedBy() {
        return lastChangedBy;
    }

    public String getLastChangedByName() {
        return lastChangedByName;
    }

    public String getLastChangedTS() {
        return lastChangedTS;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getName() {
        return name;
    }

    public String getPid() {
        return pid;
    }

    public String getReprItem() {
        return reprItem;
    }

    public JSONObject getResrs() {
        return resrs;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return Time;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getVersion() {
        return version;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAcl(JSONObject acl) {
        this.acl = acl;
    }

    public void setActualsize(String actualsize) {
        this.actualsize = actualsize;
    }

    /**
     * Accepts null; a null value round-trips through serialization as null.
     */
    public void setAttrs(JSONObject attrs) {
        this.attrs = attrs;
    }

    public void setCheckedOutBy(String checkedOutBy) {
        this.checkedOutBy = checkedOutBy;
    }

    public void setCheckedOutByName(String checkedOutByName) {
        this.checkedOutByName = checkedOutByName;
    }

    public void setCheckedOutTS(String checkedOutTS) {
        this.checkedOutTS = checkedOutTS;
    }

    public void setColls(String colls) {
        this.colls = colls;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedTS(String createdTS) {
        this.createdTS = createdTS;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEdited(String edited) {
        this.edited = edited;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    /**
     * The id is a plain string with no uniqueness check; two documents may carry the same id.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setLastChangedBy(String lastChangedBy) {
        this.lastChangedBy = lastChangedBy;
    }

    public void setLastChangedByName(String lastChangedByName) {
        this.lastChangedByName = lastChangedByName;
    }

    public void setLastChangedTS(String lastChangedTS) {
        this.lastChangedTS = lastChangedTS;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReprItem(String reprItem) {
        this.reprItem = reprItem;
    }

    public void setResrs(JSONObject resrs) {
        this.resrs = resrs;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
