/*
 * Binds contact rows with avatar, name cut to 12 characters plus "..." and time, while always
 * hiding the row's index header view.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.bean.ContactList;

import java.util.List;

public class FriActiveAdapter extends BaseQuickAdapter<ContactList, BaseViewHolder> {
    public FriActiveAdapter(int layoutResId, List<ContactList> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder insideHolder, ContactList item) {
        TextView mIndex = insideHolder.getView(R.id.tv_index);
            mIndex.setVisibility(View.GONE);
        ImageView avar=insideHolder.getView(R.id.contact_avatar);
        if (item.getAvatar()!=null){
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有类型
                    .into(avar);
        }else {
            // With no avatar the pending load is cleared and the view is left without any image,
            // so a recycled row does not keep the previous contact's picture.
            Glide.with(mContext).clear(avar);
        }
        if (item.getRemarkName().length()>12){
            insideHolder.setText(R.id.contact_name,item.getRemarkName().substring(0,12)+"...");
        }else {
            insideHolder.setText(R.id.contact_name,item.getRemarkName());
        }

        insideHolder.setText(R.id.contact_onlinetime,item.getCreatedAt());
    }
}
