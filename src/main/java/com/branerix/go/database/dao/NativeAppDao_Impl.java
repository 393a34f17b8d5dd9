/*
 * Stores and reads NativeAppModel rows in the NativeAppModel SQLite table through Room, with
 * insert, delete, update and read-all calls that each take a Continuation and return Room's
 * coroutine result. The constructor builds three statement adapters once. Each write method runs
 * its adapter inside a transaction on Room's coroutine executor, so a list is written all or
 * nothing. getAll runs a plain SELECT, turns each row into a new model by reading the columns by
 * name, and closes the cursor and releases the query in a finally block. All four calls share the
 * one RoomDatabase held in __db.
 */
package com.branerix.go.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerix.go.models.NativeAppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class NativeAppDao_Impl implements NativeAppDao {
  /**
   * Every adapter and query below is built from this same database instance, so all statements run
   * against one connection pool and one transaction state.
   */
  private final RoomDatabase __db;

  /**
   * The statement is INSERT OR REPLACE, so a row that breaks a uniqueness constraint replaces the
   * old row instead of failing the call.
   */
  private final EntityInsertionAdapter<NativeAppModel> __insertionAdapterOfNativeAppModel;

  /**
   * Matches rows by appGuid alone, so the other fields of the model passed in have no effect on
   * what is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<NativeAppModel> __deletionAdapterOfNativeAppModel;

  /**
   * Rewrites all nine columns of the row whose appGuid equals the model's own appGuid.
   */
  private final EntityDeletionOrUpdateAdapter<NativeAppModel> __updateAdapterOfNativeAppModel;

  public NativeAppDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNativeAppModel = new EntityInsertionAdapter<NativeAppModel>(__db) {
      @Override
      protected String createQuery() {
        // The nine placeholders follow this column order, and bind below must fill indexes 1 to 9
        // in the same order, so adding a field means changing the SQL and both bind methods
        // together.
        return "INSERT OR REPLACE INTO `NativeAppModel` (`appGuid`,`appIcon`,`appName`,`appSchema`,`appStoreId`,`deviceType`,`appType`,`deviceSupport`,`downloadUrl`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NativeAppModel value) {
        // Each nullable getter is checked first so that a null field is stored as SQL NULL rather
        // than passed to bindString or bindLong.
        if (value.getAppGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppGuid());
        }
        if (value.getAppIcon() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppIcon());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppName());
        }
        if (value.getAppSchema() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppSchema());
        }
        if (value.getAppStoreId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppStoreId());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(6);
        } else {
          // The boxed Integer is unboxed and widened to long because the statement only offers
          // bindLong for integer values.
          stmt.bindLong(6, value.getDeviceType());
        }
        if (value.getAppType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAppType());
        }
        // deviceSupport is bound with no null check, matching getAll, which reads it back as a
        // primitive int.
        stmt.bindLong(8, value.getDeviceSupport());
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadUrl());
        }
      }
    };
    this.__deletionAdapterOfNativeAppModel = new EntityDeletionOrUpdateAdapter<NativeAppModel>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `NativeAppModel` WHERE `appGuid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NativeAppModel value) {
        // Only the key is bound. A null appGuid binds NULL, and in SQL `appGuid = NULL` matches no
        // row, so deleting such a model removes nothing.
        if (value.getAppGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppGuid());
        }
      }
    };
    this.__updateAdapterOfNativeAppModel = new EntityDeletionOrUpdateAdapter<NativeAppModel>(__db) {
      @Override
      protected String createQuery() {
        // Ten placeholders: the nine SET values, then the WHERE key. OR REPLACE means that if the
        // new values clash with another row's unique constraint, that other row is removed and the
        // update goes ahead.
        return "UPDATE OR REPLACE `NativeAppModel` SET `appGuid` = ?,`appIcon` = ?,`appName` = ?,`appSchema` = ?,`appStoreId` = ?,`deviceType` = ?,`appType` = ?,`deviceSupport` = ?,`downloadUrl` = ? WHERE `appGuid` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, NativeAppModel value) {
        if (value.getAppGuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAppGuid());
        }
        if (value.getAppIcon() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppIcon());
        }
        if (value.getAppName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppName());
        }
        if (value.getAppSchema() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAppSchema());
        }
        if (value.getAppStoreId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getAppStoreId());
        }
        if (value.getDeviceType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDeviceType());
        }
        if (value.getAppType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getAppType());
        }
        stmt.bindLong(8, value.getDeviceSupport());
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDownloadUrl());
        }
        // The WHERE key comes from the same getAppGuid as parameter 1, so an update sets appGuid
        // to the value it already has and can never move a row to a new key.
        if (value.getAppGuid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getAppGuid());
        }
      }
    };
  }

  @Override
  public Object insert(final List<NativeAppModel> apps,
      Continuation<? super Void> continuation) {
    // Passing true marks the work as transactional, so Room runs it on its transaction executor.
    // The returned Object is either the finished result or Room's suspension marker.
    return CoroutinesRoom.execute(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
        // finally then commits or rolls back. If the second model of a three-item list throws,
        // none of the three rows is kept.
        __db.beginTransaction();
        try {
          // Executes the prepared statement once per element, in list order. An empty list writes
          // nothing but still opens and commits a transaction.
          __insertionAdapterOfNativeAppModel.insert(apps);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object delete(final NativeAppModel app,
      Continuation<? super Void> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows affected, which is dropped here, so deleting a model
          // that is not stored completes without error.
          __deletionAdapterOfNativeAppModel.handle(app);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object update(final List<NativeAppModel> apps,
      Continuation<? super Void> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds and executes once per element, inside the single transaction above. The per-row
          // counts are dropped, so models with no matching row are silently skipped.
          __updateAdapterOfNativeAppModel.handleMultiple(apps);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAll(Continuation<? super List<NativeAppModel>> continuation) {
    final String _sql = "SELECT * FROM NativeAppModel";
    // The query object comes from a shared pool, here with 0 bind arguments. It has to go back to
    // the pool, which the finally block does after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Gives Room a way to stop the read if the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false marks this read as non-transactional.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<NativeAppModel>>() {
      @Override
      public List<NativeAppModel> call() throws Exception {
        // false means the cursor is not copied into memory first, so rows are read straight from
        // the database while the loop runs.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once, before the loop. getColumnIndexOrThrow
          // throws if a column is missing, so a mismatched table fails here rather than partway
          // through the rows.
          final int _cursorIndexOfAppGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "appGuid");
          final int _cursorIndexOfAppIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "appIcon");
          final int _cursorIndexOfAppName = CursorUtil.getColumnIndexOrThrow(_cursor, "appName");
          final int _cursorIndexOfAppSchema = CursorUtil.getColumnIndexOrThrow(_cursor, "appSchema");
          final int _cursorIndexOfAppStoreId = CursorUtil.getColumnIndexOrThrow(_cursor, "appStoreId");
          final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceType");
          final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "appType");
          final int _cursorIndexOfDeviceSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceSupport");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          // getCount sizes the list up front. An empty table returns an empty list, not null.
          final List<NativeAppModel> _result = new ArrayList<NativeAppModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NativeAppModel _item;
            final String _tmpAppGuid;
            // These isNull checks mirror the null binds on write, so a stored NULL comes back as a
            // null String or Integer rather than an empty string or 0.
            if (_cursor.isNull(_cursorIndexOfAppGuid)) {
              _tmpAppGuid = null;
            } else {
              _tmpAppGuid = _cursor.getString(_cursorIndexOfAppGuid);
            }
            final String _tmpAppIcon;
            if (_cursor.isNull(_cursorIndexOfAppIcon)) {
              _tmpAppIcon = null;
            } else {
              _tmpAppIcon = _cursor.getString(_cursorIndexOfAppIcon);
            }
            final String _tmpAppName;
            if (_cursor.isNull(_cursorIndexOfAppName)) {
              _tmpAppName = null;
            } else {
              _tmpAppName = _cursor.getString(_cursorIndexOfAppName);
            }
            final String _tmpAppSchema;
            if (_cursor.isNull(_cursorIndexOfAppSchema)) {
              _tmpAppSchema = null;
            } else {
              _tmpAppSchema = _cursor.getString(_cursorIndexOfAppSchema);
            }
            final String _tmpAppStoreId;
            if (_cursor.isNull(_cursorIndexOfAppStoreId)) {
              _tmpAppStoreId = null;
            } else {
              _tmpAppStoreId = _cursor.getString(_cursorIndexOfAppStoreId);
            }
            final Integer _tmpDeviceType;
            if (_cursor.isNull(_cursorIndexOfDeviceType)) {
              _tmpDeviceType = null;
            } else {
              _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
            }
            final Integer _tmpAppType;
            if (_cursor.isNull(_cursorIndexOfAppType)) {
              _tmpAppType = null;
            } else {
              _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
            }
            final int _tmpDeviceSupport;
            _tmpDeviceSupport = _cursor.getInt(_cursorIndexOfDeviceSupport);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            // The arguments follow the same nine-column order used by the insert and update
            // bindings.
            _item = new NativeAppModel(_tmpAppGuid,_tmpAppIcon,_tmpAppName,_tmpAppSchema,_tmpAppStoreId,_tmpDeviceType,_tmpAppType,_tmpDeviceSupport,_tmpDownloadUrl);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor before releasing the pooled query, inside finally, frees both even
          // when reading a row throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list because every column maps directly to a String, Integer or int, so no
   * type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
