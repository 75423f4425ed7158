/*
 * Shows, in a centered popup, a QR code that encodes qrodeUrl, with one button to save it to the
 * gallery and one to share it. The code is generated at 176 dp when the popup is created and
 * generated again on each button press rather than kept. Both buttons first request write access
 * to external storage through RxPermissions, and if it is refused they show a toast asking the
 * user to enable storage access. Sharing builds an image from the bitmap and reports its progress
 * through the shareListener field as toasts.
 */
package com.welsalor.cpchatpro.kotlin.ui.popup;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.king.zxing.util.CodeUtils;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.utils.file.DownLoadUtil;
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil;
import com.welsalor.cpchatpro.kotlin.utils.DrawLongPicUtil.DrawLongPictureUtil;
import com.welsalor.cpchatpro.kotlin.utils.screen.ScreenUtil;

import io.reactivex.functions.Consumer;

public class ChannelQrcodeViewPopup extends CenterPopupView {
    private final Activity mContext;
    /**
     * Text encoded into the QR code. It is set once by the constructor and reused by every
     * generation in this class.
     */
    private String qrodeUrl = "";
    private DrawLongPictureUtil drawLongPictureUtil;

    public ChannelQrcodeViewPopup(Activity context, String qrodeUrl) {
        super(context);
        this.mContext = context;
        this.qrodeUrl = qrodeUrl;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ImageView channel_qrcodeview_img = findViewById(R.id.channel_qrcodeview_img);
        RelativeLayout channel_qrcodeview_download = findViewById(R.id.channel_qrcodeview_download);
        RelativeLayout channel_qrcodeview_share = findViewById(R.id.channel_qrcodeview_share);

        // The generated Bitmap itself is the Glide load source. The size argument is 176 dp
        // converted to pixels for this screen, for example 528 px at a density of 3.
        Glide.with(mContext)
                .load(CodeUtils.createQRCode(qrodeUrl, ScreenUtil.Companion.dpToPx(mContext,176),null))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(channel_qrcodeview_img);


        channel_qrcodeview_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new RxPermissions is created on each click, and the consumer receives true
                // only when the permission is granted.
                RxPermissions rxPermissions = new RxPermissions(mContext);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {//申请成功
                                    // The same content and size as the preview are used, so the
                                    // saved image matches what is on screen. The call also passes
                                    // a .png extension and a success text.
                                    Bitmap bitmap = CodeUtils.createQRCode(qrodeUrl, ScreenUtil.Companion.dpToPx(mContext,176),null);
                                    DownLoadUtil.downloadBitmapToAlubm(mContext,bitmap,".png","二维码保存成功");
                                } else {
                                    ToastUtil.INSTANCE.toast("请先开启存储权限");
                                }
                            }
                        });
            }
        });

        channel_qrcodeview_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxPermissions rxPermissions = new RxPermissions(mContext);
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {//申请成功
                                    Bitmap bitmap = CodeUtils.createQRCode(qrodeUrl, ScreenUtil.Companion.dpToPx(mContext,176),null);
                                    // The bitmap is wrapped as a share image, and the share
                                    // library reports the outcome through shareListener.
                                    UMImage imagelocal = new UMImage(mContext,bitmap);
                                    new ShareAction(mContext)
                                            .setPlatform(SHARE_MEDIA.MORE)
                                            .withMedia(imagelocal)
                                            .setCallback(shareListener).share();
                                } else {
                                    ToastUtil.INSTANCE.toast("请先开启存储权限");
                                }
                            }
                        });
            }
        });
    }
    /**
     * Shared by every share action. onResult does nothing, so a successful share shows only the
     * start toast, while an error toast includes the throwable's text.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            ToastUtil.INSTANCE.toast("开始分享...");
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.INSTANCE.toast("分享错误 "+t.toString());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.INSTANCE.toast("分享取消");
        }
    };

    /**
     * getMaxWidth, getMaxHeight and getPopupAnimator only defer to the parent popup class.
     */
    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_channel_qrcodeview;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

}
