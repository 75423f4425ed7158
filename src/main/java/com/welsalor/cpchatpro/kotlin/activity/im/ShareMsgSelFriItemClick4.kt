/*
 * Handles taps on a contact in the share-to-friend picker, acting on the mode held in isShowSel.
 * In mode 0 it records the tapped contact on the activity. If the intent marks a group share, it
 * then posts a profile message over EventBus and closes; otherwise it asks the user-info view
 * model for chat detail. In mode 2 it opens a ShareMsgDialog whose confirm goes to
 * ShareMsgSelFriEditCallBack4. Any other mode toggles the contact in a multi-select list, keeping
 * tagUsers, tagUserIds, the chip row, the search-result flags and the finish button in step.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser
import com.welsalor.cpchatpro.java.event.SendProfileMsg
import com.welsalor.cpchatpro.kotlin.ui.dialog.ShareMsgDialog

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus

/**
 * isShowSel is a shared Ref.IntRef that is read on each click, so a mode change made elsewhere
 * applies to the next tap without replacing this listener.
 */
class ShareMsgSelFriItemClick4(
    val activity:ShareMsgSelFriActivity,
    val isShowSel:Ref.IntRef
): BaseQuickAdapter.OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        (adapter.getItem(position) as SelTagUser)?.let {
            //普通转发
            if (isShowSel.element==0){
                // The contact is stored on the activity first, and the group branch below then
                // builds its SendProfileMsg from these activity fields rather than from the item.
                activity.selUserId = it.userId.toString()
                activity.selAvatar = it.avatar
                activity.selName = it.remarkName
                // isFromGroup defaults to 0 when absent, so only an explicit 1 takes the EventBus
                // path, which posts a message with empty content, shows a toast and closes the
                // activity.
                if(activity.intent.getIntExtra("isFromGroup",0)==1){
                    val sendMsg = SendProfileMsg().apply {
                        userId = activity.selUserId
                        avatar = activity.selAvatar
                        name = activity.selName
                        content = ""
                    }
                    EventBus.getDefault().post(sendMsg)
                    activity.showToastMsg("转发成功")
                    activity.finish()
                }else{
                    // Outside a group share, the request uses the shareToId intent extra parsed to
                    // Int, not the tapped contact's id.
                    getUserInfoViewModel(activity).getChatDetail(activity.intent.getStringExtra("shareToId").toInt())
                }
                return
            }
            if (isShowSel.element==2){
                val images = arrayListOf<String>()
                images.add(it.avatar)
                // Edit mode shows a one-avatar dialog titled with the contact's remark name. The
                // back key closes it, outside taps do not, and the keyboard opens at once.
                XPopup.Builder(activity)
                    .hasShadowBg(true)
                    .dismissOnBackPressed(true) // 按返回键是否关闭弹窗，默认为true
                    .dismissOnTouchOutside(false) // 点击外部是否关闭弹窗，默认为true
                    .autoOpenSoftInput(true) //是否弹窗显示的时候就弹出键盘，默认false；如果用户自己去监听EditView的focus来弹出键盘的话，这里需要关掉，设置为false
                    .asCustom(
                        ShareMsgDialog(
                        activity,
                        0,
                        images,
                        it.remarkName,
                        "【联系人】" + (activity.intent.getStringExtra("shareFromName")),
                        "",
                        ShareMsgSelFriEditCallBack4(this,it)
                    )
                    )
                    .show()
                return
            }
            if (activity.tagUsers.contains(it)){
                activity.tagUserIds.remove(it.userId.toString())
                activity.tagUsers.remove(it)
                it.isSel = 0
                // When the last selection goes, the search icon returns and the finish button
                // reverts to its plain background; while any remain, it stays highlighted.
                if (activity.tagUsers.size!! == 0){
                    activity.findViewById<ImageView>(R.id.sear_icon)!!.visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn)
                }else{
                    activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
                }
                it.isSel = 0
                // The child count is read once, and the loop breaks right after removing a chip,
                // so the shrunken count is never indexed. Chips are matched by contentDescription,
                // which holds the user id string.
                val max: Int = activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.childCount
                for (i in 0 until max){
                    if ((activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.getChildAt(i).contentDescription.toString())==it.userId.toString()){
                        activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.removeViewAt(i)
                        break
                    }
                }
                // The same user may appear in the search-results adapter, so its isSel flag is
                // cleared there by userId match and that list is redrawn.
                activity.selContactsSeaResAdapter?.let {_it->
                    _it.data.let {__it->
                        for (i in __it){
                            if (i.userId ==it.userId){
                                i.isSel = 0
                                break
                            }
                        }
                    }
                }
                activity.selContactsSeaResAdapter?.notifyDataSetChanged()
            }else{
                activity.tagUsers.add(it)
                activity.tagUserIds.add(it.userId.toString())
                it.isSel = 1
                activity.findViewById<ImageView>(R.id.sear_icon)!!.visibility = View.GONE
                activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
                val memberItem = LayoutInflater.from(activity).inflate(R.layout.item_single_member, null)
                // Tagging the chip with the user id is what lets the removal loop above find it
                // later.
                memberItem.contentDescription = it.userId.toString()
                Glide.with(activity)
                    .load(it.avatar)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(11)))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(memberItem.findViewById<ImageView>(R.id.member_avatar))
                memberItem.setOnClickListener(ShareMsgSelFriMemberClick4(this,it,memberItem))
                activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.addView(memberItem)
                // The scroll runnable is posted rather than run directly, so it executes after
                // this handler returns and the chip is already in the row.
                activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)!!.post(
                    ShareMsgSelFriScroll4(this)
                )
                activity.selContactsSeaResAdapter?.let {_it ->
                    _it.data.let {__it->
                        for (i in __it){
                            if (i.userId ==it.userId){
                                i.isSel = 1
                                break
                            }
                        }
                    }
                }
                activity.selContactsSeaResAdapter?.notifyDataSetChanged()
            }
            // Both branches end the same way: the contact list is redrawn, search results are
            // hidden, and the finish label shows the count, for example 完成(3) with three selected.
            getContactAdapter(activity).notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rv_contact_sea)!!.visibility = View.GONE
            activity.findViewById<TextView>(R.id.addmember_finish)!!.text = "完成(${activity.tagUsers.size})"
        }
    }
}
