/*
 * Implements ContactsCacheDao on one RoomDatabase. The constructor builds an insertion adapter,
 * delete and update adapters and two reusable delete statements, all tied to that database. Each
 * write method runs its adapter or statement inside a transaction that is committed only when no
 * exception escapes, so a failing call leaves the table as it was. Each read method acquires a
 * pooled RoomSQLiteQuery, binds arguments by position and copies every cursor row into a new
 * ContactsCache. The cursor is closed and the query released in finally, and no explicit
 * transaction wraps the reads.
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
public final class ContactsCacheDao_Impl implements ContactsCacheDao {
  /**
   * Every adapter and shared statement is created against this database, and all transactions in
   * this class begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts whole ContactsCache objects and is used only by insertAll.
   */
  private final EntityInsertionAdapter __insertionAdapterOfContactsCache;

  /**
   * Matches rows by the id column alone and is used by delete.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfContactsCache;

  /**
   * Rewrites every column of the row whose id matches and is used by update.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfContactsCache;

  /**
   * Compiled once and reused by deleteAll, so each acquire must be paired with a release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Reused by deleteById, and its query matches the userId column rather than id.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ContactsCacheDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactsCache = new EntityInsertionAdapter<ContactsCache>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so the database assigns the key instead of
        // storing 0. For example, a fresh object with id 0 gets a new key, while id 7 is inserted
        // as 7 and, because of OR ABORT, fails if a row with id 7 already exists.
        return "INSERT OR ABORT INTO `ContactsCache`(`id`,`userId`,`avatar`,`name`,`remark`,`heid`,`tags`,`des`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsCache value) {
        // Placeholders follow the column order of the INSERT text. The int fields bind directly,
        // and each String field binds NULL when it is null because bindString rejects a null
        // value.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        if (value.avatar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.avatar);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.remark == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.remark);
        }
        if (value.heid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.heid);
        }
        if (value.tags == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.tags);
        }
        if (value.des == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.des);
        }
      }
    };
    this.__deletionAdapterOfContactsCache = new EntityDeletionOrUpdateAdapter<ContactsCache>(__db) {
      @Override
      public String createQuery() {
        // Only the id is compared, so the other fields of the passed object need not match the
        // stored row.
        return "DELETE FROM `ContactsCache` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsCache value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfContactsCache = new EntityDeletionOrUpdateAdapter<ContactsCache>(__db) {
      @Override
      public String createQuery() {
        // id appears in both SET and WHERE and both take value.id, so the key itself never
        // changes. A row whose id is absent is left alone, and nothing is inserted.
        return "UPDATE OR ABORT `ContactsCache` SET `id` = ?,`userId` = ?,`avatar` = ?,`name` = ?,`remark` = ?,`heid` = ?,`tags` = ?,`des` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContactsCache value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userId);
        if (value.avatar == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.avatar);
        }
        if (value.name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.name);
        }
        if (value.remark == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.remark);
        }
        if (value.heid == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.heid);
        }
        if (value.tags == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.tags);
        }
        if (value.des == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.des);
        }
        // Ninth placeholder feeds the WHERE clause; left unbound it would be NULL and match no
        // row.
        stmt.bindLong(9, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row in one statement that takes no arguments.
        final String _query = "DELETE FROM ContactsCache";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches userId, not id, so every row with that userId is removed. contactscache and
        // ContactsCache name the same table because SQLite ignores case in table names.
        final String _query = "DELETE FROM contactscache WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<ContactsCache> contactsCaches) {
    // The adapter inserts each element in turn with one compiled statement. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back the rows already inserted
    // in this call. An empty list commits an empty transaction.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactsCache.insert(contactsCaches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ContactsCache contactsCache) {
    __db.beginTransaction();
    try {
      // Deleting an id that is not in the table changes nothing and does not throw.
      __deletionAdapterOfContactsCache.handle(contactsCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ContactsCache contactsCache) {
    __db.beginTransaction();
    try {
      // Same pattern as delete: under OR ABORT a constraint failure throws out of handle, and the
      // update is rolled back.
      __updateAdapterOfContactsCache.handle(contactsCache);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction begins and released in finally after it ends, so the shared
    // statement goes back even when the delete throws.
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
  public void deleteById(int id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    __db.beginTransaction();
    try {
      // The compiled statement is shared between calls, so the argument must be rebound on every
      // call; the int widens to a long.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<ContactsCache> getContactByLimit() {
    // There is no ORDER BY, so SQLite decides which row comes back, and the list holds zero or one
    // element.
    final String _sql = "SELECT * FROM contactscache LIMIT 1";
    // The second argument to acquire is the number of placeholders, here none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. A missing column throws
      // IllegalArgumentException instead of silently reading the wrong column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfHeid = _cursor.getColumnIndexOrThrow("heid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfDes = _cursor.getColumnIndexOrThrow("des");
      // getCount sizes the list to the exact row count, so it never grows inside the loop.
      final List<ContactsCache> _result = new ArrayList<ContactsCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactsCache _item;
        // Each row builds a fresh object, and a NULL text column comes back as a null String.
        _item = new ContactsCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.heid = _cursor.getString(_cursorIndexOfHeid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.des = _cursor.getString(_cursorIndexOfDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally keeps both from leaking when
      // mapping throws; _statement must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ContactsCache> getByWordId(int userId) {
    // Returns every row for one userId, which may be several or none, in no set order.
    final String _sql = "SELECT * FROM contactscache WHERE userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfHeid = _cursor.getColumnIndexOrThrow("heid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfDes = _cursor.getColumnIndexOrThrow("des");
      final List<ContactsCache> _result = new ArrayList<ContactsCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactsCache _item;
        _item = new ContactsCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.heid = _cursor.getString(_cursorIndexOfHeid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.des = _cursor.getString(_cursorIndexOfDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ContactsCache> getAll() {
    // Rows come out highest id first, so id 9 precedes id 3.
    final String _sql = "SELECT * FROM contactscache ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfHeid = _cursor.getColumnIndexOrThrow("heid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfDes = _cursor.getColumnIndexOrThrow("des");
      final List<ContactsCache> _result = new ArrayList<ContactsCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactsCache _item;
        _item = new ContactsCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.heid = _cursor.getString(_cursorIndexOfHeid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.des = _cursor.getString(_cursorIndexOfDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ContactsCache> getByFilter(String filter) {
    // Each ? becomes '%' || filter || '%', a substring test on remark or name. For example, filter
    // "an" matches name "plant" or remark "band". SQLite LIKE ignores ASCII case by default, and
    // any % or _ inside filter acts as a wildcard.
    final String _sql = "SELECT * FROM contactscache WHERE remark LIKE '%'||?||'%' OR name LIKE '%'||?||'%' ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The same filter fills both placeholders. A null filter makes both patterns NULL, so LIKE
    // yields NULL and no row is returned. An empty string gives '%%', which matches every row
    // whose remark or name is not NULL.
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfHeid = _cursor.getColumnIndexOrThrow("heid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfDes = _cursor.getColumnIndexOrThrow("des");
      final List<ContactsCache> _result = new ArrayList<ContactsCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactsCache _item;
        _item = new ContactsCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.heid = _cursor.getString(_cursorIndexOfHeid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.des = _cursor.getString(_cursorIndexOfDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ContactsCache> getByFilterByPage(String filter, int page) {
    // LIMIT ?,20 is the offset,count form, so page is bound as a row offset, not a page number.
    // Page 0 gives rows 1 to 20 of the id-descending order and page 20 gives rows 21 to 40, so the
    // caller steps by 20.
    final String _sql = "SELECT * FROM contactscache WHERE remark LIKE '%'||?||'%' OR name LIKE '%'||?||'%' ORDER BY id DESC LIMIT ?,20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 3;
    // Third placeholder is the offset; the two filter binds above follow the same rules as in
    // getByFilter.
    _statement.bindLong(_argIndex, page);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfHeid = _cursor.getColumnIndexOrThrow("heid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfDes = _cursor.getColumnIndexOrThrow("des");
      final List<ContactsCache> _result = new ArrayList<ContactsCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactsCache _item;
        _item = new ContactsCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.heid = _cursor.getString(_cursorIndexOfHeid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.des = _cursor.getString(_cursorIndexOfDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ContactsCache> getByFilterByLimit(String filter) {
    // Same filter as getByFilter, capped at the ten rows with the highest ids.
    final String _sql = "SELECT * FROM contactscache WHERE remark LIKE '%'||?||'%' OR name LIKE '%'||?||'%' ORDER BY id DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    _argIndex = 2;
    if (filter == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filter);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfAvatar = _cursor.getColumnIndexOrThrow("avatar");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfHeid = _cursor.getColumnIndexOrThrow("heid");
      final int _cursorIndexOfTags = _cursor.getColumnIndexOrThrow("tags");
      final int _cursorIndexOfDes = _cursor.getColumnIndexOrThrow("des");
      final List<ContactsCache> _result = new ArrayList<ContactsCache>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactsCache _item;
        _item = new ContactsCache();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.userId = _cursor.getInt(_cursorIndexOfUserId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.remark = _cursor.getString(_cursorIndexOfRemark);
        _item.heid = _cursor.getString(_cursorIndexOfHeid);
        _item.tags = _cursor.getString(_cursorIndexOfTags);
        _item.des = _cursor.getString(_cursorIndexOfDes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
