/*
 * Room-generated access to unread video-call ids. A message counts as unread while getById returns
 * a non-empty list.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes the VideoCallUnreadCache table (unread video call messages).
 */
@Dao
public interface VideoCallUnreadCacheDao {

    /**
     * msgId has no unique rule, so inserting the same id twice stores two rows; getById then
     * returns both and deleteById clears both.
     */
    @Insert
    void insertAll(List<VideoCallUnreadCache> videoCallUnreadCaches);

    /**
     * Rows of this message id; empty when the call message has been read.
     */
    @Query("SELECT * FROM videocallunreadcache WHERE msgId = :msgId")
    List<VideoCallUnreadCache> getById(String msgId);

    /**
     * Removes every row of this message id, not a single entry by primary key.
     */
    @Query("DELETE FROM videocallunreadcache WHERE msgId = :msgId")
    void deleteById(String msgId);
}
