/*
 * Holds one filter condition: an attribute, document type, operation and value, each kept as an ID
 * string and a display string, plus the JSON item it came from. Three LinkedHashMaps separately
 * collect ID-to-name choices for attribute, operation and value, kept in insertion order. The
 * class only stores data; setters and getters do no checking, so any field may be null until set.
 */
package com.branerix.idm.model;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class Condition {
    private JSONObject jsonObjectOfItem;
    private String attributeID;
    private String attribute;
    private String documentTypeID;
    private String documentType;
    private String operationID;
    private String operation;
    private String valueID;
    private String value;

    /**
     * The maps start empty and are never replaced, so their getters never return null.
     */
    private LinkedHashMap<String, String> attribute_ = new LinkedHashMap<>();
    private LinkedHashMap<String, String> operation_ = new LinkedHashMap<>();
    private LinkedHashMap<String, String> value_ = new LinkedHashMap<>();

    /**
     * An ID already present keeps its place in the iteration order, but its name is overwritten by
     * the new one.
     */
    public void setAttribute_(String attributeID, String attributeName) {
        attribute_.put(attributeID, attributeName);
    }

    public void setOperation_(String operationID, String operationName) {
        operation_.put(operationID, operationName);
    }

    public void setValue_(String valueID, String valueName) {
        value_.put(valueID, valueName);
    }

    public String getAttribute() {
        return attribute;
    }

    public String getAttributeID() {
        return attributeID;
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes show up in this condition.
     */
    public LinkedHashMap<String, String> getAttribute_() {
        return attribute_;
    }

    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentTypeID() {
        return documentTypeID;
    }

    public JSONObject getJsonObjectOfItem() {
        return jsonObjectOfItem;
    }

    public String getOperation() {
        return operation;
    }

    public String getOperationID() {
        return operationID;
    }

    public LinkedHashMap<String, String> getOperation_() {
        return operation_;
    }

    public String getValue() {
        return value;
    }

    public String getValueID() {
        return valueID;
    }

    public LinkedHashMap<String, String> getValue_() {
        return value_;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public void setAttributeID(String attributeID) {
        this.attributeID = attributeID;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }

    public void setDocumentTypeID(String documentTypeID) {
        this.documentTypeID = documentTypeID;
    }

    public void setJsonObjectOfItem(JSONObject jsonObjectOfItem) {
        this.jsonObjectOfItem = jsonObjectOfItem;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setOperationID(String operationID) {
        this.operationID = operationID;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setValueID(String valueID) {
        this.valueID = valueID;
    }
}
