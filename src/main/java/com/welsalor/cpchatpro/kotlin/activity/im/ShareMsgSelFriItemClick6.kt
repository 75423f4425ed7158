/*
 * Handles taps on a contact in the share-to-friend picker, branching on the shared isShowSel mode.
 * Mode 0 builds a SendProfileMsg straight from the tapped contact, posts it on EventBus, hides the
 * dialog and finishes the activity. Mode 2 opens a ShareMsgDialog whose confirm is handled by
 * ShareMsgSelFriEditCallBack6 through this listener's activity. Any other mode toggles
 * multi-selection, keeping tagUsers, tagUserIds, the chip row and the contact adapter's isSel
 * flags in step, then refreshing the search list and finish label.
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
 * The activity is exposed so that the edit callback, chip click handler and scroll runnable can
 * reach it through this listener.
 */
class ShareMsgSelFriItemClick6(
    val activity:ShareMsgSelFriActivity,
    val isShowSel: Ref.IntRef
): BaseQuickAdapter.OnItemClickListener{
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        (adapter.getItem(position) as SelTagUser)?.let { item->
            //普通转发
            if (isShowSel.element==0){
                // Unlike the group path in ShareMsgSelFriItemClick4, this message takes its fields
                // directly from the item and leaves the activity's sel fields untouched.
                val sendMsg = SendProfileMsg().apply {
                    userId = item.userId.toString()
                    avatar = item.avatar
                    name = item.remarkName
                    content = ""
                }
                EventBus.getDefault().post(sendMsg)
                activity.showToastMsg("转发成功")
                // hideDialog runs before finish, so no dialog is left open as the activity closes.
                activity.hideDialog()
                activity.finish()
                return
            }
            //需要编辑菜单
            if (isShowSel.element==2){
                val images = arrayListOf<String>()
                images.add(item.avatar)
                // Shows the edit dialog with the contact's single avatar. Only the back key
                // dismisses it, and the keyboard opens immediately.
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
                        item.remarkName,
                        "【联系人】" + (activity.intent.getStringExtra("shareFromName")),
                        "",
                        ShareMsgSelFriEditCallBack6(this,item)
                    )
                    )
                    .show()
                return
            }

            // Toggle: a contact already in tagUsers is deselected, and any other contact is
            // selected.
            if (activity.tagUsers.contains(item)){
                activity.tagUsers.remove(item)
                activity.tagUserIds.remove(item.userId.toString())
                if (activity.tagUsers.size!! == 0){
                    activity.findViewById<ImageView>(R.id.sear_icon)!!.visibility = View.VISIBLE
                    activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn)
                }else{
                    activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
                }
                item.isSel = 0
                // The count is read once and the loop breaks right after removing, so no index
                // past the shortened row is used. The chip is found by its user-id
                // contentDescription.
                val max: Int = activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.childCount
                for (i in 0 until max){
                    if ((activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.getChildAt(i).contentDescription.toString())==item.userId.toString()){
                        activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.removeViewAt(i)
                        break
                    }
                }

                // Here the isSel flags are kept on the contact adapter's rows, matched by userId,
                // while the search adapter is only redrawn at the end.
                getContactAdapter(activity).data.let {
                    for (i in it){
                        if (i.userId ==item.userId){
                            i.isSel = 0
                            break
                        }
                    }
                }
                getContactAdapter(activity).notifyDataSetChanged()
            }else{
                activity.findViewById<ImageView>(R.id.sear_icon)!!.visibility = View.GONE
                activity.tagUsers.add(item)
                activity.tagUserIds.add(item.userId.toString())
                item.isSel = 1
                val memberItem = LayoutInflater.from(activity).inflate(R.layout.item_single_member, null)
                // The user id stored in contentDescription is the key that both the removal loop
                // and ShareMsgSelFriMemberClick6 use to match rows.
                memberItem.contentDescription = item.userId.toString()
                Glide.with(activity)
                    .load(item.avatar)
                    .apply(RequestOptions().transforms(CenterCrop(), RoundedCorners(11)))
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(memberItem.findViewById<ImageView>(R.id.member_avatar))
                memberItem.setOnClickListener(ShareMsgSelFriMemberClick6(this,item,memberItem))
                activity.findViewById<LinearLayout>(R.id.addmember_selusers)!!.addView(memberItem)
                // Posting defers the scroll until after this handler returns, so the newly added
                // chip is within the scrollable width.
                activity.findViewById<HorizontalScrollView>(R.id.addmember_selusers_parent)!!.post(
                    ShareMsgSelFriScroll6(this)
                )
                getContactAdapter(activity).data.let {
                    for (i in it){
                        if (i.userId ==item.userId){
                            i.isSel = 1
                            break
                        }
                    }
                }
                getContactAdapter(activity).notifyDataSetChanged()
                activity.findViewById<TextView>(R.id.addmember_finish)!!.setBackgroundResource(R.drawable.bg_loginbtn_highlight)
            }
            activity.selContactsSeaResAdapter?.notifyDataSetChanged()
            activity.findViewById<RecyclerView>(R.id.rv_contact_sea)!!.visibility = View.GONE
            // The label tracks the selection count, for example 完成(2) after picking two contacts.
            activity.findViewById<TextView>(R.id.addmember_finish)!!.text = "完成(${activity.tagUsers.size})"
        }
    }
}
