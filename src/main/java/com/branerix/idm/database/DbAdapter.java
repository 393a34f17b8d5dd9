/*
 * Stores and reads schema entities in SQLite. Each row holds one column per schema attribute plus
 * the whole JSON object in a data column, and reads rebuild results from that JSON only. Every
 * data method checks the calling thread: on the main looper it queues the work on a single worker
 * thread and blocks on a CountDownLatch for up to 5 seconds (10 for arrays), returning a default
 * (-1, 0, null or an empty array) on timeout; on other threads it runs directly. open() must
 * complete before other calls, which return defaults while the shared db field is null.
 */
package com.branerix.idm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branerix.idm.utils.Utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Database manager class
 *
 * Uses a single thread for DB management
 */
public class DbAdapter {
    private static final String TAG = "DbAdapter";

    private final DatabaseHelper dbHelper;
    /**
     * Set by open() and cleared by the close() task on the worker; most operations return their
     * default while it is null.
     */
    private SQLiteDatabase db;
    /**
     * One thread, so tasks queued from the main thread run one at a time in submission order, and
     * main-thread transaction calls and data calls all run on this same thread.
     */
    private final ExecutorService executor;
    private final Handler mainHandler;

    /**
     * Scratch state overwritten by each replace call with the looked-up schema entity and its
     * attribute array.
     */
    private JSONObject entity;
    private JSONArray attributes;

