/*
 * Room-generated access to the flagged-unread rows: getAll lists them for counting, and deleteAll
 * clears every flag at once.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and clears the MsgFlagUnreadCache table (conversations flagged unread).
 */
@Dao
public interface MsgFlagUnreadCacheDao {

    @Query("DELETE FROM msgflagunreadcache")
    void deleteAll();

    @Query("SELECT * FROM msgflagunreadcache")
    List<MsgFlagUnreadCache> getAll();
}
