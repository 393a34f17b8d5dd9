/*
 * Implements AttachmentDao's suspend functions in Java. Each method takes the Continuation passed
 * by the Kotlin caller and returns whatever DaoCalls returns, so the work is dispatched through
 * Room's coroutine support. Writes go through DaoCalls.inTransaction or DaoCalls.execute. Reads go
 * through DaoCalls.queryList with one shared row reader that maps a cursor row to an Attachment.
 * Inserts use INSERT OR REPLACE, so a row whose key clashes with an existing row replaces it.
 */
package com.branerix.go.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerix.go.database.entities.Attachment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the Attachment table (columns user_guid, application_id, file_id, file_name,
 * attachmentId, as AppDataBase_Impl creates it).
 */
public final class AttachmentDao_Impl implements AttachmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Attachment> __insertionAdapterOfAttachment;

  /**
   * Columns are looked up by name on each row, so column order in SELECT * does not matter, and a
   * missing column throws.
   */
  private final DaoCalls.RowReader<Attachment> __readerOfAttachment = new DaoCalls.RowReader<Attachment>() {
    @Override
    public Attachment read(@NonNull final Cursor _cursor) {
      final Attachment _item = new Attachment(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_guid")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "application_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "file_id")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "file_name")));
      // attachmentId is set after construction because the constructor takes only the four text
      // columns.
      _item.setAttachmentId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "attachmentId")));
      return _item;
    }
  };

  public AttachmentDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Built once per DAO and reused for every insert.
    this.__insertionAdapterOfAttachment = new EntityInsertionAdapter<Attachment>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // An id of 0 is bound as NULL, so SQLite assigns a fresh one.
        return "INSERT OR REPLACE INTO `Attachment` (`user_guid`,`application_id`,`file_id`,`file_name`,`attachmentId`) VALUES (?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final Attachment entity) {
        // The argument order matches the column list in createQuery: the four strings, then
        // attachmentId. DaoCalls.bind binds the id as a long and a null string as NULL.
        DaoCalls.bind(statement, entity.getUserGuid(), entity.getApplicationId(), entity.getFileId(),
            entity.getFileName(), entity.getAttachmentId());
      }
    };
  }

  /**
   * All rows are written in one transaction, so if an insert fails part way none of them remain.
   */
  @Override
  public Object insertAll(final Attachment[] attachments,
      final Continuation<? super Unit> $completion) {
    return DaoCalls.inTransaction(__db, new Callable<Unit>() {
      @Override
      public Unit call() {
        __insertionAdapterOfAttachment.insert(attachments);
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  /**
   * Also runs in a transaction; the result is the rowid of the inserted row, as insertAndReturnId
   * gives it.
   */
  @Override
  public Object insert(final Attachment attachments, final Continuation<? super Long> $completion) {
    return DaoCalls.inTransaction(__db, new Callable<Long>() {
      @Override
      public Long call() {
        return __insertionAdapterOfAttachment.insertAndReturnId(attachments);
      }
    }, $completion);
  }

  @Override
  public Object getAll(final Continuation<? super List<Attachment>> $completion) {
    // SQLite table names are case-insensitive, so attachment here is the same table as
    // `Attachment` in the insert.
    return DaoCalls.queryList(__db, "SELECT * FROM attachment", __readerOfAttachment, $completion);
  }

  @Override
  public Object findByUser(final String userGuid,
      final Continuation<? super List<Attachment>> $completion) {
    // A null userGuid is bound as NULL, and user_guid = NULL is never true in SQL, so it returns
    // an empty list rather than the rows with a null user.
    return DaoCalls.queryList(__db, "SELECT * FROM attachment WHERE user_guid = ?",
        __readerOfAttachment, $completion, userGuid);
  }

  @Override
  public Object findByUserAndAppId(final String userGuid, final String appId,
      final Continuation<? super List<Attachment>> $completion) {
    return DaoCalls.queryList(__db, "SELECT * FROM attachment WHERE user_guid = ? AND application_id = ?",
        __readerOfAttachment, $completion, userGuid, appId);
  }

  @Override
  public Object findByFileId(final String fileId,
      final Continuation<? super List<Attachment>> $completion) {
    return DaoCalls.queryList(__db, "SELECT * FROM attachment WHERE file_id = ?",
        __readerOfAttachment, $completion, fileId);
  }

  @Override
  public Object findByFileName(final String fileName,
      final Continuation<? super List<Attachment>> $completion) {
    return DaoCalls.queryList(__db, "SELECT * FROM attachment WHERE file_name = ?",
        __readerOfAttachment, $completion, fileName);
  }

  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    // Goes through execute, so the delete runs in its own transaction and no row count comes back.
    return DaoCalls.execute(__db, "DELETE FROM attachment", $completion);
  }

  @Override
  public Object deleteAllForUser(final String userGuid,
      final Continuation<? super Unit> $completion) {
    return DaoCalls.execute(__db, "DELETE FROM attachment WHERE user_guid = ?", $completion, userGuid);
  }

  @Override
  public Object deleteAttachmentForUser(final String userGuid, final String fileId,
      final Continuation<? super Unit> $completion) {
    // Removes only the rows matching both values; other users' rows with the same file_id stay.
    return DaoCalls.execute(__db, "DELETE FROM attachment WHERE user_guid = ? and file_id = ?",
        $completion, userGuid, fileId);
  }

  /**
   * An empty list: this DAO declares no type converters.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
