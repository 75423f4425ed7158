/*
 * Runnable that deletes every row of the contacts cache through the Room DAO.
 */
package com.welsalor.cpchatpro.kotlin.activity

import com.welsalor.cpchatpro.java.room.AppDataBase

class ContactCacheClearTask(private val activity: MainActivity) : Runnable {
    override fun run() {
        AppDataBase.getInstance(activity).contactsCacheDao().deleteAll()
    }
}
