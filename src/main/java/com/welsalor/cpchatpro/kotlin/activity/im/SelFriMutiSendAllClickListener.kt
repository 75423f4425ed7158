/*
 * Toggles between selecting and clearing every contact in the multi-send picker, using the
 * all-select button's label as the mode flag. Selecting rebuilds four parallel lists on the
 * activity (ids, avatars, names, times), marks adapter rows up to limitNum and adds one removable
 * chip per pick to a horizontal strip. Each chip carries its userId in contentDescription and gets
 * a SelFriMutiSendMemberClickListener, which later undoes one pick through this listener's
 * activity. Both modes then hide search results, recolor the next button and refresh the count
 * label.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundTextView
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.scrollview.MaxHorScrollerView
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show

//全选按钮
class SelFriMutiSendAllClickListener(val activity: SelFriMutiSendActivity) : View.OnClickListener {
    /**
     * Does nothing when the adapter or its data is missing or empty, so the label and lists are
     * left as they are.
     */
    override fun onClick(view: View?) {
        if(activity.selContactWithGroupAdapter == null || activity.selContactWithGroupAdapter!!.data.isNullOrEmpty()){
            return
        }else{
            // The four lists are cleared together so index i in each always describes the same
            // user; select-all refills them in one pass, cancel leaves them empty.
            activity.selUserId.clear()
            activity.selUserAvatar.clear()
            activity.selUserName.clear()
            activity.selOnlineTime.clear()
            // The mode is read from the button's current text, so any label other than the
            // select-all string runs the cancel branch.
            if(activity.findViewById<TextView>(R.id.all_sel_btn).text.toString() == "全选"){
                activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).show()
                // Old chips are dropped first so repeating select-all does not stack duplicates.
                activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeAllViews()
                activity.selContactWithGroupAdapter!!.data.forEach { info ->
                    // Rows past limitNum stay unpicked, as a single tap past the cap is refused.
                    if (activity.selUserId.size >= activity.limitNum) {
                        info.setSel(0)
                        return@forEach
                    }
                    // For example, with limitNum 3 and five rows, rows one to three are marked 1
                    // and rows four and five are marked 0.
                    info.setSel(1)
                    activity.selUserId.add(info.userId.toString())
                    activity.selUserAvatar.add(info.avatar)
                    activity.selUserName.add(info.remarkName)
                    activity.selOnlineTime.add(info.createdAt)
                    val userItem =  LayoutInflater.from(activity).inflate(R.layout.item_single_user, activity.findViewById<LinearLayout>(R.id.addmember_selusers),false)
                    // The member listener finds this user's index in the parallel lists through
                    // this tag.
                    userItem.contentDescription = info.userId.toString()
                    val avatar = userItem.findViewById<ImageView>(R.id.member_avatar)
                    activity.let { activity ->
                        Glide.with(activity).load(info.avatar)
                            .apply(RequestOptions.circleCropTransform()).skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(avatar)
                    }
                    // The listener receives this object so it can reach the activity's lists and
                    // views.
                    userItem.setOnClickListener(SelFriMutiSendMemberClickListener(this,userItem))
                    activity.findViewById<LinearLayout>(R.id.addmember_selusers).addView(userItem)
                }
                activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).apply {
                    // Posting defers the scroll until the new chips have been laid out, so the
                    // strip's full width is known.
                    post(SelFriMutiSendScrollRunnable(this@SelFriMutiSendAllClickListener))
                }
                // Rows were changed in place, so the list must be redrawn to show the new marks.
                activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                activity.findViewById<TextView>(R.id.all_sel_btn).run {
                    text = "取消全选"
                }
            }else{
                activity.findViewById<LinearLayout>(R.id.addmember_selusers).removeAllViews()
                activity.findViewById<MaxHorScrollerView>(R.id.addmember_selusers_parent).hide()
                // The whole list is unmarked regardless of limitNum, which also clears rows marked
                // in an earlier pass.
                activity.selContactWithGroupAdapter!!.data.forEach { info ->
                    info.setSel(0)
                }
                activity.selContactWithGroupAdapter?.notifyDataSetChanged()
                activity.findViewById<TextView>(R.id.all_sel_btn).run {
                    text = "全选"
                }
            }

            //点击之后，搜索结果页面隐藏
            activity.findViewById<RecyclerView>(R.id.rv_contact_sea).run {
                visibility = View.GONE
            }
            // Decided from the selection size, which is zero after cancel-all and the list size,
            // at most limitNum, after select-all.
            if(activity.selUserId.size > 0){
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
            activity.findViewById<TextView>(R.id.member_num).run {
                // With three picks and limitNum 3 this reads "3/3"; after cancel it reads "0/3".
                text = "${activity!!.selUserId.size}/${activity!!.limitNum}"
            }
        }
    }
}
