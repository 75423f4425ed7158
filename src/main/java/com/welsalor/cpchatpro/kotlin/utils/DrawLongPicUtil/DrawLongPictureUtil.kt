/*
 * Builds QR-code cards for sharing. DrawLongPictureUtil reads the user's name from MMKV as the
 * title and hands the bitmap to QrCardPainter. QrCardPainter paints the card on a new thread and
 * writes it as a PNG into the external cache folder, or the internal one when there is none. It
 * then posts the file path, or null, back to the main thread, and the listener turns that into
 * onSuccess or onFail. A null QR bitmap, or any exception while painting or writing, ends in
 * onFail.
 */
package com.welsalor.cpchatpro.kotlin.utils.DrawLongPicUtil

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import com.tencent.mmkv.MMKV
import java.io.File
import java.io.FileOutputStream

/**
 * Draws the user's QR-code card (name, QR code, hint) into one picture and saves it as a PNG in
 * the cache folder, for sharing. The result comes back on the main thread.
 */
class DrawLongPictureUtil(private val context: Context, private val qrCode: Bitmap?) {

    interface Listener {
        fun onSuccess(path: String)
        fun onFail()
    }

    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun startDraw() {
        // A missing name gives "", which leaves the card without a title row.
        val name = MMKV.defaultMMKV().decodeString("user_name", "") ?: ""
        QrCardPainter.draw(context, qrCode, name, "扫一扫上面的二维码图案，加我为好友", "qrcode_") { path ->
            if (path != null) listener?.onSuccess(path) else listener?.onFail()
        }
    }
}

/**
 * Paints a QR card (title, QR code, hint under it) on a worker thread and writes it to
 * cache/<prefix><time>.png; onDone gets the file path, or null on failure, on the main thread.
 */
internal object QrCardPainter {
    fun draw(context: Context, qrCode: Bitmap?, title: String, hint: String, prefix: String, onDone: (String?) -> Unit) {
        // The handler is bound to the main looper, so onDone runs on the main thread whichever
        // thread called draw.
        val handler = Handler(Looper.getMainLooper())
        val dir = context.externalCacheDir ?: context.cacheDir
        Thread {
            val path = try {
                // The millisecond timestamp in the name gives each card its own file next to
                // earlier ones.
                if (qrCode == null) null else paint(qrCode, title, hint, File(dir, "$prefix${System.currentTimeMillis()}.png"))
            } catch (e: Exception) {
                null
            }
            handler.post { onDone(path) }
        }.start()
    }

    private fun paint(qrCode: Bitmap, title: String, hint: String, out: File): String {
        val padding = 48
        val width = qrCode.width + padding * 2
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#1F1F1F")
            textSize = 44f
            isFakeBoldText = true
            textAlign = Paint.Align.CENTER
        }
        val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.parseColor("#888888")
            textSize = 30f
            textAlign = Paint.Align.CENTER
        }
        val titleHeight = if (title.isEmpty()) 0 else 90
        // Example: a 400×400 QR code with a title gives a 496-pixel-wide card that is
        // 48+90+400+40+60+48 = 686 pixels tall, or 596 without a title.
        val height = padding + titleHeight + qrCode.height + 40 + 60 + padding
        val card = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(card)
        canvas.drawColor(Color.WHITE)
        var y = padding.toFloat()
        if (title.isNotEmpty()) {
            // The title baseline sits 50 pixels below the top padding and is centred, because the
            // paint aligns text on the x given.
            canvas.drawText(title, width / 2f, y + 50f, titlePaint)
            y += titleHeight
        }
        canvas.drawBitmap(qrCode, padding.toFloat(), y, null)
        // The hint baseline is 60 pixels below the QR code, so the extra 40 rows and the bottom
        // padding lie under it.
        y += qrCode.height + 60f
        canvas.drawText(hint, width / 2f, y, hintPaint)
        out.parentFile?.mkdirs()
        FileOutputStream(out).use { card.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Only the card is recycled; the caller's QR bitmap is left as it is.
        card.recycle()
        return out.absolutePath
    }
}
