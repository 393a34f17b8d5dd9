/*
 * Gives the DAO implementations three kinds of call. A write wraps a Callable in a transaction and
 * runs it through CoroutinesRoom.execute with the transaction flag set, and execute builds such a
 * write from one SQL string. A read acquires a pooled RoomSQLiteQuery, binds it on the calling
 * thread and runs it with a cancellation signal. The open cursor is handed to a RowReader, and the
 * cursor is closed and the query released afterwards, even on failure. queryList and queryFirst
 * differ only in the reader they wrap around the caller's row reader.
 */
package com.branerix.go.database.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * The statement plumbing that the AttachmentDao, SessionDao and HelpPopUpDao implementations share:
 * binding arguments, reading rows, and running writes inside one transaction off the caller's thread.
 */
final class DaoCalls {
  /**
   * query closes the cursor after the reader returns, so a reader does not close it itself.
   */
  interface RowReader<T> {
    T read(@NonNull Cursor cursor);
  }

  private DaoCalls() {
  }

  /**
   * Binds Strings as text, Numbers as longs and null as NULL, at indexes 1, 2, ... in order.
   */
  static void bind(@NonNull final SupportSQLiteProgram program, final Object... args) {
    // Example: bind(stmt, "u1", null, 5) binds text "u1" at 1, NULL at 2 and 5L at 3. A Double 2.7
    // would bind 2, since longValue truncates, and a Boolean binds as the text "true" or "false".
    for (int i = 0; i < args.length; i++) {
      final Object arg = args[i];
      if (arg == null) {
        program.bindNull(i + 1);
      } else if (arg instanceof Number) {
        program.bindLong(i + 1, ((Number) arg).longValue());
      } else {
        program.bindString(i + 1, arg.toString());
      }
    }
  }

  static <R> Object inTransaction(@NonNull final RoomDatabase db, @NonNull final Callable<R> body,
      final Continuation<? super R> $completion) {
    // true asks Room to run the callable as a transaction; the explicit begin and end below wrap
    // the body itself.
    return CoroutinesRoom.execute(db, true, new Callable<R>() {
      @Override
      public R call() throws Exception {
        db.beginTransaction();
        try {
          final R _result = body.call();
          // Marked successful only after body returns. If body throws, endTransaction in finally
          // rolls back and the exception reaches the caller.
          db.setTransactionSuccessful();
          return _result;
        } finally {
          db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Runs one UPDATE or DELETE with its arguments.
   */
  static Object execute(@NonNull final RoomDatabase db, @NonNull final String sql,
      final Continuation<? super Unit> $completion, final Object... args) {
    return inTransaction(db, new Callable<Unit>() {
      @Override
      public Unit call() {
        // A new statement is compiled on every call.
        final SupportSQLiteStatement _stmt = db.compileStatement(sql);
        bind(_stmt, args);
        // The affected-row count is discarded.
        _stmt.executeUpdateDelete();
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  /**
   * Reads every row the query returns, in the cursor's order; no row gives an empty list.
   */
  static <T> Object queryList(@NonNull final RoomDatabase db, @NonNull final String sql,
      @NonNull final RowReader<T> reader, final Continuation<? super List<T>> $completion,
      final Object... args) {
    return query(db, sql, new RowReader<List<T>>() {
      @Override
      public List<T> read(@NonNull final Cursor cursor) {
        // getCount sizes the list in advance. The loop moves to the first row on its first pass
        // because a freshly queried cursor sits before the first row.
        final List<T> _result = new ArrayList<T>(cursor.getCount());
        while (cursor.moveToNext()) {
          _result.add(reader.read(cursor));
        }
        return _result;
      }
    }, $completion, args);
  }

  /**
   * Reads the first row the query returns, or null when there is none.
   */
  static <T> Object queryFirst(@NonNull final RoomDatabase db, @NonNull final String sql,
      @NonNull final RowReader<T> reader, final Continuation<? super T> $completion,
      final Object... args) {
    return query(db, sql, new RowReader<T>() {
      @Override
      public T read(@NonNull final Cursor cursor) {
        // Only the first row is read even when the query returns more; no row gives null rather
        // than an exception.
        return cursor.moveToFirst() ? reader.read(cursor) : null;
      }
    }, $completion, args);
  }

  private static <R> Object query(@NonNull final RoomDatabase db, @NonNull final String sql,
      @NonNull final RowReader<R> whole, final Continuation<? super R> $completion,
      final Object... args) {
    // The pooled query is sized to the argument count and bound here on the caller's thread,
    // before the work is dispatched.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
    bind(_statement, args);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<R>() {
      @Override
      public R call() {
        // The cursor is queried with no cancellation signal, so _cancellationSignal is used only
        // by CoroutinesRoom.execute.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          return whole.read(_cursor);
        } finally {
          // Closing and releasing in finally returns the pooled query even when the reader throws,
          // so a reader's result must not keep hold of the cursor.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }
}
