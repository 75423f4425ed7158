package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches the IM message ids of voice call messages whose unread dot has not been cleared yet.
 */
@Entity
public class VoiceCallUnreadCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * V2TIMMessage msgID of the call message.
     */
    public String msgId;

}
