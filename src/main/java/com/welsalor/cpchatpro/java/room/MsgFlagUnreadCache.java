package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches the conversation user ids flagged as unread, counted for the message tab badge.
 */
@Entity
public class MsgFlagUnreadCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * IM conversation user id, compared with ids like "oc_123".
     */
    public String userId;

}
