/*
 * Shows a list of image source strings, loading each into the row's avatar view through Glide with
 * memory and disk caching on.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalor.cpchatpro.R;

import java.util.List;

public class ShareMsgMutiUserAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ShareMsgMutiUserAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String value) {
        ImageView groupAvatarImageView = helper.getView(R.id.sharemsg_avatar);
        // CenterCrop runs before RoundedCorners(11), so the image first fills the view and the
        // 11-pixel corner rounding is then cut into that cropped result.
        Glide.with(mContext).load(value).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(11))).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupAvatarImageView);
    }
}
