/*
 * Uses Kotlin class delegation: every onItemLongClick call goes to the handler that the chosen
 * constructor builds. The private primary constructor means only the two screen-specific
 * constructors can create one.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Long press on a list row of a find screen; each screen gets the handler that does its job: on
 * the post detail screen a comment (delete your own, reply to others), on a user's moments
 * screen a post (copy its text).
 */
class ItemLongClickListener private constructor(target: BaseQuickAdapter.OnItemLongClickListener) :
    BaseQuickAdapter.OnItemLongClickListener by target {

    constructor(activity: FindDetailActivity) : this(CommentItemLongClickListener(activity))

    constructor(activity: TargetZoneActivity) : this(TargetZoneItemLongClickListener(activity))
}
