/*
 * Declares the DelFriReqCache queries: batch insert, delete by object or by requestId, clear the
 * table, and list all rows highest id first.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface DelFriReqCacheDao {

    @Insert
    void insertAll(List<DelFriReqCache> delFriReqCache);


    @Delete
    void delete(DelFriReqCache delFriReqCache);

    @Query("DELETE FROM delfrireqcache")
    void deleteAll();

    /**
     * Keyed on requestId, not id.
     */
    @Query("DELETE FROM delfrireqcache WHERE requestId = :requestId")
    void deleteById(int requestId);


    @Query("SELECT * FROM delfrireqcache ORDER BY id DESC")
    List<DelFriReqCache> getAll();

}
