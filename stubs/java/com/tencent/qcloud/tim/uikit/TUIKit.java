// Stand-in for the chat UI kit's entry class (the kit is not served): holds the app context and the download folder,
// logs out of IM.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;

public class TUIKit {
    private static Context appContext;

    /**
     * Unlike the kit's init, this takes no app id or configs and starts no IM SDK.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        TUIKitConstants.IMAGE_DOWNLOAD_DIR = new File(appContext.getFilesDir(), "image/download").getPath() + "/";
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void logout(final IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null) callback.onError("TUIKit", code, desc);
            }
        });
    }
}
