/*
 * Room-generated access to the muted-group table: add ids in bulk, list them all, or drop one.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes the FreeGroupIdCache table (muted groups).
 */
@Dao
public interface FreeGroupIdCacheDao {

    @Insert
    void insertAll(List<FreeGroupIdCache> freeGroupIdCaches);

    /**
     * groupId is bound as text while the column is int; SQLite applies the column's numeric
     * affinity, so "123" still matches 123.
     */
    @Query("DELETE FROM freegroupidcache WHERE userId = :groupId")
    void deleteById(String groupId);

    @Query("SELECT * FROM freegroupidcache")
    List<FreeGroupIdCache> getAll();
}
