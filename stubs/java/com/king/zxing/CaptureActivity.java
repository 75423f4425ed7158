// Stand-in for zxing-lite 1.x's CaptureActivity (the 1.x API is not served; camera scanning is a host): shows the subclass's layout with a notice that no camera is available; results come only through onResultCallback.
package com.king.zxing;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class CaptureActivity extends AppCompatActivity {
    public static final String NO_CAMERA = "当前设备没有可用的相机，无法扫码";

    private CaptureHelper captureHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        captureHelper = new CaptureHelper();
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            FrameLayout frame = new FrameLayout(this);
            frame.setBackgroundColor(Color.BLACK);
            setContentView(frame);
        }
        TextView notice = new TextView(this);
        notice.setText(NO_CAMERA);
        notice.setTextColor(Color.WHITE);
        notice.setGravity(Gravity.CENTER);
        FrameLayout content = findViewById(android.R.id.content);
        content.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** The screen's layout; 0 gives a plain dark screen. */
    public int getLayoutId() {
        return 0;
    }

    public CaptureHelper getCaptureHelper() {
        return captureHelper;
    }

    /** Receives a decoded code; return true when the subclass handled it. */
    public boolean onResultCallback(String result) {
        return false;
    }
}
