// Stand-in for the calling kit's float window service (not served): starts and stops, shows nothing.
package com.tencent.liteav.trtccalling.ui.floatwindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.liteav.trtccalling.ui.base.Status;

public class FloatWindowService extends Service {

    public static void stopService(Context context) {
        Status.mIsShowFloatWindow = false;
        context.stopService(new Intent(context, FloatWindowService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Shows no window here, unlike the kit's service, which adds the floating call view.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Status.mIsShowFloatWindow = false;
        super.onDestroy();
    }
}
