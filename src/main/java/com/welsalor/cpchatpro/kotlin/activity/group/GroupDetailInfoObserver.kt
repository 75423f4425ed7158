/*
 * Renders a group-detail response into GroupDetailActivity and keeps the activity's state in step
 * with it. When the code is 2000 with data, it stores the data and derives the master and manager
 * flags from currentUserGroupRole, the member list and the user_id kept in MMKV. It fills the
 * header and detail views, sizes the collapsible intro, and wires the switch, copy and QR-code
 * handlers. Members go into both the working list and the original list before reaching the
 * adapter. Two background threads then refresh a member cache and push member profiles to the IM
 * SDK as friend info.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Layout
import android.text.StaticLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import kotlinx.android.synthetic.main.activity_group_detail.*

class GroupDetailInfoObserver(private val activity: GroupDetailActivity) : Observer<GroupDetailInfo> {
    override fun onChanged(it: GroupDetailInfo) {

            // Code 2000 with data drives the whole update. Code 2000 without data, or any code
            // other than 2000 or 2001, shows the response message, and 2001 does nothing.
            when (it.code) {
                2000 -> {
                    if (it.data != null) {
                        activity.groupInfo = it.data
                        // A currentUserGroupRole of 10 sets isMaster to 1, and anything else
                        // resets it to 0. The member loop further down can still raise it to 1.
                        if (it.data!!.currentUserGroupRole==10){
                            activity.isMaster=1
                        }else{
                            activity.isMaster=0
                        }
                        //刷新群资料
                        Glide.with(activity)
                            .load(it.data.groupAvatar)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(activity.findViewById<ImageView>(R.id.top_group_avatar))

                        val groupInfoTxtName = activity.findViewById<TextView>(R.id.top_group_name)
                        groupInfoTxtName.text=it.data.groupName

                        val groupInfoTxtMember = activity.findViewById<TextView>(R.id.top_group_membernum)
                        groupInfoTxtMember.text=it.data.memberInfo

                        Glide.with(activity)
                            .load(it.data.groupAvatar)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(activity.groupdetail_avatar)
                        activity.groupdetail_name.text=it.data.groupName
                        activity.groupdetail_membernum.text=it.data.memberInfo

                        // Both listeners are attached again on every delivery, so each new
                        // response replaces the previous handlers.
                        activity.groupdetail_intro.setOnAutoLinkClickListener(
                            IntroLinkClickListener(activity)
                        )
                        activity.groupdetail_intro.setOnAutoLinkLongClickListener(
                            IntroLongClickListener(activity)
                        )
                        //简介部分
                        val info = it.data.introduce
                        if (info!=null&&info.isNotEmpty()){
                            // The intro is laid out off-screen with the intro view's own paint at
                            // the screen width minus 32dp, to count how many lines it will wrap
                            // to.
                            val staticLayout = StaticLayout(
                                info,
                                activity.groupdetail_intro.paint,
                                activity.resources.displayMetrics.widthPixels-ScreenUtil.dpToPxByOld(activity,32),
                                Layout.Alignment.ALIGN_NORMAL,
                                1f,
                                0f,
                                false
                            )
                            if (staticLayout.lineCount>3){
                                activity.groupdetail_intro.setMMaxCollapsedLength(staticLayout.getLineStart(3)-3)
                            }
                            activity.groupdetail_intro.setText(it.data.introduce,false)
                            activity.groupdetail_introtitle.show()
                            activity.groupdetail_intro.show()
                        }else{
                            //暂无简介
                            activity.groupdetail_intro.text = "暂无简介"
                            activity.groupdetail_introtitle.hide()
                            activity.groupdetail_intro.hide()
                        }

                        //消息免打扰
                        activity.groupfree_switch.isChecked = it.data.isDisturb == 1
                        activity.groupfree_switch.setOnCheckedChangeListener(IntroNetworkCheckedListener(activity))

                        // The manager count and both adapter flags are reset before the loop, so a
                        // repeated delivery does not add to counts from an earlier response.
                        activity.currManagerNum=0
                        //群成员部分
                        activity.groupMemberAdapter.setIsMaster(0)
                        activity.groupMemberAdapter.setIsManager(0)
                        // Each member with groupRole 5 adds one to currManagerNum, whether or not
                        // it is the current user. A member matching the stored user_id flags the
                        // adapter as master with role 10 and as manager with role 5. A user_id
                        // missing from MMKV reads as 0.
                        it.data.groupMemberViewList.forEach { v->
                            if (v.userId==MMKV.defaultMMKV().decodeInt("user_id",0) && v.groupRole==10){
                                activity.groupMemberAdapter.setIsMaster(1)
                            }else if (v.userId==MMKV.defaultMMKV().decodeInt("user_id",0) && v.groupRole==5){
                                activity.groupMemberAdapter.setIsManager(1)
                                activity.currManagerNum++
                            }else{
                                if (v.groupRole==5){
                                    activity.currManagerNum++
                                }
                            }
                        }
                        // Both the working list and the original list are cleared and refilled
                        // from the response, and the adapter receives the working list.
                        activity.groupMemberViewListBeanList.clear()
                        activity.groupMemberViewListBeanList.addAll(it.data.groupMemberViewList)
                        activity.oriGroupMemberViewListBeanList.clear()
                        activity.oriGroupMemberViewListBeanList.addAll(it.data.groupMemberViewList)
                        activity.groupMemberAdapter.setNewData(activity.groupMemberViewListBeanList)
                        if (it.data.groupMemberViewList.isNotEmpty()){
                            // The cache task and the friend-info sync run on separate plain
                            // threads, so their order relative to each other and to the UI is not
                            // fixed. The SDK callbacks are empty, so success and failure are both
                            // ignored.
                            Thread(MemberCacheRefreshTask(activity, it)).start()
                            Thread(object :Runnable{
                                override fun run() {
                                    //用户可能为空，需跳过
                                    val tmp =
                                        it.data.groupMemberViewList.filter {
                                            it.userId!=null
                                        }.map {
                                            V2TIMUserFullInfo().apply {
                                                nickname=it.realName
                                                faceUrl=it.userAvatar
                                                userID=it.userId.toString()
                                            }
                                        }
                                    V2TIMManager.getInstance().setFriendInfo(tmp, object : FriendInfoResultCallback() {
                                        override fun onSuccess(result: MutableList<V2TIMFriendOperationResult>?) {
                                        }
                                        override fun onError(errorCode: Int, errorMsg: String?) {
                                        }
                                    })
                                }
                            }).start()
                        }else{
                            // With no members, the cache is cleared and an empty list is passed to
                            // setFriendInfo instead.
                            Thread(MemberCacheClearTask(activity)).start()
                            Thread(object :Runnable{
                                override fun run() {
                                    V2TIMManager.getInstance().setFriendInfo(ArrayList<V2TIMUserFullInfo>(), object : FriendInfoResultCallback() {
                                        override fun onSuccess(result: MutableList<V2TIMFriendOperationResult>?) {
                                        }

                                        override fun onError(errorCode: Int, errorMsg: String?) {
                                        }
                                    })
                                }
                            }).start()
                        }

                        // isManager is reset, and the loop stops at the first member matching the
                        // stored user_id with role 10 or 5. isMaster is only ever raised to 1
                        // here, so the value set from currentUserGroupRole stays when no such
                        // member is found.
                        activity.isManager=0
                        for (v in it.data.groupMemberViewList) {
                            if (v.userId==MMKV.defaultMMKV().decodeInt("user_id",0) &&
                                v.groupRole==10){
                                activity.isMaster=1
                                break
                            }else if(v.userId==MMKV.defaultMMKV().decodeInt("user_id",0) &&
                                v.groupRole==5){
                                activity.isManager=1
                                break
                            }

                        }
                        //群员
                        //1.群邀请显示与否
                        //2.邀请链接显示与否
                        //3.群编辑显示与否

                        //群主 和管理员
                        if (activity.isMaster==1){
                            activity.groupdetail_edit.show()
                            activity.invite_member.show()
                        }else if (activity.isManager==1){//是管理员
                                activity.groupdetail_edit.show()
                                activity.invite_member.show()
                            }else{//普通群成员
                                //编辑群资料
                                if (it.data.allForbiddenChange==null||it.data.allForbiddenChange!=0){
                                    activity.groupdetail_edit.hide()
                                }else{
                                    activity.groupdetail_edit.show()
                                }
                                //直接邀请成员
                                if (it.data.allForbiddenInvite==null||it.data.allForbiddenInvite!=0){
                                    activity.invite_member.hide()
                                }else{
                                    activity.invite_member.show()
                                }
                            }

                        //邀请链接
                        if (it.data.allForbiddenInvite==null||it.data.allForbiddenInvite!=0){
                            activity.group_link.hide()
                        }else{
                            activity.group_link.show()
                        }
                        activity.group_id.text = it.data.groupQrCode
                        // The copy button puts groupQrCode on the clipboard as plain text and
                        // stores an empty string under last_frisecret before the toast.
                        activity.copy_btn.setOnClickListener { _ ->
                            val cmb = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            val mClipData = ClipData.newPlainText("群链接", it.data.groupQrCode)
                            cmb?.setPrimaryClip(mClipData)
                            "last_frisecret".setLocStr("")
                            "复制成功".toast()
                        }

                        // forbiddenInvite is kept on the activity and read when the QR code is
                        // tapped, so the intent carries the activity's value at click time. The
                        // other extras come from this response.
                        activity.forbiddenInvite=it.data.allForbiddenInvite
                        activity.group_qrcode.setOnClickListener { _ ->
                            activity.startActivity(Intent(activity,GroupQrcodeActivity::class.java)
                                .putExtra("groupAvatar", it.data.groupAvatar)
                                .putExtra("groupName", it.data.groupName)
                                .putExtra("groupMember", it.data.memberInfo)
                                .putExtra("groupQrcode", it.data.groupQrCode)
                                .putExtra("forbiddenInvite", activity.forbiddenInvite))
                        }
                    }else{
                        it.message.toast()
                    }
                }
                2001->{
                }
                else->it.message.toast()
            }

    }
}
