/*
 * Renders every child of a scrolling ViewGroup into one tall ARGB_8888 bitmap and writes it as PNG
 * to a given path. getScrollViewBitmap measures and draws on the main dispatcher, then opens and
 * writes the file on IO and returns the bitmap. shootScrollView calls it and then savePic on the
 * same path, so the file ends up holding savePic's output.
 */
package com.welsalor.cpchatpro.kotlin.utils.share

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import com.welsalor.cpchatpro.kotlin.ext.log
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ShareShot {
    suspend fun getScrollViewBitmap(scrollView:ViewGroup, picpath:String):Bitmap{
        return withContext(Dispatchers.IO){
            // Measuring and drawing touch the view, so this block runs on the main thread, and
            // only the finished bitmap comes back to the IO context.
            val bitmap = withContext(Dispatchers.Main) {
            var h: Int = 0
            //获取scrollView实际高度
            for (i in 0 until scrollView.childCount) {
                // The height is the sum of the child heights, so for a scroll view with one child
                // it is the full content height, not the visible height. With no children, h stays
                // 0, and Bitmap.createBitmap throws for a zero height.
                h += scrollView.getChildAt(i).height
            }
            val bitmap = Bitmap.createBitmap(scrollView.width, h, Bitmap.Config.ARGB_8888)
            //创建bitmap并保存内容
            val canvas = Canvas(bitmap)
            scrollView.draw(canvas)
            bitmap
            }
            // A path that can't be opened yields null, the write is skipped, and the bitmap is
            // still returned.
            val b: FileOutputStream? = try {
                FileOutputStream(picpath)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                null
            }
            b?.run {
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, this)
                    flush()
                    close()
                } catch (e: IOException) {
                    // write failures are ignored, the bitmap is still returned
                }
            }
            bitmap
        }
    }

    suspend fun shootScrollView(scrollView: ViewGroup, picpath:String) {
        //创建bitmap并保存内容
        withContext(Dispatchers.IO){
            val bitmap = getScrollViewBitmap(scrollView,picpath)
            // This writes the same path again and replaces the file written inside
            // getScrollViewBitmap.
            savePic(bitmap,picpath)
        }
    }

    //保存bitmap到本地
    fun savePic(b:Bitmap, strFileName:String?) {
        // Failures to open or write are logged and printed, not rethrown, so callers get no signal
        // that the file is missing.
        try {
            FileOutputStream(strFileName).apply {
                b.compress(Bitmap.CompressFormat.PNG, 90, this)
                flush()
                close()
            }
        } catch (e: FileNotFoundException) {
            log("ShareShot FileNotFoundException:$e")
            e.printStackTrace()
        } catch (e: IOException) {
            log("ShareShot printStackTrace:$e")
            e.printStackTrace()
        }

    }
}
