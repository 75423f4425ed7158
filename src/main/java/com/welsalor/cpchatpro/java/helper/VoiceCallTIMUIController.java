/*
 * Renders a custom voice-call record inside a chat message list and, when the record is tapped,
 * starts a new audio call to the conversation peer. onDraw inflates the bubble, picks a status
 * label from the message content and from whether the sender matches the locally stored user id,
 * shows an unread badge backed by a Room cache, and swaps the bubble for a tip line on revoked or
 * tip-type messages. The click path checks phone state and voice playback, then getFriShip asks
 * the server for a room id. Depending on the response code and a stored VIP flag, it calls through
 * TUICallingImpl or shows a dialog. Shared state lives in MMKV and in static fields of
 * ConfigParams and Status.
 */
package com.welsalor.cpchatpro.java.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;
import com.ixralio.base.common.ActivityManager;
import com.tencent.liteav.trtccalling.TUICalling;
import com.tencent.liteav.trtccalling.TUICallingImpl;
import com.tencent.liteav.trtccalling.ui.base.Status;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.config.ConfigParams;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.room.AppDataBase;
import com.welsalor.cpchatpro.java.room.VoiceCallUnreadCache;
import com.welsalor.cpchatpro.java.utils.http.BaseObserver;
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity;
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData;
import com.welsalor.cpchatpro.kotlin.common.AppContext;
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog;
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog;
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Stateless holder of static helpers; all state comes from MMKV, the Room database and static
 * configuration fields.
 */
public class VoiceCallTIMUIController {
    private static final String TAG = VoiceCallTIMUIController.class.getSimpleName();

    /**
     * info must be non-null, since its sender, id and status are read even when data is null; a
     * null data only changes the label to the unsupported-message text. Each call inflates a fresh
     * layout and appends it to parent.
     */
    public static void onDraw(ICustomMessageViewGroup parent, VoiceCallMessage data, int position, MessageLayout.OnItemLongClickListener longClickListener, MessageInfo info) {
        View contentView = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_voicecall_msg, null, false);
        parent.addMessageContentView(contentView);
        TextView mNickName = (TextView) contentView.findViewById(R.id.rc_nickname);
        LinearLayout mContentFrame = contentView.findViewById(R.id.content_frame);
        TextView mTips = contentView.findViewById(R.id.chat_tips_tv);
        View voice_unread = contentView.findViewById(R.id.voice_unread);

