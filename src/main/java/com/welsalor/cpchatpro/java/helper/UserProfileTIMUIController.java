/*
 * Renders a contact-card message inside a chat cell. It inflates the card layout and fills the
 * avatar through Glide and the nickname from the payload. A tap on the card opens UserHomeActivity
 * for the card's user, and a long press is forwarded to the enclosing cell. For revoked messages
 * it writes a revoke tip into the message's extra, naming who revoked it. When a message is
 * revoked or has a group tip type from 257 to 263 and an extra is present, the card is hidden and
 * the HTML tip is shown instead.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Context;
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
import com.bumptech.glide.request.RequestOptions;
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
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

public class UserProfileTIMUIController {
    private static final String TAG = UserProfileTIMUIController.class.getSimpleName();

    public static void onDraw(ICustomMessageViewGroup parent, final UserProfileMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo){
        Context context = AppContext.mContext;
        LayoutInflater mInflater = LayoutInflater.from(context);
        final View mCustomView = mInflater.inflate(R.layout.item_msg_userprofile,null,false);
        parent.addMessageContentView(mCustomView);

        ImageView userAvatarIv = mCustomView.findViewById(R.id.rc_img);
        TextView nicknameTV = mCustomView.findViewById(R.id.rc_nickname);
        LinearLayout linearLayout = mCustomView.findViewById(R.id.content_frame);
        TextView tipsMessageLayout = mCustomView.findViewById(R.id.chat_tips_tv);

        // With a null payload the avatar and nickname keep whatever the layout defines, and a tap
        // only shows a toast.
        if(data!=null){
            // The avatar is circle-cropped, kept in the memory cache and cached on disk in both
            // source and transformed form.
            Glide.with(AppContext.mContext).load(data.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(userAvatarIv);
            nicknameTV.setText(data.getName());
        }

        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(data==null){
                    DemoLog.e(TAG,"Do what?");
                    ToastUtil.toastShortMessage("不支持的自定义消息");
                }else{
                    // The user id loses its "oc_" prefix before parsing, e.g. "oc_123" becomes
                    // 123, and text that is not an integer after removal makes parseInt throw.
                    // from_type is sent as 4, and the activity ActivityManager reports as current
                    // serves as both intent context and launcher.
                    Intent intent = new Intent(ActivityManager.INSTANCE.currentActivity(), UserHomeActivity.class)
                            .putExtra("user_id", Integer.parseInt(data.getUserId().replace("oc_","")))
                            .putExtra("from_type", 4);
                    ActivityManager.INSTANCE.currentActivity().startActivity(intent);
                }
            }
        });

        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // child setOnLongClickListener will overwrite parent view long click.
                // so, need launch parent's click
                // reference com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageRecyclerView.OnChildViewHolderClickListener
                // to fixed it, expect call in parent

                ViewGroup parentView = (ViewGroup) mCustomView.getParent();
                parentView.performLongClick();

                // Returning false reports the event as not consumed; the parent's long click has
                // already been triggered above.
                return false;
            }
        });

        // Own messages get the "you" wording. Group messages compare the sender id with the stored
        // user id before naming another sender. One-to-one messages from others use
        // revoke_tips_other.
        if(messageInfo.getStatus() == MessageInfo.MSG_STATUS_REVOKE){
            if(messageInfo.isSelf())
                messageInfo.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
            else if (messageInfo.isGroup()) {
                // The stored numeric id is turned into a string for the comparison, e.g. 42
                // becomes "42".
                if(messageInfo.getFromUser().equals(MMKV.defaultMMKV().decodeInt("user_id",0)+""))
                    messageInfo.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
                else {
                    // The sender is named by group name card when present, otherwise by TIM
                    // nickname, otherwise by raw sender id. The name passes through
                    // covert2HTMLString before the revoke text is appended.
                    if(messageInfo.getTimMessage()!=null && !TextUtils.isEmpty(messageInfo.getTimMessage().getNickName()))
                        messageInfo.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(messageInfo.getGroupNameCard()) ? messageInfo.getTimMessage().getNickName() :  messageInfo.getGroupNameCard())+ TUIKit.getAppContext().getString(R.string.revoke_tips));
                    else
                        messageInfo.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(messageInfo.getGroupNameCard()) ? messageInfo.getFromUser() :  messageInfo.getGroupNameCard())+ TUIKit.getAppContext().getString(R.string.revoke_tips));
                }
            }
            else
                messageInfo.setExtra(TUIKitConstants.covert2HTMLString("") + TUIKit.getAppContext().getString(R.string.revoke_tips_other).substring(0, 0) + TUIKit.getAppContext().getString(R.string.revoke_tips_other));
        }

        // group tip message types lie between 257 and 263
        if(messageInfo.getStatus() == MessageInfo.MSG_STATUS_REVOKE || (messageInfo.getMsgType()>=257 && messageInfo.getMsgType()<=263)){
            // The card is swapped for the HTML tip only when extra exists and the tip view was
            // found; if the tip view is missing, visibility stays as inflated.
            if (messageInfo.getExtra() != null) {
                if (tipsMessageLayout != null) {
                    linearLayout.setVisibility(View.GONE);
                    tipsMessageLayout.setText(Html.fromHtml(messageInfo.getExtra().toString()));
                    tipsMessageLayout.setVisibility(View.VISIBLE);
                }
            } else {
                tipsMessageLayout.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
        else{
            // Ordinary messages show the card and hide the tip.
            tipsMessageLayout.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }

    }
}
