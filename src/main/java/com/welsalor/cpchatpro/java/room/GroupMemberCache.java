/*
 * Room maps this class to a GroupMemberCache table, with one row per cached member tagged with its
 * groupId.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches the members of the last opened group for the local member search.
 */
@Entity
public class GroupMemberCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int userId;
    public String avatar;
    /**
     * nickname is the only column the member search matches on.
     */
    public String nickname;
    public String createdAt;
    /**
     * 1 member, 5 manager, 10 is never kickable (see SearchMemberAdapter).
     */
    public int groupRole;
    public String groupId;

}
