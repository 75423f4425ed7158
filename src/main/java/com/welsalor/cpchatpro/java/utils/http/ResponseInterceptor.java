/*
 * Inspects each response on its way back through the OkHttp chain: when the body is textual it is
 * buffered, parsed as JSON, and its "code" field decides whether a logout flow starts. For code
 * "4000" or "10000", unless the splash screen is in front, one shared tip dialog is built and
 * shown on the UI thread. Confirming it calls TUIKit.logout, empties the Room database and the
 * default MMKV store except a few saved keys, opens LogActivity and calls
 * ActivityManager.finishAllActivity(). The static ConfigParams.basePopupView is the shared state:
 * while set, no second dialog is built. Each path that read the body returns a response rebuilt
 * from the buffered bytes.
 */
package com.welsalor.cpchatpro.java.utils.http;

import android.content.Intent;

import com.lxj.xpopup.XPopup;
import com.ixralio.base.common.ActivityManager;
import com.tencent.mmkv.MMKV;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.ui.CommonTipDialog;
import com.welsalor.cpchatpro.java.room.AppDataBase;
import com.welsalor.cpchatpro.java.utils.ConfigParams;
import com.welsalor.cpchatpro.kotlin.activity.SplashActivity;
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity;
import com.welsalor.cpchatpro.kotlin.common.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered first with addInterceptor in RetrofitClient, so it is the outermost application
 * interceptor and sees the response after the other interceptors have returned it.
 */
