/*
 * Declares FabuPicLocalCache queries: bulk insert, delete every row, and read all rows, which
 * getAll returns in no guaranteed order because it has no ORDER BY.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface FabuPicLocalCacheDao {

    @Insert
    void insertAll(List<FabuPicLocalCache> contactsCaches);

    @Query("DELETE FROM FabuPicLocalCache")
    void deleteAll();

    @Query("SELECT * FROM FabuPicLocalCache")
    List<FabuPicLocalCache> getAll();
}
