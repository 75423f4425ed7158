/*
 * Serves as the base for multi-type list adapters that use a header row type and a data row type.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class BaseHeaderAdapter<T : MultiItemEntity>(data: List<T>) :
    BaseMultiItemQuickAdapter<T, BaseViewHolder>(data) {
    init {
        // Runs during superclass construction, before subclass properties are initialized, so
        // addItemTypes must not read them.
        addItemTypes()
    }

    protected abstract fun addItemTypes()

    companion object {
        const val TYPE_HEADER = 1
        const val TYPE_DATA = 2
    }
}
