/*
 * Pairs a name, its display name and a type string with the JSON object they were read from, so a
 * picker can show the text and still hand back the full entry. The JSON object is stored and
 * returned by reference, so edits through either side change the same object.
 */
package com.branerix.idm.model;

import org.json.JSONObject;

/**
 * A document type, attribute or operation of the IDM item types, as the type, attribute and operation pickers list it.
 */
public class DocumentType {
    private String name;
    private String displayName;
    private String type;
    private JSONObject jsonItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public JSONObject getJsonItem() {
        return jsonItem;
    }

    public void setJsonItem(JSONObject jsonItem) {
        this.jsonItem = jsonItem;
    }
}
