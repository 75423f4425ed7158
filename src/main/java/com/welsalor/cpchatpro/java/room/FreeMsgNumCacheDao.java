/*
 * Room-generated access to the muted unread rows; the size of getAll's list is the count, and
 * deleteAll resets it to zero.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and clears the FreeMsgNumCache table (unread messages of muted conversations).
 */
@Dao
public interface FreeMsgNumCacheDao {

    @Query("DELETE FROM freemsgnumcache")
    void deleteAll();

    @Query("SELECT * FROM freemsgnumcache")
    List<FreeMsgNumCache> getAll();
}
