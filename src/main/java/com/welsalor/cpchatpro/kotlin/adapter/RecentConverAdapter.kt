/*
 * Binds recent instant-messaging conversations in a draggable list, each showing a circle-cropped
 * avatar and its display name. When selection mode is on, each row also shows a check icon that
 * reflects whether the conversation's id is in selConverList. The host switches the mode with
 * selState and edits the selection with addSelConver and removeSelConver; none of these refresh
 * rows, so the host must notify the adapter afterwards.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.tencent.imsdk.v2.V2TIMConversation
import com.welsalor.cpchatpro.R

/**
 * 最近会话列表adapter
 */
class RecentConverAdapter(layoutResId: Int, data: List<V2TIMConversation>?) : BaseItemDraggableAdapter<V2TIMConversation, BaseViewHolder>(layoutResId, data) {

    /**
     * 1 turns on selection mode; any other value hides the check icons.
     */
    private var isShowSel = 0
    /**
     * Holds ids with "oc_" removed, as built in convert. add does not check for duplicates, and
     * remove drops only the first match.
     */
    private val selConverList: MutableList<String> = mutableListOf()

    override fun convert(helper: BaseViewHolder, item: V2TIMConversation) {
        //头像
        val vSeacontactAvatar = helper.getView<ImageView>(R.id.seacontact_avatar)
        Glide.with(mContext)
            .load(item.faceUrl)
            .apply(RequestOptions.circleCropTransform())
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(vSeacontactAvatar)

        //标题
        helper.setText(R.id.seacontact_title,item.showName)
        //选择图标
        val vSeacontactSelicon = helper.getView<ImageView>(R.id.seacontact_selicon)
        if (isShowSel==1){
            // The user id is used first; the group id is used only when no user id gave a value.
            // replace removes every "oc_", e.g. "oc_42" becomes "42". With neither id the key
            // stays "" and matches only an added "".
            var conId = ""
            if (item.userID!=null&&item.userID!=""){
                conId = item.userID.replace("oc_","")
            }
            if (conId=="" && item.groupID!=null && item.groupID!="") {
                conId = item.groupID.replace("oc_","")
            }
            if (selConverList.contains(conId)){
                vSeacontactSelicon.setImageResource(R.mipmap.icon_selection_selected_20)
            }else{
                vSeacontactSelicon.setImageResource(R.mipmap.icon_selection_unselected_20)
            }
            vSeacontactSelicon.visibility = View.VISIBLE
        }else{
            vSeacontactSelicon.visibility = View.GONE
        }
    }

    fun addSelConver(conId: String){
        selConverList.add(conId)
    }
    fun removeSelConver(conId: String){
        selConverList.remove(conId)
    }

    /**
     * Reading or writing this is the only way to change isShowSel from outside.
     */
    var selState: Int
        get() = isShowSel
        set(s) {
            isShowSel = s
        }

}
