// Stand-in for the TRTC calling kit (TUICalling, not served; calls are a host service): the call API the app drives.
package com.tencent.liteav.trtccalling;

import android.view.View;

public interface TUICalling {

    enum Type {
        AUDIO,
        VIDEO
    }

    enum Role {
        CALL,
        CALLED
    }

    enum Event {
        NO_RESP
    }

    /** Result of a profile setting: code 0 = success, otherwise an error code with its message. */
    interface TUICallingCallback {
        void onCallback(int code, String msg);
    }

    interface TUICallingListener {
        boolean shouldShowOnCallView();

        void onCallStart(String[] userIDs, Type type, Role role, View tuiCallingView);

        void onCallEnd(String[] userIDs, Type type, Role role, long totalTime);

        void onCallEvent(Event event, Type type, Role role, String message);
    }

    void call(String[] userIDs, Type type);

    void setCallingListener(TUICallingListener listener);

    void enableFloatWindow(boolean enable);

    void setUserNickname(String nickname, TUICallingCallback callback);

    void setUserAvatar(String avatar, TUICallingCallback callback);
}
