/*
 * Holds the name, description, display text and type of one picker entry, together with its raw
 * JSON item and a check flag. Everything except the JSON item goes through Java serialization.
 */
package com.branerix.idm.model;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * One entry of an attribute's value set (or of the access control lists), as the drop-down pickers list it.
 */
public class DropDownModel implements Serializable {
    private String name;
    private String desc;
    private String displayName;
    private String type;
    /**
     * This field is transient because org.json's JSONObject is not Serializable. A new object
     * starts with an empty JSONObject, but one read back from a stream holds null. Deserialization
     * runs neither field initializers nor constructors of a Serializable class.
     */
    private transient JSONObject jsonObjectOfItem = new JSONObject();
    /**
     * The flag defaults to false and changes only through setCheck.
     */
    private boolean check;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public JSONObject getJsonObjectOfItem() {
        return jsonObjectOfItem;
    }

    public void setJsonObjectOfItem(JSONObject jsonObjectOfItem) {
        this.jsonObjectOfItem = jsonObjectOfItem;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
