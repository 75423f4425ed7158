/*
 * Shows a bottom sheet of share and page actions for a web page. Each tap first dismisses the
 * sheet, then acts in one of three ways: it builds a link card from the constructor's url and
 * title and shares it to one platform, it copies that url to the clipboard, or it works on the
 * live AgentWeb page by opening its current address in another app or reloading it. Every share
 * action reports its outcome through the single shareListener, which turns results into toasts.
 */
package com.welsalor.cpchatpro.java.ui.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.just.agentweb.AgentWeb;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil;

public class WebSharePopup extends BottomPopupView {

    /**
     * The context supplies the thumbnail image and the clipboard service. The activity starts the
     * share actions and the browser intent.
     */
    private final Context mContext;
    private final Activity mActivity;
    private final String url;
    private final String title;
    /**
     * May be null; in that case the browser and reload buttons only close the sheet.
     */
    private final AgentWeb mAgentWeb;

    public WebSharePopup(@NonNull Context context,
                         Activity activity,
                         String shareUrl,
                         String shareTitle,
                         AgentWeb agentWeb) {
        super(context);
        mContext = context;
        mActivity = activity;
        url = shareUrl;
        title = shareTitle;
        mAgentWeb = agentWeb;
    }

    @Override
    protected int getImplLayoutId() {
        // The layout must contain every id looked up in onCreate, or findViewById returns null and
        // setting its click listener throws.
        return R.layout.sheetdialog_webshare;
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Go by the ids, not the local names: share_circle, share_wechat, share_copylink and
        // share_secret are bound here in that order.
        LinearLayout sharefri_wel = findViewById(R.id.share_circle);
        LinearLayout sharefri_pic = findViewById(R.id.share_wechat);
        LinearLayout sharefri_link = findViewById(R.id.share_copylink);
        LinearLayout sharefri_sec = findViewById(R.id.share_secret);

        LinearLayout manage_setmark = findViewById(R.id.manage_setmark);
        LinearLayout manage_avoid = findViewById(R.id.manage_avoidfri);
        TextView cancel = findViewById(R.id.userhome_mancancel);
        //分享到朋友圈
        sharefri_wel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler dismisses first, so the sheet is closed whatever the action then
                // does.
                dismiss();
                UMWeb web = new UMWeb(url);
                // The launcher icon is the thumbnail and the url doubles as the description, so
                // the card shows the title, the icon and the link.
                UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);
                web.setTitle(title);
                web.setThumb(image);
                web.setDescription(url);
                // The three share handlers differ only in this platform constant; the outcome
                // arrives in shareListener.
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //分享给微信好友
        sharefri_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMWeb web = new UMWeb(url);
                UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);
                web.setTitle(title);
                web.setThumb(image);
                web.setDescription(url);
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //复制链接
        sharefri_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Replaces the current clipboard content with the plain url string.
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(url);
                ToastUtil.INSTANCE.toast("复制成功!");
            }
        });
        //转发到其他平台
        sharefri_sec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                UMWeb web = new UMWeb(url);
                UMImage image = new UMImage(mContext, R.mipmap.ic_launcher);
                web.setTitle(title);
                web.setThumb(image);
                web.setDescription(url);
                new ShareAction(mActivity).setPlatform(SHARE_MEDIA.MORE)
                        .withMedia(web)
                        .setCallback(shareListener)
                        .share();
            }
        });
        //使用浏览器打开当前页面
        manage_setmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reads the address the WebView is showing now, which can differ from the
                // constructor's url once the user has navigated.
                if (mAgentWeb != null)
                    openBrowser(mAgentWeb.getWebCreator().getWebView().getUrl());
            }
        });
        //刷新
        manage_avoid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mAgentWeb != null) mAgentWeb.getUrlLoader().reload();
            }
        });
        //取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void openBrowser(String currentUrl) {
        try {
            if (TextUtils.isEmpty(currentUrl) || currentUrl.startsWith("file://")) {
                Toast.makeText(getContext(), currentUrl + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(currentUrl));
            // Without an activity no intent is sent and no message is shown.
            if (mActivity != null) mActivity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /**
     * onStart does nothing; the success, error and cancel outcomes each show one short toast.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

            ToastUtil.INSTANCE.toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

            // If the throwable has no message, the text "null" follows the prefix.
            ToastUtil.INSTANCE.toast("分享失败 " + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

            ToastUtil.INSTANCE.toast("分享已取消");
        }
    };

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onDismiss() {

    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }
}