    public DbAdapter(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
        // Worker is named "DbThread" and runs one step below normal priority.
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "DbThread");
            t.setPriority(Thread.NORM_PRIORITY - 1);
            return t;
        });
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public boolean isDatabaseOpened() {
        // True only between a successful open and the moment the queued close task runs.
        return db != null && db.isOpen();
    }

    public void open() throws SQLException {
        // The main-thread branch waits on the worker (see openAsync); elsewhere
        // getWritableDatabase, which may create tables through DatabaseHelper.onCreate, runs on
        // the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            openAsync();
        } else {
            // Background thread - execute synchronously
            db = dbHelper.getWritableDatabase();
        }
    }
    
    /**
     * The latch is counted down in finally, so the wait ends even if opening throws; such an
     * exception is not passed back, so the caller returns normally with db still null. After a
     * 5-second timeout the caller gets SQLException while the queued task may still finish and set
     * db later.
     */
    private void openAsync() {
        CountDownLatch latch = new CountDownLatch(1);
        
        executor.execute(() -> {
            try {
                db = dbHelper.getWritableDatabase();
            } finally {
                latch.countDown();
            }
        });
        
        try {
            if (!latch.await(5, TimeUnit.SECONDS)) {
                throw new SQLException("Database open timeout");
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag before converting the interruption to SQLException, so
            // code higher up can still see it.
            Thread.currentThread().interrupt();
            throw new SQLException("Database open interrupted");
        }
    }

    public void close() {
        // Queued behind any earlier worker tasks and not awaited; the caller returns before the
        // database is actually closed.
        executor.execute(() -> {
            if (db != null) {
                // A transaction still open on the worker is ended without being marked successful,
                // so its changes roll back.
                if (db.inTransaction()) {
                    Log.w(TAG, "Database is in transaction, rollback will be requested.");
                    db.endTransaction();
                }
                dbHelper.close();
                db = null;
            }
        });
    }

    /**
     * From the main thread the transaction is begun on the worker, so it belongs to that thread
     * and covers later main-thread data calls, which also run there. Other threads begin it on
     * themselves. The inner null check re-reads db because a queued close may have run first.
     */
    public void beginTransaction() {
        if (db != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executor.execute(() -> {
                    if (db != null) db.beginTransaction();
                });
            } else {
                db.beginTransaction();
            }
        }
    }

    public void setTransactionSuccessful() {
        // The inTransaction check runs on the thread that holds the transaction, the worker for a
        // main-thread call, since transactions belong to the thread that began them.
        if (db != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executor.execute(() -> {
                    if (db != null && db.inTransaction()) {
                        db.setTransactionSuccessful();
                    }
                });
            } else if (db.inTransaction()) {
                db.setTransactionSuccessful();
            }
        }
    }

    /**
     * Commits only if setTransactionSuccessful already ran on the same thread; otherwise the work
     * done since beginTransaction rolls back.
     */
    public void endTransaction() {
        if (db != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executor.execute(() -> {
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                });
            } else if (db.inTransaction()) {
                db.endTransaction();
            }
        }
    }

    /**
     * The where clause "1" matches every row, and the return value is the number of rows deleted.
     * It returns -1 for a null db, an empty table name, or any exception; for example entity
     * "ShortCut" clears table "ShortCuts".
     */
    private int deleteAllInternal(String entityName) {
        if (db == null) return -1;
        
        try {
            String tableName = SchemaBuilder.getTableName(entityName);
            if (tableName == null || tableName.isEmpty()) {
                return -1;
            }
            return db.delete(tableName, "1", null);
        } catch (Exception e) {
            Log.e(TAG, "Error in deleteAllInternal: " + e.getMessage());
            return -1;
        }
    }
    
    public int deleteAll(String entityName) {
        if (db == null) return -1;
        
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return deleteAllAsync(entityName);
        } else {
            // Background thread - execute directly
            return deleteAllInternal(entityName);
        }
    }
    
    /**
     * The result travels back through a one-element array because the lambda may capture only
     * effectively final locals; it stays -1 if the wait times out.
     */
    private int deleteAllAsync(String entityName) {
        CountDownLatch latch = new CountDownLatch(1);
        final int[] result = {-1};
        
        executor.execute(() -> {
            try {
                result[0] = deleteAllInternal(entityName);
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 5 seconds for UI thread
            if (!latch.await(5, TimeUnit.SECONDS)) {
                Log.w(TAG, "DeleteAll timeout exceeded");
                return -1;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "DeleteAll interrupted", e);
            return -1;
        }
        
        return result[0];
    }

    public int delete(String entityName, int pKey) {
        // The key is bound as text, so 42 becomes the argument "42".
        return delete(entityName, Integer.toString(pKey));
    }

    /**
     * On the main thread this delegates to deleteAsync, which calls back into this method on the
     * worker, where the looper check fails and the direct path runs. It returns the number of rows
     * deleted (0 when the key matches nothing) or -1.
     */
    public int delete(String entityName, String pKey) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return deleteAsync(entityName, pKey);
        }
        
        String primaryKeyField = dbHelper.getEntityPrimaryKey(entityName);
        if (primaryKeyField == null) {
            // Thrown outside the try, so it reaches a background caller; from the main thread it
            // is caught in the worker task and the caller gets -1.
            throw new IllegalArgumentException("Primary key doesn't exist for entity " + entityName);
        }

        try {
            // The key value is bound through "?" instead of being concatenated into the SQL.
            return db.delete(SchemaBuilder.getTableName(entityName), primaryKeyField + "=?",
                    new String[]{pKey});
        } catch (Exception e) {
            Log.e(TAG, "Error in delete", e);
            return -1;
        }
    }
    
    private int deleteAsync(String entityName, String pKey) {
        CountDownLatch latch = new CountDownLatch(1);
        final int[] result = {-1};
        
        executor.execute(() -> {
            try {
                // Catching here turns the missing-primary-key exception and any other failure into
                // -1 for the main-thread caller.
                result[0] = delete(entityName, pKey);
            } catch (Exception e) {
                Log.e(TAG, "Error in deleteAsync", e);
                result[0] = -1;
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 5 seconds for UI thread
            if (!latch.await(5, TimeUnit.SECONDS)) {
                Log.w(TAG, "Delete timeout exceeded");
                return -1;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "Delete interrupted", e);
            return -1;
        }
        
        return result[0];
    }

    /**
     * Returns the row ID written, or -1. An unknown entity makes getEntity return null, so the
     * following dereference throws; the catch below turns that into -1.
     */
    public long replace(String entityName, JSONObject value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return replaceAsync(entityName, value);
        }
        
        try {
            entity = dbHelper.getEntity(entityName);
            attributes = entity.optJSONArray("attributes");
            return replaceInternal(entityName, attributes, value);
        } catch (Exception e) {
            Log.e(TAG, "Error in replace", e);
            return -1;
        }
    }
    
    /**
     * Re-enters replace on the worker, where the direct path runs; the result stays -1 if the
     * 5-second wait expires.
     */
    private long replaceAsync(String entityName, JSONObject value) {
        CountDownLatch latch = new CountDownLatch(1);
        final long[] result = {-1};
        
        executor.execute(() -> {
            try {
                result[0] = replace(entityName, value);
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 5 seconds for UI thread
            if (!latch.await(5, TimeUnit.SECONDS)) {
                Log.e(TAG, "Replace timeout exceeded");
                return -1;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "Replace interrupted", e);
            return -1;
        }
        
        return result[0];
    }

    /**
     * Returns how many elements were written, not a row ID.
     */
    public int replace(String entityName, JSONArray values) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return replaceArrayAsync(entityName, values);
        }
        
        return replaceArrayInternal(entityName, values);
    }
    
    /**
     * All elements go through one transaction. An element that fails inside replaceInternal yields
     * -1 and is not counted, but the rest still commit; for example [obj, 5, obj] returns 2
     * because the non-object 5 is read as null. A null db or an unknown entity returns 0 without
     * writing.
     */
    private int replaceArrayInternal(String entityName, JSONArray values) {
        int result = 0;
        try {
            entity = dbHelper.getEntity(entityName);
            attributes = entity.optJSONArray("attributes");

            if (db == null) return 0;
            
            db.beginTransaction();
            try {
                for (int i = 0; i < values.length(); i++) {
                    JSONObject value = values.optJSONObject(i);
                    long r = replaceInternal(entityName, attributes, value);
                    if (r != -1) {
                        result++;
                    }
                }
                // Reached even when some elements failed, because replaceInternal swallows its own
                // exceptions.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (Exception e) {
            Log.e(TAG, "Error in replace array", e);
        }
        return result;
    }
    
    /**
     * On timeout or interruption the caller gets 0, although the queued task may still commit its
     * rows afterward.
     */
    private int replaceArrayAsync(String entityName, JSONArray values) {
        CountDownLatch latch = new CountDownLatch(1);
        final int[] result = {0};
        
        executor.execute(() -> {
            try {
                result[0] = replaceArrayInternal(entityName, values);
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 10 seconds for UI thread (longer for arrays)
            if (!latch.await(10, TimeUnit.SECONDS)) {
                Log.e(TAG, "Replace array timeout exceeded");
                return 0;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "Replace array interrupted", e);
            return 0;
        }
        
        return result[0];
    }

    /**
     * Each schema attribute becomes a column filled from the JSON field of the same name,
     * converted by its declared type. Missing fields take org.json opt defaults: "" for text, 0
     * for integers, NaN for decimals, false for booleans. db.replace inserts the row or replaces
     * one with the same primary key, returning the row ID or -1.
     */
    private long replaceInternal(String entityName, JSONArray attributes, JSONObject value) {
        if (db == null) return -1;
        
        ContentValues values = new ContentValues();
        try {
            if (attributes != null && attributes.length() > 0) {
                int attrLength = attributes.length();
                for (int attrIndex = 0; attrIndex < attrLength; attrIndex++) {
                    JSONObject attribute = attributes.optJSONObject(attrIndex);

                    String attributeName = attribute.optString("name");
                    // valueOf needs the exact enum name, such as "Decimal"; any other type string
                    // throws IllegalArgumentException, which the catch below turns into -1.
                    DataType fieldType = DataType.valueOf(attribute.optString("type"));

                    switch (fieldType) {
                        case String:
                            values.put(attributeName, value.optString(attributeName));
                            break;
                        case Integer:
                            values.put(attributeName, value.optInt(attributeName));
                            break;
                        case Decimal:
                            values.put(attributeName, value.optDouble(attributeName));
                            break;
                        case Boolean:
                            values.put(attributeName, value.optBoolean(attributeName));
                            break;
                        case DateTime:
                            // Stored as the long from getTime() on the parsed value, fitting the
                            // BIGINT column SchemaBuilder declares for DateTime.
                            values.put(attributeName, Utils.netDateToDate(value.optString(attributeName)).getTime());
                            break;
                        default:
                            break;
                    } //end switch
                }
            }

            String dataVal = value.toString();
            // The full object goes into the column named entity + "Data", for example
            // "ShortCutData"; queries return only this JSON, so fields outside the schema still
            // come back unchanged.
            values.put(SchemaBuilder.getDataFieldName(entityName), dataVal);

            return db.replace(SchemaBuilder.getTableName(entityName), null, values);
        } catch (Exception e) {
            Log.e(TAG, "Error in replace operation", e);
            return -1;
        }
    }

    public JSONArray query(String entityName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return queryAsync(entityName);
        }
        // Passing all nulls selects every row in table order with no limit.
        return query(entityName, null, null, null, null);
    }
    
    /**
     * Unlike the other wrappers this never returns null: timeouts, interruptions and worker errors
     * all yield an empty array.
     */
    private JSONArray queryAsync(String entityName) {
        CountDownLatch latch = new CountDownLatch(1);
        final JSONArray[] result = new JSONArray[1];
        
        executor.execute(() -> {
            try {
                result[0] = query(entityName, null, null, null, null);
            } catch (Exception e) {
                Log.e(TAG, "Error in queryAsync", e);
                result[0] = new JSONArray(); // Return empty array on error
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 5 seconds for UI thread
            if (!latch.await(5, TimeUnit.SECONDS)) {
                Log.w(TAG, "Query timeout exceeded");
                return new JSONArray(); // Return empty array on timeout
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "Query interrupted", e);
            return new JSONArray();
        }
        
        return result[0] != null ? result[0] : new JSONArray();
    }

    /**
     * Unlike the single-argument overload this has no main-thread routing and runs on the caller's
     * thread. Selection, arguments, ordering and limit go straight to SQLiteDatabase.query, with
     * limit as text such as "10". Rows with a null or unparsable data column are logged and
     * skipped, so the result can be shorter than the row count.
     */
    public JSONArray query(String entityName, String selection, String[] selectionArgs, String ordering, String limit) {
        JSONArray result = new JSONArray();
        
        if (db == null) return result;
        
        try {
            String tableName = SchemaBuilder.getTableName(entityName);
            
            // try-with-resources closes the cursor on every path, including the early exits
            // inside.
            try (Cursor cursor = db.query(tableName, null, selection,
                    selectionArgs, null, null,
                    ordering, limit)) {
                    
                if (cursor != null && cursor.moveToFirst()) {
                    String dataFieldName = SchemaBuilder.getDataFieldName(entityName);
                    int columnIndex = cursor.getColumnIndex(dataFieldName);
                    
                    if (columnIndex != -1) {
                        do {
                            try {
                                String dataStr = cursor.getString(columnIndex);
                                if (dataStr != null) {
                                    JSONObject dataJson = new JSONObject(dataStr);
                                    result.put(dataJson);
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "Error processing row: " + e.getMessage());
                            }
                        } while (cursor.moveToNext());
                    } else {
                        Log.e(TAG, "Column " + dataFieldName + " not found in cursor");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error querying database: " + e.getMessage());
        }
        
        return result;
    }

    public JSONObject queryFirst(String entityName, int pKey) {
        return queryFirst(entityName, Integer.toString(pKey));
    }

    /**
     * Returns the stored JSON for the row whose primary key equals pKey, or null when db is null,
     * no row matches, or reading fails.
     */
    public JSONObject queryFirst(String entityName, String pKey) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return queryFirstAsync(entityName, pKey);
        }
        
        return queryFirstInternal(entityName, pKey);
    }
    
    private JSONObject queryFirstInternal(String entityName, String pKey) {
        if (db == null) return null;
        
        String primaryKeyField = dbHelper.getEntityPrimaryKey(entityName);
        if (primaryKeyField == null) {
            // Thrown outside the try, so a background caller receives it, while queryFirstAsync
            // catches it and returns null.
            throw new IllegalArgumentException("Primary key doesn't exist for entity " + entityName);
        }
        
        try {
            String tableName = SchemaBuilder.getTableName(entityName);
            
            // Limit "1" stops after the first match, since a primary-key lookup expects at most
            // one row.
            try (Cursor cursor = db.query(tableName, null, primaryKeyField + "=?",
                    new String[]{pKey}, null, null,
                    null, "1")) {
                    
                if (cursor != null && cursor.moveToFirst()) {
                    String dataFieldName = SchemaBuilder.getDataFieldName(entityName);
                    int columnIndex = cursor.getColumnIndex(dataFieldName);
                    
                    if (columnIndex != -1) {
                        String dataStr = cursor.getString(columnIndex);
                        if (dataStr != null) {
                            return new JSONObject(dataStr);
                        }
                    } else {
                        Log.e(TAG, "Column " + dataFieldName + " not found in cursor");
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in queryFirst: " + e.getMessage());
        }
        
        return null;
    }
    
    private JSONObject queryFirstAsync(String entityName, String pKey) {
        // db is checked on the calling thread before queueing, so a closed adapter returns null
        // without waiting.
        if (db == null) return null;
        
        CountDownLatch latch = new CountDownLatch(1);
        final JSONObject[] result = new JSONObject[1];
        
        executor.execute(() -> {
            try {
                result[0] = queryFirstInternal(entityName, pKey);
            } catch (Exception e) {
                Log.e(TAG, "Error in queryFirstAsync: " + e.getMessage());
                result[0] = null;
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 5 seconds for UI thread
            if (!latch.await(5, TimeUnit.SECONDS)) {
                Log.e(TAG, "QueryFirst timeout exceeded");
                return null;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "QueryFirst interrupted", e);
            return null;
        }
        
        return result[0];
    }

    /**
     * Returns the largest value stored in fieldName, or 0 when the table is empty or on error; for
     * a DateTime column this is the long written by replaceInternal.
     */
    public long getMaxDate(String entityName, String fieldName) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - block with timeout
            return getMaxDateAsync(entityName, fieldName);
        }
        
        return getMaxDateInternal(entityName, fieldName);
    }
    
    private long getMaxDateInternal(String entityName, String fieldName) {
        if (db == null) return 0;
        
        try {
            String tableName = SchemaBuilder.getTableName(entityName);
            
            // Sorting descending with limit "1" reads the maximum from a single row; SQLite orders
            // NULLs below all other values, so they only come first when every value is NULL.
            try (Cursor cursor = db.query(tableName, new String[]{fieldName},
                    null, null, null, null,
                    fieldName + " DESC", "1")) {
                    
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in getMaxDate: " + e.getMessage());
        }
        
        return 0;
    }
    
    private long getMaxDateAsync(String entityName, String fieldName) {
        CountDownLatch latch = new CountDownLatch(1);
        final long[] result = {0};
        
        executor.execute(() -> {
            try {
                result[0] = getMaxDateInternal(entityName, fieldName);
            } finally {
                latch.countDown();
            }
        });
        
        try {
            // Wait maximum 5 seconds for UI thread
            if (!latch.await(5, TimeUnit.SECONDS)) {
                Log.e(TAG, "GetMaxDate timeout exceeded");
                return 0;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            Log.e(TAG, "GetMaxDate interrupted", e);
            return 0;
        }
        
        return result[0];
    }

    /**
     * Update ShortCutName in database
     *
     * @param oldName old name
     * @param newName new name
     */
    public void updateShortcutName(String oldName, String newName) {
        // Unlike the other methods, the main-thread path only queues the update and returns at
        // once without waiting for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Main thread - execute asynchronously
            updateShortcutNameAsync(oldName, newName);
        } else {
            updateShortcutNameInternal(oldName, newName);
        }
    }
    
    /**
     * Updates every ShortCuts row whose ShortCutName column equals oldName; any failure is logged,
     * and endTransaction then rolls the update back because setTransactionSuccessful was skipped.
     */
    private void updateShortcutNameInternal(String oldName, String newName) {
        if (db == null) return;
        
        db.beginTransaction();
        try {
            String tableName = SchemaBuilder.getTableName(Entities.SHORTCUT);
            String query = "UPDATE " + tableName + " SET ShortCutName = ? WHERE ShortCutName = ?";
            db.execSQL(query, new String[]{newName, oldName});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(TAG, "Error updating shortcut name: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
    
    private void updateShortcutNameAsync(String oldName, String newName) {
        executor.execute(() -> updateShortcutNameInternal(oldName, newName));
    }
    
    /**
     * Cleanup method to properly shutdown the executor
     * Should be called when the adapter is no longer needed
     */
    public void cleanup() {
        // shutdown lets already-queued tasks finish; after one second shutdownNow interrupts the
        // worker. Once shut down, any later call that queues work (main-thread data calls, close)
        // makes execute throw RejectedExecutionException.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
    
    /**
     * Work done through this reference skips the worker-thread routing and the timeouts above.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }
}
