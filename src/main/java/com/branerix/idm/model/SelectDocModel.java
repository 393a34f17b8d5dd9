/*
 * Pairs a JSON item with a description and a check flag. writeObject appends the item as JSON text
 * after the default fields, and readObject reads that text back from the same position and parses
 * it.
 */
package com.branerix.idm.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectDocModel {
    private transient JSONObject item;
    private String desc;
    private boolean check;

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Calls toString on item directly, so item must be set before writing.
        out.writeObject(item.toString());
    }

    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException, JSONException {
        in.defaultReadObject();
        item = new JSONObject((String) in.readObject());
    }

    public String getDesc() {
        return desc;
    }

    public JSONObject getItem() {
        return item;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItem(JSONObject item) {
        this.item = item;
    }
}
