/*
 * Stores and reads per-user, per-application open counts in the contentappmetric table through
 * Room. Each public method binds its arguments to SQL and hands the work to
 * CoroutinesRoom.execute, which completes the given Continuation with the result. Writes run
 * inside a database transaction; reads run outside one, with a cancellation signal. Insert goes
 * through an adapter that replaces conflicting rows, update bumps the count and timestamp, the two
 * deletes clear all of a user's rows or one app's row, and three reads map cursor rows back into
 * ContentAppMetric objects. The shared write statements built in the constructor are acquired
 * before each use and released afterwards, so one compiled statement is reused across calls.
 */
package com.branerix.go.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerix.go.database.entities.ContentAppMetric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ContentAppMetricDao_Impl implements ContentAppMetricDao {
  /**
   * The database handle used by every method for transactions, queries and compiling the shared
   * statements.
   */
  private final RoomDatabase __db;

  /**
   * Turns a ContentAppMetric into the six parameters of the INSERT OR REPLACE built below.
   */
  private final EntityInsertionAdapter<ContentAppMetric> __insertionAdapterOfContentAppMetric;

  /**
   * Reusable compiled UPDATE statement; every acquire in update() is matched by a release in a
   * finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdate;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAppMetrics;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAppMetricsApp;

  public ContentAppMetricDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContentAppMetric = new EntityInsertionAdapter<ContentAppMetric>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif(?, 0) stores NULL in id when the entity's id is 0, so a fresh entity with id 0 is
        // written with id NULL rather than a literal 0; OR REPLACE deletes any existing row that
        // conflicts on a unique constraint before inserting this one.
        return "INSERT OR REPLACE INTO `ContentAppMetric` (`application_id`,`application_name`,`user_guid`,`app_open_count`,`updated_on`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final ContentAppMetric entity) {
        // bindString is only ever given non-null values; a null string field is written as SQL
        // NULL through bindNull instead.
        if (entity.getApplicationID() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getApplicationID());
        }
        if (entity.getApplicationName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getApplicationName());
        }
        if (entity.getUserGuid() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserGuid());
        }
        // Placeholder indices 1 to 6 follow the column order in the INSERT text, so reordering
        // either the columns or these binds would store values in the wrong columns.
        statement.bindLong(4, entity.getOpenCount());
        statement.bindLong(5, entity.getTimeStamp());
        statement.bindLong(6, entity.getId());
      }
    };
    this.__preparedStmtOfUpdate = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The count is incremented inside SQL, so no prior read is needed. If no row matches,
        // nothing changes and no row is created, so a row must be inserted first. A NULL argument
        // never matches, because NULL = NULL is not true in SQL.
        final String _query = "UPDATE contentappmetric SET app_open_count = app_open_count+1, updated_on=? WHERE user_guid=? AND application_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAppMetrics = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Deletes every row for the given user, across all applications.
        final String _query = "DELETE FROM contentappmetric WHERE user_guid=?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAppMetricsApp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Binds application_id first and user_guid second, the reverse of the method's parameter
        // order; removeAppMetricsApp binds to match.
        final String _query = "DELETE FROM contentappmetric WHERE application_id=? AND user_guid=?";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final ContentAppMetric contentAppMetric,
      final Continuation<? super Unit> $completion) {
    // The true flag runs the callable as a write inside a transaction; the result is Unit once the
    // insert finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // setTransactionSuccessful must come before endTransaction for the insert to commit; if
        // insert throws, the finally block ends the transaction without it and the change is
        // rolled back.
        __db.beginTransaction();
        try {
          __insertionAdapterOfContentAppMetric.insert(contentAppMetric);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final String userGuid, final String applicationId, final long timeStamp,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Parameters are bound on the acquired shared statement before the transaction opens;
        // index 1 is the new timestamp, 2 the user and 3 the application, matching the SET and
        // WHERE order.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdate.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeStamp);
        _argIndex = 2;
        if (userGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userGuid);
        }
        _argIndex = 3;
        if (applicationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, applicationId);
        }
        // The outer try returns the statement to the shared pool even if the transaction or the
        // update throws; the inner try makes sure the transaction is always ended.
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfUpdate.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object removeAppMetrics(final String userGuid,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        // Acquires the shared delete statement; its single placeholder takes the user id.
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAppMetrics.acquire();
        int _argIndex = 1;
        if (userGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userGuid);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRemoveAppMetrics.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object removeAppMetricsApp(final String userGuid, final String applicationId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAppMetricsApp.acquire();
        int _argIndex = 1;
        // The application id goes to placeholder 1 and the user id to placeholder 2, matching the
        // WHERE clause rather than the argument order.
        if (applicationId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, applicationId);
        }
        _argIndex = 2;
        if (userGuid == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userGuid);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfRemoveAppMetricsApp.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object get(final String applicationId, final String userGuid,
      final Continuation<? super ContentAppMetric> $completion) {
    final String _sql = "SELECT * FROM contentappmetric WHERE application_id=? AND user_guid=?";
    // The count of 2 must equal the number of placeholders; the arguments are bound here on the
    // caller's thread, before the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (applicationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, applicationId);
    }
    _argIndex = 2;
    if (userGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userGuid);
    }
    // Lets the running query be aborted when the calling coroutine is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<ContentAppMetric>() {
      @Override
      @Nullable
      public ContentAppMetric call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query; a missing column throws instead
          // of reading the wrong field.
          final int _cursorIndexOfApplicationID = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
          final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "application_name");
          final int _cursorIndexOfUserGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_guid");
          final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "app_open_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_on");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final ContentAppMetric _result;
          // Only the first row is mapped; any further matching rows are ignored, and an empty
          // result yields null.
          if (_cursor.moveToFirst()) {
            final String _tmpApplicationID;
            if (_cursor.isNull(_cursorIndexOfApplicationID)) {
              _tmpApplicationID = null;
            } else {
              _tmpApplicationID = _cursor.getString(_cursorIndexOfApplicationID);
            }
            final String _tmpApplicationName;
            if (_cursor.isNull(_cursorIndexOfApplicationName)) {
              _tmpApplicationName = null;
            } else {
              _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
            }
            final String _tmpUserGuid;
            if (_cursor.isNull(_cursorIndexOfUserGuid)) {
              _tmpUserGuid = null;
            } else {
              _tmpUserGuid = _cursor.getString(_cursorIndexOfUserGuid);
            }
            final long _tmpOpenCount;
            _tmpOpenCount = _cursor.getLong(_cursorIndexOfOpenCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            // The id is not a constructor argument, so it is set separately after the object is
            // built.
            _result = new ContentAppMetric(_tmpApplicationID,_tmpApplicationName,_tmpUserGuid,_tmpOpenCount,_tmpTimeStamp);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed and the query released back to Room's pool even when mapping
          // throws; the statement must not be used after this.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getTopUsedApps(final String userGuid,
      final Continuation<? super List<ContentAppMetric>> $completion) {
    // Returns at most three of the user's rows with the highest open counts. For counts 9, 5, 5
    // and 2 it yields 9 and both 5s, with the two 5s in no guaranteed order.
    final String _sql = "SELECT * FROM contentappmetric WHERE user_guid=? ORDER BY app_open_count DESC LIMIT 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userGuid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContentAppMetric>>() {
      @Override
      @NonNull
      public List<ContentAppMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfApplicationID = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
          final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "application_name");
          final int _cursorIndexOfUserGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_guid");
          final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "app_open_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_on");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Sized from the cursor's row count, which the LIMIT keeps at three or fewer.
          final List<ContentAppMetric> _result = new ArrayList<ContentAppMetric>(_cursor.getCount());
          // Starting before the first row, moveToNext visits each row once; with no matches the
          // loop never runs and an empty list is returned, not null.
          while (_cursor.moveToNext()) {
            final ContentAppMetric _item;
            final String _tmpApplicationID;
            if (_cursor.isNull(_cursorIndexOfApplicationID)) {
              _tmpApplicationID = null;
            } else {
              _tmpApplicationID = _cursor.getString(_cursorIndexOfApplicationID);
            }
            final String _tmpApplicationName;
            if (_cursor.isNull(_cursorIndexOfApplicationName)) {
              _tmpApplicationName = null;
            } else {
              _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
            }
            final String _tmpUserGuid;
            if (_cursor.isNull(_cursorIndexOfUserGuid)) {
              _tmpUserGuid = null;
            } else {
              _tmpUserGuid = _cursor.getString(_cursorIndexOfUserGuid);
            }
            final long _tmpOpenCount;
            _tmpOpenCount = _cursor.getLong(_cursorIndexOfOpenCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            _item = new ContentAppMetric(_tmpApplicationID,_tmpApplicationName,_tmpUserGuid,_tmpOpenCount,_tmpTimeStamp);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  @Override
  public Object getLastUsedApps(final String userGuid,
      final Continuation<? super List<ContentAppMetric>> $completion) {
    // Same mapping as getTopUsedApps, but it orders by updated_on, so it yields the user's three
    // most recently touched applications.
    final String _sql = "SELECT * FROM contentappmetric WHERE user_guid=? ORDER BY updated_on DESC LIMIT 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userGuid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userGuid);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<ContentAppMetric>>() {
      @Override
      @NonNull
      public List<ContentAppMetric> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfApplicationID = CursorUtil.getColumnIndexOrThrow(_cursor, "application_id");
          final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndexOrThrow(_cursor, "application_name");
          final int _cursorIndexOfUserGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "user_guid");
          final int _cursorIndexOfOpenCount = CursorUtil.getColumnIndexOrThrow(_cursor, "app_open_count");
          final int _cursorIndexOfTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_on");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final List<ContentAppMetric> _result = new ArrayList<ContentAppMetric>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ContentAppMetric _item;
            final String _tmpApplicationID;
            if (_cursor.isNull(_cursorIndexOfApplicationID)) {
              _tmpApplicationID = null;
            } else {
              _tmpApplicationID = _cursor.getString(_cursorIndexOfApplicationID);
            }
            final String _tmpApplicationName;
            if (_cursor.isNull(_cursorIndexOfApplicationName)) {
              _tmpApplicationName = null;
            } else {
              _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
            }
            final String _tmpUserGuid;
            if (_cursor.isNull(_cursorIndexOfUserGuid)) {
              _tmpUserGuid = null;
            } else {
              _tmpUserGuid = _cursor.getString(_cursorIndexOfUserGuid);
            }
            final long _tmpOpenCount;
            _tmpOpenCount = _cursor.getLong(_cursorIndexOfOpenCount);
            final long _tmpTimeStamp;
            _tmpTimeStamp = _cursor.getLong(_cursorIndexOfTimeStamp);
            _item = new ContentAppMetric(_tmpApplicationID,_tmpApplicationName,_tmpUserGuid,_tmpOpenCount,_tmpTimeStamp);
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  /**
   * No type converters are needed, since every column maps to a String or a long.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
