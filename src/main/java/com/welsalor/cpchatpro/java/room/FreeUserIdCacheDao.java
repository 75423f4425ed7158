/*
 * Room-generated access to the muted-user table; ids are stored as text, so a user and a
 * sub-account with the same number stay separate rows.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes the FreeUserIdCache table (muted users).
 */
@Dao
public interface FreeUserIdCacheDao {

    /**
     * userId has no uniqueness rule, so inserting an id twice keeps both rows, and deleteById then
     * removes them together.
     */
    @Insert
    void insertAll(List<FreeUserIdCache> freeUserIdCaches);

    @Query("DELETE FROM freeuseridcache")
    void deleteAll();

    /**
     * Removes every row of this userId, not a single entry by primary key.
     */
    @Query("DELETE FROM freeuseridcache WHERE userId = :userId")
    void deleteById(String userId);

    @Query("SELECT * FROM freeuseridcache")
    List<FreeUserIdCache> getAll();
}
