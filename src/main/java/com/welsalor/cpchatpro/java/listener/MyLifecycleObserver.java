/*
 * Shows the unlock page when the app comes back to the foreground. onStop records when the app
 * went to the background and increments a stored counter, capped at 2. onStart reads the lock
 * settings from MMKV. It then starts UnlockActivity over the current activity if all lock
 * conditions hold, enough minutes have passed, and no unlock page was launched in the last 1.2
 * seconds.
 */
package com.welsalor.cpchatpro.java.listener;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.tencent.mmkv.MMKV;
import com.wghcwc.activitylifecycle2.ActivityStack;
import com.welsalor.cpchatpro.kotlin.activity.user.UnlockActivity;
import com.welsalor.cpchatpro.kotlin.utils.MyLog;

import java.util.Objects;

/**
 * 自定义应用前后台切换监听类
 */
public class MyLifecycleObserver implements DefaultLifecycleObserver {
    //退到后台的时间，用于判断在后台多久后回来显示解锁页面
    private long lastStamp = 0;
    //上次显示解锁页面的时间
    private long lastShowUnlockTime = 0;

    private int isBack = 0;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onForeground() {
        MyLog.INSTANCE.print("应用回到前台 onForeground");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onBackground() {
        MyLog.INSTANCE.print("应用退到后台 onBackground");
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
        MyLog.INSTANCE.print("应用回到前台 onStart");

        long currentStamp = System.currentTimeMillis();
        // The lock-state default of 1 means the lock counts as enabled until another value is
        // stored, and a user_id of 0 is treated as not logged in.
        int lockState = MMKV.defaultMMKV().decodeInt("appLockState", 1);
        int user_id = MMKV.defaultMMKV().decodeInt("user_id", 0);
        String appLockKey = MMKV.defaultMMKV().decodeString("appLockPwd", "");
        int waitTime = MMKV.defaultMMKV().decodeInt("applicationLockTime", 0);
        Activity currentActivity = ActivityStack.INSTANCE.currentActivity();

        if (lockState == 1
                && user_id != 0
                && !Objects.equals(appLockKey, "")
                && currentActivity != null
                && !currentActivity.isDestroyed()) {
            //开启应用锁、账号已登陆、已设置解锁密码、并当前活动未被销毁、
            if (waitTime == 0 || (currentStamp - lastStamp) / 1000 >= 60L * waitTime) {
                //立即锁或者到设置的应用锁结束等待时间
                if (!(ActivityStack.INSTANCE.currentActivity() instanceof UnlockActivity)) {
                    //不是解锁页再进入解锁页
                    int showTimes = MMKV.defaultMMKV().decodeInt("showMainTimes", 0);
                    MyLog.INSTANCE.print("当前11 showTimes:" + showTimes);

                    // The 1200 ms gap stops a second UnlockActivity from being launched when
                    // onStart fires again within 1.2 seconds of the last launch.
                    if (currentStamp - lastShowUnlockTime > 1200L) {
                        isBack = 0;
                        lastShowUnlockTime = currentStamp;
                        Intent intent = new Intent(ActivityStack.INSTANCE.currentActivity(), UnlockActivity.class);
                        currentActivity.startActivity(intent);
                        // Zero enter and exit animations make the unlock page appear without a
                        // transition.
                        currentActivity.overridePendingTransition(0, 0);
                    }

                }
            }
        }

    }


    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
        MyLog.INSTANCE.print("应用退到后台 onStop");
        isBack = 1;
        //记录应用切入后台时间，以供与切入前台时进行判断
        lastStamp = System.currentTimeMillis();
        int showTimes = MMKV.defaultMMKV().decodeInt("showMainTimes", 0);
        // The counter goes 0 to 1 to 2 and then stays at 2.
        if (showTimes < 2) {
            MMKV.defaultMMKV().encode("showMainTimes", showTimes + 1);
        }
    }
}
