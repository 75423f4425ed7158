/*
 * Feeds a pager-style preview of chat media where each item is either a zoomable picture shown
 * through Sketch or a video played through a VideoView with stacked control components. convert
 * picks the layout branch from the item's view type and wires click, long-press and loading
 * feedback for that page. Long presses on video components, and on the picture through the
 * adapter's child long-click mechanism, lead to showManageDialog. That menu forwards the message
 * via shared ConfigParams fields, hands a picture file path to the hosting activity for QR
 * recognition, or saves media to external storage and announces the file to the media scanner.
 * Remote media is fetched on short-lived background threads that each run their own Looper.
 */
package com.welsalor.cpchatpro.kotlin.adapter

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dueeeke.videocontroller.StandardVideoController
import com.dueeeke.videocontroller.component.ErrorView
import com.dueeeke.videoplayer.player.VideoView
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.ActivityManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.VideoView.ChatPicPreVideoCompleteControl
import com.welsalor.cpchatpro.java.ui.VideoView.ChatPicPreVideoPrepareControl
import com.welsalor.cpchatpro.java.ui.VideoView.ChatPicPreVideoVodControl
import com.welsalor.cpchatpro.java.ui.imageview.CustomSketchImageView
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.VideoCacheUtils.ProxyVideoCacheManager
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import com.welsalor.cpchatpro.kotlin.activity.im.ChatPicPreviewFromChatActivity
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import io.reactivex.functions.Consumer
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import me.panpf.sketch.Sketch
import me.panpf.sketch.decode.ImageAttrs
import me.panpf.sketch.request.CancelCause
import me.panpf.sketch.request.DisplayListener
import me.panpf.sketch.request.ErrorCause
import me.panpf.sketch.request.ImageFrom

/**
 * Both layouts are registered in init, so every item must report ChatPicPreview.chatPic or
 * ChatPicPreview.chatVideo as its type. The context must be an Activity, because clicks and
 * dialogs cast mContext to Activity.
 */
class ChatPicPreviewAdapter(data: MutableList<ChatPicPreview>?,isOrigin:Boolean) : BaseMultiItemQuickAdapter<ChatPicPreview, BaseViewHolder>(data) {
    /**
     * Holds the constructor flag; the property initializer runs before init, which then overwrites
     * false with the passed value.
     */
    var isOrigin:Boolean=false
    private val DOWNLOAD_ORIGIN_IMAGE_PATH: String = "downloadOriginImagePath"
    private val BROADCAST_DOWNLOAD_COMPLETED_ACTION: String = "PhotoViewActivityDownloadOriginImageCompleted"
    private var downloadReceiver: BroadcastReceiver? = null
    /**
     * Maps each item type constant to its layout; BaseMultiItemQuickAdapter inflates the layout by
     * the value the item reports.
     */
    init {
        this.isOrigin=isOrigin
        addItemType(ChatPicPreview.chatPic, R.layout.item_chatpic_preview)
        addItemType(ChatPicPreview.chatVideo, R.layout.item_chatvideo_preview)
    }


