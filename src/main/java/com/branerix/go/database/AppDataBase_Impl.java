/*
 * Implements the app's Room database over six tables: it creates, drops and validates their
 * schema, tracks changes to them, and hands out six lazily built DAO instances. Room calls
 * createOpenHelper when the database is first needed, and the returned helper runs the delegate's
 * callbacks as the SQLite file is created, migrated or opened. onOpen stores the open connection
 * and starts the invalidation tracker, which createInvalidationTracker set up with the same six
 * table names. Each DAO receives this instance as its database, so all DAOs share one connection
 * and its transaction state.
 */
package com.branerix.go.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.branerix.go.database.dao.AttachmentDao;
import com.branerix.go.database.dao.AttachmentDao_Impl;
import com.branerix.go.database.dao.ContentAppDao;
import com.branerix.go.database.dao.ContentAppDao_Impl;
import com.branerix.go.database.dao.ContentAppMetricDao;
import com.branerix.go.database.dao.ContentAppMetricDao_Impl;
import com.branerix.go.database.dao.HelpPopUpDao;
import com.branerix.go.database.dao.HelpPopUpDao_Impl;
import com.branerix.go.database.dao.NativeAppDao;
import com.branerix.go.database.dao.NativeAppDao_Impl;
import com.branerix.go.database.dao.SessionDao;
import com.branerix.go.database.dao.SessionDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDataBase_Impl extends AppDataBase {
    // Each DAO field is built at most once, on first request, and then reused; volatile lets the
    // unsynchronized null check in the getters see a fully constructed instance published by
    // another thread.
    private volatile AttachmentDao _attachmentDao;

    private volatile SessionDao _sessionDao;

    private volatile ContentAppMetricDao _contentAppMetricDao;

    private volatile HelpPopUpDao _helpPopUpDao;

    private volatile NativeAppDao _nativeAppDao;

    private volatile ContentAppDao _contentAppDao;

    // Builds the open helper Room uses for every connection; the schema work runs later, inside
    // the delegate callbacks, when the helper first opens the file.
    @Override
    @NonNull
    protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
        // Version 15 is the schema version Room compares with the version stored in the file; a
        // mismatch runs migrations or, if destructive fallback is allowed and none fit,
        // dropAllTables followed by createAllTables. The two hash strings at the end are checked
        // against the identity hash stored in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
            @Override
            public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
                // Runs for a new file or after a destructive drop; IF NOT EXISTS keeps it harmless
                // if a table is already there. Column types and NOT NULL flags here must match
                // onValidateSchema exactly, or the next open fails validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Attachment` (`user_guid` TEXT NOT NULL, `application_id` TEXT NOT NULL, `file_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, `attachmentId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Session` (`application_id` TEXT NOT NULL, `preview_url` TEXT NOT NULL, `preview_title` TEXT NOT NULL, `last_context` TEXT NOT NULL, `site_guid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `sessionID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The unique index means no two Session rows can share a preview_title; inserting
                // a duplicate title either fails or replaces the old row, depending on the
                // conflict strategy of the DAO doing the insert.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Session_preview_title` ON `Session` (`preview_title`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ContentAppMetric` (`application_id` TEXT NOT NULL, `application_name` TEXT NOT NULL, `user_guid` TEXT NOT NULL, `app_open_count` INTEGER NOT NULL, `updated_on` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `HelpPopUp` (`user_guid` TEXT NOT NULL, `tenant_id` TEXT NOT NULL, `screen_id` INTEGER NOT NULL, `help_popup_step_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // NativeAppModel and HomeModel are keyed by a text column, appGuid and
                // ApplicationUrl respectively, rather than an autoincrement id, and most of their
                // columns allow NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `NativeAppModel` (`appGuid` TEXT NOT NULL, `appIcon` TEXT, `appName` TEXT, `appSchema` TEXT, `appStoreId` TEXT, `deviceType` INTEGER, `appType` INTEGER, `deviceSupport` INTEGER NOT NULL, `downloadUrl` TEXT, PRIMARY KEY(`appGuid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `HomeModel` (`SiteId` TEXT, `ApplicationTypeId` TEXT, `ProductName` TEXT, `ProductDescription` TEXT, `LogicalId` TEXT NOT NULL, `IconUrl` TEXT, `ApplicationUrl` TEXT NOT NULL, `SiteGuid` TEXT, `FallbackLogicIds` TEXT, `IsHomepages` INTEGER, `applicationVersion` TEXT, `isAbsoluteURL` INTEGER, `DeviceModelSupport` INTEGER, `Hide` INTEGER, `isNotificationEnable` INTEGER, PRIMARY KEY(`ApplicationUrl`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Room reads this row back on open and compares identity_hash with the hashes
                // given to RoomOpenHelper, so the value must equal the first hash argument below;
                // INSERT OR REPLACE on the fixed id keeps a single row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6ded18ee449e6fb2c34d76584ad41f50')");
            }

            // Drop order is free because no table declares a foreign key; registered callbacks
            // hear of the destructive migration only after all six tables are gone.
            @Override
            public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Attachment`");
                db.execSQL("DROP TABLE IF EXISTS `Session`");
                db.execSQL("DROP TABLE IF EXISTS `ContentAppMetric`");
                db.execSQL("DROP TABLE IF EXISTS `HelpPopUp`");
                db.execSQL("DROP TABLE IF EXISTS `NativeAppModel`");
                db.execSQL("DROP TABLE IF EXISTS `HomeModel`");
                // mCallbacks holds the callbacks added on the database builder; the null check
                // covers the case where none were added.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(@NonNull final SupportSQLiteDatabase db) {
                // Forwards the creation event to each registered callback in registration order,
                // after createAllTables has built the tables.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(@NonNull final SupportSQLiteDatabase db) {
                // mDatabase must be set before internalInitInvalidationTracker, which prepares
                // change tracking on this same connection; user callbacks run last so they see a
                // fully initialised database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
                // Removes Room's full-text-search sync triggers before migrations run so they
                // cannot fire against an intermediate schema.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
            }

            // Checks the six tables in fixed order against their expected shape, read back with
            // TableInfo.read; the first mismatch returns an invalid result whose message lists
            // both shapes, and Room then refuses to open the database. The result is valid only
            // when all six match.
            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    @NonNull final SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(5);
                // Column arguments are name, SQL type, NOT NULL flag, position in the primary key
                // (0 means not part of it) and default value (none); attachmentId is the only key
                // column, at position 1.
                _columnsAttachment.put("user_guid", new TableInfo.Column("user_guid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachment.put("application_id", new TableInfo.Column("application_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachment.put("file_id", new TableInfo.Column("file_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachment.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsAttachment.put("attachmentId", new TableInfo.Column("attachmentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                // Empty foreign-key and index sets mean the table must have none, so an extra
                // index on disk would make the comparison fail.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAttachment = new TableInfo("Attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
                final TableInfo _existingAttachment = TableInfo.read(db, "Attachment");
                // TableInfo.equals compares columns, foreign keys and indices; a table missing
                // from the file reads back with no columns and fails here too.
                if (!_infoAttachment.equals(_existingAttachment)) {
                    return new RoomOpenHelper.ValidationResult(false, "Attachment(com.branerix.go.database.entities.Attachment).\n"
                            + " Expected:\n" + _infoAttachment + "\n"
                            + " Found:\n" + _existingAttachment);
                }
                // Session expects seven columns with sessionID as key, plus the unique
                // preview_title index.
                final HashMap<String, TableInfo.Column> _columnsSession = new HashMap<String, TableInfo.Column>(7);
                _columnsSession.put("application_id", new TableInfo.Column("application_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSession.put("preview_url", new TableInfo.Column("preview_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSession.put("preview_title", new TableInfo.Column("preview_title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSession.put("last_context", new TableInfo.Column("last_context", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSession.put("site_guid", new TableInfo.Column("site_guid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSession.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsSession.put("sessionID", new TableInfo.Column("sessionID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSession = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesSession = new HashSet<TableInfo.Index>(1);
                // Must mirror the index created in createAllTables: same name, unique, the single
                // column preview_title, ascending.
                _indicesSession.add(new TableInfo.Index("index_Session_preview_title", true, Arrays.asList("preview_title"), Arrays.asList("ASC")));
                final TableInfo _infoSession = new TableInfo("Session", _columnsSession, _foreignKeysSession, _indicesSession);
                final TableInfo _existingSession = TableInfo.read(db, "Session");
                if (!_infoSession.equals(_existingSession)) {
                    return new RoomOpenHelper.ValidationResult(false, "Session(com.branerix.go.database.entities.Session).\n"
                            + " Expected:\n" + _infoSession + "\n"
                            + " Found:\n" + _existingSession);
                }
                // As in Attachment and Session, every column is NOT NULL and the autoincrement id
                // is the only key column.
                final HashMap<String, TableInfo.Column> _columnsContentAppMetric = new HashMap<String, TableInfo.Column>(6);
                _columnsContentAppMetric.put("application_id", new TableInfo.Column("application_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentAppMetric.put("application_name", new TableInfo.Column("application_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentAppMetric.put("user_guid", new TableInfo.Column("user_guid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentAppMetric.put("app_open_count", new TableInfo.Column("app_open_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentAppMetric.put("updated_on", new TableInfo.Column("updated_on", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContentAppMetric.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysContentAppMetric = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesContentAppMetric = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoContentAppMetric = new TableInfo("ContentAppMetric", _columnsContentAppMetric, _foreignKeysContentAppMetric, _indicesContentAppMetric);
                final TableInfo _existingContentAppMetric = TableInfo.read(db, "ContentAppMetric");
                if (!_infoContentAppMetric.equals(_existingContentAppMetric)) {
                    return new RoomOpenHelper.ValidationResult(false, "ContentAppMetric(com.branerix.go.database.entities.ContentAppMetric).\n"
                            + " Expected:\n" + _infoContentAppMetric + "\n"
                            + " Found:\n" + _existingContentAppMetric);
                }
                // HelpPopUp also has every column NOT NULL, no indices, and id as key position 1.
                final HashMap<String, TableInfo.Column> _columnsHelpPopUp = new HashMap<String, TableInfo.Column>(6);
                _columnsHelpPopUp.put("user_guid", new TableInfo.Column("user_guid", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHelpPopUp.put("tenant_id", new TableInfo.Column("tenant_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHelpPopUp.put("screen_id", new TableInfo.Column("screen_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHelpPopUp.put("help_popup_step_id", new TableInfo.Column("help_popup_step_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHelpPopUp.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHelpPopUp.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHelpPopUp = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHelpPopUp = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHelpPopUp = new TableInfo("HelpPopUp", _columnsHelpPopUp, _foreignKeysHelpPopUp, _indicesHelpPopUp);
                final TableInfo _existingHelpPopUp = TableInfo.read(db, "HelpPopUp");
                if (!_infoHelpPopUp.equals(_existingHelpPopUp)) {
                    return new RoomOpenHelper.ValidationResult(false, "HelpPopUp(com.branerix.go.database.entities.HelpPopUp).\n"
                            + " Expected:\n" + _infoHelpPopUp + "\n"
                            + " Found:\n" + _existingHelpPopUp);
                }
                final HashMap<String, TableInfo.Column> _columnsNativeAppModel = new HashMap<String, TableInfo.Column>(9);
                // appGuid is NOT NULL at key position 1, matching the TEXT primary key in
                // createAllTables; nullable columns carry false, so a NOT NULL constraint on disk
                // would fail validation.
                _columnsNativeAppModel.put("appGuid", new TableInfo.Column("appGuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("appIcon", new TableInfo.Column("appIcon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("appName", new TableInfo.Column("appName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("appSchema", new TableInfo.Column("appSchema", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("appStoreId", new TableInfo.Column("appStoreId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("deviceType", new TableInfo.Column("deviceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("appType", new TableInfo.Column("appType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // deviceSupport is the only non-key NOT NULL column of this table.
                _columnsNativeAppModel.put("deviceSupport", new TableInfo.Column("deviceSupport", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNativeAppModel.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysNativeAppModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesNativeAppModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoNativeAppModel = new TableInfo("NativeAppModel", _columnsNativeAppModel, _foreignKeysNativeAppModel, _indicesNativeAppModel);
                final TableInfo _existingNativeAppModel = TableInfo.read(db, "NativeAppModel");
                if (!_infoNativeAppModel.equals(_existingNativeAppModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "NativeAppModel(com.branerix.go.models.NativeAppModel).\n"
                            + " Expected:\n" + _infoNativeAppModel + "\n"
                            + " Found:\n" + _existingNativeAppModel);
                }
                final HashMap<String, TableInfo.Column> _columnsHomeModel = new HashMap<String, TableInfo.Column>(15);
                _columnsHomeModel.put("SiteId", new TableInfo.Column("SiteId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("ApplicationTypeId", new TableInfo.Column("ApplicationTypeId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("ProductName", new TableInfo.Column("ProductName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("ProductDescription", new TableInfo.Column("ProductDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // LogicalId and ApplicationUrl are the only NOT NULL columns of HomeModel, and
                // ApplicationUrl is also its primary key.
                _columnsHomeModel.put("LogicalId", new TableInfo.Column("LogicalId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("IconUrl", new TableInfo.Column("IconUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("ApplicationUrl", new TableInfo.Column("ApplicationUrl", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("SiteGuid", new TableInfo.Column("SiteGuid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("FallbackLogicIds", new TableInfo.Column("FallbackLogicIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("IsHomepages", new TableInfo.Column("IsHomepages", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("applicationVersion", new TableInfo.Column("applicationVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("isAbsoluteURL", new TableInfo.Column("isAbsoluteURL", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("DeviceModelSupport", new TableInfo.Column("DeviceModelSupport", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("Hide", new TableInfo.Column("Hide", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsHomeModel.put("isNotificationEnable", new TableInfo.Column("isNotificationEnable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysHomeModel = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesHomeModel = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoHomeModel = new TableInfo("HomeModel", _columnsHomeModel, _foreignKeysHomeModel, _indicesHomeModel);
                final TableInfo _existingHomeModel = TableInfo.read(db, "HomeModel");
                if (!_infoHomeModel.equals(_existingHomeModel)) {
                    return new RoomOpenHelper.ValidationResult(false, "HomeModel(com.branerix.go.models.HomeModel).\n"
                            + " Expected:\n" + _infoHomeModel + "\n"
                            + " Found:\n" + _existingHomeModel);
                }
                // Reached only after all six comparisons pass.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "6ded18ee449e6fb2c34d76584ad41f50", "6852ed2f41aff4fb2e5819995facbe53");
        // Wraps the Room callback in an open-helper configuration that uses the database name from
        // the builder; a null name gives an in-memory database.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openCallback)
                .build();
        // The factory from the configuration picks the concrete SQLite implementation; Room keeps
        // this helper and opens connections through it when first needed.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    @NonNull
    protected InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables and no views exist, so both maps are empty; the tracker watches
        // exactly the six tables listed, and any table added to the schema must also be listed
        // here for change tracking to cover it.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Attachment","Session","ContentAppMetric","HelpPopUp","NativeAppModel","HomeModel");
    }

    @Override
    public void clearAllTables() {
        // Runs deletes and VACUUM, so it throws when called on the main thread unless main-thread
        // queries were allowed on the builder.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction: either every table is emptied, or on an
            // exception endTransaction rolls them all back because setTransactionSuccessful never
            // ran.
            super.beginTransaction();
            // Deleting rows keeps tables and indices in place, unlike dropAllTables; order does
            // not matter since no foreign keys link the tables.
            _db.execSQL("DELETE FROM `Attachment`");
            _db.execSQL("DELETE FROM `Session`");
            _db.execSQL("DELETE FROM `ContentAppMetric`");
            _db.execSQL("DELETE FROM `HelpPopUp`");
            _db.execSQL("DELETE FROM `NativeAppModel`");
            _db.execSQL("DELETE FROM `HomeModel`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint writes logged changes into the main file before VACUUM; the
            // cursor is closed at once because only the side effect is needed.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction
            // is still open on this connection; otherwise it rebuilds the file to release the
            // space the deletes freed.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    @NonNull
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the type converter classes its implementation needs, so Room
        // can check when the database is built that each one was supplied.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AttachmentDao.class, AttachmentDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(SessionDao.class, SessionDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ContentAppMetricDao.class, ContentAppMetricDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(HelpPopUpDao.class, HelpPopUpDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(NativeAppDao.class, NativeAppDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(ContentAppDao.class, ContentAppDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    @NonNull
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration specs are declared, so the set is empty.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    @NonNull
    public List<Migration> getAutoMigrations(
            @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // No auto-migrations exist, so any version change must be covered by migrations given to
        // the builder or by destructive fallback.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    @Override
    public AttachmentDao attachmentDao() {
        // Double-checked locking: the fast path returns the cached DAO without a lock; on a miss
        // the null check repeats inside the lock, so two threads racing here still create only one
        // instance.
        if (_attachmentDao != null) {
            return _attachmentDao;
        } else {
            synchronized(this) {
                if(_attachmentDao == null) {
                    _attachmentDao = new AttachmentDao_Impl(this);
                }
                return _attachmentDao;
            }
        }
    }

    @Override
    public SessionDao sessionDao() {
        // Same double-checked pattern, locking on this database instance, the one lock all six
        // getters share.
        if (_sessionDao != null) {
            return _sessionDao;
        } else {
            synchronized(this) {
                if(_sessionDao == null) {
                    _sessionDao = new SessionDao_Impl(this);
                }
                return _sessionDao;
            }
        }
    }

    @Override
    public ContentAppMetricDao contentAppMetric() {
        // Same pattern as the other getters, caching a single ContentAppMetricDao_Impl.
        if (_contentAppMetricDao != null) {
            return _contentAppMetricDao;
        } else {
            synchronized(this) {
                if(_contentAppMetricDao == null) {
                    _contentAppMetricDao = new ContentAppMetricDao_Impl(this);
                }
                return _contentAppMetricDao;
            }
        }
    }

    @Override
    public HelpPopUpDao helpPopUpDao() {
        // Same pattern, caching a single HelpPopUpDao_Impl for this database.
        if (_helpPopUpDao != null) {
            return _helpPopUpDao;
        } else {
            synchronized(this) {
                if(_helpPopUpDao == null) {
                    _helpPopUpDao = new HelpPopUpDao_Impl(this);
                }
                return _helpPopUpDao;
            }
        }
    }

    @Override
    public NativeAppDao nativeAppDao() {
        // Same pattern, caching a single NativeAppDao_Impl for this database.
        if (_nativeAppDao != null) {
            return _nativeAppDao;
        } else {
            synchronized(this) {
                if(_nativeAppDao == null) {
                    _nativeAppDao = new NativeAppDao_Impl(this);
                }
                return _nativeAppDao;
            }
        }
    }

    @Override
    public ContentAppDao contentAppDao() {
        // Same pattern, caching a single ContentAppDao_Impl for this database.
        if (_contentAppDao != null) {
            return _contentAppDao;
        } else {
            synchronized(this) {
                if(_contentAppDao == null) {
                    _contentAppDao = new ContentAppDao_Impl(this);
                }
                return _contentAppDao;
            }
        }
    }
}
