package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 删除提起的请求数据库
 */
@Entity
public class DelFriReqCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Not unique; several rows can share one requestId.
     */
    public int requestId;

}
