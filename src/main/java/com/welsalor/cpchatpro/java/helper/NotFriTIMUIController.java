/*
 * Draws the friend-verification-required tip: the payload text followed by an explanation and a
 * highlighted "send verification" link. Tapping anywhere on the row opens an EditInfoDialog
 * through XPopup on the current activity. Confirming posts a SendAddFriMsg on the default
 * EventBus, carrying either the typed text or a greeting built from the stored "user_name". Long
 * presses are consumed.
 */
package com.welsalor.cpchatpro.java.helper;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.XPopup;
import com.ixralio.base.common.ActivityManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.event.SendAddFriMsg;
import com.welsalor.cpchatpro.kotlin.common.AppContext;
import com.welsalor.cpchatpro.kotlin.ui.dialog.EditInfoDialog;

import org.greenrobot.eventbus.EventBus;

public class NotFriTIMUIController {
    private static final String TAG = NotFriTIMUIController.class.getSimpleName();


    public static void onDraw(ICustomMessageViewGroup parent, NotFriMessage data, final int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo messageInfo) {
        // Inflated with a null root, so the root's XML layout params are not applied at inflation.
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_messge_tipone, null, false);
        parent.addMessageContentView(view);
        TextView tipsNameTv = view.findViewById(R.id.tv_tipone);

        if (data == null) {
            tipsNameTv.setText("不支持的自定义消息");
        } else {
            // haha holds the body text. Its length marks where the coloured link text starts.
            String haha = data.getText() + "开启了朋友验证，你还不Ta好友，请先发送朋友验证请求，对方验证通过后，才可聊天。";
            String str = haha + "发送验证";
            SpannableString spannable = new SpannableString(str);
            // The span runs from haha.length() to str.length(), which covers exactly the
            // four-character suffix. For example, a body of 50 characters colours the range [50,
            // 54). INCLUSIVE_EXCLUSIVE means text inserted at the span's start is coloured too.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#3F71E7")), haha.length()
                    , str.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipsNameTv.setText(spannable);
        }

        view.setClickable(true);
        // The whole row is clickable, not just the coloured suffix.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is anchored to the activity that ActivityManager reports as current
                // when the row is tapped.
                new XPopup
                        .Builder(ActivityManager.INSTANCE.currentActivity())
                        .autoOpenSoftInput(true)
                        .autoFocusEditText(true)
                        .asCustom(
                                new EditInfoDialog(
                                        ActivityManager.INSTANCE.currentActivity(),
                                        "发送好友验证请求",
                                        new EditInfoDialog.ClickListener() {
                                            @Override
                                            public void sure(String content) {
                                                String result = "";
                                                // Empty input falls back to "你好,我是" plus the stored
                                                // user_name, which is "" when that key is unset.
                                                if (content.isEmpty()) {
                                                    result = "你好,我是" + MMKV.defaultMMKV().getString("user_name", "");
                                                } else {
                                                    result = content;
                                                }
                                                SendAddFriMsg msg = new SendAddFriMsg();
                                                msg.setContent(result);
                                                // The request text leaves this class only through
                                                // this event; whatever subscribes to SendAddFriMsg
                                                // receives it.
                                                EventBus.getDefault().post(msg);
                                            }

                                            // Cancelling only closes the dialog and posts nothing.
                                            @Override
                                            public void cancel() {

                                            }
                                        },
                                        "取消",
                                        "发送",
                                        Color.parseColor("#1F1F1F"),
                                        Color.parseColor("#1F1F1F"),
                                        Color.parseColor("#1E6FFF"),
                                        "你好,我是" + MMKV.defaultMMKV().getString("user_name", ""),
                                        "你好,我是" + MMKV.defaultMMKV().getString("user_name", ""),
                                        0,
                                        20,
                                        false,
                                        true
                                )).show();
            }
        });
        // Returning true consumes the long press.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

}
