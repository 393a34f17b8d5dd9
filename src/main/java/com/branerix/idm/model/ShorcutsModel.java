/*
 * Stores one shortcut definition: name, document type, attribute, operation and value strings with
 * their IDs, an array string, three insertion-ordered ID-to-name maps, and the JSON item it was
 * built from. The strings and maps go through default serialization, while writeObject and
 * readObject carry the JSON item as text after them, so the write and read sides must stay in
 * step. A missing item is written as null and stays null on reading.
 */
package com.branerix.idm.model;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShorcutsModel implements Serializable {

    /**
     * JSONObject is not Serializable, so this field is transient and is written as its JSON text
     * by writeObject and rebuilt by readObject.
     */
    private transient JSONObject jsonObjectOfItem;
    private String operation;
    private String operationId;
    private String attribute;
    private String attributeId;
    private String array;
    private String docType;
    private String docTypeId;
    private String shortcutName;
    private String value;

    /**
     * Initialized at construction and never reassigned, so the getters never return null;
     * duplicate IDs overwrite the name but keep their first position.
     */
    private LinkedHashMap<String, String> attribute_ = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> operation_ = new LinkedHashMap<String, String>();
    private LinkedHashMap<String, String> value_ = new LinkedHashMap<String, String>();

    public void setAttribute_(String attributeID, String attributeName) {
        attribute_.put(attributeID, attributeName);
    }

    public void setOperation_(String operationID, String operationName) {
        operation_.put(operationID, operationName);
    }

    public void setValue_(String valueID, String valueName) {
        value_.put(valueID, valueName);
    }

    public String getArray() {
        return array;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeId() {
        return attributeId;
    }

    /**
     * Hands back the live map, so caller edits change this model.
     */
    public LinkedHashMap<String, String> getAttribute_() {
        return attribute_;
    }

    public String getDocType() {
        return docType;
    }

    public String getDocTypeId() {
        return docTypeId;
    }

    public JSONObject getJsonObjectOfItem() {
        return jsonObjectOfItem;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperationId() {
        return operationId;
    }

    public LinkedHashMap<String, String> getOperation_() {
        return operation_;
    }

    public String getShortcutName() {
        return shortcutName;
    }

    public String getValue() {
        return value;
    }

    public LinkedHashMap<String, String> getValue_() {
        return value_;
    }

    public void setArray(String array) {
        this.array = array;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocTypeId(String docTypeId) {
        this.docTypeId = docTypeId;
    }

    public void setJsonObjectOfItem(JSONObject jsonObjectOfItem) {
        this.jsonObjectOfItem = jsonObjectOfItem;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setShortcutName(String shortcutName) {
        this.shortcutName = shortcutName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // defaultWriteObject skips the transient item; the following writeObject call adds it as
        // one String, or null when no item is set.
        out.defaultWriteObject();
        out.writeObject(jsonObjectOfItem != null ? jsonObjectOfItem.toString() : null);
    }

    /**
     * Reads the default fields, then the one string writeObject added; reading before
     * defaultReadObject would misalign the stream.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String json = (String) in.readObject();
        // A null string leaves jsonObjectOfItem null, matching an object written with no item.
        if (json != null) {
            try {
                jsonObjectOfItem = new JSONObject(json);
            } catch (JSONException e) {
                // Text that is not valid JSON surfaces as InvalidObjectException, an IOException,
                // carrying the parser's message, so callers of readObject see a stream error
                // instead of a JSONException.
                throw new InvalidObjectException(e.getMessage());
            }
        }
    }
}
