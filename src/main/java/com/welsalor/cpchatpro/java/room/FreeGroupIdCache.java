package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches the ids of groups whose messages are muted (do-not-disturb).
 */
@Entity
public class FreeGroupIdCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * The group id (named userId by the callers); the conversation id is "ocg_" + userId.
     */
    public int userId;

}
