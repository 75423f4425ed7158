/*
 * Implements DelFriReqCacheDao on one RoomDatabase with the same structure as
 * ContactsCacheDao_Impl. It uses an insertion adapter, a delete-by-id adapter and two reusable
 * delete statements, and each write runs in a transaction that commits only if no exception
 * escapes. getAll reads every row, highest id first, into new DelFriReqCache objects, then closes
 * its cursor and releases its pooled query.
 */
package com.welsalor.cpchatpro.java.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DelFriReqCacheDao_Impl implements DelFriReqCacheDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfDelFriReqCache;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDelFriReqCache;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public DelFriReqCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDelFriReqCache = new EntityInsertionAdapter<DelFriReqCache>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so the database assigns the key. A nonzero id is
        // stored as given, and with OR ABORT a duplicate aborts the insert.
        return "INSERT OR ABORT INTO `DelFriReqCache`(`id`,`requestId`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DelFriReqCache value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.requestId);
      }
    };
    this.__deletionAdapterOfDelFriReqCache = new EntityDeletionOrUpdateAdapter<DelFriReqCache>(__db) {
      @Override
      public String createQuery() {
        // Removes by primary key only; the requestId on the passed object is ignored.
        return "DELETE FROM `DelFriReqCache` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DelFriReqCache value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM delfrireqcache";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches requestId rather than id, so every row holding that requestId is removed,
        // whatever its key.
        final String _query = "DELETE FROM delfrireqcache WHERE requestId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<DelFriReqCache> delFriReqCache) {
    // One failing element rolls back the whole list, since setTransactionSuccessful is reached
    // only after every insert returns.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDelFriReqCache.insert(delFriReqCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DelFriReqCache delFriReqCache) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfDelFriReqCache.handle(delFriReqCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released after it in finally, so the shared statement
    // goes back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(int requestId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      // Rebinding on each call is required because the compiled statement is shared between calls.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, requestId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<DelFriReqCache> getAll() {
    final String _sql = "SELECT * FROM delfrireqcache ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      // Both columns are read as ints. The list is presized to the row count and is empty, not
      // null, when the table is empty.
      final List<DelFriReqCache> _result = new ArrayList<DelFriReqCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DelFriReqCache _item;
        _item = new DelFriReqCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
