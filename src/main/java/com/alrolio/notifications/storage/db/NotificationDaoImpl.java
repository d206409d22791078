/*
 * Stores, deletes and reads notification payloads in the notifications_db table through Room. The
 * table has 21 columns, and reads rebuild a NotificationPayload from each cursor row. Each DAO
 * method has the same shape: it opens a child Sentry span when a span is active, checks the thread
 * is not inside a suspending Room transaction, runs its SQL, and finishes the span in a finally
 * block. Writes run in an explicit transaction that is marked successful only after the statement
 * returns, so a thrown error rolls the change back. Delete statements and read queries are
 * acquired for each call and released in finally so later calls can reuse them. Every call blocks
 * its thread until the database work is done.
 */
package com.alrolio.notifications.storage.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.alrolio.notifications.storage.models.NotificationPayload;

import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds one prepared write helper per kind of change, all built once in the constructor over the
 * same RoomDatabase. Reads build their query objects per call instead, because their SQL and
 * argument counts differ from method to method.
 */
public final class NotificationDaoImpl implements NotificationDao {
  /**
   * Every statement and query runs against this database, and it also owns the transactions that
   * the write methods begin and end.
   */
  private final RoomDatabase database;

  /**
   * Binds one NotificationPayload into the 21-placeholder insert; only addNotification uses it.
   */
  private final EntityInsertionAdapter<NotificationPayload> insertionAdapter;

  /**
   * Shared holder for the delete-by-notificationId statement; callers must acquire it, bind the
   * id, execute, and release it, as deleteNotification does.
   */
  private final SharedSQLiteStatement deleteByIdStatement;

  /**
   * Deletes rows only when both the subgroup key and the group key match, so an equal subgroup key
   * under a different group is kept.
   */
  private final SharedSQLiteStatement deleteSubGroupStatement;

  /**
   * Deletes every row under one group key, whatever their subgroup keys are.
   */
  private final SharedSQLiteStatement deleteGroupStatement;

