/*
 * Shows a draggable grid of picture paths as 8-pixel rounded, center-cropped thumbnails, each with
 * a cancel button, and shows an entry that fails the path test as the add tile with no cancel
 * button.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalor.cpchatpro.R;

import java.util.List;

public class FabuPicAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {
    public FabuPicAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String path) {
        ImageView iv_fabu_pic=helper.getView(R.id.iv_fabu_pic);
        RelativeLayout fabu_pic_cancel=helper.getView(R.id.fabu_pic_cancel);
        // The test compares the path with the "" literal; the else branch loads the add icon and
        // hides cancel, so visibility is reset on every bind of a recycled cell.
        if(path!=""){
            Glide.with(mContext).load(path)
                    .apply( new RequestOptions()
                            .transforms(new CenterCrop(),new RoundedCorners(8))
                    )
                    .skipMemoryCache(false) //false为可以内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存所有类型

                    .into(iv_fabu_pic);
            fabu_pic_cancel.setVisibility(View.VISIBLE);
        }else {
            Glide.with(mContext).load(R.mipmap.icon_add_80)
                    .into(iv_fabu_pic);
            fabu_pic_cancel.setVisibility(View.GONE);
        }
        // Registers the cancel button with the adapter's child-click listener, which receives the
        // cell's position.
        helper.addOnClickListener(R.id.fabu_pic_cancel);
    }


}
