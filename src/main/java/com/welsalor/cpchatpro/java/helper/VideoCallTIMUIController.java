/*
 * Draws a video call record as a chat bubble and places an outgoing video call when the bubble is
 * tapped. onDraw inflates the item layout and chooses a label from the record's text and from
 * whether the current user sent it. For cancelled calls it shows an unread dot based on a Room
 * cache, wires click and long-click handling, and swaps the bubble for a tips line on revoked or
 * system-typed messages. A tap runs several guards and then getFriShip, which asks the backend for
 * a room and passes the returned id to TUICallingImpl. Shared state is read from
 * ConfigParams.isPlayVoice and written to ConfigParams.callUserId and the liteav roomId.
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
import com.welsalor.cpchatpro.java.room.VideoCallUnreadCache;
import com.welsalor.cpchatpro.java.utils.http.BaseObserver;
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient;
import com.welsalor.cpchatpro.java.utils.tim.DemoLog;
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity;
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData;
import com.welsalor.cpchatpro.kotlin.common.AppContext;
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog;
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class VideoCallTIMUIController {
    private static final String TAG = VideoCallTIMUIController.class.getSimpleName();

    /**
     * The view is inflated without a parent and then attached through addMessageContentView, so
     * the holder supplies the layout params. data may be null: the label then falls back to an
     * unsupported-message text, and a tap only logs and toasts.
     */
    public static void onDraw(ICustomMessageViewGroup parent, VideoCallMessage data, int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, MessageInfo msg) {
        View view = LayoutInflater.from(AppContext.mContext).inflate(R.layout.item_videocall_msg, null, false);
        parent.addMessageContentView(view);
        TextView hreTw = view.findViewById(R.id.rc_nickname);
        LinearLayout frame = view.findViewById(R.id.content_frame);

        TextView tipsTv = view.findViewById(R.id.chat_tips_tv);
        View voice_unread = view.findViewById(R.id.voice_unread);

        if (data != null) {
            // The label depends on both the content and the direction, found by comparing the
            // sender with "oc_" plus the user_id stored in MMKV. For example, a refusal reads 已拒绝
            // to the sender and 对方已拒绝 to the receiver. Branch order matters because only the
            // no-answer case uses equals, while the others use contains.
            if (data.content.contains("已拒绝")) {
                if (msg.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id"))) {
                    hreTw.setText("已拒绝");
                } else {
                    hreTw.setText("对方已拒绝");
                }
            } else if (data.content.equals("对方无应答")) {
                if (msg.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id"))) {
                    hreTw.setText("对方无应答");
                } else {
                    hreTw.setText("对方已取消");
                }
            } else if (data.content.contains("忙线")) {
                if (msg.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id"))) {
                    hreTw.setText("对方忙线中");
                } else {
                    hreTw.setText("忙线未接听");
                }
            } else if (data.content.contains("已取消")) {
                if (msg.getFromUser().equals("oc_" + MMKV.defaultMMKV().decodeInt("user_id"))) {
                    hreTw.setText("已取消");//我呼叫了一个人，但我已取消
                } else {
                    hreTw.setText("对方已取消");//有一个人要呼叫，但他已取消
                }
            } else {
                hreTw.setText(data.getContent());
            }

            // The check uses the label just set rather than the raw content, so both sides'
            // cancelled texts qualify. The dot shows only when the sender differs from the bare
            // user_id and the cache holds at least one row for this message id. Any exception is
            // swallowed, which leaves the dot's visibility as inflated.
            if (hreTw.getText().toString().contains("已取消")) {
                try {
                    if (!msg.getFromUser().equals("" + MMKV.defaultMMKV().decodeInt("user_id"))) {

                        List<VideoCallUnreadCache> unreadCaches = AppDataBase.getInstance(view.getContext()).videoCallUnreadCacheDao().getById(msg.getId());
                        if (unreadCaches != null && unreadCaches.size() > 0) {
                            voice_unread.setVisibility(View.VISIBLE);
                        } else {
                            voice_unread.setVisibility(View.GONE);
                        }
                    } else {
                        voice_unread.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }

            } else {
                voice_unread.setVisibility(View.GONE);
            }

        } else {
            hreTw.setText("不支持的自定义消息");
            voice_unread.setVisibility(View.GONE);
        }

        // The unread dot and its cache row are cleared before the guards run, so the mark is gone
        // even when the call is refused. After that, null data, an active phone call, or voice
        // playback (isPlayVoice == 1) each stop with a toast.
        frame.setClickable(true);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voice_unread.setVisibility(View.GONE);
                AppDataBase.getInstance(view.getContext()).videoCallUnreadCacheDao().deleteById(msg.getId());
                if (data == null) {
                    DemoLog.e(TAG, "Do what?");
                    ToastUtil.toastShortMessage("不支持的自定义消息");
                    return;
                }
                if (isTelephonyCalling(view.getContext())) {
                    com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast("电话通话中,请结束后再拨打");
                    return;
                }
                if (ConfigParams.isPlayVoice == 1) {
                    com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast("正在播放语音，请结束后再拨打");
                    return;
                }
                // The peer is the TIM message's user id; getFriShip strips "oc_" only for the
                // request and keeps the full id for the call.
                getFriShip(view.getContext(), msg.getTimMessage().getUserID());
            }
        });
        // A clickable frame consumes touches, so the long press is forwarded to the item container
        // to keep the list's message menu reachable. Returning true ends handling here.
        frame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((ViewGroup) view.getParent()).performLongClick();//调用父控件的长按监听
                return true;
            }
        });


        // For revoked messages the tip text goes into the message's extra. It covers your own
        // message, a group message whose sender equals the bare user_id, a group member shown by
        // name card (falling back to nickname, then sender id, escaped via covert2HTMLString), or
        // the peer in a one-to-one chat.
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE) {
            if (msg.isSelf()) {
                msg.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
            } else if (msg.isGroup()) {

                if (msg.getFromUser().equals("" + MMKV.defaultMMKV().decodeInt("user_id"))) {
                    msg.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_you));
                } else if (msg.getTimMessage() != null && !TextUtils.isEmpty(msg.getTimMessage().getNickName())) {
                    msg.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(msg.getGroupNameCard()) ? msg.getTimMessage().getNickName() : msg.getGroupNameCard()) + TUIKit.getAppContext().getString(R.string.revoke_tips));
                } else {
                    msg.setExtra(TUIKitConstants.covert2HTMLString(TextUtils.isEmpty(msg.getGroupNameCard()) ? msg.getFromUser() : msg.getGroupNameCard()) + TUIKit.getAppContext().getString(R.string.revoke_tips));
                }
            } else {
                msg.setExtra(TUIKit.getAppContext().getString(R.string.revoke_tips_other));
            }
        }

        // Revoked messages and message types 257 to 263 hide the bubble and show extra as HTML in
        // the tips line, but only when extra is set. Otherwise the bubble is shown and the tips
        // line hidden.
        if (msg.getStatus() == MessageInfo.MSG_STATUS_REVOKE || (msg.getMsgType() >= 257 && msg.getMsgType() <= 263)) {
            if (msg.getExtra() != null) {
                if (tipsTv != null) {
                    frame.setVisibility(View.GONE);
                    tipsTv.setText(Html.fromHtml(msg.getExtra().toString()));
                    tipsTv.setVisibility(View.VISIBLE);
                }
            } else {
                tipsTv.setVisibility(View.GONE);
                frame.setVisibility(View.VISIBLE);
            }
        } else {
            tipsTv.setVisibility(View.GONE);
            frame.setVisibility(View.VISIBLE);
        }
        // The cache row for this message is deleted on every draw, after the dot state above has
        // already been read.
        AppDataBase.getInstance(view.getContext()).videoCallUnreadCacheDao().deleteById(msg.getId());
    }

    /**
     * 判断是否正在通话/接听
     * 定义：正在进行电话通话/接听返回true
     * 电话挂断了返回false
     */
    public static boolean isTelephonyCalling(Context mContext) {
        //获取TelephonyManager 系统服务

        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        //调用getCallState获取
        if (2 == telephonyManager.getCallState() || 1 == telephonyManager.getCallState()) {
            // 1 and 2 are TelephonyManager's CALL_STATE_RINGING and CALL_STATE_OFFHOOK, so a
            // ringing phone counts the same as an active call.
            return true;
        }
        // CALL_STATE_IDLE (0), and any other value, lands here.
        return false;
    }


    /**
     * Shows the loading indicator and requests the call room for friId with its "oc_" prefix
     * removed. The request runs on an io thread and the result is handled on the main thread; both
     * the success path and the error path hide the loading first.
     */
    public static void getFriShip(Context mContext, String friId) {
        LoadingUtils.INSTANCE.showLoading();
        RetrofitClient.api().getVideoCallInfo(friId.replace("oc_", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpWithData<Integer>>() {
                    @Override
                    protected void onSuccess(HttpWithData<Integer> data) {
                        LoadingUtils.INSTANCE.hideLoading();
                        // On code 2000 the peer is stored in ConfigParams.callUserId. Then, unless
                        // a call float window is already showing, the returned data is stored as
                        // the liteav roomId before call() is made with a single-element id array.
                        if (data.getCode() == 2000) {
                            ConfigParams.callUserId = friId;
                            String[] userIds = {friId};

                            if (Status.mIsShowFloatWindow) {
                                com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(mContext.getString(R.string.trtccalling_is_calling));
                            } else {
                                Toast.makeText(mContext, "正在呼叫...", Toast.LENGTH_SHORT).show();
                                com.tencent.liteav.utils.ConfigParams.roomId = data.getData();
                                if (friId.contains("ocg_")) {
                                    TUICallingImpl.sharedInstance(mContext).call(userIds, TUICalling.Type.VIDEO);
                                } else {
                                    TUICallingImpl.sharedInstance(mContext).call(userIds, TUICalling.Type.VIDEO);
                                }
                            }
                        } else if (data.getCode() == 2003) {
                            //弹窗提示开通会员
                            new XPopup.Builder(ActivityManager.INSTANCE.currentActivity()).asCustom(new CommonSecSureDialog(ActivityManager.INSTANCE.currentActivity(), "提示", new CommonSecSureDialog.ClickListener() {
                                @Override
                                public void cancel() {
                                }

                                @Override
                                public void sure() {
                                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when
                                    // mContext is not an Activity context; the dialog itself is
                                    // anchored to ActivityManager's current activity.
                                    mContext.startActivity(new Intent(mContext, VipCenterActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                }
                            }, data.getMessage(), "取消", "开通会员", Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"), Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF"))).show();
                        } else if (data.getCode() != 2004) {
                            // Any code other than 2000, 2003 and 2004 toasts the server message;
                            // 2004 ends silently with only the loading hidden.
                            com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(data.getMessage());
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        LoadingUtils.INSTANCE.hideLoading();
                        // Errors reported by BaseObserver also hide the loading, then toast the
                        // given message.
                        com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil.INSTANCE.toast(errorMessage);
                    }
                });
    }
}
