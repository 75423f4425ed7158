/*
 * Top-level functions that hand ShareMsgSelFriActivity's contact adapter, user view model and
 * sort-type label to code outside the class. Each get/access pair returns the same property, so
 * either name reads the activity's current instance.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.widget.TextView
import com.welsalor.cpchatpro.java.adapter.SelContactAdapter
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

/*
 * Accessors the share-to-friend screen's helpers use to reach its contact list, view model and
 * sort label.
 */

internal fun getContactAdapter(activity: ShareMsgSelFriActivity): SelContactAdapter = activity.contactAdapter

internal fun getUserInfoViewModel(activity: ShareMsgSelFriActivity): UserViewModel = activity.userInfoViewModel

internal fun accessContactAdapter(activity: ShareMsgSelFriActivity): SelContactAdapter = activity.contactAdapter

internal fun accessUserInfoViewModel(activity: ShareMsgSelFriActivity): UserViewModel = activity.userInfoViewModel

internal fun accessSortType(activity: ShareMsgSelFriActivity): TextView = activity.sort_type
