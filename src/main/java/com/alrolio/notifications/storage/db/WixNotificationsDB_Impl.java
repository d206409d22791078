/*
 * Implements a Room database holding a single notifications_db table keyed by notificationId.
 * createOpenHelper supplies a RoomOpenHelper delegate at schema version 2, and the library calls
 * its create, drop, open, migrate and validate hooks as the database file is created, upgraded or
 * opened. onOpen records the live connection and starts the invalidation tracker that
 * createInvalidationTracker configured for notifications_db. The DAO is created lazily once and
 * then shared. clearAllTables empties the table and then compacts the file.
 */
package com.alrolio.notifications.storage.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WixNotificationsDB_Impl extends WixNotificationsDB {
  // The DAO is built lazily, and the field is volatile so a thread that reads it outside the lock
  // in wixNotificationsDAO sees a fully constructed instance.
  private volatile NotificationDao _wixNotificationsDAO;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 2 is the schema version that RoomOpenHelper compares with the version stored in the
    // file. The first string passed after the delegate must equal the identity hash that
    // createAllTables writes into room_master_table, because Room checks the stored hash when the
    // database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Every column is NOT NULL, including the INTEGER sentTime, so each row needs all 21
        // values. This SQL must stay in step with the column map in onValidateSchema, or
        // validation fails on the next open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `notifications_db` (`notificationId` TEXT NOT NULL, `pingCorrelationId` TEXT NOT NULL, `groupKey` TEXT NOT NULL, `groupName` TEXT NOT NULL, `subGroupKey` TEXT NOT NULL, `subGroupTitle` TEXT NOT NULL, `style` TEXT NOT NULL, `senderId` TEXT NOT NULL, `contentTitle` TEXT NOT NULL, `contentText` TEXT NOT NULL, `contentTextMany` TEXT NOT NULL, `sound` TEXT NOT NULL, `icon` TEXT NOT NULL, `deeplink` TEXT NOT NULL, `groupDeeplink` TEXT NOT NULL, `subGroupDeeplink` TEXT NOT NULL, `data` TEXT NOT NULL, `sentTime` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `type` TEXT NOT NULL, `extraMetaData` TEXT NOT NULL, PRIMARY KEY(`notificationId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This is Room's bookkeeping row, with a fixed id of 42. INSERT OR REPLACE keeps exactly
        // one row there even when the tables are recreated.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3fc328a9092c8deaf398e3c27e1487e')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // This runs when Room falls back to destructive migration. After the only table is
        // dropped, registered callbacks are notified before createAllTables rebuilds it.
        db.execSQL("DROP TABLE IF EXISTS `notifications_db`");
        final List<? extends RoomDatabase.Callback> _callbacks = WixNotificationsDB_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = WixNotificationsDB_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // The connection must be stored before the invalidation tracker is initialised, because
        // the tracker sets itself up on this open database. User callbacks run last so they see a
        // fully ready database.
        WixNotificationsDB_Impl.this.mDatabase = db;
        WixNotificationsDB_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = WixNotificationsDB_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's FTS content-sync triggers before a migration runs; this schema declares
        // no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Describes the expected table shape. Each Column gives the name, SQL type, not-null flag,
        // primary-key position (1 only for notificationId, 0 for the others), default value and
        // how the column was defined.
        final HashMap<String, TableInfo.Column> _columnsNotificationsDb = new HashMap<String, TableInfo.Column>(21);
        _columnsNotificationsDb.put("notificationId", new TableInfo.Column("notificationId", "TEXT", true, 1, null, 1));
        _columnsNotificationsDb.put("pingCorrelationId", new TableInfo.Column("pingCorrelationId", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("groupKey", new TableInfo.Column("groupKey", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("groupName", new TableInfo.Column("groupName", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("subGroupKey", new TableInfo.Column("subGroupKey", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("subGroupTitle", new TableInfo.Column("subGroupTitle", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("style", new TableInfo.Column("style", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("senderId", new TableInfo.Column("senderId", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("contentTitle", new TableInfo.Column("contentTitle", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("contentText", new TableInfo.Column("contentText", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("contentTextMany", new TableInfo.Column("contentTextMany", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("sound", new TableInfo.Column("sound", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("deeplink", new TableInfo.Column("deeplink", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("groupDeeplink", new TableInfo.Column("groupDeeplink", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("subGroupDeeplink", new TableInfo.Column("subGroupDeeplink", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("data", new TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("sentTime", new TableInfo.Column("sentTime", "INTEGER", true, 0, null, 1));
        _columnsNotificationsDb.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("extraMetaData", new TableInfo.Column("extraMetaData", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationsDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationsDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationsDb = new TableInfo("notifications_db", _columnsNotificationsDb, _foreignKeysNotificationsDb, _indicesNotificationsDb);
        // Reads the actual table definition from the file. If the table is missing, or differs in
        // any column, type, key position, foreign key or index, the equality check below fails.
        final TableInfo _existingNotificationsDb = TableInfo.read(db, "notifications_db");
        if (!_infoNotificationsDb.equals(_existingNotificationsDb)) {
          // A false result carries both descriptions, so the mismatch can be read from the error
          // Room raises.
          return new RoomOpenHelper.ValidationResult(false, "notifications_db(com.alrolio.notifications.storage.models.WixNotificationPayload).\n"
                  + " Expected:\n" + _infoNotificationsDb + "\n"
                  + " Found:\n" + _existingNotificationsDb);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b3fc328a9092c8deaf398e3c27e1487e", "1621339d6d8bf0fcaa328343ba147eab");
    // config.name selects the database file. The RoomOpenHelper becomes the SQLite callback, so
    // every create, upgrade and open passes through the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views. Only
    // notifications_db is tracked for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "notifications_db");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the database was built to allow main-thread queries, since
    // the DELETE and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws before setTransactionSuccessful, endTransaction in the finally block
      // rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `notifications_db`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint first moves logged pages into the main file so that VACUUM can
      // shrink it. VACUUM is skipped while an outer transaction is still open, because SQLite
      // refuses to vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO class to the converter classes its implementation reports, so Room can check
    // that each one was supplied when the database was built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty, because this database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migrations exist, so the list is always empty.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public NotificationDao wixNotificationsDAO() {
    // Uses double-checked locking. The unlocked read avoids locking once the DAO exists, and the
    // second null check inside synchronized stops two racing threads from each creating one.
    if (_wixNotificationsDAO != null) {
      return _wixNotificationsDAO;
    } else {
      synchronized(this) {
        if(_wixNotificationsDAO == null) {
          _wixNotificationsDAO = new NotificationDaoImpl(this);
        }
        return _wixNotificationsDAO;
      }
    }
  }
}
