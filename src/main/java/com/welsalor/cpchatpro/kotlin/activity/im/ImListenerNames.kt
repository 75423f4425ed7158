package com.welsalor.cpchatpro.kotlin.activity.im

/*
 * Names the share and group-send screens use for helpers whose bodies stand in this package under
 * another name; each alias points at the class that does that job.
 */

/** Select-all toggle of the group-send picker. */
typealias AllSelClickListener = SelFriMutiSendAllClickListener

/** Load-more for the later pages of the group-send contact list. */
typealias AddContactLoadMoreListener = ContactLoadMoreListener2

/** Local "not friends" tip written after a card was shared with a stranger. */
typealias RelationNoneTipRunnable = ShareMsgSelFriActivityInitView22

/** Send callback of a shared profile card; it also sends the typed reply afterwards. */
typealias SendMsgCallback = ShareMsgSelFriActivityInitView21

/** Owner of SendMsgCallback: the friend-relation observer of the share-to-friend screen. */
typealias ShareMsgSelFriActivityInitView2 = ChatDetailObserver

/** Owner of the helpers that act for a tapped recent conversation on the share screen. */
typealias ShareMsgActivityInitView2 = ConversationItemClickListener

/** Tap on a picked contact's chip in the share screen: takes it out of the selection. */
internal typealias ShareMsgClickListener = RemoveMemberClickListener

/** Owner of the chip helpers of the group-send contact list. */
typealias SelFriMutiSendInitViewOwner = SelFriMutiSendItemClickListener

/** Tap on a chip picked from the group-send contact list: takes it out of the selection. */
typealias SelItemViewClickListener = SelMemberRemoveListener

/** Scrolls the group-send chip strip to its newest chip. */
typealias SelItemScrollRunnable = SelScrollToEndRunnable

/** Tap on a chip picked from the group-send search results: takes it out of the selection. */
internal typealias SelFriMutiSendItemMemberClickListener = MemberItemClickListener

/** Scrolls the group-send chip strip after a pick from the search results. */
internal typealias SelFriMutiSendItemScrollRunnable = ScrollToEndRunnable

/** Owner of the chip helpers of the share-to-friend contact list. */
typealias SelUserTagActions = ShareMsgSelFriItemClick4

/** Tap on a chip picked from the share-to-friend contact list: takes it out of the selection. */
internal typealias ShareMsgSelFriMemberClick4 = TagUserRemoveClick

/** Scrolls the share-to-friend chip strip to its newest chip. */
internal typealias ShareMsgSelFriScroll4 = TagScrollRunnable

/** Confirm of the share dialog opened from the share-to-friend contact list. */
typealias ShareMsgSelFriEditCallBack4 = TagUserEditCallBack
