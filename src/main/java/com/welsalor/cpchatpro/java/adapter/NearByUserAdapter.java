/*
 * Binds a nearby list that mixes ad slots (item type 1) and user rows (type 2) in one row layout,
 * showing one half and hiding the other per row. An ad slot hosts a ready-made view from one of
 * two ad kinds held on the item and hooks that ad's dislike callback to hide the slot. A user row
 * fills avatar, colored name, gender icon, VIP mark and distance. Clicks on the ad close icon and
 * the tip views go to the adapter's child-click listener.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.nativeAd.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.bean.NearByUser;

import java.util.List;

/**
 * The dislike bindings cast mContext to Activity, so the adapter needs an Activity context.
 */
public class NearByUserAdapter extends BaseQuickAdapter<NearByUser.DataBean.ListBean, BaseViewHolder> {
    public NearByUserAdapter(int layoutResId, List<NearByUser.DataBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, NearByUser.DataBean.ListBean item) {
        LinearLayout nearbyuser_data = holder.getView(R.id.nearbyuser_data);
        LinearLayout nearbyuser_adv = holder.getView(R.id.nearbyuser_adv);

        // Any other item type changes no visibility and only registers the tip click targets
        // below.
        switch (item.getItemType()) {
            case 1:
                nearbyuser_data.setVisibility(View.GONE);
                FrameLayout mExpressContainer = holder.getView(R.id.nearby_adv);
                // The container is emptied on each bind because the row may be recycled from
                // another ad.
                mExpressContainer.removeAllViews();
                RelativeLayout nearby_adv_appparent = holder.getView(R.id.nearby_adv_appparent);
                nearby_adv_appparent.setVisibility(View.GONE);
                nearbyuser_adv.setVisibility(View.VISIBLE);
                // The express ad is checked first and the native ad is used only without one; with
                // neither, the container is hidden.
                if (item.getView() != null) {//穿山甲
                    bindDislike(item.getView(), mExpressContainer);
                    View expressView = item.getView().getExpressAdView();
                    if (expressView != null) {
                        // A view can have only one parent, so an ad view still attached elsewhere,
                        // such as to the row it was bound to before, is detached by clearing that
                        // parent before being added here.
                        if (expressView.getParent() == null) {
                            mExpressContainer.addView(expressView);
                        } else {
                            ((ViewGroup)expressView.getParent()).removeAllViews();
                            mExpressContainer.addView(expressView);
                        }
                        mExpressContainer.setVisibility(View.VISIBLE);
                    } else {
                        mExpressContainer.setVisibility(View.GONE);
                    }
                }else if (item.getTtNativeAd() != null){//聚合
                    bindDislikeJuhe(item.getTtNativeAd(),mExpressContainer);
                    View expressView = item.getTtNativeAd().getExpressView();
                    if (expressView != null) {
                        if (expressView.getParent() == null) {
                            mExpressContainer.addView(expressView);
                        } else {
                           ((ViewGroup) expressView.getParent()).removeAllViews();
                            mExpressContainer.addView(expressView);
                        }
                        mExpressContainer.setVisibility(View.VISIBLE);
                    } else {
                        mExpressContainer.setVisibility(View.GONE);
                    }
                }else {
                    mExpressContainer.setVisibility(View.GONE);
                }

                holder.addOnClickListener(R.id.nearby_adv_delicon);
                break;
            case 2:
                nearbyuser_adv.setVisibility(View.GONE);
                ImageView nearby_avatar = holder.getView(R.id.nearby_avatar);
                Glide.with(mContext)
                        .load(item.getAvatar())
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有类型
                        .into(nearby_avatar);

                TextView nearby_name = holder.getView(R.id.nearby_name);
                // A null color leaves the color from the row's previous binding; codes 0 to 4 pick
                // fixed colors and others fall back to the code-0 color.
                if (item.getNameColor() != null) {
                    if (item.getNameColor() == 0) {
                        nearby_name.setTextColor(Color.parseColor("#1F1F1F"));
                    } else if (item.getNameColor() == 1) {
                        nearby_name.setTextColor(Color.parseColor("#0AC257"));
                    } else if (item.getNameColor() == 2) {
                        nearby_name.setTextColor(Color.parseColor("#4326F2"));
                    } else if (item.getNameColor() == 3) {
                        nearby_name.setTextColor(Color.parseColor("#F19018"));
                    } else if (item.getNameColor() == 4) {
                        nearby_name.setTextColor(Color.parseColor("#EE4915"));
                    } else {
                        nearby_name.setTextColor(Color.parseColor("#1F1F1F"));
                    }
                }
                holder.setText(R.id.nearby_name, item.getUserName());


                ImageView nearby_sex = holder.getView(R.id.nearby_sex);
                // 1 shows the male icon, 2 the female icon, any other value hides it, and null
                // leaves it as it was.
                if (item.getSex() != null) {
                    if (item.getSex() == 1) {
                        nearby_sex.setImageResource(R.mipmap.icon_gender_male_16);
                        nearby_sex.setVisibility(View.VISIBLE);
                    } else if (item.getSex() == 2) {
                        nearby_sex.setImageResource(R.mipmap.icon_gender_female_16);
                        nearby_sex.setVisibility(View.VISIBLE);
                    } else {//隐藏
                        nearby_sex.setVisibility(View.GONE);
                    }
                }

                ImageView nearby_vip = holder.getView(R.id.nearby_vip);
                // Only 1 shows the VIP mark; null leaves it unchanged.
                if (item.getGetVip() != null) {
                    if (item.getGetVip() == 1) {
                        nearby_vip.setVisibility(View.VISIBLE);
                    } else {
                        nearby_vip.setVisibility(View.GONE);
                    }
                }
                nearbyuser_data.setVisibility(View.VISIBLE);
                holder.setText(R.id.nearby_distance, item.getDistance());
                break;
        }
        // Registered for every item type, so these clicks reach the child-click listener from ad
        // and user rows alike.
        holder.addOnClickListener(R.id.nearby_tip_cancel,
                R.id.nearby_warningtip_parent);
    }



    /**
     * Picking a dislike reason hides the whole ad container, and cancel and show are ignored; the
     * next bind makes it visible again only if the ad still has a view.
     */
    private void bindDislike(TTNativeExpressAd ad, final FrameLayout nearby_adv) {
        ad.setDislikeCallback((Activity) mContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                nearby_adv.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Same as bindDislike for the native-ad kind, whose callback also has onRefuse, likewise
     * ignored.
     */
    private void bindDislikeJuhe(TTNativeAd ad, final FrameLayout nearby_adv) {
        ad.setDislikeCallback((Activity) mContext, new TTDislikeCallback() {
            @Override
            public void onSelected(int position, String value) {
                nearby_adv.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }

            @Override
            public void onShow() {

            }
        });

    }
}
