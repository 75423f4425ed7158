/*
 * Room generates the SQL behind each method. The search methods all match a substring of remark or
 * name and list the newest generated ids first. A filter holding % or _ acts as a wildcard, and an
 * empty filter matches every row whose remark or name is not null.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * Reads and writes the ContactsCache table (the cached friend list).
 */
@Dao
public interface ContactsCacheDao {

    /**
     * Uses Room's default abort strategy, so a row whose id already exists fails the call. Rows
     * with id 0 get new keys, so inserting the same friend twice leaves two rows.
     */
    @Insert
    void insertAll(List<ContactsCache> contactsCaches);

    @Delete
    void delete(ContactsCache contactsCache);

    @Update
    void update(ContactsCache contactsCache);

    /**
     * Empties the whole cache; generated ids are not reused by this alone, since autoGenerate
     * keeps counting.
     */
    @Query("DELETE FROM ContactsCache")
    void deleteAll();

    /**
     * Removes every row of this userId, not a single entry by primary key.
     */
    @Query("DELETE FROM contactscache WHERE userId = :id")
    void deleteById(int id);

    /**
     * Returns at most one row, in no defined order; an empty list means the cache is empty.
     */
    @Query("SELECT * FROM contactscache LIMIT 1")
    List<ContactsCache> getContactByLimit();

    /**
     * Despite the name, filters on userId.
     */
    @Query("SELECT * FROM contactscache WHERE userId = :userId")
    List<ContactsCache> getByWordId(int userId);

    /**
     * Newest generated ids come first.
     */
    @Query("SELECT * FROM contactscache ORDER BY id DESC")
    List<ContactsCache> getAll();

    /**
     * Contacts whose remark or name contains filter.
     */
    @Query("SELECT * FROM contactscache WHERE remark LIKE '%'||:filter||'%' OR name LIKE '%'||:filter||'%' ORDER BY id DESC")
    List<ContactsCache> getByFilter(String filter);

    /**
     * page is a row offset (0, 20, 40, ...), not a page number; 20 rows per call.
     */
    @Query("SELECT * FROM contactscache WHERE remark LIKE '%'||:filter||'%' OR name LIKE '%'||:filter||'%' ORDER BY id DESC LIMIT :page,20")
    List<ContactsCache> getByFilterByPage(String filter, int page);

    /**
     * Same match as getByFilter, capped at the 10 newest rows.
     */
    @Query("SELECT * FROM contactscache WHERE remark LIKE '%'||:filter||'%' OR name LIKE '%'||:filter||'%' ORDER BY id DESC LIMIT 10")
    List<ContactsCache> getByFilterByLimit(String filter);
}
