/*
 * Acts on the storage-permission answer for saving the activity's original picture. A denial shows
 * a toast. An http originPicUrl is passed to ChatPicOriginDownloadThread. Otherwise the local file
 * is copied to a timestamped name under the external storage root, announced to the media scanner
 * and confirmed with a toast on the calling thread.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.content.Intent
import android.net.Uri
import android.os.Environment

import com.welsalor.cpchatpro.java.utils.file.FileUtil

import io.reactivex.functions.Consumer

import java.io.File

class ChatPicSaveConsumer(val callback: ChatPicSelectCallback) : Consumer<Boolean> {

    override fun accept(aBoolean: Boolean) {
        if (!aBoolean) {
            callback.activity.showToastMsg("请在设置中开启存储权限")
        } else {
            if (callback.activity.originPicUrl.startsWith("http")){
                val picTask = ChatPicOriginDownloadThread (this)
                picTask.start()
            }else{
                val timeStamp = System.currentTimeMillis()
                FileUtil.copyFile(callback.activity.originPicUrl.replace("file://", ""), Environment.getExternalStorageDirectory ().toString () + "/downvideo" + timeStamp + ".mp4")
                val file = File(
                    Environment.getExternalStorageDirectory()
                        .toString() + "/downvideo" + timeStamp + ".mp4"
                )

                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                intent.data = Uri.fromFile(file)
                callback.activity.sendBroadcast(intent)
                callback.activity.showToastMsg("已保存至相册")
            }
        }
    }
}
