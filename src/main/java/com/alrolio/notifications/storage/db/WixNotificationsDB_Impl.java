package com.alrolio.notifications.storage.db;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.f;
import androidx.room.n;
import androidx.room.u;
import androidx.sqlite.db.g;
import androidx.sqlite.db.h;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WixNotificationsDB_Impl extends WixNotificationsDB {
  private volatile NotificationDao _wixNotificationsDAO;

  @Override
  @NonNull
  protected h createOpenHelper(@NonNull final f config) {
    // The 2 is the schema version. The hash passed below must stay identical to the one written
    // into room_master_table, so change both with any schema edit.
    final u _openCallback = new u(config, new u.b(2) {
      @Override
      public void createAllTables(@NonNull final g db) {
        // Every column is NOT NULL and notificationId is the only key. Each column here needs a
        // matching entry in onValidateSchema.
        db.n0("CREATE TABLE IF NOT EXISTS `notifications_db` (`notificationId` TEXT NOT NULL, `pingCorrelationId` TEXT NOT NULL, `groupKey` TEXT NOT NULL, `groupName` TEXT NOT NULL, `subGroupKey` TEXT NOT NULL, `subGroupTitle` TEXT NOT NULL, `style` TEXT NOT NULL, `senderId` TEXT NOT NULL, `contentTitle` TEXT NOT NULL, `contentText` TEXT NOT NULL, `contentTextMany` TEXT NOT NULL, `sound` TEXT NOT NULL, `icon` TEXT NOT NULL, `deeplink` TEXT NOT NULL, `groupDeeplink` TEXT NOT NULL, `subGroupDeeplink` TEXT NOT NULL, `data` TEXT NOT NULL, `sentTime` INTEGER NOT NULL, `channelId` TEXT NOT NULL, `type` TEXT NOT NULL, `extraMetaData` TEXT NOT NULL, PRIMARY KEY(`notificationId`))");
        db.n0("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row when table creation runs again.
        db.n0("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b3fc328a9092c8deaf398e3c27e1487e')");
      }

      @Override
      public void dropAllTables(@NonNull final g db) {
        // Callbacks are notified only after the table is gone.
        db.n0("DROP TABLE IF EXISTS `notifications_db`");
        final List<? extends RoomDatabase.b> _callbacks = WixNotificationsDB_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.b _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final g db) {
        final List<? extends RoomDatabase.b> _callbacks = WixNotificationsDB_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.b _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final g db) {
        // The database is stored and the invalidation tracker set up before callbacks run, so they
        // see a ready instance.
        WixNotificationsDB_Impl.this.mDatabase = db;
        WixNotificationsDB_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.b> _callbacks = WixNotificationsDB_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.b _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final g db) {
        androidx.room.util.b.b(db);
      }

      @Override
      public void onPostMigrate(@NonNull final g db) {
      }

      @Override
      @NonNull
      public u.c onValidateSchema(@NonNull final g db) {
        // There are 21 entries, one per column. The true and the 1 mirror NOT NULL and the primary
        // key above, and any mismatch fails validation.
        final HashMap<String, androidx.room.util.e.a> _columnsNotificationsDb = new HashMap<String, androidx.room.util.e.a>(21);
        _columnsNotificationsDb.put("notificationId", new androidx.room.util.e.a("notificationId", "TEXT", true, 1, null, 1));
        _columnsNotificationsDb.put("pingCorrelationId", new androidx.room.util.e.a("pingCorrelationId", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("groupKey", new androidx.room.util.e.a("groupKey", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("groupName", new androidx.room.util.e.a("groupName", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("subGroupKey", new androidx.room.util.e.a("subGroupKey", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("subGroupTitle", new androidx.room.util.e.a("subGroupTitle", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("style", new androidx.room.util.e.a("style", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("senderId", new androidx.room.util.e.a("senderId", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("contentTitle", new androidx.room.util.e.a("contentTitle", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("contentText", new androidx.room.util.e.a("contentText", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("contentTextMany", new androidx.room.util.e.a("contentTextMany", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("sound", new androidx.room.util.e.a("sound", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("icon", new androidx.room.util.e.a("icon", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("deeplink", new androidx.room.util.e.a("deeplink", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("groupDeeplink", new androidx.room.util.e.a("groupDeeplink", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("subGroupDeeplink", new androidx.room.util.e.a("subGroupDeeplink", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("data", new androidx.room.util.e.a("data", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("sentTime", new androidx.room.util.e.a("sentTime", "INTEGER", true, 0, null, 1));
        _columnsNotificationsDb.put("channelId", new androidx.room.util.e.a("channelId", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("type", new androidx.room.util.e.a("type", "TEXT", true, 0, null, 1));
        _columnsNotificationsDb.put("extraMetaData", new androidx.room.util.e.a("extraMetaData", "TEXT", true, 0, null, 1));
        // No foreign keys or indices are expected. Adding one to the table means adding it here
        // too.
        final HashSet<androidx.room.util.e.c> _foreignKeysNotificationsDb = new HashSet<androidx.room.util.e.c>(0);
        final HashSet<androidx.room.util.e.e_2> _indicesNotificationsDb = new HashSet<androidx.room.util.e.e_2>(0);
        final androidx.room.util.e _infoNotificationsDb = new androidx.room.util.e("notifications_db", _columnsNotificationsDb, _foreignKeysNotificationsDb, _indicesNotificationsDb);
        // Reads the schema actually on disk for comparison.
        final androidx.room.util.e _existingNotificationsDb = androidx.room.util.e.a(db, "notifications_db");
        // Any difference returns an invalid result whose message lists the expected and found
        // schemas.
        if (!_infoNotificationsDb.equals(_existingNotificationsDb)) {
          return new u.c(false, "notifications_db(com.alrolio.notifications.storage.models.WixNotificationPayload).\n"
                  + " Expected:\n" + _infoNotificationsDb + "\n"
                  + " Found:\n" + _existingNotificationsDb);
        }
        return new u.c(true, null);
      }
    }, "b3fc328a9092c8deaf398e3c27e1487e", "1621339d6d8bf0fcaa328343ba147eab");
    final h.b _sqliteConfig = h.b.a(config.a).d(config.b).c(_openCallback).b();
    final h _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected n createInvalidationTracker() {
    // Only notifications_db is tracked, with no shadow tables or views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n(this, _shadowTablesMap, _viewTables, "notifications_db");
  }

  @Override
  public void clearAllTables() {
    // Must not run on the main thread.
    super.assertNotMainThread();
    final g _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.n0("DELETE FROM `notifications_db`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally, so a failed DELETE is rolled back instead of left open. The checkpoint
      // and VACUUM still follow.
      super.endTransaction();
      _db.d1("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.m1()) {
        // SQLite rejects VACUUM inside an open transaction, so it runs only after endTransaction.
        _db.n0("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps the DAO to the converter classes it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends androidx.room.migration.a>> getRequiredAutoMigrationSpecs() {
    // There are no auto-migration specs, and the list below is empty to match.
    final HashSet<Class<? extends androidx.room.migration.a>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.a>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<androidx.room.migration.b> getAutoMigrations(
      @NonNull final Map<Class<? extends androidx.room.migration.a>, androidx.room.migration.a> autoMigrationSpecs) {
    final List<androidx.room.migration.b> _autoMigrations = new ArrayList<androidx.room.migration.b>();
    return _autoMigrations;
  }

  // Double-checked locking on the volatile field creates one NotificationDaoImpl per database
  // instance.
  @Override
  public NotificationDao wixNotificationsDAO() {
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
