// Stand-in for the UMeng share SDK (not served; sharing is a host service): collects what to share; share() reports through the listener that no share platform is available.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform = SHARE_MEDIA.MORE;
    private String text;
    private UMImage image;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The share starts, then fails: this host has no share platform (no WeChat, no system sheet hook). */
    public void share() {
        // Unlike UMeng, whose share() sends the content to the chosen platform, this stub shares
        // nothing: it posts onStart then onError, or onCancel for a finishing activity.
        final UMShareListener l = listener;
        final SHARE_MEDIA p = platform;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && activity.isFinishing()) {
                    l.onCancel(p);
                    return;
                }
                l.onStart(p);
                l.onError(p, new UnsupportedOperationException("没有可用的分享平台"));
            }
        });
    }
}
