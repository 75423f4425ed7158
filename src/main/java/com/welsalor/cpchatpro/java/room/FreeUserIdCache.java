package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches the ids of users and sub-accounts whose messages are muted (do-not-disturb).
 */
@Entity
public class FreeUserIdCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Bare user id ("123"), or "s" + id for a sub-account ("s123").
     */
    public String userId;

}
