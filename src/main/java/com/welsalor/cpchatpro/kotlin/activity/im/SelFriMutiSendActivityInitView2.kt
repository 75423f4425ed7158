/*
 * Handles a tap on a contact in SelFriMutiSendActivity's pickers and toggles that contact's isSel
 * between 0 and 1. The activity holds the state: four parallel lists (selUserId, selUserAvatar,
 * selUserName, selOnlineTime), the chip row addmember_selusers, and two adapters, one for the
 * grouped contact list and one for the search results. Each adapter holds its own ContactList
 * objects for the same users. A pick appends to the lists and adds a chip; a removal deletes by
 * index and drops the chip. Both paths then rewrite the counter, the next button, the search box
 * and the select-all label from the new list sizes.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.kproduce.roundcorners.RoundTextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.bean.ContactList
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

//点击了选择联系人adapter的item
class SelFriMutiSendActivityInitView2(val activity : SelFriMutiSendActivity) : BaseQuickAdapter.OnItemClickListener{
    /**
     * Toggles one contact's selection in the list and keeps the four parallel lists, the chip row,
     * the counter, the next button and the select-all label in step with it.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The tapped row's own object is flipped; copies of the same user in the other adapter are
        // found by userId and set to match.
        val info : ContactList = adapter.getItem(position) as ContactList
        // An isSel value other than 0 or 1 takes neither branch but still runs the shared refresh
        // below.
        when(info.isSel){
            0->{
                // The limit is checked only when adding; deselecting is always allowed, so the
                // count can never pass limitNum through this path.
                if(activity.selUserId.size >= activity.limitNum){
                    activity!!.showToastMsg("已选人数已达上限")
                    // Returning here also skips the refresh below, so the search text and the
                    // visible results stay as they were.
                    return
                }
                info.isSel = 1
                // The four lists are appended together so the same index refers to the same
                // contact in each; the chip listener relies on that alignment.
                activity!!.selUserId.add(info.userId.toString())
                activity!!.selUserAvatar.add(info.avatar)
                activity!!.selUserName.add(info.remarkName)
                activity!!.selOnlineTime.add(info.createdAt)
                // Inflated against the chip row with attachToRoot false, so layout params come
                // from the row while addView below does the attaching.
                val userItem = LayoutInflater.from(activity).inflate(R.layout.item_single_user, activity.findViewById<LinearLayout>(R.id.addmember_selusers),false)
                // The chip stores the user id as its content description, which is how later
                // clicks find and remove the matching chip and list entries.
                userItem.contentDescription = info.userId.toString()
                val avatar = userItem.findViewById<ImageView>(R.id.member_avatar)
                activity!!.let { activity ->
                    Glide.with(activity).load(info.avatar)
                        .apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar)
                }
                // The chip's listener receives this handler and the chip view, so a tap on the
                // chip can undo the pick.
                userItem.setOnClickListener(SelFriMutiSendItemMemberClickListener(this@SelFriMutiSendActivityInitView2,userItem))
                activity.findViewById<LinearLayout>(R.id.addmember_selusers).addView(userItem)
                activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).apply {
                    // Scrolling is posted so it runs after the new chip has been laid out; an
                    // immediate fullScroll would not reach the newly added chip.
                    post(SelFriMutiSendItemScrollRunnable(this@SelFriMutiSendActivityInitView2))
                }
                activity.selContactWithGroupAdapter?.let{
                    // The grouped list may hold its own item for the same user, so it is matched
                    // by id and marked too, keeping both lists showing the same state.
                    val contactWithGroup = activity.selContactWithGroupAdapter!!.data.firstOrNull {
                            data->data.userId.toString() == info!!.userId.toString()
                    }
                    contactWithGroup?.let {
                        contactWithGroup.isSel = 1
                        activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                    }
                }
            }
            1->{
                info.isSel = 0
                // Removal is by this contact's index in the id list, so the four lists stay aligned.
                val selIndex = activity!!.selUserId.indexOf(info.userId.toString())
                // A user missing from the id list (indexOf gives -1) leaves the four lists
                // untouched, while the adapters and the chip row are still updated.
                if(selIndex >= 0){
                    activity!!.selUserId.removeAt(selIndex)
                    activity!!.selUserAvatar.removeAt(selIndex)
                    activity!!.selUserName.removeAt(selIndex)
                    activity!!.selOnlineTime.removeAt(selIndex)
                }
                activity.selContactWithGroupAdapter?.let{
                    val contactWithGroup = activity.selContactWithGroupAdapter!!.data.firstOrNull {
                            data->data.userId.toString() == info!!.userId.toString()
                    }
                    contactWithGroup?.let {
                        contactWithGroup.isSel = 0
                        activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                    }
                }
                // Only the removal path clears the search list's copy; when adding, the search
                // list gets only the shared notify below.
                activity.selContactsSeaResAdapter?.let{
                    val contactWithSea = activity.selContactsSeaResAdapter!!.data.firstOrNull {
                            data->data.userId.toString() == info!!.userId.toString()
                    }
                    contactWithSea?.let {
                        contactWithSea.isSel = 0
                        activity.selContactsSeaResAdapter?.notifyDataSetChanged()
                    }
                }
                val count = activity.findViewById<LinearLayout>(R.id.addmember_selusers).childCount
                if(count>=0){
                    // The range stops before count, so a contact without a chip ends the loop
                    // without reading past the last child.
                    for (i in 0 until count){
                        val view: View = activity.findViewById<LinearLayout>(R.id.addmember_selusers).getChildAt(i)
                        // The chip is matched by the userId string stored as its
                        // contentDescription, and only the first match is removed.
                        if(view.contentDescription.toString() == info.userId.toString()){
                            activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeViewAt(i)/**将指定索引处的view从容器中移除。 */
                            break
                        }
                        if(i == count){
                            break
                        }
                    }
                }
            }
        }
        // Refreshed on both paths because the search result list may be showing the item whose
        // state just changed.
        activity.selContactsSeaResAdapter?.notifyDataSetChanged()
        activity.findViewById<TextView>(R.id.member_num).run {
            // E.g. 3 picks with limitNum 9 show "3/9".
            text = "${activity!!.selUserId.size}/${activity!!.limitNum}"
        }
        // The next button gets the strong colour only when at least one contact is selected.
        if(activity!!.selUserId.size > 0){
            // The chip strip is also shown only while something is selected and is hidden when the
            // last pick is removed.
            activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
            activity.findViewById<RoundTextView>(R.id.next_btn).run {
                setBackgroundColor(Color.parseColor("#0AC257"))
            }
        }else{
            activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
            activity.findViewById<RoundTextView>(R.id.next_btn).run{
                setBackgroundColor(Color.parseColor("#B6FBD3"))
            }
        }
        //点击之后，搜索框置空、搜索结果页面隐藏
        activity.findViewById<EditText>(R.id.sear_edit).setText("")
        activity.findViewById<RecyclerView>(R.id.rv_contact_sea).run {
            visibility = View.GONE
        }
        // Skipped when the grouped adapter is missing or empty, which leaves the label as it was.
        if(activity.selContactWithGroupAdapter != null && !activity.selContactWithGroupAdapter!!.data.isNullOrEmpty()){
            // The label reads as cancel-all only when the selected count equals the grouped list
            // size, e.g. 5 of 5 selected.
            if(activity.selUserId.size == activity.selContactWithGroupAdapter!!.data.size){
                activity.findViewById<TextView>(R.id.all_sel_btn).run {
                    text = "取消全选"
                }
            }else{
                activity.findViewById<TextView>(R.id.all_sel_btn).run {
                    text = "全选"
                }
            }
        }

    }
}
