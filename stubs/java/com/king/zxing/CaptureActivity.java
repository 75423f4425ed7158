// Stand-in for zxing-lite 1.x's CaptureActivity (the 1.x API is not served; the camera is a host): shows the subclass's layout; in place of camera frames the user chooses a picture, which is read with zxing core and a code found in it goes to onResultCallback.
package com.king.zxing;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.king.zxing.util.CodeUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CaptureActivity extends AppCompatActivity {
    public static final String NO_CAMERA = "当前设备没有可用的相机，点此选择图片扫码";
    private static final int PICK_IMAGE = 0x5ca;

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
        notice.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE));
        FrameLayout content = findViewById(android.R.id.content);
        content.addView(notice, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        final Uri uri = data.getData();
        new Thread(() -> {
            final String text = read(uri);
            // The return value of onResultCallback is ignored here, so a false return neither sets
            // a result nor finishes the activity; zxing-lite in that case hands the code back to
            // the caller and closes the screen.
            if (text != null) runOnUiThread(() -> onResultCallback(text));
        }).start();
    }

    /** The chosen picture, copied to a cache file and read as the camera frame would be. */
    private String read(Uri uri) {
        File frame = new File(getCacheDir(), "capture-frame");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(frame)) {
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            return null;
        }
        return CodeUtils.parseQRCode(frame.getPath());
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
