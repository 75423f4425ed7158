/*
 * Builds the extra actions shown in a chat screen's input panel and starts voice and video calls
 * for one-to-one chats. A ChatLayoutHelper is created with the hosting Activity and given the
 * conversation ID through setGroupId. customizeChatLayout then adds location, card-sharing and
 * quick-reply actions, plus voice and video call actions when the ID contains "oc_". Call actions
 * check local playback and phone-call state, then getFriShip or getVideoFriShip ask the backend
 * over Retrofit and RxJava whether the call may proceed. The response code, and in getFriShip the
 * stored VIP flags, choose between placing the call through the calling library, a membership
 * prompt that opens VipCenterActivity, or a toast of the server message. CustomInputFragment is a
 * separate input panel whose two buttons send a custom JSON message into the chat layout it is
 * attached to.
 */
package com.welsalor.cpchatpro.java.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.ixralio.base.common.ActivityManager;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.liteav.trtccalling.TUICalling;
import com.tencent.liteav.trtccalling.TUICallingImpl;
import com.tencent.liteav.trtccalling.ui.base.Status;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.config.ConfigParams;
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.BaseInputFragment;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.http.BaseObserver;
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient;
import com.welsalor.cpchatpro.kotlin.activity.im.ChatLocActivity;
import com.welsalor.cpchatpro.kotlin.activity.im.MutiSendChatActivity;
import com.welsalor.cpchatpro.kotlin.activity.im.QuickReplyActivity;
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgSelFriActivity;
import com.welsalor.cpchatpro.kotlin.activity.user.VipCenterActivity;
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData;
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog;
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog;
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil;
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one Activity and one conversation ID per instance, and the instance methods read both. The
 * static call methods take their context and target as parameters, so they can run without an
 * instance.
 */
public class ChatLayoutHelper {

    private static final String TAG = ChatLayoutHelper.class.getSimpleName();
    /**
     * Conversation target ID set by setGroupId. Group IDs carry an "ocg_" prefix and single-chat
     * IDs an "oc_" prefix, as the branches below test. It stays null until setGroupId is called,
     * and customizeChatLayout dereferences it once past the early return, so setGroupId must come
     * first.
     */
    private String groupId;

    /**
     * Hosting Activity. An Activity rather than a plain Context is needed because RxPermissions is
     * built from it and overridePendingTransition is an Activity method.
     */
    private final Activity mContext;

    public ChatLayoutHelper(Activity activity) {
        mContext = activity;
    }

    /**
     * Must be called before customizeChatLayout and before any action is tapped. Every click
     * handler reads groupId at click time, so a later call also changes the target of actions
     * already added.
     */
    public void setGroupId(String mGroupId) {
        groupId = mGroupId;
    }

