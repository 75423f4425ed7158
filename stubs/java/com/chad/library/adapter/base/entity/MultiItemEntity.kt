// Stand-in for BaseRecyclerViewAdapterHelper 2.x (MultiItemEntity), written from the app's calls.
package com.chad.library.adapter.base.entity

/** An item of a BaseMultiItemQuickAdapter; its type selects the row layout (getItemType() from Java). */
interface MultiItemEntity {
    val itemType: Int
}
