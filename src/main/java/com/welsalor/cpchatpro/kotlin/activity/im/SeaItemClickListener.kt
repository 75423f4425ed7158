package com.welsalor.cpchatpro.kotlin.activity.im

import com.chad.library.adapter.base.BaseQuickAdapter
import kotlin.jvm.internal.Ref

/**
 * Tap on a row of a screen's contact search results, chosen by the screen this listener is made
 * for.
 */
class SeaItemClickListener private constructor(handler: BaseQuickAdapter.OnItemClickListener) :
    BaseQuickAdapter.OnItemClickListener by handler {

    /** Share-to-friend screen; type is its share mode (0 send to, 1 pick, 2 forward). */
    constructor(activity: ShareMsgSelFriActivity, type: Int) :
            this(ShareMsgSelFriItemClick6(activity, Ref.IntRef().apply { element = type }))

    /** Group-send picker: toggles the contact, then clears the search. */
    constructor(activity: SelFriMutiSendActivity) : this(SelFriMutiSendActivityInitView2(activity))
}
