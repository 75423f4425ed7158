package com.welsalor.cpchatpro.java.ui.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.ui.ProgressBar.SimpleRoundProgress;

import java.io.File;

public class DownloadPopup extends CenterPopupView {

    private RelativeLayout download_pro_container;
    private SimpleRoundProgress download_pro;
    private TextView download_txt;
    private ImageView download_cancel;
    private ImageView toast_icon;
    private TextView toast_content;

    private final Context mContext;

    private String videoUrl = "";

    public DownloadPopup(Context context, String videoUrl) {
        super(context);
        this.mContext = context;
        this.videoUrl = videoUrl;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_download;
    }


    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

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
    protected void onCreate() {
        super.onCreate();
        download_pro_container = findViewById(R.id.download_pro_container);
        download_pro = findViewById(R.id.download_pro);
        download_txt = findViewById(R.id.download_txt);
        download_cancel = findViewById(R.id.download_cancel);
        toast_icon = findViewById(R.id.toast_icon);
        toast_content = findViewById(R.id.toast_content);

        // Views are bound before this return. With no context or an already dismissed popup, no
        // listener is registered and no download is created.
        if (mContext == null || isDismiss()) {
            return;
        }
        // Registers this popup for Aria callbacks before the task exists, so running and
        // taskComplete get its progress.
        Aria.download(mContext).register();
        // The file name carries the current millisecond time, so each download gets its own file
        // under the external storage root.
        long taskId = Aria.download(mContext)
                .load(videoUrl)
                .setFilePath(Environment.getExternalStorageDirectory().toString() + "/downvideo" + System.currentTimeMillis() + ".mp4")
                .create();
        download_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the task by the id returned from create, then closes the popup.
                Aria.download(mContext).load(taskId).stop();
                dismiss();
            }
        });
    }

    /**
     * Shows the task's percentage on both the ring and the text, e.g. 42 becomes "42%".
     */
    void running(DownloadTask task) {
        if (download_pro != null) {
            download_pro.setProgress(task.getPercent());
        }
        if (download_txt != null) {
            download_txt.setText(task.getPercent() + "%");
        }
    }

    void taskComplete(DownloadTask task) {
        File aimFile = new File(task.getFilePath());
        // Asks the media scanner to index the saved file.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(aimFile);
        intent.setData(uri);
        mContext.sendBroadcast(intent);
        download_pro_container.setVisibility(GONE);
        download_cancel.setVisibility(GONE);
        toast_icon.setVisibility(VISIBLE);
        toast_content.setText("\u5df2\u4fdd\u5b58\u81f3\u76f8\u518c");
        // The popup closes itself 1500 ms after the completion message appears.
        toast_content.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1500);
    }
}