    /**
     * Called per bound position; the when has no else, so an item whose type matches neither
     * constant is left untouched.
     */
    override fun convert(helper: BaseViewHolder, item: ChatPicPreview) {
        when (helper.itemViewType) {
            ChatPicPreview.chatPic -> {
                // A layout without photo_view binds nothing and skips the spinner setup below.
                var photoView = helper.getView<CustomSketchImageView?>(R.id.photo_view)
                if(photoView==null) {
                    return
                }
                var thumaiPath=item.chatPicThumb
                var loading = helper.getView<ImageView>(R.id.photo_loading)
                // The spinner keeps animating until the display listener reports completion or
                // error.
                loading.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.loading_animation))
                loading.visibility = View.VISIBLE
                photoView.isZoomEnabled = true
                // The zoomer is expected to exist once isZoomEnabled is true; read mode is turned
                // on for tall images.
                val zoomer = photoView.zoomer!!
                zoomer.isReadMode = true
               // A fresh listener is assigned on each bind, so callbacks from a recycled view
               // update the spinner of the current holder.
               photoView.displayListener=object : DisplayListener{
                   // Clears the spinner and shows the error cause as a toast on the foreground
                   // activity; when no activity is current, only the spinner is cleared.
                   override fun onError(cause: ErrorCause) {
                       loading.clearAnimation()
                       loading.visibility = View.GONE
                       val activity = ActivityManager.currentActivity() ?: return
                       Toast.makeText(activity, cause.toString(), Toast.LENGTH_LONG).show()
                   }

                   override fun onStarted() {

                   }

                   // Success only hides the spinner; the drawable and attributes are not used.
                   override fun onCompleted(drawable: Drawable, imageFrom: ImageFrom, imageAttrs: ImageAttrs) {
                       loading.clearAnimation()
                       loading.visibility = View.GONE
                   }

                   override fun onCanceled(p0: CancelCause) {
                   }

               }
                // GIF decoding is enabled both on the view's options and on the request below, so
                // animated thumbnails play.
                val options = photoView.options
                options.isDecodeGifImage=true
                // chatPicThumb is handed to Sketch directly, so it may be a remote URL or a local
                // URI that Sketch understands.
                Sketch.with(mContext).display(thumaiPath,photoView).decodeGifImage().commit()

                // A single tap closes the hosting activity, which requires mContext to be an
                // Activity.
                photoView.setOnClickListener {
                    (mContext as Activity).finish()
                }
                // Registers photo_view for the adapter's item-child long-click callback instead of
                // calling showManageDialog here, so the owner of the adapter handles picture long
                // presses.
                helper.addOnLongClickListener(R.id.photo_view)
            }
            ChatPicPreview.chatVideo -> {
                // Same guard as the picture branch: without video_view the item binds nothing.
                var video_view = helper.getView<VideoView?>(R.id.video_view)
                if(video_view==null) {
                    return
                }
                // A new controller is built on every bind and later replaces any controller
                // already set on the VideoView.
                var controller: StandardVideoController?=StandardVideoController(mContext)
                var playUrl=""
                playUrl=item.chatVideoUrl
                var prepareControl:ChatPicPreVideoPrepareControl=ChatPicPreVideoPrepareControl(mContext,playUrl)
                var thumb = prepareControl.findViewById<ImageView>(R.id.thumb)
                // A URL containing "http" is loaded by string, anything else as a File; for
                // example "/sdcard/a.mp4" becomes File("/sdcard/a.mp4"). The video source itself
                // is handed to Glide as the cover image.
                if(item.chatVideoUrl.contains("http")) {
                    Glide.with(mContext)
                            .load(item.chatVideoUrl)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(thumb)
                }else {
                    Glide.with(mContext)
                            .load(File(item.chatVideoUrl))
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(thumb)
                }
                // Components are added in the order prepare, complete, error, vod; the prepare
                // component already carries the play URL from its constructor.
                controller?.addControlComponent(prepareControl)
                val cpc=ChatPicPreVideoCompleteControl(mContext)
                controller?.addControlComponent(cpc)
                controller?.addControlComponent(ErrorView(mContext))
                var vodControl = ChatPicPreVideoVodControl(mContext)
                controller?.addControlComponent(vodControl)
                // The controller must be attached before setUrl so its components are present when
                // playback begins.
                video_view!!.setVideoController(controller)
                // Remote sources are played through the cache proxy's rewritten URL; local paths
                // are played as given.
                if(playUrl.contains("http")) {
                    val proxy = ProxyVideoCacheManager.getProxy(mContext)
                    val proxyUrl = proxy.getProxyUrl(playUrl)
                    video_view!!.setUrl(proxyUrl)
                }else {
                    video_view!!.setUrl(playUrl)
                }
                // The same long-press handler is set on the containers of the prepare, vod and
                // complete components, so the menu opens whichever of them receives the press.
                prepareControl.getVideo_view_container().setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        showManageDialog(item)
                        return true
                    }

                })
                // Tapping the vod container toggles the controls through the wrapper, which can be
                // null before the component is attached.
                vodControl.getVideo_view_container().setOnClickListener{
                    var controlWrapper = vodControl.getmControlWrapper()
                    if (controlWrapper != null) {
                        controlWrapper.toggleShowState()
                    }
                }
                vodControl.getVideo_view_container().setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        showManageDialog(item)
                        return true
                    }

                })
                cpc.getVideo_view_container().setOnLongClickListener(object : View.OnLongClickListener{
                    override fun onLongClick(v: View?): Boolean {
                        showManageDialog(item)
                        return true
                    }

                })
            }
        }
    }
    /**
     * Returns the stored receiver field, which nothing in this class assigns.
     */
    fun getDownLoadReceiver(): BroadcastReceiver? {
        return downloadReceiver
    }
    /**
     * Builds a bottom menu whose positions depend on msgType: with 1 the entries are 0 send, 1 QR
     * recognition, 2 save picture; otherwise 0 send, 1 save video, so position 2 is only reachable
     * for pictures.
     */
    fun showManageDialog(item:ChatPicPreview) {
        var popList: ArrayList<String>? = ArrayList()
        popList?.add("发送给朋友")
        if(item.msgType==1) {
            popList?.add("识别二维码")
            popList?.add("保存图片")
        }else {
            popList?.add("保存视频")
        }
        // The popup dims the background and closes on back press or an outside touch.
        var builder=XPopup.Builder(mContext).hasShadowBg(true).moveUpToKeyboard(false) //移动到软键盘上面
                .dismissOnBackPressed(true) //按返回键是否关闭弹窗
                .dismissOnTouchOutside(true)
        builder.asCustom(BottomSelectDialog(mContext as Activity, popList, "", object :
                BottomSelectDialog.SelectCallBack {
            override fun select(position: Int) {
                // Position 0 forwards the message: both lists are written to ConfigParams before
                // ShareMsgActivity starts, so the next screen finds them there.
                if(position==0) {
                    var v2TIMMessages=ArrayList<V2TIMMessage>()
                    var messageInfos=ArrayList<MessageInfo>()
                    // Without a message entity both lists stay empty but are still stored,
                    // replacing whatever ConfigParams held.
                    if(item.msgEnityPicAdd!=null) {
                        v2TIMMessages.add(item.msgEnityPicAdd!!)
                        var buildForwardMessage = MessageInfoUtil.buildForwardMessage(item.msgEnityPicAdd)
                            messageInfos.add(buildForwardMessage)
                    }
                    ConfigParams.v2TIMMessages=v2TIMMessages
                    ConfigParams.messageInfos=messageInfos
                    mContext.startActivity(Intent(mContext,ShareMsgActivity::class.java))
                }else if(position == 1) {
                    // Position 1 means QR recognition for pictures and saving for videos,
                    // following the same msgType split used to build the menu.
                    if(item.msgType==1) {
                        if(mContext==null) {
                            return
                        }
                        // The cast fails with ClassCastException if the adapter lives in any other
                        // activity, so QR recognition needs ChatPicPreviewFromChatActivity as
                        // host.
                        var activity = mContext as ChatPicPreviewFromChatActivity
                        if(activity!=null) {
                            // getQrcodeResult receives a file path, so a remote picture is first
                            // downloaded to a file.
                            if(item.chatPicThumb.startsWith("http")) {
                                // download the picture first, then scan the saved file
                                object : Thread(){
                                    override fun run() {
                                        // Preparing a Looper lets the new Handler bind to this
                                        // worker thread, so the posted runnable runs off the main
                                        // thread; Looper.loop then blocks until the runnable calls
                                        // quitSafely, and the thread ends.
                                        Looper.prepare()
                                        Handler().post(object : Runnable{
                                            override fun run() {
                                                var input: InputStream? = null
                                                try {
                                                    var url=URL(item.chatPicThumb)
                                                    var connection=url.openConnection() as HttpURLConnection
                                                    connection.connectTimeout=6000
                                                    // Only HTTP 200 is accepted; any other code throws
                                                    // into the empty catch, so the failure produces no
                                                    // message.
                                                    if (connection.responseCode==200) {
                                                        input = connection.inputStream
                                                        var saveFile:File
                                                        var saveTime=System.currentTimeMillis()
                                                        // The name uses the current millisecond time, so a
                                                        // time of 123456 gives "<external
                                                        // storage>/downpic123456.jpg"; the same string is
                                                        // rebuilt below for the QR call.
                                                        saveFile=File(Environment.getExternalStorageDirectory().toString()+ "/downpic" + saveTime + ".jpg")
                                                        FileUtil.readAsFile(input, saveFile)
                                                        // getQrcodeResult runs on this worker thread, not
                                                        // the main thread.
                                                        activity.getQrcodeResult(Environment.getExternalStorageDirectory().toString()+ "/downpic" + saveTime + ".jpg")
                                                    } else {
                                                        throw RuntimeException("请求url失败")
                                                    }
                                                }catch (e:Exception){}
                                                // Reached on success and failure alike, so the loop
                                                // below always exits once the runnable finishes.
                                                Looper.myLooper()?.quitSafely()
                                            }
                                        })
                                        Looper.loop()
                                    }
                                }.start()
                            } else {
                                activity.getQrcodeResult(item.chatPicThumb)
                            }
                        }
                    }else {
                        // Video saving first asks for WRITE_EXTERNAL_STORAGE; a denial shows the
                        // settings toast and writes nothing.
                        var rxPermissions = RxPermissions(mContext as Activity)
                        rxPermissions
                                .request(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ) ?.subscribe(Consumer<Boolean?> {
                                    aBoolean->
                                    if (aBoolean!!) {
                                        // Remote videos are downloaded on a worker thread, local
                                        // ones copied synchronously in the callback.
                                        if(item.chatVideoUrl.startsWith("http")) {
                                            ToastUtil.toast("开始下载...")
                                            // Uses the same prepare, post, loop and quitSafely
                                            // pattern as the QR download, so the network read
                                            // stays off the main thread.
                                            object : Thread(){
                                                override fun run() {
                                                    Looper.prepare()
                                                    Handler().post(object : Runnable{
                                                        override fun run() {
                                                            var input: InputStream? = null
                                                            try {
                                                                var url=URL(item.chatVideoUrl)
                                                                var connection=url.openConnection() as HttpURLConnection
                                                                connection.connectTimeout=6000
                                                                if (connection.responseCode==200) {
                                                                    input = connection.inputStream
                                                                    var saveTime=System.currentTimeMillis()
                                                                    // The file is written under "downvideo" plus the
                                                                    // millisecond time with an .mp4 extension, then
                                                                    // rebuilt from the same saveTime for the scanner.
                                                                    FileUtil.readAsFile(input, File(Environment.getExternalStorageDirectory().toString()+ "/downvideo" + saveTime + ".mp4"))
                                                                    var file= File(Environment.getExternalStorageDirectory().toString()+ "/downvideo" + saveTime + ".mp4")
                                                                    // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI
                                                                    // asks the media scanner to index the new file so
                                                                    // the gallery lists it.
                                                                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                                    val uri: Uri = Uri.fromFile(file)
                                                                    intent.data = uri
                                                                    mContext.sendBroadcast(intent)
                                                                    // The toast is posted to the main looper because
                                                                    // this code runs on the worker thread.
                                                                    Handler(Looper.getMainLooper()).post { ToastUtil.toast("已保存至相册") }
                                                                } else {
                                                                    throw RuntimeException("请求url失败")
                                                                }
                                                            }catch (e:Exception){}
                                                            // Quitting ends Looper.loop so the worker thread can
                                                            // finish after each attempt.
                                                            Looper.myLooper()?.quitSafely()
                                                        }
                                                    })
                                                    Looper.loop()
                                                }
                                            }.start()
                                        } else {
                                            var saveTime=System.currentTimeMillis()
                                            FileUtil.copyFile(item.chatVideoUrl.replace("file://",""),Environment.getExternalStorageDirectory().toString()+ "/downvideo" + saveTime + ".mp4")
                                            var file= File(Environment.getExternalStorageDirectory().toString()+ "/downvideo" + saveTime + ".mp4")
                                            // The same scanner broadcast as the remote branch,
                                            // sent right after the copy.
                                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                            val uri: Uri = Uri.fromFile(file)
                                            intent.data = uri
                                            mContext.sendBroadcast(intent)
                                            // Already on the callback's thread, so the toast is
                                            // shown directly without posting.
                                            ToastUtil.toast("已保存至相册")
                                        }
                                    } else {
                                        // Shown when the storage permission is refused.
                                        ToastUtil.toast("请在设置中开启存储权限")
                                    }
                                })
                    }
                } else if(position == 2) {
                    // Position 2 saves the picture and mirrors the video flow with the "downpic"
                    // prefix and .jpg extension.
                    var rxPermissions = RxPermissions((mContext as Activity))
                    rxPermissions
                            .request(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) ?.subscribe(Consumer<Boolean?> {
                                    aBoolean->
                                if (aBoolean!!) {
                                    // HTTP thumbnails are downloaded on a worker thread; other
                                    // values are treated as local paths.
                                    if(item.chatPicThumb.startsWith("http")) {
                                        object : Thread(){
                                            override fun run() {
                                                Looper.prepare()
                                                Handler().post(object : Runnable{
                                                    override fun run() {
                                                        var input: InputStream? = null
                                                        try {
                                                            var url=URL(item.chatPicThumb)
                                                            var connection=url.openConnection() as HttpURLConnection
                                                            connection.connectTimeout=6000
                                                            if (connection.responseCode==200) {
                                                                input = connection.inputStream
                                                                var saveTime=System.currentTimeMillis()
                                                                // The picture is written to "<external
                                                                // storage>/downpic<millis>.jpg", and the File is
                                                                // rebuilt from the same saveTime for the scanner.
                                                                FileUtil.readAsFile(input, File(Environment.getExternalStorageDirectory().toString()+ "/downpic" + saveTime + ".jpg"))
                                                                var file= File(Environment.getExternalStorageDirectory().toString()+ "/downpic" + saveTime + ".jpg")
                                                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                                val uri: Uri = Uri.fromFile(file)
                                                                intent.data = uri
                                                                mContext.sendBroadcast(intent)
                                                                // Posted to the main looper because the worker
                                                                // thread has no UI access.
                                                                Handler(Looper.getMainLooper()).post { ToastUtil.toast("已保存至相册") }
                                                            } else {
                                                                throw RuntimeException("请求url失败")
                                                            }
                                                        }catch (e:java.lang.Exception){

                                                        }
                                                        // Ends this thread's loop whether or not the
                                                        // download succeeded.
                                                        Looper.myLooper()?.quitSafely()
                                                    }
                                                })
                                                Looper.loop()
                                            }
                                        }.start()
                                    } else {
                                        var saveTime=System.currentTimeMillis()
                                        FileUtil.copyFile(item.chatPicThumb.replace("file://",""),Environment.getExternalStorageDirectory().toString()+ "/downpic" + saveTime + ".jpg")
                                        var file= File(Environment.getExternalStorageDirectory().toString()+ "/downpic" + saveTime + ".jpg")
                                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                        val uri: Uri = Uri.fromFile(file)
                                        intent.data = uri
                                        // Announces the copied picture to the media scanner before
                                        // confirming with a toast.
                                        mContext.sendBroadcast(intent)
                                        ToastUtil.toast("已保存至相册")
                                    }
                                } else {
                                    // Shown when the storage permission is refused; nothing is
                                    // written.
                                    ToastUtil.toast("请在设置中开启存储权限")
                                }
                            })
                }
            }
        })).show()
    }

}