        if (data != null) {
            // The outgoing side is detected by comparing the sender with "oc_" plus the stored
            // user_id, which defaults to 0; for example user_id 42 gives "oc_42". Each status
            // keyword then maps to a first-person label for own messages and a peer-oriented label
            // otherwise.
            if (data.getContent().contains("已拒绝")) {
                if (info.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    mNickName.setText("已拒绝");
                } else {
                    mNickName.setText("对方已拒绝");
                }
            } else if (data.getContent().equals("对方无应答")) {
                if (info.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    mNickName.setText("对方无应答");
                } else {
                    mNickName.setText("对方已取消");
                }
            } else if (data.getContent().contains("忙线")) {
                if (info.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    mNickName.setText("对方忙线中");
                } else {
                    mNickName.setText("忙线未接听");
                }
            } else if (data.getContent().contains("已取消")) {
                if (info.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    mNickName.setText("已取消");
                } else {
                    mNickName.setText("对方已取消");
                }
            } else {
                // Any other content is shown verbatim.
                mNickName.setText(data.getContent());
            }

            // The badge is considered only when the final label contains the cancelled text. That
            // covers the own and peer cancelled labels and also the label chosen for an incoming
            // no-answer record.
            if (mNickName.getText().toString().contains("已取消")) {
                try {
                    // This comparison uses the bare user id without the "oc_" prefix. The badge
                    // shows only when the Room cache still holds a row for this message id, and
                    // any exception from the lookup is swallowed, leaving the badge as inflated.
                    if (!info.getFromUser().equals("" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                        List<VoiceCallUnreadCache> list = AppDataBase.getInstance(contentView.getContext()).voiceCallUnreadCacheDao().getById(info.getId());
                        if (list != null && list.size() > 0) {
                            voice_unread.setVisibility(View.VISIBLE);
                        } else {
                            voice_unread.setVisibility(View.GONE);
                        }
                    } else {
                        voice_unread.setVisibility(View.GONE);
                    }
                } catch (Exception ignored) {
                }

            } else {
                voice_unread.setVisibility(View.GONE);
            }
        } else {
            mNickName.setText("不支持的自定义消息");
            voice_unread.setVisibility(View.GONE);
        }
        // Tapping hides the badge and deletes the cached unread row before any check, so the
        // record counts as read even when the call is refused below.
        mContentFrame.setClickable(true);
        mContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice_unread.setVisibility(View.GONE);

                //清除当前消息未读
                AppDataBase.getInstance(contentView.getContext()).voiceCallUnreadCacheDao().deleteById(info.getId());

                // Checks run in a fixed order: missing data, then a ringing or off-hook phone
                // call, then voice playback flagged by ConfigParams.isPlayVoice == 1. Only when
                // all pass is the server request sent.
                if (data == null) {
                    DemoLog.e(TAG, "Do what?");
                    ToastUtil.toastShortMessage("不支持的自定义消息");
                    return;
                }
                //判断是否正在通话或播放语音，是则不允许拨打
                if (isTelephonyCalling(contentView.getContext())) {
                    com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast("电话通话中,请结束后再拨打");
                    return;
                }
                if (ConfigParams.isPlayVoice == 1) {
                    com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast("正在播放语音，请结束后再拨打");
                    return;
                }
                // The peer id comes from the underlying TIM message's user id; getFriShip strips
                // its "oc_" prefix before sending.
                getFriShip(contentView.getContext(), info.getTimMessage().getUserID());
            }
        });
        // Forwards the long press to the enclosing message view so that view's own long-click
        // handling runs, and consumes the event.
        mContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewGroup parent = (ViewGroup) contentView.getParent();
                parent.performLongClick();
                return true;
            }
        });

        // 275: revoked message status
        if (info.getStatus() == 275) {
            // Own revoked messages, and group messages from the stored user id, get the "you"
            // text; one-to-one messages from the peer get the "other" text. Other group senders
            // are named by their group name card. Without a card, they fall back to their
            // nickname, or to their raw user id when the nickname is empty. The name passes
            // through covert2HTMLString and is followed by the revoke text.
            if (info.isSelf()) {
                info.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
            } else if (info.isGroup()) {
                if (info.getFromUser().equals("" + MMKV.defaultMMKV().decodeInt("user_id", 0))) {
                    info.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
                } else {
                    if (info.getTimMessage() != null && !TextUtils.isEmpty(info.getTimMessage().getNickName())) {
                        info.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(info.getGroupNameCard()) ? info.getTimMessage().getNickName() : info.getGroupNameCard()) + TUIKit.getAppContext().getString(R.string.revoke_tips));
                    } else {
                        info.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(info.getGroupNameCard()) ? info.getFromUser() : info.getGroupNameCard()) + TUIKit.getAppContext().getString(R.string.revoke_tips));
                    }
                }
            } else {
                info.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_other));
            }
        }

        // revoked messages and message types 257..263 are shown as tips
        if (info.getStatus() == 275 || (info.getMsgType() >= 257 && info.getMsgType() <= 263)) {
            // When extra is set, the call bubble is hidden and the tip is rendered from HTML
            // instead; without extra the bubble stays visible.
            if (info.getExtra() != null) {
                if (mTips != null) {
                    mContentFrame.setVisibility(View.GONE);
                    mTips.setText(Html.fromHtml(info.getExtra().toString()));
                    mTips.setVisibility(View.VISIBLE);
                }
            } else {
                mTips.setVisibility(View.GONE);
                mContentFrame.setVisibility(View.VISIBLE);
            }
        } else {
            mTips.setVisibility(View.GONE);
            mContentFrame.setVisibility(View.VISIBLE);
        }

        //移除此消息未读
        AppDataBase.getInstance(contentView.getContext()).voiceCallUnreadCacheDao().deleteById(info.getId());
    }

    /**
     * 判断是否正在通话
     *
     * @return true:   正在通话
     * false:   未在通话
     */
    public static boolean isTelephonyCalling(Context context) {
        // The call state is read fresh each time; ringing and off-hook both count as calling, idle
        // does not.
        TelephonyManager mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        return (TelephonyManager.CALL_STATE_OFFHOOK == mTelephonyManager.getCallState()) || (TelephonyManager.CALL_STATE_RINGING == mTelephonyManager.getCallState());
    }


    /**
     * 获取好友关系service
     */
    public static void getFriShip(Context mContext, String friId) {
        // Shows a loading indicator and sends friId without its "oc_" prefix, so "oc_42" becomes
        // "42". The request runs on an IO thread and the reply is handled on the main thread. Both
        // the success and error paths hide the indicator first, and the response's integer data is
        // used as the call room id.
        LoadingUtils.INSTANCE.showLoading();
        RetrofitClient.api().getVoiceCallInfo(friId.replace("oc_", "")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpWithData<Integer>>() {
                    @Override
                    protected void onSuccess(HttpWithData<Integer> data) {
                        LoadingUtils.INSTANCE.hideLoading();
                        // Code 2000 allows the call. VIP users, with MMKV is_vip equal to 1, call
                        // at once; others first see the server message in a single-button dialog
                        // and call only after confirming.
                        if (data.getCode() == 2000) {
                            if (MMKV.defaultMMKV().getInt("is_vip", 0) == 1) {
                                // The peer is stored in the shared static ConfigParams.callUserId
                                // before any call is placed.
                                ConfigParams.callUserId = friId;
                                String[] usersList = {friId};

                                // While Status.mIsShowFloatWindow is set, no new call starts and
                                // only the is-calling toast is shown.
                                if (Status.mIsShowFloatWindow) {
                                    com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(mContext.getString(R.string.trtccalling_is_calling));
                                } else {
                                    Toast.makeText(mContext, "正在呼叫...", Toast.LENGTH_SHORT).show();
                                    // The server's room id goes into the liteav ConfigParams, a
                                    // separate class from the TIM ConfigParams imported above,
                                    // before call() is issued.
                                    com.tencent.liteav.utils.ConfigParams.roomId = data.getData();
                                    if (friId.contains("ocg_")) {

                                        TUICallingImpl.sharedInstance(mContext).call(usersList, TUICalling.Type.AUDIO);
                                    } else {
                                        TUICallingImpl.sharedInstance(mContext).call(usersList, TUICalling.Type.AUDIO);
                                    }
                                }
                            } else {
                                // The dialog is built on the current foreground activity from
                                // ActivityManager, not on mContext.
                                new XPopup.Builder(ActivityManager.INSTANCE.currentActivity())
                                        .asCustom(new CommonSingleSureDialog(ActivityManager.INSTANCE.currentActivity(), data.getMessage(), new CommonSingleSureDialog.ClickListener() {
                                            @Override
                                            public void sure() {
                                                // Performs the same steps as the VIP path above,
                                                // once the user confirms.
                                                ConfigParams.callUserId = friId;
                                                String[] usersList = {friId};

                                                if (Status.mIsShowFloatWindow) {
                                                    com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(mContext.getString(R.string.trtccalling_is_calling));
                                                } else {
                                                    Toast.makeText(mContext, "正在呼叫...", Toast.LENGTH_SHORT).show();
                                                    com.tencent.liteav.utils.ConfigParams.roomId = data.getData();
                                                    if (friId.contains("ocg_")) {
                                                        TUICallingImpl.sharedInstance(mContext).call(usersList, TUICalling.Type.AUDIO);
                                                    } else {
                                                        TUICallingImpl.sharedInstance(mContext).call(usersList, TUICalling.Type.AUDIO);
                                                    }
                                                }
                                            }
                                        }, "确定", Color.parseColor("#ff1f1f1f"), Color.parseColor("#ff1e6fff")))
                                        .show();
                            }

                        } else if (data.getCode() == 2022) {
                            // Code 2022 shows a two-button dialog with the server message; cancel
                            // does nothing.
                            new XPopup.Builder(ActivityManager.INSTANCE.currentActivity())
                                    .asCustom(new CommonSecSureDialog(ActivityManager.INSTANCE.currentActivity(), "提示", new CommonSecSureDialog.ClickListener() {
                                        @Override
                                        public void cancel() {

                                        }

                                        @Override
                                        public void sure() {
                                            // FLAG_ACTIVITY_NEW_TASK lets the activity start from
                                            // mContext even when it is not an activity context.
                                            mContext.startActivity(new Intent(mContext, VipCenterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                        }
                                    }, data.getMessage(), "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")))
                                    .show();
                        } else if (data.getCode() == 2004) {

                        } else {
                            // Reached for any code other than 2000, 2022 and 2004; code 2004 ends
                            // with nothing beyond the hidden indicator.
                            com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(data.getMessage());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Network or server errors surface only as a toast of the error message.
                        LoadingUtils.INSTANCE.hideLoading();
                        com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(msg);
                    }
                });

    }

}
