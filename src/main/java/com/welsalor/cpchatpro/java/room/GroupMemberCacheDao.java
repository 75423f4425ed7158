/*
 * Room-generated access to the cached members. Neither search filters on groupId, so the results
 * cover every group present in the table.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Reads and writes the GroupMemberCache table (members of the last opened group).
 */
@Dao
public interface GroupMemberCacheDao {

    /**
     * Uses the default abort strategy. Rows with id 0 get fresh keys, so inserting a member again
     * without clearing first adds a duplicate.
     */
    @Insert
    void insertAll(List<GroupMemberCache> groupMemberCaches);

    /**
     * Clears the members of every group.
     */
    @Query("DELETE FROM groupmembercache")
    void deleteAll();

    /**
     * Members whose nickname contains filter, in the order they were cached.
     */
    @Query("SELECT * FROM groupmembercache WHERE nickname LIKE '%'||:filter||'%' ORDER BY id")
    List<GroupMemberCache> getByFilter(String filter);

    /**
     * Same match as getByFilter, capped at the first 10 rows.
     */
    @Query("SELECT * FROM groupmembercache WHERE nickname LIKE '%'||:filter||'%' ORDER BY id LIMIT 10")
    List<GroupMemberCache> getByFilterByLimt(String filter);
}
