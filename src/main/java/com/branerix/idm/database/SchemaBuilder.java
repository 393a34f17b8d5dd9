/*
 * Turns the parsed JSON schema into CREATE TABLE statements, one per entity, run in array order.
 * Each table is named entity + "s" and has one column per attribute, typed through a fixed
 * DataType mapping, plus a TEXT column entity + "Data" for the whole JSON. Attributes flagged
 * primary_key form a PRIMARY KEY clause. DbAdapter uses the same static name helpers, so reads and
 * writes hit the tables built here.
 */
package com.branerix.idm.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchemaBuilder {
    /**
     * SQLite gives any declared type containing "INT" integer affinity, so TINYINT and BIGINT
     * store integers just as INTEGER does.
     */
    private final static Map<DataType, String> columnTypeMappings =
            Collections.unmodifiableMap(new EnumMap<DataType, String>(DataType.class) {{
                put(DataType.String, "TEXT");
                put(DataType.Boolean, "TINYINT");
                put(DataType.Decimal, "REAL");
                put(DataType.Integer, "INTEGER");
                put(DataType.DateTime, "BIGINT");
            }});

    public static String getDataFieldName(String entityName) {

        return entityName + "Data";
    }

    /**
     * A plain suffix with no pluralisation rules: "Offline" becomes "Offlines" and "Group" becomes
     * "Groups".
     */
    public static String getTableName(String entityName) {
        return entityName + "s";
    }

    private SQLiteDatabase database;

    public SchemaBuilder(SQLiteDatabase database) {
        this.database = database;
    }

    public void createTables(JSONObject schema) {
        JSONArray entities = schema.optJSONArray("entities");
        if (entities != null) {
            for (int entityIndex = 0; entityIndex < entities.length(); entityIndex++) {
                JSONObject entity = entities.optJSONObject(entityIndex);
                createTable(entity);
            }
        } else          Log.w(this.getClass().getName(), "DB schema doesn't contain entities");
    }

    private void createTable(JSONObject entity) {
        String primaryKeys = "";
        // The name is trimmed here only, so " ShortCut " creates table "ShortCuts" while the
        // helpers DbAdapter calls receive the name untrimmed.
        String entityName = entity.optString("name").trim();
        if (entityName.isEmpty()) {
            Log.w(this.getClass().getName(), "Entity " + entity.toString() + " skipped, name is empty");
            return;
        }

        // IF NOT EXISTS leaves existing tables untouched, which lets onUpgrade rerun this safely.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        sb.append(SchemaBuilder.getTableName(entityName));
        sb.append(" (");

        //=== Add columns ===
        JSONArray attributes = entity.optJSONArray("attributes");
        if (attributes != null) {
            for (int attrIndex = 0; attrIndex < attributes.length(); attrIndex++) {
                JSONObject attribute = attributes.optJSONObject(attrIndex);

                String attributeName = attribute.optString("name");
                // An unknown type string throws IllegalArgumentException, which is not caught here
                // and makes table creation fail.
                DataType dataType = DataType.valueOf(attribute.optString("type"));
                String columnType = columnTypeMappings.get(dataType);
                boolean key = attribute.optBoolean("primary_key");

                sb.append(attributeName);
                sb.append(" ");
                sb.append(columnType);

                if (key) {
                    // Key names collect with a trailing comma, which is removed once the clause is
                    // appended.
                    primaryKeys += attributeName + ",";
                }
                sb.append(",");
            }
        } else Log.w(this.getClass().getName(), "DB schema doesn't contain entities");

        // Always present and always followed by a comma, so the statement ends in a comma that the
        // branch below removes.
        sb.append(" " + SchemaBuilder.getDataFieldName(entityName) + " TEXT,");

        // Example: key attribute Id (Integer) and attribute Name (String) on entity ShortCut give
        // "CREATE TABLE IF NOT EXISTS ShortCuts (Id INTEGER,Name TEXT, ShortCutData TEXT, PRIMARY
        // KEY (Id));". With no key, the comma after the data column is dropped instead.
        if (primaryKeys.length() > 0) {
            sb.append(" PRIMARY KEY (");
            sb.append(primaryKeys);
            sb.deleteCharAt(sb.length() - 1);
            sb.append(")");
        } else {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append(");");

        this.database.execSQL(sb.toString());
    }
}
