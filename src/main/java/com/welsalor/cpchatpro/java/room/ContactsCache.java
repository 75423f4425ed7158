/*
 * Room maps this class to a ContactsCache table, with one row per cached friend and its public
 * fields as the columns.
 */
package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Caches the user's friend list (contacts) locally for contact search and the share picker.
 */
@Entity
public class ContactsCache {

    /**
     * An id of 0 is replaced by a generated key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    /**
     * Server user id of the friend; IM conversation ids are "oc_" + userId.
     */
    public int userId;
    public String avatar;
    public String name;
    /**
     * The search queries match on remark or name, and a null column never matches a LIKE filter,
     * so such a row is found only through its other column.
     */
    public String remark;
    /**
     * The friend's user id as text, shown and searched as "ID:" + heid.
     */
    public String heid;
    public String tags;
    public String des;

}
