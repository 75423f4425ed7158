/*
 * Builds the group QR card through QrCardPainter, with no title and the group hint, under a
 * "groupqrcode_" file name. It passes the saved path, or the failure, to whatever listener is set
 * when the result arrives.
 */
package com.welsalor.cpchatpro.kotlin.utils.DrawLongPicUtil

import android.content.Context
import android.graphics.Bitmap

/**
 * Draws the group QR-code card (QR code and "join the group" hint) into one picture and saves it
 * as a PNG in the cache folder, for sharing. The result comes back on the main thread.
 */
class DrawLongGroupPictureUtil(private val context: Context, private val qrCode: Bitmap?) {

    interface Listener {
        fun onSuccess(path: String)
        fun onFail()
    }

    var listener: Listener? = null

    fun startDraw() {
        QrCardPainter.draw(context, qrCode, "", "扫一扫上面的二维码图案，加入群聊", "groupqrcode_") { path ->
            if (path != null) listener?.onSuccess(path) else listener?.onFail()
        }
    }
}