  /**
   * Has no placeholders, so clear binds nothing before executing it.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  /**
   * Only creates the holders; no SQL runs here, and each holder supplies its query text through
   * createQuery when Room compiles it.
   */
  public NotificationDaoImpl(@NonNull final RoomDatabase __db) {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<NotificationPayload>(__db) {
      // Fills all 21 placeholders on every call, so no value bound for a previous payload can
      // remain in the reused statement.
      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final NotificationPayload entity) {
        // Placeholder indexes are 1-based and follow the column list in createQuery exactly, so
        // moving a column there means renumbering every bind after it. For example, notificationId
        // is the 1st column and is bound at 1, and sentTime is the 18th and is bound at 18.
        statement.bindString(1, entity.getNotificationId());
        statement.bindString(2, entity.getPingCorrelationId());
        statement.bindString(3, entity.getGroupKey());
        statement.bindString(4, entity.getGroupName());
        statement.bindString(5, entity.getSubGroupKey());
        statement.bindString(6, entity.getSubGroupTitle());
        statement.bindString(7, entity.getStyle());
        statement.bindString(8, entity.getSenderId());
        statement.bindString(9, entity.getContentTitle());
        statement.bindString(10, entity.getContentText());
        statement.bindString(11, entity.getContentTextMany());
        statement.bindString(12, entity.getSound());
        statement.bindString(13, entity.getIcon());
        statement.bindString(14, entity.getDeeplink());
        statement.bindString(15, entity.getGroupDeeplink());
        statement.bindString(16, entity.getSubGroupDeeplink());
        statement.bindString(17, entity.getData());
        // sentTime is the only numeric value and is bound as a long; every other field goes in as
        // text, which is also how the read methods fetch them back.
        statement.bindLong(18, entity.getSentTime());
        statement.bindString(19, entity.getChannelId());
        statement.bindString(20, entity.getType());
        statement.bindString(21, entity.getExtraMetaData());
      }

      // The 21 question marks must equal both the column count and the highest bind index used in
      // bind.
      @Override
      @NonNull
      protected String createQuery() {
        // INSERT OR REPLACE, as NotificationDao declares: a payload whose notificationId is
        // already stored replaces that row instead of failing.
        return "INSERT OR REPLACE INTO `notifications_db` (`notificationId`,`pingCorrelationId`,`groupKey`,`groupName`,`subGroupKey`,`subGroupTitle`,`style`,`senderId`,`contentTitle`,`contentText`,`contentTextMany`,`sound`,`icon`,`deeplink`,`groupDeeplink`,`subGroupDeeplink`,`data`,`sentTime`,`channelId`,`type`,`extraMetaData`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Its single placeholder is filled by deleteNotification with the id at index 1.
        final String _query = "delete from notifications_db where notificationId=?";
        return _query;
      }
    };
    this.deleteSubGroupStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Placeholders run subGroupKey first and groupKey second, and deleteNotificationsSubGroup
        // binds subGroup to 1 and group to 2 in that same order.
        final String _query = "delete from notifications_db where subGroupKey=? and groupKey=?";
        return _query;
      }
    };
    this.deleteGroupStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // The only placeholder is the group key, bound at index 1 by deleteNotificationsGroup.
        final String _query = "delete from notifications_db where groupKey=?";
        return _query;
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // With no where clause, executing this removes every row in the table.
        final String _query = "delete from notifications_db";
        return _query;
      }
    };
  }

  /**
   * Lists the type converter classes this DAO needs, and the list is empty because every column is
   * stored as text or a long.
   */
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.<Class<?>>emptyList();
  }

  /**
   * Inserts one payload, replacing any stored row that conflicts with it, and returns the row id
   * reported by the insert.
   */
  @Override
  public long addNotification(final NotificationPayload notification) {
      // Sentry.getSpan returns the span active in the current scope, or null when there is none; a
      // child span is opened only in the first case, so without an active span the insert runs
      // untraced and every later span check is skipped.
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
      // Room's check rejects this blocking call when the current thread is inside a suspending
      // (coroutine) transaction, failing fast rather than running the write on that thread.
      this.database.assertNotSuspendingTransaction();
    // The insert gets its own transaction: endTransaction in finally commits only if
    // setTransactionSuccessful was reached, so an insert that throws leaves the table as it was.
    this.database.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite row id of the written row, or -1 when the insert
      // reports failure without throwing.
      final long _result = this.insertionAdapter.insertAndReturnId(notification);
      this.database.setTransactionSuccessful();
        // The span is marked OK only on this successful path; when the insert throws, the finally
        // block still finishes the span but no OK status is set.
        if (span != null) {
        span.setStatus(SpanStatus.OK);
    }
      return _result;
    } finally {
      // The transaction is closed before the span is finished, so the traced time includes the
      // commit.
      this.database.endTransaction();
            if (span != null) {
                span.finish();
            }
        }
  }

  /**
   * Deletes every row in one transaction and returns nothing; the row count from
   * executeUpdateDelete is dropped.
   */
  @Override
  public void clear() {ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
      span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
  }
    this.database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and the outer finally releases it even when
    // the delete throws, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
    try {
      // The inner try ends the transaction and finishes the span, while the outer try releases the
      // statement, so the statement is returned only after the transaction is closed.
      this.database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        this.database.setTransactionSuccessful();
        if (span != null) {
          span.setStatus(SpanStatus.OK);
        }
      } finally {
        this.database.endTransaction();
              if (span != null) {
                  span.finish();
              }
          }
    } finally {
      this.deleteAllStatement.release(_stmt);
        }
  }

  /**
   * Returns how many rows the table holds, read with a plain query and no transaction.
   */
  @Override
  public int count() {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
      final String _sql = "select count(*) from notifications_db";
      // RoomSQLiteQuery.acquire takes a pooled query object sized for the given number of bound
      // arguments, 0 here; that number must match the placeholders in the SQL, and release in
      // finally returns the object to the pool.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    // Passing false and null means the cursor is not copied into memory first and no cancellation
    // signal is attached, so the live cursor must be closed in finally.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _result;
      // An aggregate without group by yields exactly one row, so the 0 fallback only covers a
      // cursor that unexpectedly has no row.
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp;
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // Cleanup runs in this order: close the cursor, finish the span, then release the pooled
      // query. Read spans finish without a status being set.
      _cursor.close();
        if (span != null) {
            span.finish();
        }
        _statement.release();
        }
  }

  /**
   * Deletes rows whose notificationId equals id and returns how many were removed, which is 0 when
   * nothing matches.
   */
  @Override
  public int deleteNotification(final String id) {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
    // The statement object is reused across calls, so the id is bound fresh each time and replaces
    // whatever an earlier call bound at index 1.
    _stmt.bindString(1, id);
    try {
      this.database.beginTransaction();
      try {
        // executeUpdateDelete returns the number of rows changed, and that count is only returned
        // once the transaction has been marked successful.
        final int _result = _stmt.executeUpdateDelete();
        this.database.setTransactionSuccessful();
        if (span != null) {
        span.setStatus(SpanStatus.OK);
    }
        return _result;
      } finally {
        this.database.endTransaction();
          if (span != null) {
              span.finish();
          }
          }
    } finally {
      // Released in the outer finally so the shared statement goes back even when binding the
      // transaction or executing fails inside the try.
      this.deleteByIdStatement.release(_stmt);
        }
  }

  /**
   * Removes every notification under one group, across all its subgroups, and returns the number
   * of rows deleted. For example, a group holding three rows spread over two subgroups returns 3.
   */
  @Override
  public int deleteNotificationsGroup(final String group) {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteGroupStatement.acquire();
    // Bound fresh on each call, because the shared statement may still carry the key from an
    // earlier call.
    _stmt.bindString(1, group);
    try {
      this.database.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        this.database.setTransactionSuccessful();
        if (span != null) {
        span.setStatus(SpanStatus.OK);
    }
        return _result;
      } finally {
        this.database.endTransaction();
          if (span != null) {
              span.finish();
          }
          }
    } finally {
      this.deleteGroupStatement.release(_stmt);
        }
  }

  /**
   * Removes only rows whose subGroupKey and groupKey both match. For example, with rows (g1, s1),
   * (g1, s1) and (g2, s1), a call with subGroup s1 and group g1 deletes 2 rows and keeps the g2
   * row.
   */
  @Override
  public int deleteNotificationsSubGroup(final String subGroup, final String group) {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteSubGroupStatement.acquire();
    // The argument order differs from the table's column order: subGroup goes first because
    // subGroupKey comes first in this statement's where clause.
    _stmt.bindString(1, subGroup);
    _stmt.bindString(2, group);
    try {
      this.database.beginTransaction();
      try {
        final int _result = _stmt.executeUpdateDelete();
        this.database.setTransactionSuccessful();
        if (span != null) {
        span.setStatus(SpanStatus.OK);
    }
        return _result;
      } finally {
        this.database.endTransaction();
          if (span != null) {
              span.finish();
          }
          }
    } finally {
      this.deleteSubGroupStatement.release(_stmt);
        }
  }

  /**
   * Looks up one payload by notificationId and returns it, or null when no row matches; callers
   * must handle the null case.
   */
  @Override
  public NotificationPayload geNotificationById(final String id) {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
      // limit 1 stops the query after the first match, so at most one row is ever read even if
      // several rows share the id.
      final String _sql = "select * from notifications_db where notificationId=? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, id);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name because select * returns columns in table order.
      // getColumnIndexOrThrow throws if a column such as extraMetaData is missing, rather than
      // reading the wrong one.
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      final NotificationPayload _result;
      // moveToFirst returns false on an empty cursor, and that is the case that selects the null
      // result.
      if (_cursor.moveToFirst()) {
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        // sentTime is read as a long, matching how bind stored it; every other column is read as a
        // string.
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        // The arguments follow the NotificationPayload constructor's parameter order, which
        // matches the insert's column list; reordering either one silently swaps fields.
        _result = new NotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as count: cursor, then span, then the pooled query.
      _cursor.close();
        if (span != null) {
            span.finish();
        }
        _statement.release();
        }
  }

  /**
   * Returns every stored payload with the oldest sentTime first; an empty table yields an empty
   * list, never null.
   */
  @Override
  public List<NotificationPayload> getAllNotifications() {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
      // Rows with sentTime 300, 100 and 200 come back as 100, 200, 300; rows with equal sentTime
      // have no defined relative order.
      final String _sql = "select * from notifications_db order by sentTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      // The list is sized from getCount so it does not grow while rows are added; the cursor
      // starts before the first row, so moveToNext visits each row once.
      final List<NotificationPayload> _result = new ArrayList<NotificationPayload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationPayload _item;
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        _item = new NotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
        if (span != null) {
            span.finish();
        }
        _statement.release();
        }
  }

  /**
   * Returns all payloads of one group across its subgroups. This query has no order by, unlike the
   * other two list queries, so row order is unspecified and callers that need sentTime order must
   * sort the list themselves.
   */
  @Override
  public List<NotificationPayload> getNotificationsByGroup(final String group) {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
      final String _sql = "select * from notifications_db where groupKey=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The key is bound at index 1, matching the query's single placeholder and the argument count
    // of 1 passed to acquire.
    _statement.bindString(1, group);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      // An unknown group gives a zero count here and an empty, non-null list.
      final List<NotificationPayload> _result = new ArrayList<NotificationPayload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationPayload _item;
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        _item = new NotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
        if (span != null) {
            span.finish();
        }
        _statement.release();
        }
  }

  /**
   * Returns the payloads of one subgroup within one group, oldest sentTime first, so a subgroup
   * key shared by two groups never mixes their rows.
   */
  @Override
  public List<NotificationPayload> getNotificationsBySubGroup(final String subGroup,
      final String group) {
      ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
          span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
      }
      final String _sql = "select * from notifications_db where subGroupKey=? and groupKey=? order by sentTime asc";
    // Two arguments are bound, in the order the placeholders appear in the SQL: subGroup first,
    // then group.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindString(1, subGroup);
    _statement.bindString(2, group);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfNotificationId = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationId");
      final int _cursorIndexOfPingCorrelationId = CursorUtil.getColumnIndexOrThrow(_cursor, "pingCorrelationId");
      final int _cursorIndexOfGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "groupKey");
      final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "groupName");
      final int _cursorIndexOfSubGroupKey = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupKey");
      final int _cursorIndexOfSubGroupTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupTitle");
      final int _cursorIndexOfStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "style");
      final int _cursorIndexOfSenderId = CursorUtil.getColumnIndexOrThrow(_cursor, "senderId");
      final int _cursorIndexOfContentTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTitle");
      final int _cursorIndexOfContentText = CursorUtil.getColumnIndexOrThrow(_cursor, "contentText");
      final int _cursorIndexOfContentTextMany = CursorUtil.getColumnIndexOrThrow(_cursor, "contentTextMany");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "deeplink");
      final int _cursorIndexOfGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "groupDeeplink");
      final int _cursorIndexOfSubGroupDeeplink = CursorUtil.getColumnIndexOrThrow(_cursor, "subGroupDeeplink");
      final int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      final int _cursorIndexOfSentTime = CursorUtil.getColumnIndexOrThrow(_cursor, "sentTime");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfExtraMetaData = CursorUtil.getColumnIndexOrThrow(_cursor, "extraMetaData");
      final List<NotificationPayload> _result = new ArrayList<NotificationPayload>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationPayload _item;
        final String _tmpNotificationId;
        _tmpNotificationId = _cursor.getString(_cursorIndexOfNotificationId);
        final String _tmpPingCorrelationId;
        _tmpPingCorrelationId = _cursor.getString(_cursorIndexOfPingCorrelationId);
        final String _tmpGroupKey;
        _tmpGroupKey = _cursor.getString(_cursorIndexOfGroupKey);
        final String _tmpGroupName;
        _tmpGroupName = _cursor.getString(_cursorIndexOfGroupName);
        final String _tmpSubGroupKey;
        _tmpSubGroupKey = _cursor.getString(_cursorIndexOfSubGroupKey);
        final String _tmpSubGroupTitle;
        _tmpSubGroupTitle = _cursor.getString(_cursorIndexOfSubGroupTitle);
        final String _tmpStyle;
        _tmpStyle = _cursor.getString(_cursorIndexOfStyle);
        final String _tmpSenderId;
        _tmpSenderId = _cursor.getString(_cursorIndexOfSenderId);
        final String _tmpContentTitle;
        _tmpContentTitle = _cursor.getString(_cursorIndexOfContentTitle);
        final String _tmpContentText;
        _tmpContentText = _cursor.getString(_cursorIndexOfContentText);
        final String _tmpContentTextMany;
        _tmpContentTextMany = _cursor.getString(_cursorIndexOfContentTextMany);
        final String _tmpSound;
        _tmpSound = _cursor.getString(_cursorIndexOfSound);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpDeeplink;
        _tmpDeeplink = _cursor.getString(_cursorIndexOfDeeplink);
        final String _tmpGroupDeeplink;
        _tmpGroupDeeplink = _cursor.getString(_cursorIndexOfGroupDeeplink);
        final String _tmpSubGroupDeeplink;
        _tmpSubGroupDeeplink = _cursor.getString(_cursorIndexOfSubGroupDeeplink);
        final String _tmpData;
        _tmpData = _cursor.getString(_cursorIndexOfData);
        final long _tmpSentTime;
        _tmpSentTime = _cursor.getLong(_cursorIndexOfSentTime);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpExtraMetaData;
        _tmpExtraMetaData = _cursor.getString(_cursorIndexOfExtraMetaData);
        _item = new NotificationPayload(_tmpNotificationId,_tmpPingCorrelationId,_tmpGroupKey,_tmpGroupName,_tmpSubGroupKey,_tmpSubGroupTitle,_tmpStyle,_tmpSenderId,_tmpContentTitle,_tmpContentText,_tmpContentTextMany,_tmpSound,_tmpIcon,_tmpDeeplink,_tmpGroupDeeplink,_tmpSubGroupDeeplink,_tmpData,_tmpSentTime,_tmpChannelId,_tmpType,_tmpExtraMetaData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
        if (span != null) {
            span.finish();
        }
        _statement.release();
        }
  }

  /**
   * Returns the subgroup keys found under a group as plain strings and reads no other column. For
   * example, rows in group g with subGroupKey s1, s1, empty and s2 return s1 and s2. An unknown
   * group returns an empty list.
   */
  @Override
  public List<String> getSubGroupsInGroup(final String group) {ISpan transaction = Sentry.getSpan(); ISpan span = null; if (transaction != null) {
      span = transaction.startChild("db.sql.room", "com.alrolio.notifications.storage.db.WixNotificationsDao");
  }
      // distinct returns each subgroup key once, however many notifications it holds; an empty
      // key means no subgroup and is left out, as NotificationDao declares. With no order by, key
      // order is unspecified.
      final String _sql = "select distinct subGroupKey from notifications_db where subGroupKey != '' and groupKey=?";
    // Only one argument, the group key, is bound; the empty quotes in the SQL are a literal, not a
    // placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, group);
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Only subGroupKey is selected, so it is read from column index 0 rather than looked up by
        // name.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
        if (span != null) {
            span.finish();
        }
        // Released last, after the cursor is closed and the span finished, matching the cleanup
        // order in the other read methods.
        _statement.release();
        }
  }
}