public class ResponseInterceptor implements Interceptor {
    /**
     * Fallback used by getCharset when the Content-Type is missing or names no charset.
     */
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = null;
        try {
            // 原始的同步响应
            response = chain.proceed(request);
            // newBuilder() carries over the same ResponseBody instance, so draining copy's body
            // also drains response's; that is why each branch that read it rebuilds the body from
            // bytes.
            Response copy = response.newBuilder().build();
            ResponseBody body = copy.body();
            // A missing Content-Type counts as not plaintext, so such bodies, and binary ones like
            // image/png, skip all parsing and are returned untouched at the end.
            boolean isPlaintext = isPlaintext(body.contentType());
            if (isPlaintext) {
                // Reads the whole body into memory in one pass; after this the original stream is
                // exhausted.
                byte[] bytes = toByteArray(body.byteStream());

                MediaType contentType = body.contentType();
                // Decodes with the Content-Type's charset parameter, else UTF-8;
                // "application/json" with no parameter decodes as UTF-8.
                String bodyString = new String(bytes, getCharset(contentType));

                // A body that is not a JSON object, or lacks "code", gets an empty code and is
                // handed on unchanged below.
                JSONObject jsonObject;
                try {
                    // Example: {"code":4000,"msg":"x"} parses, while an empty or HTML body throws
                    // and falls to the empty object.
                    jsonObject = new JSONObject(bodyString);
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                }
                // optString turns a numeric code into text, so {"code":4000} and {"code":"4000"}
                // both give "4000"; a missing key gives "", which matches neither branch below.
                String  code = jsonObject.optString("code");
                String msg = "";

                // The text check runs on the raw string, so a payload that merely contains the
                // word "message" anywhere takes this branch; opt() then finds no key and the
                // message stays empty.
                if (bodyString.contains("message")){
                    // The "message" key wins over "msg" when both exist; a JSON null value comes
                    // back from opt() as JSONObject.NULL rather than null, so it becomes the text
                    // "null".
                    if (jsonObject.opt("message") != null){
                        msg = jsonObject.get("message").toString();
                    }else if (jsonObject.opt("msg") != null){
                        msg = jsonObject.get("msg").toString();
                    }
                }else if (bodyString.contains("msg")){
                    if (jsonObject.opt("msg") != null){
                        msg = jsonObject.get("msg").toString();
                    }
                }
                // Code "4000": with no current activity, or with a dialog already set, nothing is
                // shown and control drops to the final body rebuild.
                if (code.equals("4000")){
                    if (ActivityManager.INSTANCE.currentActivity() != null){
                        if (ActivityManager.INSTANCE.currentActivity() instanceof SplashActivity){
                            // While the splash screen is in front no dialog is shown; the caller
                            // gets the response with its buffered body.
                            return response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
                        }
                        // basePopupView is static and shared by all requests; while it is non-null
                        // a later matching response shows nothing more, and only the logout
                        // callbacks reset it, so a new dialog can be built only after one of them
                        // has run.
                        if (ConfigParams.basePopupView == null){
                            // The XPopup options turn off dismissal by back press and by touching
                            // outside; the dialog is tied to whichever activity is current when it
                            // is built.
                            ConfigParams.basePopupView = new XPopup.Builder(ActivityManager.INSTANCE.currentActivity())
                                    .hasShadowBg(true)
                                    .dismissOnBackPressed(false)
                                    .dismissOnTouchOutside(false)
                                    .asCustom(new CommonTipDialog(ActivityManager.INSTANCE.currentActivity(), msg, "好的", new CommonTipDialog.CommonTipCallBack() {
                                        @Override
                                        public void sure() {
                                            // Both outcomes of TUIKit.logout run the same
                                            // teardown; they differ only in which MMKV keys are
                                            // written back.
                                            TUIKit.logout(new IUIKitCallBack() {
                                                @Override
                                                public void onSuccess(Object data) {
                                                    // Cleared first so that a later "4000" or "10000"
                                                    // response can build a fresh dialog.
                                                    ConfigParams.basePopupView = null;
                                                    AppContext.mContext.removeAdavanceListener();
                                                    //清理数据库和缓存，保留用户账号及部分设置
                                                    String savePhone = MMKV.defaultMMKV().decodeString("user_phone", "");
                                                    int acceptDeal = MMKV.defaultMMKV().decodeInt("accpet_deal", 0);
                                                    int acceptDeal2 = MMKV.defaultMMKV().decodeInt("accpet_deal", 0);
                                                    int has_codelogin = MMKV.defaultMMKV().decodeInt("has_codelogin", 0);
                                                    int isshow_nearbydot = MMKV.defaultMMKV().decodeInt("isshow_nearbydot", 0);
                                                    int isshow_nearbytip = MMKV.defaultMMKV().decodeInt("isshow_nearbytip", 0);

                                                    // Each DAO's deleteAll() runs before Room's
                                                    // clearAllTables(), which then empties every table
                                                    // of the database.
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).delFriReqCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeUserIdCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).msgFlagUnreadCache().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeMsgNumCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).fabuPicLocalCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).clearAllTables();

                                                    // Removes every key of the default MMKV instance;
                                                    // only the values saved above are restored, so any
                                                    // other setting reads as its caller's default
                                                    // afterwards.
                                                    MMKV.defaultMMKV().clearAll();
                                                    MMKV.defaultMMKV().encode("user_phone",savePhone);
                                                    MMKV.defaultMMKV().encode("accpet_deal",acceptDeal);
                                                    MMKV.defaultMMKV().encode("accpet_deal",acceptDeal2);
                                                    MMKV.defaultMMKV().encode("has_codelogin",has_codelogin);
                                                    MMKV.defaultMMKV().encode("isshow_nearbydot",isshow_nearbydot);
                                                    MMKV.defaultMMKV().encode("isshow_nearbytip",isshow_nearbytip);

                                                    // The login screen is started before
                                                    // finishAllActivity(), which closes every earlier
                                                    // screen, the current one too.
                                                    ActivityManager.INSTANCE.currentActivity().startActivity(new Intent(ActivityManager.INSTANCE.currentActivity(), LogActivity.class));
                                                    ActivityManager.INSTANCE.finishAllActivity();
                                                }

                                                @Override
                                                public void onError(String module, int errCode, String errMsg) {
                                                    // This path writes back only user_phone and
                                                    // accpet_deal; has_codelogin, isshow_nearbydot and
                                                    // isshow_nearbytip are not restored, so after
                                                    // clearAll() they read as their callers' defaults.
                                                    ConfigParams.basePopupView = null;
                                                    AppContext.mContext.removeAdavanceListener();
                                                    //清理数据库和缓存，只保留用户账号和协议状态
                                                    String savePhone = MMKV.defaultMMKV().decodeString("user_phone", "");
                                                    int acceptDeal = MMKV.defaultMMKV().decodeInt("accpet_deal", 0);

                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).delFriReqCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeUserIdCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).msgFlagUnreadCache().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeMsgNumCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).fabuPicLocalCacheDao().deleteAll();
                                                    AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).clearAllTables();

                                                    MMKV.defaultMMKV().clearAll();
                                                    MMKV.defaultMMKV().encode("user_phone",savePhone);
                                                    MMKV.defaultMMKV().encode("accpet_deal",acceptDeal);

                                                    ActivityManager.INSTANCE.currentActivity().startActivity(new Intent(ActivityManager.INSTANCE.currentActivity(), LogActivity.class));
                                                    ActivityManager.INSTANCE.finishAllActivity();
                                                }
                                            });
                                        }
                                    }));
                            // The interceptor may run off the main thread, so the dialog is shown
                            // through runOnUiThread; the runnable reads the static field when it
                            // runs, not when it is posted.
                            ActivityManager.INSTANCE.currentActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ConfigParams.basePopupView.show();

                                }
                            });

                            // The caller still receives the original status and headers, with a
                            // body rebuilt from the buffered bytes so the same JSON stays readable
                            // downstream.
                            body = ResponseBody.create(body.contentType(), bytes);
                            return response.newBuilder().body(body).build();
                        }
                    }

                }else if (code.equals("10000") && ActivityManager.INSTANCE.currentActivity() != null){
                    //退出登录
                    if (ActivityManager.INSTANCE.currentActivity() instanceof SplashActivity){
                        return response.newBuilder().body(ResponseBody.create(body.contentType(), bytes)).build();
                    }
                    if (ConfigParams.basePopupView == null){
                        ConfigParams.basePopupView = new XPopup.Builder(ActivityManager.INSTANCE.currentActivity())
                                .hasShadowBg(true)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .asCustom(new CommonTipDialog(ActivityManager.INSTANCE.currentActivity(), msg, "好的", new CommonTipDialog.CommonTipCallBack() {
                                    @Override
                                    public void sure() {
                                        // Same teardown as the "4000" callbacks: onSuccess
                                        // restores five keys, onError two, and both clear Room and
                                        // MMKV before opening LogActivity.
                                        TUIKit.logout(new IUIKitCallBack() {
                                            @Override
                                            public void onSuccess(Object data) {
                                                ConfigParams.basePopupView = null;
                                                AppContext.mContext.removeAdavanceListener();
                                                //清理数据库和缓存，保留用户账号及部分设置
                                                String savePhone = MMKV.defaultMMKV().decodeString("user_phone", "");
                                                int acceptDeal = MMKV.defaultMMKV().decodeInt("accpet_deal", 0);
                                                int acceptDeal2 = MMKV.defaultMMKV().decodeInt("accpet_deal", 0);
                                                int has_codelogin = MMKV.defaultMMKV().decodeInt("has_codelogin", 0);
                                                int isshow_nearbydot = MMKV.defaultMMKV().decodeInt("isshow_nearbydot", 0);
                                                int isshow_nearbytip = MMKV.defaultMMKV().decodeInt("isshow_nearbytip", 0);

                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).delFriReqCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeUserIdCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).msgFlagUnreadCache().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeMsgNumCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).fabuPicLocalCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).clearAllTables();

                                                MMKV.defaultMMKV().clearAll();
                                                MMKV.defaultMMKV().encode("user_phone",savePhone);
                                                MMKV.defaultMMKV().encode("accpet_deal",acceptDeal);
                                                MMKV.defaultMMKV().encode("accpet_deal",acceptDeal2);
                                                MMKV.defaultMMKV().encode("has_codelogin",has_codelogin);
                                                MMKV.defaultMMKV().encode("isshow_nearbydot",isshow_nearbydot);
                                                MMKV.defaultMMKV().encode("isshow_nearbytip",isshow_nearbytip);

                                                ActivityManager.INSTANCE.currentActivity().startActivity(new Intent(ActivityManager.INSTANCE.currentActivity(), LogActivity.class));
                                                ActivityManager.INSTANCE.finishAllActivity();
                                            }

                                            @Override
                                            public void onError(String module, int errCode, String errMsg) {
                                                ConfigParams.basePopupView = null;
                                                AppContext.mContext.removeAdavanceListener();
                                                //清理数据库和缓存，只保留用户账号和协议状态
                                                String savePhone = MMKV.defaultMMKV().decodeString("user_phone", "");
                                                int acceptDeal = MMKV.defaultMMKV().decodeInt("accpet_deal", 0);

                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).delFriReqCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeUserIdCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).msgFlagUnreadCache().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).freeMsgNumCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).fabuPicLocalCacheDao().deleteAll();
                                                AppDataBase.getInstance(ActivityManager.INSTANCE.currentActivity()).clearAllTables();

                                                MMKV.defaultMMKV().clearAll();
                                                MMKV.defaultMMKV().encode("user_phone",savePhone);
                                                MMKV.defaultMMKV().encode("accpet_deal",acceptDeal);

                                                ActivityManager.INSTANCE.currentActivity().startActivity(new Intent(ActivityManager.INSTANCE.currentActivity(), LogActivity.class));
                                                ActivityManager.INSTANCE.finishAllActivity();
                                            }
                                        });
                                    }
                                }));
                        ActivityManager.INSTANCE.currentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ConfigParams.basePopupView.show();

                            }
                        });

                        body = ResponseBody.create(body.contentType(), bytes);
                        return response.newBuilder().body(body).build();
                    }
                }


                //至关重要的一行代码，意思就是拿到了ResponseBody对象之后需要重新给他一个ResponseBody对象，
                // 不然上面读取了body流之后response就只剩一个空壳了，根本不是原来的响应数据了
                body = ResponseBody.create(body.contentType(), bytes);
                response = response.newBuilder().body(body).build();
            }
            // Non-text bodies arrive here untouched; text bodies arrive with the rebuilt body when
            // their code matched no branch or their branch showed no dialog.
            return response;
        } catch (Exception e) {
            // Every failure, network IOExceptions from proceed() included, reaches the caller with
            // its own cause.
            try {
                throw e;
            } catch (Exception ex) {
                // An IOException, such as a timeout from proceed(), is rethrown as is; any other
                // Exception, including a RuntimeException, is wrapped, so callers see an
                // IOException for every Exception.
                throw ex instanceof IOException ? (IOException) ex : new IOException(ex);
            }
        }
    }

    /**
     * 是否是可读的文本类型，一般文本都是可以读的，二进制的数据是不可读的
     */
    private static boolean isPlaintext(MediaType mediaType) {
        if (mediaType == null)
            return false;
        if (mediaType.type() != null && mediaType.type().equals("text"))
            return true;
        // Example: "text/csv" passes on its type; "application/problem+json" passes because the
        // lowercased subtype contains "json"; "image/png" fails.
        String subtype = mediaType.subtype();
        if (subtype != null) {
            subtype = subtype.toLowerCase();
            if (subtype.contains("x-www-form-urlencoded") ||
                    subtype.contains("json") ||
                    subtype.contains("xml") ||
                    subtype.contains("html"))
                return true;
        }
        return false;
    }


    /**
     * Copies the stream into a growing byte array through write(); the input is read to its end
     * but not closed here.
     */
    public byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        write(input, output);
        output.close();
        return output.toByteArray();
    }

    public void write(InputStream input, OutputStream output) throws IOException {
        // Example: a 10,000-byte stream is copied in reads of at most 4,096 bytes, e.g. 4,096 +
        // 4,096 + 1,808, stopping when read() returns -1.
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);

        }
    }

    private static Charset getCharset(MediaType mediaType) {
        // mediaType.charset(UTF8) yields the charset parameter or UTF8 when none is given;
        // "text/plain; charset=ISO-8859-1" gives ISO-8859-1, "text/html" gives UTF-8.
        Charset charset = mediaType != null ? mediaType.charset(UTF8) : UTF8;
        if (charset == null) charset = UTF8;
        return charset;
    }
}
