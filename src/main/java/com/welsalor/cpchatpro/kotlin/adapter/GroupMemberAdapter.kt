/*
 * Binds group member rows. Whether a row can be swiped open, and which action buttons it shows,
 * depend on three things: the signed-in user id read from MMKV, the row's groupRole, and the
 * isMaster and isManager flags. The flags and the search keyword are fields set through the
 * setters and read only inside convert. Rows already on screen keep their old look until they are
 * bound again. When a keyword is set, matching nicknames are drawn with a colored highlight.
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
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo
import com.welsalor.cpchatpro.java.utils.string.StringFormatUtil
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.utils.string.StringUtil

class GroupMemberAdapter(
    layoutResId: Int,
    data: List<GroupDetailInfo.DataBean.GroupMemberViewListBean>?
) : BaseQuickAdapter<GroupDetailInfo.DataBean.GroupMemberViewListBean, BaseViewHolder>(
    layoutResId, data
) {
    private val viewBinderHelper = ViewBinderHelper()
    /**
     * An empty keyword turns highlighting off.
     */
    private var keyWord: String = ""
    /**
     * Only the value 1 counts as set; any other value is treated as off, and the same holds for
     * isManager.
     */
    private var isMaster = 0
    private var isManager = 0

    override fun convert(helper: BaseViewHolder, item: GroupDetailInfo.DataBean.GroupMemberViewListBean) {
        val swipeRevealLayout = helper.getView<SwipeRevealLayout>(R.id.swipe_container)
        // Swipe state is tied to the item object itself, so rows that move after a removal keep
        // their own states.
        viewBinderHelper.bind(swipeRevealLayout, System.identityHashCode(item).toString())

        // Falls back to 0 when no user id has been stored.
        val userId = MMKV.defaultMMKV().decodeInt("user_id", 0)

        // A null userId never matches, and a null groupRole fails the "== 1" test, so such a row
        // locks unless the outer branch skips ahead. Trace with isMaster=0 and isManager=1:
        // another user's role-1 row unlocks, but a role-5 row locks. With isMaster=1, another
        // user's role-5 row skips the inner test and unlocks, while the user's own row locks.
        if (item.userId?.compareTo(userId) == 0 || item.groupRole?.compareTo(10) == 0 || isMaster != 1) {
            //本人，群主，非群主
            if (item.userId?.compareTo(userId) == 0 || item.groupRole?.compareTo(1) != 0 || isManager != 1) {
                //本人，非普通成员，当前用户非管理员
                swipeRevealLayout.setLockDrag(true)
            } else {
                //本人以外，普通成员，当前用户为管理员
                swipeRevealLayout.setLockDrag(false)
            }
        } else {
            swipeRevealLayout.setLockDrag(false)
        }

        val avatar = helper.getView<ImageView>(R.id.member_avatar)

        Glide.with(mContext)
            .load(item.avatar)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)

        // Highlighting needs both a non-empty keyword and a nickname that passes
        // StringUtil.containNoStict; every other case shows the plain nickname.
        if (keyWord != "") {
            if (StringUtil.containNoStict(item.nickname, keyWord)) {
                val formatUtil = StringFormatUtil(
                    mContext,
                    item.nickname,
                    keyWord,
                    R.color.sea_highlight
                ).fillColor()
                // fillColor can return null, and then the plain nickname is shown instead.
                if (formatUtil != null) {
                    helper.setText(R.id.member_name, formatUtil.result)
                } else {
                    helper.setText(R.id.member_name, item.nickname)
                }
            } else {
                helper.setText(R.id.member_name, item.nickname)
            }
        } else {
            helper.setText(R.id.member_name, item.nickname)
        }
        helper.setText(R.id.member_onlinetime, item.createdAt)
        // Role 10 gets one fixed label and role 5 another; any other role, null included, shows an
        // empty label.
        when (item.groupRole) {
            10 -> helper.setText(R.id.member_role, "群主")
            5 -> helper.setText(R.id.member_role, "管理员")
            else -> helper.setText(R.id.member_role, "")
        }

        val itemRemovemanager = helper.getView<RelativeLayout>(R.id.item_removemanager)
        val itemManager = helper.getView<RelativeLayout>(R.id.item_manager)
        // Only a viewer with isMaster == 1 ever sees these buttons: role 5 shows remove-manager
        // only, and role 1 shows manager only.
        if (isMaster == 1) {
            //对群主添加是否是管理员判断
            when (item.groupRole) {
                5 -> {
                    itemRemovemanager.show()
                    itemManager.hide()
                }
                1 -> {
                    itemRemovemanager.hide()
                    itemManager.show()
                }
                else -> {
                    itemRemovemanager.hide()
                    itemManager.hide()
                }
            }
        } else {
            itemRemovemanager.hide()
            itemManager.hide()
        }
        // All four ids are registered on every bind, even when a view is hidden, so hidden buttons
        // can't be tapped but stay wired.
        helper.addOnClickListener(
            R.id.item_delete,
            R.id.item_click,
            R.id.item_manager,
            R.id.item_removemanager
        )
    }

    fun setIsMaster(isMaster: Int) {
        this.isMaster = isMaster
    }

    fun setIsManager(isManager: Int) {
        this.isManager = isManager
    }

    /**
     * Calling it with no argument clears the keyword and stops highlighting.
     */
    fun setKeyWord(keyWord: String = "") {
        this.keyWord = keyWord
    }
}
