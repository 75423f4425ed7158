/*
 * Fills a chat row for a parsed location message: it inflates the location card into the holder,
 * loads the map thumbnail, and sets the title and subtitle. Tapping the card opens
 * ChatLocDetailActivity with the coordinates and names. A long press is passed up to the card's
 * parent. For revoked messages it writes a revoke notice into the MessageInfo extra, chosen by
 * sender and chat type, and shows that notice in place of the card.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixralio.base.common.ActivityManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;
import com.welsalor.cpchatpro.kotlin.activity.im.ChatLocDetailActivity;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class LocMapTIMUIController {
    private static final String TAG = LocMapTIMUIController.class.getSimpleName();

    /**
     * data may be null; the card is still inflated, but its fields stay empty and a tap only shows
     * a toast.
     */
    public static void onDraw(ICustomMessageViewGroup parent, LocMapMessage data, int position,
                              MessageLayout.OnItemLongClickListener longClickListener, MessageInfo locMapMsgInfo) {
        LayoutInflater inflater = LayoutInflater.from(AppContext.mContext);
        // With a null root the layout_* attributes on the layout's root element are ignored, so
        // sizing comes from the container that addMessageContentView puts it in.
        View view = inflater.inflate(R.layout.item_msg_locmap, null, false);
        parent.addMessageContentView(view);

        ImageView locMapThumbView = view.findViewById(R.id.locmap_thumb);
        TextView locMapTitleView = view.findViewById(R.id.locmap_title);
        TextView locMapTSubTitleView = view.findViewById(R.id.locmap_subtitle);
        LinearLayout contentFrame = view.findViewById(R.id.content_frame);
        TextView tipsTv = view.findViewById(R.id.chat_tips_tv);
        if(data != null) {
            // The thumbnail source is whatever getBitmap returns; memory caching stays on and
            // DiskCacheStrategy.ALL caches both the original and the transformed image on disk.
            Glide.with(AppContext.mContext)
                    .load(data.getBitmap())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(locMapThumbView);
            locMapTitleView.setText(data.getTitle());
            locMapTSubTitleView.setText(data.getSubTitle());
        }
        contentFrame.setClickable(true);
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card is clickable even without data, so a tap here shows an "unsupported
                // custom message" toast instead of opening the detail screen.
                if(data == null){
                    DemoLog.e(TAG, "Do what?");
                    ToastUtil.toastShortMessage("不支持的自定义消息");
                    return;
                }
                // The current foreground activity both builds and starts the intent; the title is
                // sent twice, once as "title" and once as "targetLoc".
                ActivityManager.INSTANCE.currentActivity().startActivity(new Intent(ActivityManager.INSTANCE.currentActivity(), ChatLocDetailActivity.class)
                        .putExtra("targetLon", data.lon)
                        .putExtra("targetLat", data.lat)
                        .putExtra("title", data.title)
                        .putExtra("subTitle", data.subTitle)
                        .putExtra("targetLoc", data.title)
                );
            }
        });
        // Forwards the long press to the inflated view's parent and returns true, so the card
        // consumes the event and the parent's long-click handling runs instead.
        contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ViewGroup) view.getParent()).performLongClick();
                return true;
            }
        });

        // Revoke text: your own message, or a group message whose sender matches the stored
        // user_id, gets revoke_tips_you; another group sender gets their name plus revoke_tips; a
        // one-to-one peer gets revoke_tips_other.
        if (locMapMsgInfo.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            if (locMapMsgInfo.isSelf()) {
                locMapMsgInfo.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
            } else {
                if (locMapMsgInfo.isGroup()) {
                    // fromUser is compared with the stored integer user_id turned into a string,
                    // e.g. 42 becomes "42"; when no id is stored the default 0 gives "0".
                    if (locMapMsgInfo.getFromUser().equals(MMKV.defaultMMKV().decodeInt("user_id",0) + "")) {
                        locMapMsgInfo.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
                    } else {
                        if (locMapMsgInfo.getTimMessage() != null && !TextUtils.isEmpty(locMapMsgInfo.getTimMessage().getNickName())) {
                            // The group name card takes priority over the nickname; the name is
                            // passed through covert2HTMLString because the extra is later rendered
                            // with Html.fromHtml.
                            String showName = TextUtils.isEmpty(locMapMsgInfo.getGroupNameCard()) ?
                                locMapMsgInfo.getTimMessage().getNickName() : locMapMsgInfo.getGroupNameCard();
                            locMapMsgInfo.setExtra(TUIKitConstants.covert2HTMLString(showName) + TUIKit.getAppContext().getString(R.string.revoke_tips));
                        } else {
                            // Used when the TIM message is missing or has no nickname: the name
                            // card is used if present, otherwise the raw sender id.
                            String showName = TextUtils.isEmpty(locMapMsgInfo.getGroupNameCard()) ?
                                locMapMsgInfo.getFromUser() : locMapMsgInfo.getGroupNameCard();
                            locMapMsgInfo.setExtra(TUIKitConstants.covert2HTMLString(showName) +
                                TUIKit.getAppContext().getString(R.string.revoke_tips));
                        }
                    }
                } else {
                    locMapMsgInfo.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_other));
                }
            }
        }

        // 撤回状态或 257..263 的提示类消息显示提示文字
        if (locMapMsgInfo.getStatus() == MessageInfo.MSG_STATUS_REVOKE ||
            (locMapMsgInfo.getMsgType() >= 257 &&
                locMapMsgInfo.getMsgType() <= 263)) {
            // Only a non-null extra replaces the card. For example, a revoked message with extra
            // "You recalled a message" hides contentFrame and shows that text in tipsTv.
            if (locMapMsgInfo.getExtra() != null) {
                if (tipsTv != null) {
                    contentFrame.setVisibility(View.GONE);
                    tipsTv.setText(Html.fromHtml(locMapMsgInfo.getExtra().toString()));
                    tipsTv.setVisibility(View.VISIBLE);
                }
            } else {
                // Revoked or tip-type message without an extra: the card stays visible and the
                // tips view is hidden.
                tipsTv.setVisibility(View.GONE);
                contentFrame.setVisibility(View.VISIBLE);
            }
        } else {
            // Ordinary location message: the card is shown and the tips view is hidden, which
            // resets a holder that earlier showed a tip.
            tipsTv.setVisibility(View.GONE);
            contentFrame.setVisibility(View.VISIBLE);
        }
    }
}
