/*
 * Stores and reads HelpPopUp rows for suspend callers. Each method returns whatever a DaoCalls
 * helper produces from the database handle, the SQL or adapter work, and the caller's
 * continuation. All writes go through one insertion adapter and all reads share one row reader.
 * Both are built when the DAO is constructed and are never replaced. The reader and the insert
 * statement address columns by name, so they must stay in step with the table while the SELECT
 * statements keep using *.
 */
package com.branerix.go.database.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.branerix.go.database.entities.HelpPopUp;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room DAO for the HelpPopUp table (columns user_guid, tenant_id, screen_id, help_popup_step_id,
 * timestamp, id, as AppDataBase_Impl creates it): one row for each guided-help step a user has seen.
 */
public final class HelpPopUpDao_Impl implements HelpPopUpDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HelpPopUp> __insertionAdapterOfHelpPopUp;

  /**
   * Builds one entity per cursor row. The five constructor values come from named columns, and id
   * is set afterwards because the constructor does not take it. getColumnIndexOrThrow throws if a
   * column is absent from the result, so a query that selects fewer columns than SELECT * cannot
   * use this reader. Column indexes are looked up again for every row, so column order in the
   * result does not matter.
   */
  private final DaoCalls.RowReader<HelpPopUp> __readerOfHelpPopUp = new DaoCalls.RowReader<HelpPopUp>() {
    @Override
    public HelpPopUp read(@NonNull final Cursor _cursor) {
      final HelpPopUp _item = new HelpPopUp(
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "user_guid")),
          _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "tenant_id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "screen_id")),
          _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "help_popup_step_id")),
          _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp")));
      _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")));
      return _item;
    }
  };

  public HelpPopUpDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHelpPopUp = new EntityInsertionAdapter<HelpPopUp>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR REPLACE makes SQLite delete any row that clashes with the new one on a unique key
        // before inserting, so the insert does not fail on such a clash. nullif(?, 0) stores NULL
        // when the entity's id is 0. For example, an entity with id 0 goes in with a NULL id,
        // while one with id 7 is written as 7.
        return "INSERT OR REPLACE INTO `HelpPopUp` (`user_guid`,`tenant_id`,`screen_id`,`help_popup_step_id`,`timestamp`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HelpPopUp entity) {
        // Values are bound in the same order as the column list in the insert statement, with the
        // id last for the nullif placeholder. Changing one list without the other would put values
        // into the wrong columns.
        DaoCalls.bind(statement, entity.getUserGuid(), entity.getTenantId(), entity.getScreenId(),
            entity.getHelpPopUpStepId(), entity.getTimestamp(), entity.getId());
      }
    };
  }

  /**
   * The whole list goes through a single adapter call inside one callable handed to
   * DaoCalls.inTransaction. The callable returns Unit only to satisfy Callable, because nothing is
   * reported back to the caller.
   */
  @Override
  public Object insertAll(final List<HelpPopUp> helpPopUps,
      final Continuation<? super Unit> $completion) {
    return DaoCalls.inTransaction(__db, new Callable<Unit>() {
      @Override
      public Unit call() {
        __insertionAdapterOfHelpPopUp.insert(helpPopUps);
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  /**
   * Takes the same path as insertAll for a single entity, and the row id the insert produces is
   * not returned.
   */
  @Override
  public Object insert(final HelpPopUp helpPopUp, final Continuation<? super Unit> $completion) {
    return DaoCalls.inTransaction(__db, new Callable<Unit>() {
      @Override
      public Unit call() {
        __insertionAdapterOfHelpPopUp.insert(helpPopUp);
        return Unit.INSTANCE;
      }
    }, $completion);
  }

  /**
   * Filters only on tenant_id, so rows of every user in that tenant come back. The narrower
   * finders below add user_guid, screen_id and help_popup_step_id conditions, each argument bound
   * to the ? at the same position.
   */
  @Override
  public Object findByTenantId(final String tenantId,
      final Continuation<? super List<HelpPopUp>> $completion) {
    return DaoCalls.queryList(__db, "SELECT * FROM HelpPopUp WHERE tenant_id = ?",
        __readerOfHelpPopUp, $completion, tenantId);
  }

  /**
   * Removes the rows of every user and tenant, unlike deleteAllForUser and deleteAllForTenant
   * below.
   */
  @Override
  public Object deleteAll(final Continuation<? super Unit> $completion) {
    return DaoCalls.execute(__db, "DELETE FROM HelpPopUp", $completion);
  }

  @Override
  public Object findByUserAndTenantId(final String userGuid, final String tenantId,
      final Continuation<? super List<HelpPopUp>> $completion) {
    return DaoCalls.queryList(__db, "SELECT * FROM HelpPopUp WHERE user_guid = ? AND tenant_id = ?",
        __readerOfHelpPopUp, $completion, userGuid, tenantId);
  }

  @Override
  public Object findByScreen(final String userGuid, final String tenantId, final int screenID,
      final Continuation<? super List<HelpPopUp>> $completion) {
    return DaoCalls.queryList(__db,
        "SELECT * FROM HelpPopUp WHERE user_guid = ? AND tenant_id = ? AND screen_id = ?",
        __readerOfHelpPopUp, $completion, userGuid, tenantId, screenID);
  }

  /**
   * Narrows findByScreen by help_popup_step_id. Arguments follow the placeholders in order, and
   * screenID and popUpId are both int, so swapping them would compile and silently match other
   * rows.
   */
  @Override
  public Object findByPopUpID(final String userGuid, final String tenantId, final int screenID,
      final int popUpId, final Continuation<? super List<HelpPopUp>> $completion) {
    return DaoCalls.queryList(__db,
        "SELECT * FROM HelpPopUp WHERE user_guid = ? AND tenant_id = ? AND screen_id = ? and help_popup_step_id = ?",
        __readerOfHelpPopUp, $completion, userGuid, tenantId, screenID, popUpId);
  }

  @Override
  public Object deleteAllForUser(final String userGuid,
      final Continuation<? super Unit> $completion) {
    return DaoCalls.execute(__db, "DELETE FROM HelpPopUp WHERE user_guid = ?", $completion, userGuid);
  }

  /**
   * Deletes by tenant only, across all users of that tenant.
   */
  @Override
  public Object deleteAllForTenant(final String tenantId,
      final Continuation<? super Unit> $completion) {
    return DaoCalls.execute(__db, "DELETE FROM HelpPopUp WHERE tenant_id = ?", $completion, tenantId);
  }

  /**
   * Returns no converter classes, because every column maps to a String, int or long and needs no
   * conversion.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
