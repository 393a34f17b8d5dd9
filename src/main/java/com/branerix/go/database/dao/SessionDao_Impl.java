/*
 * Persists Session entities for suspend callers, keyed for lookups by application id and
 * optionally by preview title. Inserts and updates go through two adapters built in the
 * constructor, and reads share one row reader. Each method returns what a DaoCalls helper yields
 * for the caller's continuation. insert hands back the new row id, and update finds its row by
 * sessionID, so a caller must hold the stored id before it updates.
 */
package com.branerix.go.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerix.go.database.entities.Session;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the Session table (columns application_id, preview_url, preview_title, last_context,
 * site_guid, timestamp, sessionID, as AppDataBase_Impl creates it). preview_title is unique, so
 * inserting a session with a title already stored replaces that row.
 */
public final class SessionDao_Impl implements SessionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Session> __insertionAdapterOfSession;

  private final EntityDeletionOrUpdateAdapter<Session> __updateAdapterOfSession;

  /**
   * Builds one Session per row and sets sessionID after construction, because the constructor does
   * not take it. Each column is looked up by name, and getColumnIndexOrThrow throws if a query's
   * result lacks one of the seven columns.
   */
  private final DaoCalls.RowReader<Session> __readerOfSession = new DaoCalls.RowReader<Session>() {
    @Override
    public Session read(@NonNull final Cursor _cursor) {
      final Session _item = new Session(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "application_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "preview_url")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "preview_title")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "last_context")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "site_guid")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")));
      _item.setSessionID(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "sessionID")));
      return _item;
    }
  };

  public SessionDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSession = new EntityInsertionAdapter<Session>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // nullif stores NULL for a sessionID of 0, so an unsaved session does not carry 0 as its
        // key. OR REPLACE means inserting a session whose preview_title matches a stored row
        // deletes that row first. For example, a second session titled "Home" replaces the first
        // instead of failing on the unique title.
        return "INSERT OR REPLACE INTO `Session` (`application_id`,`preview_url`,`preview_title`,`last_context`,`site_guid`,`timestamp`,`sessionID`) VALUES (?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Session entity) {
        // The values must follow the column order of the insert statement. getTitle fills
        // preview_title, getSiteguid fills site_guid, and the sessionID goes last for the nullif
        // placeholder.
        DaoCalls.bind(statement, entity.getApplicationID(), entity.getPreviewUrl(), entity.getTitle(),
            entity.getLastContext(), entity.getSiteguid(), entity.getTimeStamp(), entity.getSessionID());
      }
    };
    this.__updateAdapterOfSession = new EntityDeletionOrUpdateAdapter<Session>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // There are eight placeholders: seven SET values, then the WHERE key. OR REPLACE means
        // that if the new preview_title equals another row's title, that other row is deleted so
        // the update can go through.
        return "UPDATE OR REPLACE `Session` SET `application_id` = ?,`preview_url` = ?,`preview_title` = ?,`last_context` = ?,`site_guid` = ?,`timestamp` = ?,`sessionID` = ? WHERE `sessionID` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Session entity) {
        // sessionID is bound twice, seventh for the SET list and eighth for the WHERE key. For an
        // entity with sessionID 5, row 5 is rewritten and keeps id 5. An id that matches no row
        // changes nothing.
        DaoCalls.bind(statement, entity.getApplicationID(), entity.getPreviewUrl(), entity.getTitle(),
            entity.getLastContext(), entity.getSiteguid(), entity.getTimeStamp(), entity.getSessionID(),
            entity.getSessionID());
      }
    };
  }

  @Override
  public Object getAll(final Continuation<? super List<Session>> $completion) {
    // The table name is lower case here but Session elsewhere; SQLite matches table names
    // regardless of case.
    return DaoCalls.queryList(__db, "SELECT * FROM session", __readerOfSession, $completion);
  }

  @Override
  public Object get(final String applicationId, final String appTitle,
      final Continuation<? super Session> $completion) {
    // CAST forces a text comparison between the stored title and the bound string, whatever type
    // the stored value has.
    return DaoCalls.queryFirst(__db,
        "SELECT * FROM session WHERE application_id = ? AND CAST(`preview_title` AS TEXT) = ?",
        __readerOfSession, $completion, applicationId, appTitle);
  }

  @Override
  public Object get(final String applicationId, final Continuation<? super Session> $completion) {
    // Only application_id is tested, and several sessions with different titles can share it.
    // Without ORDER BY, which row comes back depends on queryFirst and the order SQLite returns
    // the rows in.
    return DaoCalls.queryFirst(__db, "SELECT * FROM session WHERE application_id = ?",
        __readerOfSession, $completion, applicationId);
  }

  @Override
  public Object insert(final Session session, final Continuation<? super Long> $completion) {
    return DaoCalls.inTransaction(__db, new Callable<Long>() {
      @Override
      public Long call() {
        // insertAndReturnId returns the rowid of the inserted row, boxed as a Long for the
        // continuation.
        return __insertionAdapterOfSession.insertAndReturnId(session);
      }
    }, $completion);
  }

  @Override
  public Object update(final Session session, final Continuation<? super Unit> $completion) {
    return DaoCalls.inTransaction(__db, new Callable<Unit>() {
      @Override
      public Unit call() {
        // The affected-row count from handle is dropped, so the caller cannot tell whether any row
        // matched the sessionID.
        __updateAdapterOfSession.handle(session);
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return DaoCalls.execute(__db, "DELETE FROM Session", $completion);
  }

  @Override
  public Object delete(final String applicationId, final String appTitle,
      final Continuation<? super Unit> $completion) {
    // Uses the same text comparison of the title as get, and removes only the rows of that
    // application with that title.
    return DaoCalls.execute(__db,
        "DELETE FROM Session WHERE application_id = ? AND CAST(`preview_title` AS TEXT) = ?",
        $completion, applicationId, appTitle);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because all columns are strings, an int or a long.
    return Collections.emptyList();
  }
}
