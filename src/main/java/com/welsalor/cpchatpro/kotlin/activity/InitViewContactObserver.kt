/*
 * Handles a friend-list response with code 2000. If the response has friends, it builds a contacts
 * cache, pushes each remark name to the IM friendship service, and saves the cache on a new
 * thread. A 2000 response with no friends clears the cache instead. Any other code is ignored and
 * leaves the cache as it is.
 */
package com.welsalor.cpchatpro.kotlin.activity

import androidx.lifecycle.Observer
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.welsalor.cpchatpro.java.room.ContactsCache
import com.welsalor.cpchatpro.kotlin.bean.Contact

class InitViewContactObserver(private val activity: MainActivity) : Observer<Contact> {
    override fun onChanged(t: Contact) {
        when (t.code) {
            2000 -> {
                // Every check must hold for a refresh. A zero friendCount, a null list or an empty
                // list falls to the else branch and wipes the cache.
                if (t.friendCount > 0 && null != t.userFriendList && null != t.userFriendList.list && t.userFriendList.list.size > 0) {
                    val list: MutableList<ContactsCache> =
                        ArrayList()
                    for (contactItem in t.userFriendList.list) {
                        val contactsCache =
                            ContactsCache()
                        contactsCache.userId = contactItem.userId
                        contactsCache.avatar = contactItem.avatar
                        // The contact's display name is taken from remarkName, the same value that
                        // goes into remark.
                        contactsCache.name = contactItem.remarkName
                        contactsCache.remark = contactItem.remarkName
                        contactsCache.heid = contactItem.id
                        contactsCache.tags = ""
                        contactsCache.des = ""
                        list.add(contactsCache)
                        // 同步远程的备注名到IM中去
                        val v2TIMFriendInfo = V2TIMFriendInfo()
                        // IM user IDs are the local user id with an oc_ prefix, so user id 42
                        // becomes oc_42.
                        v2TIMFriendInfo.userID = "oc_" + contactItem.userId
                        v2TIMFriendInfo.friendRemark = contactItem.remarkName
                        // One setFriendInfo call is made per contact, and its result is ignored by
                        // ContactFriendRemarkCallback.
                        V2TIMManager.getFriendshipManager()
                            .setFriendInfo(v2TIMFriendInfo, ContactFriendRemarkCallback())
                    }
                    // Room rejects database queries on the main thread by default, so the save and
                    // the clear each run on a new thread.
                    Thread(ContactCacheSaveTask(activity, list)).start()
                } else {
                    Thread(ContactCacheClearTask(activity)).start()
                }
            }
        }
    }
}
