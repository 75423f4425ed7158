package com.welsalor.cpchatpro.kotlin.activity.im

import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.jvm.internal.Ref

/**
 * Tap on a row of a screen's contact list. Each screen that picks contacts has its own handler,
 * chosen by the screen this listener is made for.
 */
class ContactItemClickListener private constructor(handler: BaseQuickAdapter.OnItemClickListener) :
    BaseQuickAdapter.OnItemClickListener by handler {

    /** Share screen: a contact from the search results is shared to at once or picked. */
    constructor(activity: ShareMsgActivity) : this(ShareMsgItemClickListener(activity))

    /** Share-to-friend screen; type is its share mode (0 send to, 1 pick, 2 forward). */
    constructor(activity: ShareMsgSelFriActivity, type: Int) :
            this(ShareMsgSelFriItemClick4(activity, Ref.IntRef().apply { element = type }))

    /** Group-send picker: toggles the contact in the selection. */
    constructor(activity: SelFriMutiSendActivity) : this(SelFriMutiSendItemClickListener(activity))
}
