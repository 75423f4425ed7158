/*
 * Displays post pictures full size with Sketch, one zoomable view per item. Each bind starts a
 * loading animation, resets the zoomer's block display, zoom and read mode, and attaches a
 * listener that stops the animation on completion or error. It then starts the display request. A
 * tap on the picture finishes the hosting activity, and a long press goes to the adapter's child
 * long-click listener.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixralio.base.common.ActivityManager
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.imageview.CustomSketchImageView
import me.panpf.sketch.Sketch
import me.panpf.sketch.decode.ImageAttrs
import me.panpf.sketch.display.TransitionImageDisplayer
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.DisplayListener
import me.panpf.sketch.request.ErrorCause
import me.panpf.sketch.request.ImageFrom

class FabuPicDetailAdapter(
    layoutResId: Int,
    data: List<String?>?
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
    protected override fun convert(helper: BaseViewHolder, item: String) {

        val photoView =
            helper.getView<CustomSketchImageView>(R.id.photo_view)
        // A layout without the photo view binds nothing.
        if (photoView != null) {
            val photoLoading =
                helper.getView<ImageView>(R.id.photo_loading)
            photoLoading.startAnimation(
                AnimationUtils.loadAnimation(
                    mContext, R.anim.loading_animation
                )
            )
            photoLoading.setVisibility(View.VISIBLE)
            // The zoom settings are set again on every bind, so the view does not depend on what
            // the previous item set.
            photoView.getZoomer()?.getBlockDisplayer()?.setPause(false)
            photoView.setZoomEnabled(true)
            photoView.getZoomer()!!.setReadMode(false)
            photoView.setDisplayListener(object : DisplayListener, DisplayManager.DisplayListener {
                override fun onStarted() {}
                // On failure the spinner is removed, and the cause is shown as a toast only when
                // ActivityManager reports a current activity to show it in.
                override fun onError(cause: ErrorCause) {
                    photoLoading.clearAnimation()
                    photoLoading.setVisibility(View.GONE)
                    if (ActivityManager.currentActivity() == null) {
                        return
                    }
                    Toast.makeText(ActivityManager.currentActivity(), cause.toString(), Toast.LENGTH_LONG).show()
                }

                // Cancellation leaves the loading indicator running; only error and completion
                // clear it.
                override fun onCanceled(cause: CancelCause) {

                }

                override fun onCompleted(drawable: Drawable, from: ImageFrom, attrs: ImageAttrs) {
                    photoLoading.clearAnimation()
                    photoLoading.setVisibility(View.GONE)
                }

                // The display-change callbacks from DisplayManager.DisplayListener have no
                // behaviour here.
                override fun onDisplayAdded(displayId: Int) {

                }

                override fun onDisplayChanged(displayId: Int) {

                }

                override fun onDisplayRemoved(displayId: Int) {
                }
            })
            // These option setters and the chained request below both ask for thumbnail mode,
            // ARGB_8888 bitmaps and GIF decoding. The request also prefers quality over speed and
            // shows the result through TransitionImageDisplayer.
            photoView.getOptions().setThumbnailMode(true)
            photoView.getOptions().setLowQualityImage(false)
            photoView.getOptions().setBitmapConfig(Bitmap.Config.ARGB_8888)
            photoView.getOptions().setDecodeGifImage(true)
            Sketch.with(mContext).display(item, photoView).decodeGifImage()
                .displayer(TransitionImageDisplayer()).bitmapConfig(Bitmap.Config.ARGB_8888)
                .inPreferQualityOverSpeed(true).thumbnailMode().commit()

            // A tap casts the context to Activity and finishes it, so this adapter needs an
            // Activity context.
            photoView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(view: View?) {
                    (mContext as Activity).finish()
                }
            })
            //长按
            helper.addOnLongClickListener(R.id.photo_view)
        }
    }
}
