/*
 * Type aliases and one interface that give the profile screen's helpers the names UserHomeActivity
 * and its observers call them by. An alias adds no behaviour, so changing its target class changes
 * every user of that name. ActivityHolder is the only new type: it lets a helper reach the screen
 * it acts on.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

/*
 * Names the profile screen (UserHomeActivity) and its profile observer use for helpers whose
 * bodies stand in this package under another name; each alias points at the class that does that
 * job.
 */

/** Gives the profile screen to the copy and call helpers made by the profile observer. */
interface ActivityHolder {
    /**
     * Implementers expose the UserHomeActivity their click or copy action works on. The interface
     * asks for no more than this read-only property.
     */
    val activity: UserHomeActivity
}

/** Fills the profile screen from the profile response. */
typealias FriInfoObserver<T> = UserHomeInfoObserver<T>

/** Handles the answer to a greeting sent to someone nearby (and a request accepted at once). */
typealias SendDaZhaoHuObserver<T> = UserHomeActivityInitViewObserver<T>

/** Logs the hello message sent when a friend request was accepted at once. */
typealias SendMessageCallback = HelloSendCallback

/** Logs the hello message sent after accepting the shown user's request. */
typealias SendHelloMessageCallback = FriendHelloSendCallback

/** Refreshes the conversation list once the new friend's remark is stored in the IM profile. */
typealias SetFriendInfoCallback = RefreshChatRecOnSuccessCallback

/** Result of storing the shown user's remark in the IM profile. */
typealias FriendInfoCallback = RefreshChatRecCallback

/** Long press on the ID row: copy the ID. */
typealias UserIdLongClickListener = CopyIdLongClickListener

/** Long press on the profile header: copy the shown name. */
typealias UserHomeLongClickListener = CopyNameLongClickListener

/** Long press on the nickname row: copy the shown name. */
typealias NicknameLongClickListener = CopyRemarkNameLongClickListener

/** Tap on the phone row: dial or copy the number. */
typealias PhoneClickListener = CallOrCopyPhoneClickListener
