/*
 * Binds search-result user rows with a round avatar, the remark name and the creation time, plus a
 * selection mark whose visibility depends on isShowSel. The flag comes from the constructor and
 * can be read or changed through selState. convert reads it on every bind.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SelTagUser

class SelContactsSeaResAdapter(layoutResId: Int, data: List<SelTagUser>?, isShowSel: Int) :
    BaseQuickAdapter<SelTagUser, BaseViewHolder>(layoutResId, data) {

    private var isShowSel=isShowSel//状态

    override fun convert(helper: BaseViewHolder, item: SelTagUser) {
        val isSel = helper.getView<ImageView>(R.id.contact_issel)
        // Only a value of 1 shows the mark. Then isSel 1 is selected at full opacity, 2 is
        // selected at half opacity, and anything else is unselected.
        if (isShowSel == 1) {
             //判断选中状态
            if (item.isSel== 1) {
                isSel.setImageResource(R.mipmap.icon_selection_selected_20)
                isSel.alpha=1f
            }else if (item.isSel== 2){
                isSel.setImageResource(R.mipmap.icon_selection_selected_20)
                isSel.alpha=0.5f
            }else{
                isSel.setImageResource(R.mipmap.icon_selection_unselected_20)
                isSel.alpha=1f
            }
            isSel.visibility= View.VISIBLE
        }else{
            // Hiding the mark on each bind stops a recycled row from keeping one shown earlier.
            isSel.visibility= View.GONE
        }
        val avatar = helper.getView<ImageView>(R.id.contact_avatar)
        Glide.with(mContext).load(item.avatar)
            .apply(RequestOptions.circleCropTransform()) //设置圆角
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(avatar)
        helper.setText(R.id.contact_name,item.remarkName)
        helper.setText(R.id.contact_onlinetime,item.createdAt)
    }



    //设置状态
    var selState: Int
        get() = isShowSel
        set(isShowSel) {
            // Changing the flag does not redraw rows; rows already on screen update only after the
            // caller notifies the adapter.
            this.isShowSel=isShowSel
        }
}
