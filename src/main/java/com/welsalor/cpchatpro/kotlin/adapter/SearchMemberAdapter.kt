/*
 * Binds group members found by a search to swipe-reveal rows whose hidden actions are delete and
 * set or remove manager. On each bind, the signed-in user id from MMKV, the row's groupRole and
 * the adapter's isMaster and isManager flags decide whether the row may be swiped open. The bind
 * then loads the avatar and sets the nickname, passing it to StringFormatUtil with the keyword
 * when it matches. It also sets the createdAt subtitle and chooses which manager button to show.
 * The keyword and both flags are plain fields set through setters and read per bind, so they apply
 * to rows bound afterwards. Taps on the action views are reported through the base adapter's child
 * click listener.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.room.GroupMemberCache
import com.welsalor.cpchatpro.java.utils.string.StringFormatUtil
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil

class SearchMemberAdapter(
    layoutResId: Int,
    data: MutableList<GroupMemberCache>?,
    private var searKeyWord: String,
) :
    BaseQuickAdapter<GroupMemberCache, BaseViewHolder>(layoutResId, data) {
    /**
     * This keeps each row's open or closed swipe state across rebinding of recycled views, keyed
     * by the id passed to bind.
     */
    private val viewBinderHelper = ViewBinderHelper()
    /**
     * Both flags use 1 for true; any other value, including the default 0, is treated as false in
     * convert.
     */
    private var isManager = 0
    private var isMaster = 0
    override fun convert(helper: BaseViewHolder, item: GroupMemberCache) {

        val layoutContainer = helper.getView<SwipeRevealLayout>(R.id.swipe_container)
        // Swipe state is tied to the item object itself, so rows that move after a removal keep
        // their own states.
        viewBinderHelper.bind(layoutContainer, System.identityHashCode(item).toString())
        // This logs on every bind. It includes the user id read from MMKV, which is 0 when none is
        // stored.
        MyLog.print("群成员适配器 userId:${item.userId} " +
                " 当前用户id:${MMKV.defaultMMKV().decodeInt("user_id", 0)} " +
                "groupRole:${item.groupRole} isMaster:$isMaster")

        if (item.userId == MMKV.defaultMMKV().decodeInt("user_id", 0)) {
            layoutContainer.setLockDrag(true) // 自己始终需要锁定，不需要别人踢
        } else {
            // Lock rules: the own row and groupRole 10 are always locked. With isMaster 1 every
            // other row can be swiped. Otherwise only groupRole 1 rows unlock, and only when
            // isManager is 1. For example, with isMaster 0 and isManager 1, a role 1 row opens and
            // a role 5 row stays locked.
            if (item.groupRole == 10) {
                layoutContainer.setLockDrag(true)
            } else {
                if (isMaster == 1) {
                    layoutContainer.setLockDrag(false)
                } else {
                    if (item.userId == MMKV.defaultMMKV().decodeInt("user_id", 0)) {
                        layoutContainer.setLockDrag(true)
                    } else {
                        if (item.groupRole == 1) {
                            if (isManager == 1) {
                                layoutContainer.setLockDrag(false)
                            } else {
                                layoutContainer.setLockDrag(true)
                            }
                        } else {
                            layoutContainer.setLockDrag(true)
                        }
                    }
                }
            }
        }


        Glide.with(this.mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(helper.getView<ImageView>(R.id.search_avatar))
        // The nickname is tried with the keyword as typed, then lowercased when fillColor returns
        // null. It is shown plain if both return null, if the keyword is empty, or if
        // StringUtil.containNoStict rejects it.
        if (searKeyWord != "") {
            if (StringUtil.containNoStict(item.nickname, searKeyWord)) {
                var spanText = StringFormatUtil(
                    this.mContext,
                    item.nickname,
                    searKeyWord,
                    R.color.sea_highlight
                ).fillColor()
                if (spanText != null) {
                    helper.setText(R.id.seacontact_title, spanText.result)
                } else {
                    spanText = StringFormatUtil(
                        this.mContext,
                        item.nickname,
                        searKeyWord.toLowerCase(),
                        R.color.sea_highlight
                    ).fillColor()
                    if (spanText != null) {
                        helper.setText(R.id.seacontact_title, spanText.result)
                    } else {
                        helper.setText(R.id.seacontact_title, item.nickname)
                    }
                }
            } else {
                helper.setText(R.id.seacontact_title, item.nickname)
            }
        } else {
            helper.setText(R.id.seacontact_title, item.nickname)
        }
        // The subtitle always shows createdAt, whatever the keyword.
        helper.setText(R.id.seacontact_subtitle, item.createdAt)


        val removeManager = helper.getView<RelativeLayout>(R.id.item_removemanager)
        val setManager = helper.getView<RelativeLayout>(R.id.item_manager)

        // Manager buttons appear only when isMaster is 1. A role 5 row offers removal, a role 1
        // row offers promotion, and any other role shows neither. Each branch sets both views
        // because rows are reused.
        if (this.isMaster == 1) {
            if (item.groupRole == 5) {
                //管理员
                removeManager.show()
                setManager.hide()
            } else if (item.groupRole == 1) {
                //成员
                removeManager.hide()
                setManager.show()
            } else {
                removeManager.hide()
                setManager.hide()
            }
        } else {
            removeManager.hide()
            setManager.hide()
        }
        // These views only deliver taps to the item child click listener; what delete or a manager
        // change does is decided there.
        helper.addOnClickListener(
            R.id.item_delete,
            R.id.item_click,
            R.id.item_manager,
            R.id.item_removemanager
        )
    }

    fun setKeyWord(seaKeyWord: String) {
        this.searKeyWord = seaKeyWord
    }

    /**
     * Pass 1 to mark the signed-in user as master. Rows already bound keep their lock and buttons
     * until rebound.
     */
    fun setIsMaster(isMaster: Int) {
        this.isMaster = isMaster
    }

    fun setIsManager(isManager: Int) {
        //0代表不是管理员1代表是管理员
        this.isManager = isManager
    }
}
