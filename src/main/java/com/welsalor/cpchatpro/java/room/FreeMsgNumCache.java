package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches one row per unread message of muted conversations; only the row count is used.
 */
@Entity
public class FreeMsgNumCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

}
