/*
 * Runnable that replaces the whole contacts cache with the given list.
 */
package com.welsalor.cpchatpro.kotlin.activity

import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.ContactsCache

class ContactCacheSaveTask(
    private val activity: MainActivity,
    private val contactsCacheList: List<ContactsCache>
) : Runnable {
    override fun run() {
        // The table is emptied before the insert so that only this list remains; rows from an
        // earlier sync would otherwise stay behind.
        AppDataBase.getInstance(activity).contactsCacheDao().deleteAll()
        AppDataBase.getInstance(activity).contactsCacheDao().insertAll(contactsCacheList)
    }
}
