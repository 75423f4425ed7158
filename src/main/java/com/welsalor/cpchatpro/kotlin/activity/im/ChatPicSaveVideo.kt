package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Environment
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import java.io.File

/**
 * "保存视频" in the picture viewer: with storage permission an http(s) video is downloaded by
 * VideoSaveThread, a local one is copied to "<external storage>/downvideo<millis>.mp4"; both end in
 * the album.
 */
fun ChatPicPreviewFromChatActivity.saveVideo(videoUrl: String) {
    RxPermissions(this)
        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        .subscribe { granted ->
            if (!granted) {
                showToastMsg("请在设置中开启存储权限")
            } else if (videoUrl.startsWith("http")) {
                showToastMsg("开始下载...")
                VideoSaveThread(this, videoUrl).start()
            } else {
                val file = File(
                    Environment.getExternalStorageDirectory().toString() + "/downvideo" + System.currentTimeMillis() + ".mp4"
                )
                if (FileUtil.copyFile(videoUrl.replace("file://", ""), file.path)) {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    intent.data = Uri.fromFile(file)
                    sendBroadcast(intent)
                    showToastMsg("已保存至相册")
                } else {
                    showToastMsg("保存失败")
                }
            }
        }
}