    /**
     * Adds up to five more-actions to the input layout in a fixed order: location, card sharing,
     * quick reply, and, for single chats, voice call and video call. Each click handler reads the
     * groupId field when clicked rather than capturing it now.
     */
    public void customizeChatLayout(ChatLayout layout) {
        layout.getMessageLayout();

        InputLayout inputLayout = layout.getInputLayout();
        // When the current activity tracked by ActivityManager is MutiSendChatActivity, the method
        // returns before adding any action. The layout then keeps only whatever actions it already
        // had.
        if (ActivityManager.INSTANCE.currentActivity() != null) {
            if (ActivityManager.INSTANCE.currentActivity() instanceof MutiSendChatActivity) {
                return;
            }
        }

        // Location action. Each InputMoreActionUnit here is an anonymous subclass with an empty
        // body, created only to get an instance to configure.
        InputMoreActionUnit unit = new InputMoreActionUnit() {

        };
        unit.setIconResId(R.drawable.icon_location_56);
        unit.setTitleId(R.string.location_action);
        unit.setOnClickListener(unit.new OnActionClickListener() {
            @Override
            public void onClick() {
                // Permission is requested at click time. The result arrives asynchronously in
                // accept, and it is true only if ACCESS_FINE_LOCATION was granted.
                RxPermissions rxPermissions = new RxPermissions(mContext);
                rxPermissions
                        .request(Manifest.permission.ACCESS_FINE_LOCATION)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isOk) {
                                if (isOk) {
                                    // Uses contains rather than startsWith. For example, "ocg_42"
                                    // gives sendType 1 and "oc_42" gives 0.
                                    int sendType = groupId.contains(
                                            "ocg_"
                                    ) ? 1 : 0;//sendType:0进入单人聊天，1进入群聊
                                    // ChatLocActivity receives the unstripped ID, prefix included,
                                    // as targetId.
                                    mContext.startActivity(
                                            new Intent(mContext, ChatLocActivity.class)
                                                    .putExtra(
                                                            "targetId",
                                                            groupId
                                                    ).putExtra(
                                                            "sendType",
                                                            sendType
                                                    )
                                    );
                                } else {
                                    // A denied permission only produces this toast. No retry or
                                    // redirect to settings follows.
                                    ToastUtil.INSTANCE.toast("定位权限未开启");
                                }
                            }
                        });

            }
        });
        inputLayout.addAction(unit);

        // Card-sharing action. It first looks up the avatar and name of the current chat target
        // through the IM SDK, then opens ShareMsgSelFriActivity with them.
        InputMoreActionUnit unit1 = new InputMoreActionUnit() {

        };
        unit1.setIconResId(R.drawable.icon_card_56);
        unit1.setTitleId(R.string.test_custom_action);
        unit1.setOnClickListener(unit1.new OnActionClickListener() {
            @Override
            public void onClick() {
                // The group branch is keyed on the "ocg_" prefix. The lookup list holds the single
                // full ID, so result index 0 is the only entry read.
                if (groupId.startsWith("ocg_")) {
                    List<String> list = new ArrayList<>();
                    list.add(groupId);
                    V2TIMManager.getGroupManager().getGroupsInfo(list, new V2TIMValueCallback<List<V2TIMGroupInfoResult>>() {
                        @Override
                        public void onSuccess(List<V2TIMGroupInfoResult> v2TIMGroupInfoResults) {
                            // A null or empty result list, or a null first entry, opens nothing
                            // and shows nothing.
                            if (v2TIMGroupInfoResults != null && v2TIMGroupInfoResults.size() > 0) {
                                if (v2TIMGroupInfoResults.get(0) != null) {
                                    String avatar = "";
                                    String name = "";
                                    // Avatar and name stay empty strings when the result has no
                                    // group info, and the screen still opens with them.
                                    if (v2TIMGroupInfoResults.get(0).getGroupInfo() != null) {
                                        avatar = v2TIMGroupInfoResults.get(0).getGroupInfo().getFaceUrl();
                                        name = v2TIMGroupInfoResults.get(0).getGroupInfo().getGroupName();
                                    }
                                    // shareToId drops the prefix, so "ocg_88" becomes "88". The
                                    // isFromGroup value of 1 marks the group case; the single-chat
                                    // branch below sends no such extra.
                                    mContext.startActivity(new Intent(mContext, ShareMsgSelFriActivity.class).putExtra(
                                            "shareToId", groupId.replace("ocg_",
                                                    "")
                                    ).putExtra(
                                            "shareToAvatar", avatar
                                    ).putExtra(
                                            "shareToName", name
                                    ).putExtra(
                                            "isFromGroup", 1
                                    ));
                                    // Called right after startActivity so the new screen uses
                                    // slide_in_up while the current one uses anim_hold. Every
                                    // launch below uses the same pairing.
                                    mContext.overridePendingTransition(
                                            R.anim.slide_in_up, R.anim.anim_hold
                                    );
                                }
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            // On lookup failure, the error code and description are toasted and
                            // the screen still opens, with empty avatar and name.
                            ToastUtil.INSTANCE.toast("获取用户信息失败:" + i + "  desc:" + s);
                            mContext.startActivity(new Intent(mContext, ShareMsgSelFriActivity.class).putExtra(
                                    "shareToId", groupId.replace("ocg_", "")
                            ).putExtra(
                                    "shareToAvatar", ""
                            ).putExtra(
                                    "shareToName", ""
                            ).putExtra(
                                    "isFromGroup", 1
                            ));
                            mContext.overridePendingTransition(
                                    R.anim.slide_in_up, R.anim.anim_hold
                            );
                        }
                    });
                } else {
                    // Single-chat branch: any ID without the "ocg_" prefix is looked up as a user.
                    List<String> list = new ArrayList<>();
                    list.add(groupId);
                    V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
                        @Override
                        public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                            if (v2TIMUserFullInfos != null && v2TIMUserFullInfos.size() > 0) {
                                if (v2TIMUserFullInfos.get(0) != null) {
                                    // Here shareToId comes from the returned user ID, not from
                                    // groupId, with "oc_" removed. For example, "oc_7" yields "7".
                                    mContext.startActivity(new Intent(mContext, ShareMsgSelFriActivity.class).putExtra(
                                            "shareToId", v2TIMUserFullInfos.get(0).getUserID().replace(
                                                    "oc_",
                                                    ""
                                            )
                                    ).putExtra(
                                            "shareToAvatar", v2TIMUserFullInfos.get(0).getFaceUrl()
                                    ).putExtra(
                                            "shareToName", v2TIMUserFullInfos.get(0).getNickName()
                                    ));
                                    mContext.overridePendingTransition(
                                            R.anim.slide_in_up,
                                            R.anim.anim_hold
                                    );
                                }
                            }
                        }

                        @Override
                        public void onError(int i, String s) {
                            ToastUtil.INSTANCE.toast("获取用户信息失败:" + i + "  desc:" + s);
                            // The failure path derives shareToId from groupId itself, removing
                            // "oc_" the same way, and uses empty avatar and name.
                            mContext.startActivity(new Intent(mContext, ShareMsgSelFriActivity.class).putExtra(
                                    "shareToId", groupId.replace("oc_", "")
                            ).putExtra(
                                    "shareToAvatar", ""
                            ).putExtra(
                                    "shareToName", ""
                            ));
                            mContext.overridePendingTransition(
                                    R.anim.slide_in_up,
                                    R.anim.anim_hold
                            );
                        }
                    });
                }
            }
        });
        inputLayout.addAction(unit1);

        //快捷回复
        InputMoreActionUnit unit2 = new InputMoreActionUnit() {

        };
        unit2.setIconResId(R.drawable.icon_fast_56);
        unit2.setTitleId(R.string.quickreply_action);
        unit2.setOnClickListener(unit.new OnActionClickListener() {
            @Override
            public void onClick() {
                // QuickReplyActivity receives the full ID, prefix included, as targetId.
                mContext.startActivity(new Intent(
                        mContext, QuickReplyActivity.class
                ).putExtra(
                        "targetId",
                        groupId
                ));
                mContext.overridePendingTransition(R.anim.slide_in_up, R.anim.anim_hold);
            }
        });
        inputLayout.addAction(unit2);


        // Call actions appear only for IDs containing "oc_". A group ID like "ocg_5" does not
        // contain that substring, so group chats get no call actions. The one ID matched exactly
        // on the next line is also excluded; every other "oc_" ID gets both actions.
        if (groupId.contains("oc_")) {
            if (!groupId.equals("oc_321307")) {
                //语音通话
                InputMoreActionUnit unit3 = new InputMoreActionUnit() {

                };
                unit3.setIconResId(R.drawable.icon_phone_56);
                unit3.setTitleId(R.string.voicecall_title);
                unit3.setOnClickListener(unit.new OnActionClickListener() {
                    @Override
                    public void onClick() {

                        // Two local checks run before any network request.
                        // ConfigParams.isPlayVoice equal to 1 blocks the call with a toast, and so
                        // does a phone call that is active or ringing. Otherwise getFriShip runs
                        // with voiceType 1, which selects an audio call.
                        if (ConfigParams.isPlayVoice == 1) {
                            ToastUtil.INSTANCE.toast("正在播放语音，请结束后再拨打");
                        } else {
                            if (!isTelephonyCalling(mContext)) {
                                getFriShip(mContext, groupId, 1);
                            } else {
                                ToastUtil.INSTANCE.toast("电话通话中，请结束后再拨打");
                            }
                        }

                    }
                });
                inputLayout.addAction(unit3);

                //视频通话
                InputMoreActionUnit unit4 = new InputMoreActionUnit() {

                };
                unit4.setIconResId(R.drawable.icon_video_56_stroke);
                unit4.setTitleId(R.string.videocall_title);
                unit4.setOnClickListener(unit.new OnActionClickListener() {
                    @Override
                    public void onClick() {
                        // Same guards as the voice action, but getVideoFriShip is called with
                        // voiceType 2, which takes the VIDEO branch in that method.
                        if (ConfigParams.isPlayVoice == 1) {
                            ToastUtil.INSTANCE.toast("正在播放语音，请结束后再拨打");
                        } else {
                            if (!isTelephonyCalling(mContext)) {
                                getVideoFriShip(mContext, groupId, 2);
                            } else {
                                ToastUtil.INSTANCE.toast("电话通话中，请结束后再拨打");
                            }
                        }
                    }
                });
                inputLayout.addAction(unit4);
            }
        }
    }

    /**
     * Returns true while the telephony call state is off-hook or ringing, and false when it is
     * idle. The state comes from the TelephonyManager system service and is read twice, once for
     * each comparison.
     */
    public static boolean isTelephonyCalling(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if ((TelephonyManager.CALL_STATE_OFFHOOK == tm.getCallState())
                || (TelephonyManager.CALL_STATE_RINGING == tm.getCallState())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否正在播放音乐
     */
    public static boolean isPlayMusic(Context context) {
        // Returns AudioManager.isMusicActive directly, which is true while music playback is
        // active on the device.
        AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (mAudioManager.isMusicActive()) return true;

        return false;
    }

    /**
     * Asks the backend whether a call to friId may start, and places it through the calling
     * library when allowed. The API receives friId without "oc_" while the call keeps the prefix,
     * so "oc_123" requests info for "123" and calls "oc_123". voiceType 1 means audio and any
     * other value means video. mContext must be an Activity because the dialogs cast it.
     */
    public static void getFriShip(Context mContext, String friId, int voiceType) {
        // The loading indicator shown here is hidden first thing in both onSuccess and onError, so
        // every response path clears it.
        LoadingUtils.INSTANCE.showLoading();
        // The request runs on the io scheduler, and callbacks are delivered on the main thread,
        // where the toasts, dialogs and startActivity calls run.
        RetrofitClient.api()
                      .getVoiceCallInfo(friId.replace("oc_", ""))
                      .subscribeOn(Schedulers.io())
                      .observeOn(AndroidSchedulers.mainThread())
                      .subscribe(new BaseObserver<HttpWithData<Integer>>() {
                          @Override
                          protected void onSuccess(HttpWithData<Integer> vipCost) {
                              LoadingUtils.INSTANCE.hideLoading();
                              // Code 2000 leads to the call path and 2022 shows the membership
                              // prompt. Any code other than 2000, 2022 and 2004 toasts the server
                              // message.
                              if (vipCost.getCode() == 2000) {
                                  // With code 2000, the call starts at once only when MMKV stores
                                  // is_vip as 1 or is_business_version as 1. Otherwise the server
                                  // message is shown in a single-button dialog, and the call
                                  // starts only when that dialog is confirmed.
                                  if (MMKV.defaultMMKV().getInt("is_vip", 0)
                                          == 1 || MMKV.defaultMMKV().decodeInt("is_business_version", 0) == 1) {
                                      // callUserId is set before the float-window check, so it is
                                      // updated even when no call is placed below.
                                      ConfigParams.callUserId = friId;
                                      String[] receiverId = {friId};
                                      // While Status.mIsShowFloatWindow is true, only the
                                      // trtccalling_is_calling text is toasted and no call is
                                      // placed.
                                      if (Status.mIsShowFloatWindow) {
                                          ToastUtil.INSTANCE.toast(
                                                  mContext.getString(R.string.trtccalling_is_calling));
                                      } else {
                                          Toast.makeText(
                                                  mContext, "正在呼叫...", Toast.LENGTH_SHORT
                                          ).show();
                                          // The fully qualified name is needed because a different
                                          // ConfigParams is imported. The room ID from the
                                          // response data is written before call(), so it already
                                          // holds this response's value when the call starts.
                                          com.tencent.liteav.utils.ConfigParams.roomId = vipCost.getData();
                                          if (friId.contains("ocg_")) {
                                              // voiceType 1 selects TUICalling.Type.AUDIO and
                                              // anything else selects VIDEO. receiverId is a
                                              // one-element array holding the prefixed friId.
                                              if (voiceType == 1) {
                                                  //语音
                                                  TUICallingImpl.sharedInstance(mContext).call(
                                                          receiverId, TUICalling.Type.AUDIO
                                                  );
                                              } else {
                                                  //视频
                                                  TUICallingImpl.sharedInstance(mContext).call(
                                                          receiverId, TUICalling.Type.VIDEO
                                                  );
                                              }
                                          } else {
                                              if (voiceType == 1) {
                                                  //语音
                                                  TUICallingImpl.sharedInstance(mContext).call(
                                                          receiverId, TUICalling.Type.AUDIO
                                                  );
                                              } else {
                                                  //视频
                                                  TUICallingImpl.sharedInstance(mContext).call(
                                                          receiverId, TUICalling.Type.VIDEO
                                                  );
                                              }
                                          }
                                      }
                                  } else {
                                      // Non-member path: the dialog text is the server's message.
                                      // Its only button's sure() repeats the same callUserId
                                      // write, float-window check, room ID write and call as
                                      // above.
                                      new XPopup.Builder(mContext).asCustom(new CommonSingleSureDialog(
                                              (Activity) mContext, vipCost.getMessage(),
                                              new CommonSingleSureDialog.ClickListener() {
                                                  @Override
                                                  public void sure() {
                                                      ConfigParams.callUserId = friId;
                                                      String[] receiverId = {friId};
                                                      if (Status.mIsShowFloatWindow) {
                                                          ToastUtil.INSTANCE.toast(
                                                                  mContext.getString(
                                                                          R.string.trtccalling_is_calling));
                                                      } else {
                                                          Toast.makeText(
                                                                  mContext, "正在呼叫...", Toast.LENGTH_SHORT
                                                          ).show();
                                                          com.tencent.liteav.utils.ConfigParams.roomId = vipCost.getData();
                                                          if (friId.contains("ocg_")) {
                                                              if (voiceType == 1) {
                                                                  //语音
                                                                  TUICallingImpl.sharedInstance(
                                                                          mContext
                                                                  ).call(
                                                                          receiverId,
                                                                          TUICalling.Type.AUDIO
                                                                  );
                                                              } else {
                                                                  //视频
                                                                  TUICallingImpl.sharedInstance(
                                                                          mContext
                                                                  ).call(
                                                                          receiverId,
                                                                          TUICalling.Type.VIDEO
                                                                  );
                                                              }
                                                          } else {
                                                              if (voiceType == 1) {
                                                                  //语音
                                                                  TUICallingImpl.sharedInstance(
                                                                          mContext
                                                                  ).call(
                                                                          receiverId,
                                                                          TUICalling.Type.AUDIO
                                                                  );
                                                              } else {
                                                                  //视频
                                                                  TUICallingImpl.sharedInstance(
                                                                          mContext
                                                                  ).call(
                                                                          receiverId,
                                                                          TUICalling.Type.VIDEO
                                                                  );
                                                              }
                                                          }
                                                      }
                                                  }
                                              }, "确定", Color.parseColor("#ff1f1f1f"),
                                              Color.parseColor("#ff1e6fff")
                                      )).show();
                                  }
                              } else if (vipCost.getCode() == 2022) {
                                  //提示开通会员
                                  new XPopup.Builder(mContext).asCustom(new CommonSecSureDialog(
                                          (Activity) mContext, "提示",
                                          new CommonSecSureDialog.ClickListener() {
                                              @Override
                                              public void sure() {
                                                  // Confirming opens VipCenterActivity, while cancel()
                                                  // has an empty body.
                                                  mContext.startActivity(
                                                          new Intent(
                                                                  mContext, VipCenterActivity.class
                                                          )
                                                  );
                                              }

                                              @Override
                                              public void cancel() {

                                              }
                                          }, vipCost.getMessage(), "取消", "开通会员",
                                          Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"),
                                          Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")
                                  )).show();
                              } else if (vipCost.getCode() == 2004) {
                              } else {
                                  // Any other code shows the server's message as a toast and
                                  // places no call.
                                  ToastUtil.INSTANCE.toast(vipCost.getMessage());
                              }
                          }

                          @Override
                          protected void onError(int errorCode, String errorMsg) {
                              // Request failures hide the loading indicator and toast the error
                              // message, and no call is attempted.
                              LoadingUtils.INSTANCE.hideLoading();
                              ToastUtil.INSTANCE.toast(errorMsg);
                          }
                      });
    }

    /**
     * Video counterpart of getFriShip with no local VIP check, so the response code alone decides.
     * A nonzero business_id in MMKV selects the endpoint that also takes that ID; otherwise the
     * plain endpoint is used. Both branches handle the response identically: 2000 places the call,
     * 2003 shows the membership prompt, and any code other than 2000, 2003 and 2004 toasts the
     * message.
     */
    public static void getVideoFriShip(Context mContext, String friId, int voiceType) {
        LoadingUtils.INSTANCE.showLoading();
        // decodeInt with default 0 means a missing key and a stored 0 both take the plain endpoint
        // in the else branch.
        if (MMKV.defaultMMKV().decodeInt("business_id",0)!=0){
            // The ID sent is friId without "oc_", so "oc_55" sends "55" together with the stored
            // business_id.
            RetrofitClient.api()
                    .getVideoCallInfoWithBusinessId(friId.replace("oc_", ""),
                            MMKV.defaultMMKV().decodeInt("business_id",0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<HttpWithData<Integer>>() {
                        @Override
                        protected void onSuccess(HttpWithData<Integer> vipCost) {
                            LoadingUtils.INSTANCE.hideLoading();
                            // No MMKV VIP flags are read here, unlike in getFriShip. Code 2000
                            // goes straight to the float-window check and the call.
                            if (vipCost.getCode() == 2000) {
                                ConfigParams.callUserId = friId;
                                String[] receiverId = {friId};
                                if (Status.mIsShowFloatWindow) {
                                    ToastUtil.INSTANCE.toast(
                                            mContext.getString(R.string.trtccalling_is_calling));
                                } else {
                                    Toast.makeText(
                                            mContext, "正在呼叫...", Toast.LENGTH_SHORT
                                    ).show();
                                    // The room ID comes from this response's data and is set just
                                    // before call().
                                    com.tencent.liteav.utils.ConfigParams.roomId = vipCost.getData();
                                    if (friId.contains("ocg_")) {
                                        // The video action passes voiceType 2, so VIDEO is chosen
                                        // there. A caller passing 1 would still get an audio call
                                        // from this method.
                                        if (voiceType == 1) {
                                            //语音
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.AUDIO
                                            );
                                        } else {
                                            //视频
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.VIDEO
                                            );
                                        }
                                    } else {
                                        if (voiceType == 1) {
                                            //语音
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.AUDIO
                                            );
                                        } else {
                                            //视频
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.VIDEO
                                            );
                                        }
                                    }
                                }
                            } else if (vipCost.getCode() == 2003) {
                                //提示开通会员
                                new XPopup.Builder(mContext).asCustom(new CommonSecSureDialog(
                                        (Activity) mContext, "提示",
                                        new CommonSecSureDialog.ClickListener() {
                                            @Override
                                            public void sure() {
                                                // Same membership prompt as in getFriShip, triggered
                                                // here by code 2003 instead of 2022. Confirming
                                                // opens VipCenterActivity.
                                                mContext.startActivity(
                                                        new Intent(
                                                                mContext, VipCenterActivity.class
                                                        )
                                                );
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        }, vipCost.getMessage(), "取消", "开通会员",
                                        Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"),
                                        Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")
                                )).show();
                            } else if (vipCost.getCode() == 2004) {
                            } else {
                                // Unlisted codes toast the server's message and no call is placed.
                                ToastUtil.INSTANCE.toast(vipCost.getMessage());
                            }
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            // A failed request clears the loading indicator and toasts the error,
                            // with no other effect.
                            LoadingUtils.INSTANCE.hideLoading();
                            ToastUtil.INSTANCE.toast(errorMsg);
                        }
                    });
        }else {
            // Taken when business_id is 0. The response handling matches the branch above, but the
            // request carries only the stripped friend ID.
            RetrofitClient.api()
                    .getVideoCallInfo(friId.replace("oc_", ""))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<HttpWithData<Integer>>() {
                        @Override
                        protected void onSuccess(HttpWithData<Integer> vipCost) {
                            LoadingUtils.INSTANCE.hideLoading();
                            // As in the business branch, code 2000 leads straight to the call path
                            // with no local VIP check.
                            if (vipCost.getCode() == 2000) {
                                ConfigParams.callUserId = friId;
                                String[] receiverId = {friId};
                                if (Status.mIsShowFloatWindow) {
                                    ToastUtil.INSTANCE.toast(
                                            mContext.getString(R.string.trtccalling_is_calling));
                                } else {
                                    Toast.makeText(
                                            mContext, "正在呼叫...", Toast.LENGTH_SHORT
                                    ).show();
                                    // The room ID is written from this response just before the
                                    // call is placed.
                                    com.tencent.liteav.utils.ConfigParams.roomId = vipCost.getData();
                                    if (friId.contains("ocg_")) {
                                        if (voiceType == 1) {
                                            //语音
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.AUDIO
                                            );
                                        } else {
                                            //视频
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.VIDEO
                                            );
                                        }
                                    } else {
                                        if (voiceType == 1) {
                                            //语音
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.AUDIO
                                            );
                                        } else {
                                            //视频
                                            TUICallingImpl.sharedInstance(mContext).call(
                                                    receiverId, TUICalling.Type.VIDEO
                                            );
                                        }
                                    }
                                }
                            } else if (vipCost.getCode() == 2003) {
                                //提示开通会员
                                new XPopup.Builder(mContext).asCustom(new CommonSecSureDialog(
                                        (Activity) mContext, "提示",
                                        new CommonSecSureDialog.ClickListener() {
                                            @Override
                                            public void sure() {
                                                // Code 2003 opens the same membership prompt, and
                                                // confirming starts VipCenterActivity.
                                                mContext.startActivity(
                                                        new Intent(
                                                                mContext, VipCenterActivity.class
                                                        )
                                                );
                                            }

                                            @Override
                                            public void cancel() {

                                            }
                                        }, vipCost.getMessage(), "取消", "开通会员",
                                        Color.parseColor("#1F1F1F"), Color.parseColor("#5C5C5C"),
                                        Color.parseColor("#1F1F1F"), Color.parseColor("#1E6FFF")
                                )).show();
                            } else if (vipCost.getCode() == 2004) {
                            } else {
                                // Unlisted codes toast the server's message.
                                ToastUtil.INSTANCE.toast(vipCost.getMessage());
                            }
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg) {
                            // A failed request clears the loading indicator and toasts the error.
                            LoadingUtils.INSTANCE.hideLoading();
                            ToastUtil.INSTANCE.toast(errorMsg);
                        }
                    });
        }

    }

    public void customizeMessageLayout(MessageLayout layout) {
    }

    /**
     * Alternative input panel inflated from test_chat_input_custom_fragment. Each of its buttons
     * builds a custom message from a newly constructed CustomHelloMessage serialized with Gson.
     */
    public static class CustomInputFragment extends BaseInputFragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflated with attachToRoot false, so the returned view is attached by the fragment
            // framework rather than here.
            View view = inflater.inflate(
                    R.layout.test_chat_input_custom_fragment, container, false
            );
            //示例
            Button btn1 = view.findViewById(R.id.test_send_message_btn1);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastShortMessage("自定义的按钮1");
                    // getChatLayout() is null until the fragment is bound to a chat layout. In
                    // that case only the toast shows and nothing is sent.
                    if (getChatLayout() != null) {
                        // Each click serializes a new CustomHelloMessage to JSON and wraps it in a
                        // custom MessageInfo, which is then sent through the chat layout.
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(new CustomHelloMessage()));
                        getChatLayout().sendMessage(info, false);
                    }
                }
            });

            Button btn2 = view.findViewById(R.id.test_send_message_btn2);
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.tencent.qcloud.tim.uikit.utils.ToastUtil.toastShortMessage("自定义的按钮2");
                    // Button 2 sends the same kind of message as button 1; only the toast text
                    // differs.
                    if (getChatLayout() != null) {
                        MessageInfo info = MessageInfoUtil.buildCustomMessage(new Gson().toJson(new CustomHelloMessage()));
                        getChatLayout().sendMessage(info, false);
                    }
                }
            });

            // Returns the inflated root with both listeners already attached.
            return view;
        }
    }
}
