/*
 * Holds the listeners and the adapter behind the friend-request list. The observer turns each page
 * of FriReq results into adapter data and paging state, and the adapter draws each request row.
 * The observer reads and writes the activity's page counter and adapter. So the activity must set
 * page before it asks for a page, and it must hold its adapter before results arrive. The two
 * typealiases let the request screen use the user-screen callbacks under local names.
 */
package com.welsalor.cpchatpro.kotlin.activity.fri

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseViewHolder
import com.oushangfeng.pinnedsectionitemdecoration.callback.OnHeaderClickListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.FriReq
import com.welsalor.cpchatpro.kotlin.activity.user.HelloSendCallback
import com.welsalor.cpchatpro.kotlin.activity.user.RefreshChatRecOnSuccessCallback
import com.welsalor.cpchatpro.kotlin.adapter.BaseHeaderAdapter
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import kotlinx.android.synthetic.main.activity_frireq.*

/*
 * The parts FriReqActivity and SayHiReqActivity hand their request list to. Where a class of the same job stands in
 * this app under another name, the name below points at it.
 */

/** Logs the hello message sent after accepting a request. */
typealias FriReqSendMessageCallback = HelloSendCallback

/** Refreshes the conversation list once the new friend's remark is stored in the IM profile. */
typealias FriReqSetFriendInfoCallback = RefreshChatRecOnSuccessCallback

/** The notice shown when a request was already handled: its button only closes it. */
class FriReqDialogClickListener : CommonSingleSureDialog.ClickListener {
    override fun sure() {
    }
}

/** Taps on a pinned header row: a header opens nothing. */
class FriReqHeaderClickListener : OnHeaderClickListener {
    override fun onHeaderClick(view: View, id: Int, position: Int) {
    }

    override fun onHeaderLongClick(view: View, id: Int, position: Int) {
    }

    override fun onHeaderDoubleClick(view: View, id: Int, position: Int) {
    }
}

/** FriReqActivity's pages of requests, as SayHiReqActivity's FriReqDataObserver does for greetings. */
class FriReqListObserver(val activity: FriReqActivity, private val delMap: MutableList<Int>) : Observer<FriReq> {
    /**
     * Code 2000 marks success. On every page, request ids found in delMap are filtered out before
     * display.
     */
    override fun onChanged(data: FriReq) {
        if (data.code == 2000) {
            val list = data.data.list.filter { it.requestId !in delMap }
            // Page 1 or below replaces the whole list and attaches the load-more listener again on
            // rv_frireq. Later pages append to the list.
            if (activity.page <= 1) {
                activity.mAdapter?.setNewData(list)
                activity.mAdapter?.setOnLoadMoreListener(FriReqLoadMoreListener(this), activity.rv_frireq)
            } else {
                activity.mAdapter?.addData(list)
                // The end of paging is judged from the unfiltered server list. A page whose
                // entries all sat in delMap adds no rows but still completes instead of ending.
                if (data.data.list.isEmpty()) {
                    activity.mAdapter?.loadMoreEnd()
                } else {
                    activity.mAdapter?.loadMoreComplete()
                }
            }
        } else {
            // On failure, a later page rolls the counter back and stops the spinner. For example,
            // a failed page 3 sets page back to 2. A failed first page only shows the message.
            if (activity.page > 1) {
                activity.page -= 1
                activity.mAdapter?.loadMoreComplete()
            }
            toast(data.message)
        }
    }
}

/**
 * A request row: who asked, the accept button while the request waits (status 1), "已添加" once accepted;
 * an unread row is tinted until it is opened.
 */
class FriReqAdapter(private val context: Context, data: MutableList<FriReq.DataBean.ListBean>) :
    BaseHeaderAdapter<FriReq.DataBean.ListBean>(data) {
    override fun addItemTypes() {
        addItemType(TYPE_DATA, R.layout.item_frireq)
    }

    override fun convert(helper: BaseViewHolder, item: FriReq.DataBean.ListBean) {
        Glide.with(context).load(item.avatar).apply(RequestOptions.circleCropTransform())
            .into(helper.getView<ImageView>(R.id.newfri_avatar))
        helper.setText(R.id.newfri_name, item.nickname)
        // Status 1 means the request is still waiting: the add button shows and the 已添加 label is
        // hidden. Any other status does the reverse.
        val waiting = item.status == 1
        helper.getView<View>(R.id.newfri_addbtn).visibility = if (waiting) View.VISIBLE else View.GONE
        helper.getView<View>(R.id.newfri_addbtn_title).visibility = if (waiting) View.GONE else View.VISIBLE
        // An isRead of 1 gives a white background. Any other value, including 0, keeps the blue
        // tint.
        helper.getView<View>(R.id.swipe_container)
            .setBackgroundColor(Color.parseColor(if (item.isRead == 1) "#FFFFFF" else "#EAF2FF"))
        // Registers the add button so its taps reach the adapter's item-child click listener
        // instead of the row click.
        helper.addOnClickListener(R.id.newfri_addbtn)
    }
}
