/*
 * Stores HomeModel records in the SQLite table HomeModel through Room and reads them back,
 * offering suspending insert, delete, update and getAll operations. The constructor builds three
 * statement adapters: insert-or-replace, delete keyed by ApplicationUrl, and update-or-replace
 * keyed by ApplicationUrl. Each adapter binds entity fields to numbered parameters, and the write
 * methods run it inside one transaction through CoroutinesRoom. getAll runs a cancellable SELECT
 * and turns each cursor row back into a HomeModel. Nullable Booleans are stored as 1, 0 or NULL,
 * and the fallback id list passes through TypeConverters in both directions, so the write binding
 * and the read mapping must keep the same columns and conversions.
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

import com.branerix.go.models.HomeModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class ContentAppDao_Impl implements ContentAppDao {
    /**
     * Every operation runs against this database, and all three adapters are built from the same
     * instance.
     */
    private final RoomDatabase __db;

    /**
     * Reused by every insert call; its bind fills parameters 1 to 15 in the exact order of the
     * column list in its createQuery.
     */
    private final EntityInsertionAdapter<HomeModel> __insertionAdapterOfHomeModel;

    /**
     * Binds only ApplicationUrl, so it removes every row whose ApplicationUrl equals the model's
     * value, whatever its other fields hold.
     */
    private final EntityDeletionOrUpdateAdapter<HomeModel> __deletionAdapterOfHomeModel;

    /**
     * Binds 16 parameters: fifteen column values, then ApplicationUrl again as the WHERE key.
     */
    private final EntityDeletionOrUpdateAdapter<HomeModel> __updateAdapterOfHomeModel;

    /**
     * Shared by both write bindings and by getAll, so the list-to-string and string-to-list
     * conversions must stay inverse to each other for rows to round-trip.
     */
    private final TypeConverters __typeConverters = new TypeConverters();

    public ContentAppDao_Impl(RoomDatabase database) {
        this.__db = database;
        // Parameter numbers here must match the column positions in the INSERT text below; moving
        // a column in one place without the other writes values into the wrong columns.
        this.__insertionAdapterOfHomeModel = new EntityInsertionAdapter<HomeModel>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    HomeModel entity) {
                // A null field is never passed to bindString; it is written as SQL NULL instead,
                // and the same pattern repeats for every nullable String below.
                if (entity.getSiteId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSiteId());
                }
                if (entity.getApplicationTypeId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getApplicationTypeId());
                }
                if (entity.getProductName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getProductName());
                }
                if (entity.getProductDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getProductDescription());
                }
                if (entity.getLogicalId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLogicalId());
                }
                if (entity.getIconUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getIconUrl());
                }
                if (entity.getApplicationUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getApplicationUrl());
                }
                if (entity.getSiteGuid() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSiteGuid());
                }
                // The fallback id list is flattened into one string by the converter; if the
                // converter returns null, the column is stored as NULL.
                final String _tmp = __typeConverters.fromListToString(entity.getFallbackLogicIds());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                // Keeps three states for a nullable Boolean: null becomes NULL, true becomes 1,
                // false becomes 0. For example, getIsHomepages() returning false gives _tmp_1 = 0
                // and binds 0 to parameter 10.
                final Integer _tmp_1;
                if (entity.getIsHomepages() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getIsHomepages() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_1);
                }
                if (entity.getApplicationVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getApplicationVersion());
                }
                final Integer _tmp_2;
                if (entity.isAbsoluteURL() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.isAbsoluteURL() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_2);
                }
                // DeviceModelSupport is an Integer and is bound directly as a long, with no 1/0
                // mapping.
                if (entity.getDeviceModelSupport() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getDeviceModelSupport());
                }
                final Integer _tmp_3;
                if (entity.getHide() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getHide() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_3);
                }
                final Integer _tmp_4;
                if (entity.isNotificationEnable() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = entity.isNotificationEnable() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, _tmp_4);
                }
            }

            @Override
            protected String createQuery() {
                // OR REPLACE means that on a uniqueness conflict SQLite deletes the existing row
                // and inserts this one, so inserting an entity that is already stored overwrites
                // it instead of failing.
                return "INSERT OR REPLACE INTO `HomeModel` (`SiteId`,`ApplicationTypeId`,`ProductName`,`ProductDescription`,`LogicalId`,`IconUrl`,`ApplicationUrl`,`SiteGuid`,`FallbackLogicIds`,`IsHomepages`,`applicationVersion`,`isAbsoluteURL`,`DeviceModelSupport`,`Hide`,`isNotificationEnable`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // When ApplicationUrl is null, parameter 1 becomes NULL, and in SQL "= NULL" is never
        // true, so no row is deleted.
        this.__deletionAdapterOfHomeModel = new EntityDeletionOrUpdateAdapter<HomeModel>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    HomeModel entity) {
                if (entity.getApplicationUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getApplicationUrl());
                }
            }

            @Override
            protected String createQuery() {
                return "DELETE FROM `HomeModel` WHERE `ApplicationUrl` = ?";
            }
        };
        // ApplicationUrl is bound both as a new value (7) and as the WHERE key (16) from the same
        // getter, so an update always writes back the URL it matched and can never change a row's
        // URL.
        this.__updateAdapterOfHomeModel = new EntityDeletionOrUpdateAdapter<HomeModel>(database) {
            @Override
            protected void bind(SupportSQLiteStatement statement,
                    HomeModel entity) {
                if (entity.getSiteId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getSiteId());
                }
                if (entity.getApplicationTypeId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getApplicationTypeId());
                }
                if (entity.getProductName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getProductName());
                }
                if (entity.getProductDescription() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getProductDescription());
                }
                if (entity.getLogicalId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getLogicalId());
                }
                if (entity.getIconUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getIconUrl());
                }
                if (entity.getApplicationUrl() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getApplicationUrl());
                }
                if (entity.getSiteGuid() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getSiteGuid());
                }
                final String _tmp = __typeConverters.fromListToString(entity.getFallbackLogicIds());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                final Integer _tmp_1;
                if (entity.getIsHomepages() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = entity.getIsHomepages() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, _tmp_1);
                }
                if (entity.getApplicationVersion() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getApplicationVersion());
                }
                final Integer _tmp_2;
                if (entity.isAbsoluteURL() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = entity.isAbsoluteURL() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, _tmp_2);
                }
                if (entity.getDeviceModelSupport() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getDeviceModelSupport());
                }
                final Integer _tmp_3;
                if (entity.getHide() == null) {
                    _tmp_3 = null;
                } else {
                    _tmp_3 = entity.getHide() ? 1 : 0;
                }
                if (_tmp_3 == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, _tmp_3);
                }
                final Integer _tmp_4;
                if (entity.isNotificationEnable() == null) {
                    _tmp_4 = null;
                } else {
                    _tmp_4 = entity.isNotificationEnable() ? 1 : 0;
                }
                if (_tmp_4 == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, _tmp_4);
                }
                // Parameter 16 is the WHERE key. A null URL here matches no row, so that entity's
                // update changes nothing.
                if (entity.getApplicationUrl() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getApplicationUrl());
                }
            }

            @Override
            protected String createQuery() {
                // OR REPLACE applies to the updated values: if they clash with a uniqueness
                // constraint held by another row, that other row is deleted so this update can
                // succeed.
                return "UPDATE OR REPLACE `HomeModel` SET `SiteId` = ?,`ApplicationTypeId` = ?,`ProductName` = ?,`ProductDescription` = ?,`LogicalId` = ?,`IconUrl` = ?,`ApplicationUrl` = ?,`SiteGuid` = ?,`FallbackLogicIds` = ?,`IsHomepages` = ?,`applicationVersion` = ?,`isAbsoluteURL` = ?,`DeviceModelSupport` = ?,`Hide` = ?,`isNotificationEnable` = ? WHERE `ApplicationUrl` = ?";
            }
        };
    }

    /**
     * Runs on Room's write path with inTransaction set to true, and completes the continuation
     * with Unit. All rows in the list go in one transaction, so one failing row rolls back the
     * whole batch. An empty list commits a transaction that wrote nothing.
     */
    @Override
    public Object insert(final List<HomeModel> apps,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The order matters: begin, do the work, mark success, then always end in finally.
                // An exception skips setTransactionSuccessful, so endTransaction rolls back
                // instead of committing.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfHomeModel.insert(apps);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Deletes one model in its own transaction. The Void result is always null, and the
     * continuation gets it only after the transaction has ended.
     */
    @Override
    public Object delete(final HomeModel model, Continuation<? super Void> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle returns the number of rows removed, but the result is dropped here,
                    // so callers cannot tell a missing row from a deleted one.
                    __deletionAdapterOfHomeModel.handle(model);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * Applies each entity's UPDATE in turn within one transaction. An entity whose ApplicationUrl
     * matches no stored row is skipped silently, and any exception rolls back every update in the
     * list.
     */
    @Override
    public Object update(final List<HomeModel> apps,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfHomeModel.handleMultiple(apps);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    /**
     * The query has no parameters, so it is acquired with an argument count of 0. It runs outside
     * a transaction (false), and the cancellation signal is handed to CoroutinesRoom so a
     * cancelled caller can stop the read.
     */
    @Override
    public Object getAll(Continuation<? super List<HomeModel>> $completion) {
        final String _sql = "SELECT * FROM HomeModel";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<HomeModel>>() {
            @Override
            public List<HomeModel> call() throws Exception {
                // The cursor is opened on the thread CoroutinesRoom runs the callable on, and it
                // must be closed in the finally below, whether the mapping succeeds or throws.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column indexes are looked up by name once, before the loop, rather than per
                    // row. getColumnIndexOrThrow throws if a column is absent, for example when
                    // the table layout no longer matches these names.
                    final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "SiteId");
                    final int _cursorIndexOfApplicationTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "ApplicationTypeId");
                    final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "ProductName");
                    final int _cursorIndexOfProductDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "ProductDescription");
                    final int _cursorIndexOfLogicalId = CursorUtil.getColumnIndexOrThrow(_cursor, "LogicalId");
                    final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "IconUrl");
                    final int _cursorIndexOfApplicationUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "ApplicationUrl");
                    final int _cursorIndexOfSiteGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "SiteGuid");
                    final int _cursorIndexOfFallbackLogicIds = CursorUtil.getColumnIndexOrThrow(_cursor, "FallbackLogicIds");
                    final int _cursorIndexOfIsHomepages = CursorUtil.getColumnIndexOrThrow(_cursor, "IsHomepages");
                    final int _cursorIndexOfApplicationVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "applicationVersion");
                    final int _cursorIndexOfIsAbsoluteURL = CursorUtil.getColumnIndexOrThrow(_cursor, "isAbsoluteURL");
                    final int _cursorIndexOfDeviceModelSupport = CursorUtil.getColumnIndexOrThrow(_cursor, "DeviceModelSupport");
                    final int _cursorIndexOfHide = CursorUtil.getColumnIndexOrThrow(_cursor, "Hide");
                    final int _cursorIndexOfIsNotificationEnable = CursorUtil.getColumnIndexOrThrow(_cursor, "isNotificationEnable");
                    // Sized from the row count. An empty table yields an empty list, never null.
                    final List<HomeModel> _result = new ArrayList<HomeModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final HomeModel _item;
                        final String _tmpSiteId;
                        // isNull is checked before every getter because getInt on a NULL column
                        // returns 0, which would turn a stored NULL into false or 0. The same
                        // guard repeats for each column below.
                        if (_cursor.isNull(_cursorIndexOfSiteId)) {
                            _tmpSiteId = null;
                        } else {
                            _tmpSiteId = _cursor.getString(_cursorIndexOfSiteId);
                        }
                        final String _tmpApplicationTypeId;
                        if (_cursor.isNull(_cursorIndexOfApplicationTypeId)) {
                            _tmpApplicationTypeId = null;
                        } else {
                            _tmpApplicationTypeId = _cursor.getString(_cursorIndexOfApplicationTypeId);
                        }
                        final String _tmpProductName;
                        if (_cursor.isNull(_cursorIndexOfProductName)) {
                            _tmpProductName = null;
                        } else {
                            _tmpProductName = _cursor.getString(_cursorIndexOfProductName);
                        }
                        final String _tmpProductDescription;
                        if (_cursor.isNull(_cursorIndexOfProductDescription)) {
                            _tmpProductDescription = null;
                        } else {
                            _tmpProductDescription = _cursor.getString(_cursorIndexOfProductDescription);
                        }
                        final String _tmpLogicalId;
                        if (_cursor.isNull(_cursorIndexOfLogicalId)) {
                            _tmpLogicalId = null;
                        } else {
                            _tmpLogicalId = _cursor.getString(_cursorIndexOfLogicalId);
                        }
                        final String _tmpIconUrl;
                        if (_cursor.isNull(_cursorIndexOfIconUrl)) {
                            _tmpIconUrl = null;
                        } else {
                            _tmpIconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                        }
                        final String _tmpApplicationUrl;
                        if (_cursor.isNull(_cursorIndexOfApplicationUrl)) {
                            _tmpApplicationUrl = null;
                        } else {
                            _tmpApplicationUrl = _cursor.getString(_cursorIndexOfApplicationUrl);
                        }
                        final String _tmpSiteGuid;
                        if (_cursor.isNull(_cursorIndexOfSiteGuid)) {
                            _tmpSiteGuid = null;
                        } else {
                            _tmpSiteGuid = _cursor.getString(_cursorIndexOfSiteGuid);
                        }
                        final ArrayList<String> _tmpFallbackLogicIds;
                        final String _tmp;
                        if (_cursor.isNull(_cursorIndexOfFallbackLogicIds)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getString(_cursorIndexOfFallbackLogicIds);
                        }
                        // The converter is called even when the column is NULL, so whatever it
                        // returns for a null string, null or otherwise, becomes the model's list.
                        _tmpFallbackLogicIds = __typeConverters.fromStringToList(_tmp);
                        final Boolean _tmpIsHomepages;
                        final Integer _tmp_1;
                        // Reverses the 1/0 write mapping: 1 gives true, 0 gives false, NULL gives
                        // null. Any other non-zero value, such as 2, also reads as true because
                        // the test is != 0.
                        if (_cursor.isNull(_cursorIndexOfIsHomepages)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getInt(_cursorIndexOfIsHomepages);
                        }
                        if (_tmp_1 == null) {
                            _tmpIsHomepages = null;
                        } else {
                            _tmpIsHomepages = _tmp_1 != 0;
                        }
                        final String _tmpApplicationVersion;
                        if (_cursor.isNull(_cursorIndexOfApplicationVersion)) {
                            _tmpApplicationVersion = null;
                        } else {
                            _tmpApplicationVersion = _cursor.getString(_cursorIndexOfApplicationVersion);
                        }
                        final Boolean _tmpIsAbsoluteURL;
                        final Integer _tmp_2;
                        if (_cursor.isNull(_cursorIndexOfIsAbsoluteURL)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getInt(_cursorIndexOfIsAbsoluteURL);
                        }
                        if (_tmp_2 == null) {
                            _tmpIsAbsoluteURL = null;
                        } else {
                            _tmpIsAbsoluteURL = _tmp_2 != 0;
                        }
                        final Integer _tmpDeviceModelSupport;
                        if (_cursor.isNull(_cursorIndexOfDeviceModelSupport)) {
                            _tmpDeviceModelSupport = null;
                        } else {
                            // Read as a plain int with no Boolean conversion, matching the
                            // bindLong used when writing DeviceModelSupport.
                            _tmpDeviceModelSupport = _cursor.getInt(_cursorIndexOfDeviceModelSupport);
                        }
                        final Boolean _tmpHide;
                        final Integer _tmp_3;
                        if (_cursor.isNull(_cursorIndexOfHide)) {
                            _tmp_3 = null;
                        } else {
                            _tmp_3 = _cursor.getInt(_cursorIndexOfHide);
                        }
                        if (_tmp_3 == null) {
                            _tmpHide = null;
                        } else {
                            _tmpHide = _tmp_3 != 0;
                        }
                        final Boolean _tmpIsNotificationEnable;
                        final Integer _tmp_4;
                        if (_cursor.isNull(_cursorIndexOfIsNotificationEnable)) {
                            _tmp_4 = null;
                        } else {
                            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNotificationEnable);
                        }
                        if (_tmp_4 == null) {
                            _tmpIsNotificationEnable = null;
                        } else {
                            _tmpIsNotificationEnable = _tmp_4 != 0;
                        }
                        // Constructor arguments follow the same fifteen-column order as the INSERT
                        // statement; reordering either side without the other assigns values to
                        // the wrong fields.
                        _item = new HomeModel(_tmpSiteId,_tmpApplicationTypeId,_tmpProductName,_tmpProductDescription,_tmpLogicalId,_tmpIconUrl,_tmpApplicationUrl,_tmpSiteGuid,_tmpFallbackLogicIds,_tmpIsHomepages,_tmpApplicationVersion,_tmpIsAbsoluteURL,_tmpDeviceModelSupport,_tmpHide,_tmpIsNotificationEnable);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the statement is released. Release hands the
                    // RoomSQLiteQuery back to Room's shared pool, so _statement must not be used
                    // after this point.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Returns an empty list, so no converter instance has to be supplied from outside; this DAO
     * builds its own TypeConverters in the field above.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
