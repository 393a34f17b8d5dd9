/*
 * Opens the app's SQLite database and parses a JSON schema from a raw resource once, at
 * construction. When the database is first created, the parsed schema goes to SchemaBuilder to
 * create the tables. Later, entity and primary-key lookups read that same in-memory schema, so
 * DbAdapter and the created tables stay consistent with each other.
 */
package com.branerix.idm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branerix.idm.R;
import com.branerix.idm.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract  class DatabaseHelper extends SQLiteOpenHelper  {
	private final Context context;
	/**
	 * onUpgrade runs only when this number rises above the version stored in an existing database
	 * file.
	 */
	private static final int DATABASE_VERSION = 1;
	private final JSONObject schema;

	public DatabaseHelper(Context context, String dbName){
		super(context, dbName, null, DATABASE_VERSION);

		this.context = context;

		// Parsing happens in the constructor, so a malformed schema fails construction with
		// IllegalArgumentException instead of failing at first database access.
		String schemaStr = Utils.readStreamToString(context.getResources().openRawResource(R.raw.db_schema));
		try {
			this.schema = new JSONObject(schemaStr);
		} catch (JSONException e) {
			throw new IllegalArgumentException("db_schema is not in correct json format.", e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SchemaBuilder builder = new SchemaBuilder(db);
		builder.createTables(schema);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Re-runs table creation; because SchemaBuilder emits CREATE TABLE IF NOT EXISTS, existing
		// tables keep their columns and rows and only entities without a table get one.
		onCreate(db);
	}

	/**
	 * Linear scan of "entities" comparing each "name" case-insensitively, so "shortcut" matches
	 * "ShortCut"; returns the first match, or null when there is no match or no entities array.
	 */
	public JSONObject getEntity(String entityName) {
		JSONObject result = null;
		JSONArray entities = schema.optJSONArray("entities");

		if (entities != null) {
			for (int entityIdx = 0; entityIdx < entities.length(); entityIdx++) {
				JSONObject entity = entities.optJSONObject(entityIdx);
				if (entity != null) {
					if (entity.optString("name").equalsIgnoreCase(entityName)) {
						result = entity;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns the name of the first attribute flagged primary_key, so with several key attributes
	 * only the first is used; returns null when none is flagged, which the delete and queryFirst
	 * methods turn into IllegalArgumentException.
	 */
	public String getEntityPrimaryKey(String entityName) {
		JSONObject entity = getEntity(entityName);
		JSONArray attributes = entity.optJSONArray("attributes");
		if (attributes != null) {
			for (int attrIdx = 0; attrIdx < attributes.length(); attrIdx++) {
				JSONObject attribute = attributes.optJSONObject(attrIdx);
				if (attribute != null) {
					if (attribute.optBoolean("primary_key")) {
						return attribute.optString("name");
					}
				}
			}
		}
		return null;
	}

}
