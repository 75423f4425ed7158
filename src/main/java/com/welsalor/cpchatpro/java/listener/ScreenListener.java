/*
 * Turns screen-on, screen-off and user-present broadcasts into calls on a ScreenStateListener.
 * begin stores the listener, registers the receiver on the given context, and reports the current
 * screen state once. unregisterListener detaches the receiver from that same context.
 */
package com.welsalor.cpchatpro.java.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 监听屏幕熄灭
 */
public class ScreenListener {

    private final Context mContext;

    /**
     * This is set only in begin, before the receiver is registered, so onReceive never runs before
     * a listener exists.
     */
    private ScreenStateListener mScreenStateListener;

    private final ScreenBroadcastReceiver mScreenReceiver;

    public ScreenListener(Context context) {
        mContext = context;
        mScreenReceiver = new ScreenBroadcastReceiver();
    }

    /**
     * screen状态广播接收者
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is kept in a field and overwritten on every broadcast. Actions other than
            // the three filtered ones are ignored.
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {        //开屏
                mScreenStateListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  //锁屏
                mScreenStateListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {    //解锁
                mScreenStateListener.onUserPresent();
            }
        }

    }

    /**
     * 开始监听screen状态
     */
    public void begin(ScreenStateListener listener) {
        mScreenStateListener = listener;
        registerListener();
        // This is called after registering because broadcasts arrive only on a change, so the
        // listener still gets the state at start time.
        getScreenState();
    }

    /**
     * 获取screen状态
     */
    private void getScreenState() {
        PowerManager manager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // If the screen is on, onScreenOn is reported; otherwise onScreenOff. onUserPresent is
        // never reported from here.
        if (manager.isScreenOn()) {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOn();
            }
        } else {
            if (mScreenStateListener != null) {
                mScreenStateListener.onScreenOff();
            }
        }

    }

    /**
     * 停止screen状态监听
     */
    public void unregisterListener() {
        // Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
        // registered, so this must follow begin and run once per registration.
        mContext.unregisterReceiver(mScreenReceiver);
    }

    /**
     * 启动screen状态广播接收器
     */
    private void registerListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mScreenReceiver, filter);
    }

    /**
     * screen状态接口
     */
    public interface ScreenStateListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }

}
