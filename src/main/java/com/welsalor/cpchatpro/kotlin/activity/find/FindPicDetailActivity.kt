/*
 * Shows a post's pictures in a full-screen horizontal pager and lets the user like, unlike or
 * comment on that post. Each picture offers sharing, QR decoding and saving to the gallery.
 * initView reads the picture list, start index, like state, post id and user id from the Intent
 * extras. It wires LiveData observers on UserViewModel and FindViewModel whose replies update the
 * like icon and broadcast EventBus events to other screens. A PagerSnapHelper keeps currPosi and
 * the "n/total" title in step with the visible page. The share and save actions download remote
 * images on a short-lived Looper thread, save them under the external storage root and then hand
 * the file to the IM share screen or the media scanner.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.ImageUtil
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.AddPostComment
import com.welsalor.cpchatpro.java.event.RefreshFindThread
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.activity.im.ShareMsgActivity
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.adapter.FabuPicDetailAdapter
import com.welsalor.cpchatpro.kotlin.bean.FindComment
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.bean.ScanResult
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomFindReplyDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import io.reactivex.functions.Consumer

import java.io.File
import java.net.HttpURLConnection
import java.net.URL

import org.greenrobot.eventbus.EventBus

class FindPicDetailActivity : BaseActivity() {

    /**
     * Built in initView over picList; the nullable type is why every later call on it uses the
     * safe-call operator.
     */
    private var fabuPicDetailAdapter: FabuPicDetailAdapter? = null
    /**
     * Filled once from the "picList" extra. The adapter renders this same list and the snap helper
     * reads its size for the title, so both always see the same count.
     */
    private val picList = java.util.ArrayList<String>()
    /**
     * Index of the picture on screen. -1 means initView has not yet read "picPosi"; the snap
     * helper returns page 0 while it is still -1.
     */
    private var currPosi = -1

    //0为无点赞，1为已点赞
    private var isLike = 0
    /**
     * Only used for the invite-code lookup that parseQrResult starts and the scan observer
     * answers.
     */
    private lateinit var userInfoViewModel: UserViewModel
    /**
     * Sends like, unlike and comment requests for the post; its three LiveData results are
     * observed in initView.
     */
    private lateinit var findViewModel: FindViewModel

    /**
     * Gives BaseActivity the layout to inflate, so the view ids used in initView exist by the time
     * initView runs.
     */
    override fun setRes() {
        setRes(R.layout.activity_findpic_detail)
    }

    override fun initView() {
        // Makes the status bar transparent and pushes the top bar below it, so the pictures can
        // draw behind the status bar without covering the close button.
        mImmersionBar.transparentBar().titleBarMarginTop(findViewById<RelativeLayout>(R.id.fabupic_top)).init()
        userInfoViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        findViewModel = ViewModelProvider(this).get(FindViewModel::class.java)
        // Answers parseQrResult's invite lookup. The loading spinner shown there is hidden first,
        // whatever the outcome, and only a code of 2000 counts as success.
        userInfoViewModel.scan.observe(this, Observer<ScanResult>{
            LoadingUtils.hideLoading()
            if(it.code == 2000){
                if(isNotEmpty(it.userId)){
                    val bundle = Bundle()
                    // The id arrives as a string; toInt throws NumberFormatException if it is not
                    // numeric, so the profile screen only opens for a numeric id.
                    bundle.putInt("user_id",it.userId.toInt())
                    bundle.putInt("from_type", 3)
                    start(this, UserHomeActivity::class.java, bundle)
                    // The viewer closes once the profile opens, so Back from the profile returns
                    // to the screen that opened the viewer.
                    finish()
                }else{
                    "用户不存在".toast()
                }
            }else{
                (it.message).toast()
            }
        })
        // Runs after a like request. On a code of 2000 it tells other screens to refresh the post,
        // then shows the liked icon and label. Any other code only toasts the server message, and
        // isLike keeps its old value.
        findViewModel.thumbFind.observe(this, Observer<HttpWithData<Int>> {
            if(it.code == 2000){
                // Type 0 marks a like in the refresh event; the unlike observer sends type 1 for
                // the same post id.
                val thread = RefreshFindThread()
                thread.setType(0)
                // Post id from the launching Intent; if the extra is missing, 0 is sent.
                thread.setPostId(intent.getIntExtra("postId", 0))
                EventBus.getDefault().post(thread)
                // isLike changes only after the server confirms, so onClick keeps choosing like
                // until this reply arrives.
                isLike = 1
                if (isLike == 1){
                    findViewById<ImageView>(R.id.picthread_detail_thumbicon).setImageResource(R.mipmap.icon_like_20_h)
                    findViewById<TextView>(R.id.picthread_detail_thumbnum).setText("已赞")
                }else{
                    findViewById<ImageView>(R.id.picthread_detail_thumbicon).setImageResource(R.mipmap.threadpicdetail_unlike)
                    findViewById<TextView>(R.id.picthread_detail_thumbnum).setText("赞")
                }
            }else{
                (it.message).toast()
            }
        })
        // Mirror of the like observer: after a confirmed unlike it sends a type 1 refresh, resets
        // isLike to 0 and shows the unliked icon and label.
        findViewModel.thumbFindReverse.observe(this, Observer<HttpWithData<Int>> {
            if(it.code == 2000){
                val thread = RefreshFindThread()
                thread.setType(1)
                thread.setPostId(intent.getIntExtra("postId", 0))
                EventBus.getDefault().post(thread)
                isLike = 0
                if (isLike == 1){
                    findViewById<ImageView>(R.id.picthread_detail_thumbicon).setImageResource(R.mipmap.icon_like_20_h)
                    findViewById<TextView>(R.id.picthread_detail_thumbnum).setText("已赞")
                }else{
                    findViewById<ImageView>(R.id.picthread_detail_thumbicon).setImageResource(R.mipmap.threadpicdetail_unlike)
                    findViewById<TextView>(R.id.picthread_detail_thumbnum).setText("赞")
                }
            }else{
                (it.message).toast()
            }
        })
        // Runs after a comment is sent from the reply dialog. On success the saved comment from
        // the response is re-broadcast, so other screens can add it to the post without reloading.
        findViewModel.commentFind.observe(this, Observer<FindComment> {
            if(it.code == 2000){
                "回复成功".toast()
                val addPostComment = AddPostComment()
                // The server's returned comment fields are copied one by one into the PostComment
                // type that the post list uses, in the order its constructor takes them.
                addPostComment.setPostComment(FindZone.Data.DataBean.PostComment(
                    it.data.content,
                    it.data.createdAt,
                    it.data.fatherId,
                    it.data.id,
                    it.data.nickname,
                    it.data.postId,
                    it.data.toNickname,
                    it.data.toUserId,
                    it.data.userId)
                )
                // The post id attached to the event comes from the response, not from the Intent
                // extra.
                addPostComment.setPostId(it.data.postId)
                EventBus.getDefault().post(addPostComment)
            }else{
                (it.message).toast()
            }
        })
        // "picList" is required: if the extra is absent, the !! on the next line throws and the
        // screen fails to start.
        val stringArrayListExtra = intent.getStringArrayListExtra("picList")
        picList.addAll(stringArrayListExtra!!)
        // Index the user tapped to open the viewer, defaulting to the first picture. It drives
        // both the title and the initial scroll.
        currPosi = intent.getIntExtra("picPosi", 0)
        isLike = intent.getIntExtra("isLike", 0)

        // Sets the starting icon and label from the "isLike" extra. The like and unlike observers
        // repaint the same two views later.
        if (isLike == 1){
            findViewById<ImageView>(R.id.picthread_detail_thumbicon).setImageResource(R.mipmap.icon_like_20_h)
            findViewById<TextView>(R.id.picthread_detail_thumbnum).setText("已赞")
        }else{
            findViewById<ImageView>(R.id.picthread_detail_thumbicon).setImageResource(R.mipmap.threadpicdetail_unlike)
            findViewById<TextView>(R.id.picthread_detail_thumbnum).setText("赞")
        }

        // Title is one-based: with currPosi 2 and five pictures it reads "3/5".
        findViewById<TextView>(R.id.photo_detail_title).setText(
            "${currPosi + 1}/${picList.size}"
        )
        // One item layout per picture string; the adapter is attached only after the snap helper
        // is set up.
        fabuPicDetailAdapter = FabuPicDetailAdapter(R.layout.item_fabupic_detail, picList)

        // Horizontal, non-reversed layout: each picture is a page, and higher positions lie to the
        // right.
        findViewById<RecyclerView>(R.id.rv_chatpic).layoutManager = LinearLayoutManager(
            this,
            RecyclerView.HORIZONTAL,
            false
        )

        // A PagerSnapHelper makes each fling settle on exactly one page. Its override is used as
        // the page-change hook that keeps currPosi and the title current.
        object : PagerSnapHelper() {
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager,
                velocityX: Int,
                velocityY: Int
            ): Int {
                // Guards flings that arrive before initView has set currPosi; the pager then snaps
                // to the first page.
                if (currPosi == -1) return 0
                if (picList == null) {
                    return 0
                }
                // The parent class picks the page the fling lands on; this override only records
                // that choice and passes it through unchanged.
                val targetSnapPosition = super.findTargetSnapPosition(
                    layoutManager,
                    velocityX,
                    velocityY
                )
                // In this layout a positive X velocity is a fling toward the next page. On the
                // last index, for example index 4 of 5, it toasts that there are no more pictures.
                if (velocityX > 0) {
                    if (currPosi == picList.size - 1) {
                        showToastMsg("无更多图片")
                    }
                }
                // With target 3 and seven pictures, currPosi becomes 3 and the title becomes
                // "4/7".
                currPosi = targetSnapPosition
                findViewById<TextView>(R.id.photo_detail_title).setText(
                    "${currPosi + 1}/${picList.size}"
                )
                return targetSnapPosition
            }
        }.attachToRecyclerView(findViewById(R.id.rv_chatpic))
        findViewById<RecyclerView>(R.id.rv_chatpic).adapter = fabuPicDetailAdapter
        fabuPicDetailAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        fabuPicDetailAdapter?.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_chatpic))
        // A long press on a page opens the manage dialog for that page's image string. Returning
        // true consumes the press.
        fabuPicDetailAdapter?.setOnItemLongClickListener{
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter.getItem(position) as String
            showManageDialog(item)
            true
        }
        // A tap on a clickable child view of an item opens the same dialog. Which child views are
        // clickable is decided by FabuPicDetailAdapter.
        fabuPicDetailAdapter?.setOnItemChildClickListener{
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter.getItem(position) as String
            showManageDialog(item)
        }
        fabuPicDetailAdapter?.setOnItemChildLongClickListener{
                adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter.getItem(position) as String
            showManageDialog(item)
            true
        }
        // Jumps straight to the tapped picture without animation. The snap helper only runs on
        // flings, so this does not change currPosi.
        findViewById<RecyclerView>(R.id.rv_chatpic).scrollToPosition(currPosi)
        // Clicks on these three ids are handled by the onClick override below.
        setOnClickListener(
            R.id.picthread_detail_thumb,
            R.id.picthread_detail_comment,
            R.id.fabupic_cancel
        )
    }

    /**
     * Builds the bottom action sheet for one image, where item is either an http(s) URL or a local
     * path or file URI. It handles the chosen option.
     */
    fun showManageDialog(item: String) {
        // Tries to decode a QR code from the image; a non-empty result adds the scan option and is
        // reused when that option is picked.
        val content = CodeUtils.parseQRCode(item)
        // Option order decides the positions in select. With a QR code the list is send, scan,
        // save (0, 1, 2). Without one it is send, save (0, 1), so position 1 then means save.
        val nameList = ArrayList<String>()
        nameList.add("发送给朋友")
        if(StringUtils.isNotEmpty(content)) nameList.add("识别二维码")
        nameList.add("保存图片")
        XPopup.Builder(this)
            .hasShadowBg(true)
            .moveUpToKeyboard(false)
            .dismissOnBackPressed(true)
            .dismissOnTouchOutside(true)
            .asCustom(
                BottomSelectDialog(
                    this,
                    nameList,
                    "",
                    object : BottomSelectDialog.SelectCallBack {
                        // position is the index within nameList, so its meaning depends on whether
                        // the QR option was added.
                        override fun select(position: Int) {
                            if (position == 0) {
                                // Storage permission is asked for before sharing because a remote
                                // image is first written to external storage.
                                RxPermissions(this@FindPicDetailActivity)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(hasPermission: Boolean) {
                                            if (hasPermission) {
                                                // Remote images are downloaded before sharing;
                                                // anything else is treated as a local path and
                                                // shared directly in the else branch.
                                                if(item.startsWith("http")){
                                                    // The spinner is hidden in the finally block once
                                                    // the download ends, whether it succeeded or failed.
                                                    LoadingUtils.showLoading()
                                                    // The download runs on a new thread. That thread
                                                    // prepares its own Looper, posts the work to a
                                                    // Handler bound to that Looper, then loops until the
                                                    // finally block quits it.
                                                    Thread(object : Runnable {
                                                        override fun run() {
                                                            // Must come before Handler(), which binds to the
                                                            // current thread's Looper and needs one to exist.
                                                            Looper.prepare()
                                                            Handler().post(object : Runnable {
                                                                override fun run() {
                                                                    try {
                                                                        val url = URL(item)
                                                                        val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                                                                        // Six-second connect timeout; the read timeout is
                                                                        // left at its default.
                                                                        conn.connectTimeout = 6000
                                                                        /**
                                                                         * 连接成功返回ResponseCode 是200
                                                                         */if (conn.responseCode == HttpURLConnection.HTTP_OK) { //连接成功
                                                                            //获取图片的二进制数据流,写入SD卡中
                                                                            val ins = conn.getInputStream()
                                                                            val currTime = System.currentTimeMillis()
                                                                            // Target file is the external storage root plus
                                                                            // "/downpic", the current millis and ".jpg". For
                                                                            // millis 1000 that is "<root>/downpic1000.jpg". The
                                                                            // File on the next line rebuilds the same path from
                                                                            // the same currTime.
                                                                            FileUtil.readAsFile(ins, File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg"))
                                                                            val file = File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                                            val  v2TIMMessage : MutableList<V2TIMMessage> = ArrayList()
                                                                            val messageInfos = ArrayList<MessageInfo>()
                                                                            // The IM image message is built from the path that
                                                                            // ImageUtil returns for the saved file, not from the
                                                                            // original URL.
                                                                            val path = ImageUtil.getImagePathAfterRotate(Uri.parse(file.path))
                                                                            // Creates an IM SDK image message for the saved
                                                                            // file; the message is only built here and handed to
                                                                            // the share screen.
                                                                            val timMessage: V2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path)
                                                                            v2TIMMessage.add(timMessage)
                                                                            // The UIKit MessageInfo built from the message is
                                                                            // filled in below with the fields the share screen
                                                                            // shows: URI, path, size, sender, time and type.
                                                                            val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                                                                            info.dataUri = Uri.parse(file.path)
                                                                            // getImageSize returns width at index 0 and height
                                                                            // at index 1.
                                                                            val imgSize = ImageUtil.getImageSize(path)
                                                                            info.dataPath = path
                                                                            info.imgWidth = imgSize[0]
                                                                            info.imgHeight = imgSize[1]
                                                                            info.isSelf = true
                                                                            info.timMessage = timMessage
                                                                            info.extra = TUIKit.getAppContext().getString(R.string.picture_extra)
                                                                            // Milliseconds to whole seconds, so 1500 ms becomes
                                                                            // 1.
                                                                            info.msgTime = System.currentTimeMillis() / 1000
                                                                            // Sender id is "oc_" plus the "userId" extra, so 42
                                                                            // gives "oc_42" and a missing extra gives "oc_0".
                                                                            info.fromUser = "oc_" + intent.getIntExtra("userId", 0)
                                                                            info.msgType = MessageInfo.MSG_TYPE_IMAGE
                                                                            messageInfos.add(info)
                                                                            // Nothing goes into the Intent; the message lists
                                                                            // are left in these shared ConfigParams fields
                                                                            // before ShareMsgActivity is started.
                                                                            ConfigParams.v2TIMMessages = v2TIMMessage
                                                                            ConfigParams.messageInfos = messageInfos
                                                                            startActivity(Intent(this@FindPicDetailActivity, ShareMsgActivity::class.java))
                                                                        }
                                                                    } catch (e: Exception) {
                                                                        /**
                                                                         * 捕获异常防止崩溃
                                                                         */
                                                                        runOnUiThread(object : Runnable {
                                                                            override fun run() {
                                                                                ToastUtil.toast("图片下载失败")
                                                                            }
                                                                        })
                                                                    } finally {
                                                                        // Always posted to the main thread, after success or
                                                                        // failure alike, so the spinner from before the
                                                                        // thread started goes away.
                                                                        runOnUiThread(object : Runnable {
                                                                            override fun run() {
                                                                                LoadingUtils.hideLoading()
                                                                            }
                                                                        })
                                                                        // Quitting the Looper ends Looper.loop below, so the
                                                                        // worker thread finishes after this one task.
                                                                        Looper.myLooper()?.quit()
                                                                    }
                                                                }
                                                            })
                                                            // Blocks here, running the posted download task,
                                                            // until the finally block quits the Looper.
                                                            Looper.loop()
                                                        }
                                                    }).start()
                                                }else{
                                                    // Local image: the same message setup as the
                                                    // download branch, but using item itself as the URI
                                                    // and with no copy or thread.
                                                    val v2TIMMessage : MutableList<V2TIMMessage> = ArrayList()
                                                    val messageInfos = ArrayList<MessageInfo>()
                                                    val path = ImageUtil.getImagePathAfterRotate(Uri.parse(item))
                                                    val timMessage: V2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path)
                                                    v2TIMMessage.add(timMessage)
                                                    val info = MessageInfoUtil.TIMMessage2MessageInfo(timMessage)
                                                    info.dataUri = Uri.parse(item)
                                                    val imgSize = ImageUtil.getImageSize(path)
                                                    info.dataPath = path
                                                    info.imgWidth = imgSize[0]
                                                    info.imgHeight = imgSize[1]
                                                    info.isSelf = true
                                                    info.timMessage = timMessage
                                                    info.extra = TUIKit.getAppContext().getString(R.string.picture_extra)
                                                    info.msgTime = System.currentTimeMillis() / 1000
                                                    info.fromUser = "oc_" + intent.getIntExtra("userId", 0)
                                                    info.msgType = MessageInfo.MSG_TYPE_IMAGE
                                                    messageInfos.add(info)
                                                    ConfigParams.v2TIMMessages = v2TIMMessage
                                                    ConfigParams.messageInfos = messageInfos
                                                    startActivity(Intent(this@FindPicDetailActivity, ShareMsgActivity::class.java))

                                                }
                                            } else {
                                                // Denied storage permission stops sharing for both
                                                // remote and local images.
                                                ToastUtil.toast("请在设置中开启存储权限")
                                            }
                                        }
                                    })
                            }else if (position == 1){
                                // A non-empty QR result means position 1 is the scan option. An
                                // empty one means the list had no scan entry, so position 1 is
                                // save and the save flow below runs.
                                if(StringUtils.isNotEmpty(content)){
                                    // The decoded text is passed on; parseQrResult decides between
                                    // an invite lookup and a web page.
                                    parseQrResult(content,1)
                                }else{
                                    RxPermissions(this@FindPicDetailActivity)
                                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe(object : Consumer<Boolean> {
                                            override fun accept(hasPermission: Boolean) {
                                                if (hasPermission) {
                                                    if(item.startsWith("http")){
                                                        // Unlike the plain save at position 2, this save
                                                        // shows a spinner and reports failure with a toast.
                                                        LoadingUtils.showLoading()
                                                        Thread(object : Runnable {
                                                            override fun run() {
                                                                Looper.prepare()
                                                                Handler().post(object : Runnable {
                                                                    override fun run() {
                                                                        try {
                                                                            val url = URL(item)
                                                                            val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                                                                            conn.connectTimeout = 6000
                                                                            /**
                                                                             * 连接成功返回ResponseCode 是200
                                                                             */if (conn.responseCode == HttpURLConnection.HTTP_OK) { //连接成功
                                                                                //获取图片的二进制数据流,写入SD卡中
                                                                                val ins = conn.getInputStream()
                                                                                val currTime = System.currentTimeMillis()
                                                                                // Same "<root>/downpic<millis>.jpg" naming as the
                                                                                // share flow, so each save writes a new file.
                                                                                FileUtil.readAsFile(ins, File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg"))
                                                                                val file = File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                                                // Sends a media scan request for the new file so the
                                                                                // gallery picks it up without a device rescan.
                                                                                val intent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                                                intent.data = Uri.fromFile(file)
                                                                                sendBroadcast(intent)
                                                                                runOnUiThread(object : Runnable {
                                                                                    override fun run() {
                                                                                        // The toast runs on the main thread, because the
                                                                                        // worker thread's Looper quits after this block.
                                                                                        ToastUtil.toast("已保存至相册")
                                                                                    }
                                                                                })
                                                                            }
                                                                        } catch (e: Exception) {
                                                                            /**
                                                                             * 捕获异常防止崩溃
                                                                             */
                                                                            runOnUiThread(object : Runnable {
                                                                                override fun run() {
                                                                                    // Any exception during the download, such as a
                                                                                    // failed connection or a failed write, ends here
                                                                                    // with a failure toast.
                                                                                    ToastUtil.toast("保存失败")
                                                                                }
                                                                            })
                                                                        } finally {
                                                                            runOnUiThread(object : Runnable {
                                                                                override fun run() {
                                                                                    LoadingUtils.hideLoading()
                                                                                }
                                                                            })
                                                                            Looper.myLooper()?.quit()
                                                                        }
                                                                    }
                                                                })
                                                                Looper.loop()
                                                            }
                                                        }).start()
                                                    }else{
                                                        val currTime = System.currentTimeMillis()
                                                        FileUtil.copyFile(item.replace("file://",""), Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                        val file = File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                        val intent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                        intent.data = Uri.fromFile(file)
                                                        sendBroadcast(intent)
                                                        // Local copies run on the main thread, so the toast
                                                        // can be shown directly.
                                                        ToastUtil.toast("已保存至相册")
                                                    }
                                                } else {
                                                    ToastUtil.toast("请在设置中开启存储权限")
                                                }
                                            }
                                        })
                                }
                            }else if(position == 2){
                                // Only reachable when the QR option is present, as the third
                                // entry. It saves the image like the position 1 fallback.
                                RxPermissions(this@FindPicDetailActivity)
                                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(hasPermission: Boolean) {
                                            if (hasPermission) {
                                                if(item.startsWith("http")){
                                                    // Downloads on a Looper thread like the other flows
                                                    // but shows no spinner. Exceptions are caught
                                                    // without a message, so a failed save shows nothing.
                                                    Thread(object : Runnable {
                                                        override fun run() {
                                                            Looper.prepare()
                                                            Handler().post(object : Runnable {
                                                                override fun run() {
                                                                    try {
                                                                        val url = URL(item)
                                                                        val conn: HttpURLConnection = url.openConnection() as HttpURLConnection
                                                                        conn.connectTimeout = 6000
                                                                        /**
                                                                         * 连接成功返回ResponseCode 是200
                                                                         */if (conn.responseCode == HttpURLConnection.HTTP_OK) { //连接成功
                                                                            //获取图片的二进制数据流,写入SD卡中
                                                                            val ins = conn.getInputStream()
                                                                            val currTime = System.currentTimeMillis()
                                                                            // Same file naming as the other flows; a non-200
                                                                            // response skips the write and the toast.
                                                                            FileUtil.readAsFile(ins, File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg"))
                                                                            val file = File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                                            val intent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                                            intent.data = Uri.fromFile(file)
                                                                            sendBroadcast(intent)
                                                                            runOnUiThread(object : Runnable {
                                                                                override fun run() {
                                                                                    ToastUtil.toast("已保存至相册")
                                                                                }
                                                                            })
                                                                        }
                                                                    } catch (e: Exception) {
                                                                        /**
                                                                         * 捕获异常防止崩溃
                                                                         */
                                                                    } finally {
                                                                        // Ends the worker's loop whether the save succeeded,
                                                                        // failed or was skipped.
                                                                        Looper.myLooper()?.quit()
                                                                    }
                                                                }
                                                            })
                                                            Looper.loop()
                                                        }
                                                    }).start()
                                                }else{
                                                    // Local save path, the same as the position 1
                                                    // fallback: copy the file, request a media scan,
                                                    // then toast.
                                                    val currTime = System.currentTimeMillis()
                                                    FileUtil.copyFile(item.replace("file://",""), Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                    val file = File(Environment.getExternalStorageDirectory().toString() + "/downpic"+currTime+".jpg")
                                                    val intent =  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                    intent.data = Uri.fromFile(file)
                                                    sendBroadcast(intent)
                                                    ToastUtil.toast("已保存至相册")
                                                }
                                            } else {
                                                ToastUtil.toast("请在设置中开启存储权限")
                                            }
                                        }
                                    })
                            }
                        }
                    })
            ).show()
    }

    /**
     * Routes a decoded QR text. Texts that look like invite links trigger a user lookup, and
     * everything else opens in the in-app web view.
     */
    fun parseQrResult(content: String,type:Int) {
        // Needs both markers and at least one character after "?openId=", whose length is 8.
        // "…/ocInvite.html?openId=" with nothing after it falls through to the web view.
        if(content.contains("ocInvite.html") && content.contains("?openId=") && content.indexOf("?openId=")+8 != content.length){
            LoadingUtils.showLoading()
            // Passes everything after the first "?openId="; for "…/ocInvite.html?openId=abc" the
            // lookup gets "abc". The scan observer in initView handles the reply.
            userInfoViewModel.scan(content.substring(content.indexOf("?openId=")+8,content.length))
        }else{
            // Non-invite content, including plain text, is handed to CommonWebActivity as its
            // "web_url".
            val bundle = Bundle()
            bundle.putString("web_url", content)
            start(this, CommonWebActivity::class.java,bundle)
        }
    }

    /**
     * super.onClick runs before the ids registered in initView are matched.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.picthread_detail_comment -> {
                // The reply dialog focuses its text field and opens the keyboard straight away.
                XPopup.Builder(this)
                    .autoFocusEditText(true)
                    .autoOpenSoftInput(true)
                    .asCustom(
                        BottomFindReplyDialog(
                            this,
                            "",
                            object : BottomFindReplyDialog.BottomFindReplayCallBack {
                                override fun send(text: String) {
                                    // Comments on the post from the "postId" extra. The last
                                    // argument is 0, and the reply arrives in the commentFind
                                    // observer.
                                    findViewModel.commentFind(intent.getIntExtra("postId", 0),text,0)
                                }
                            })
                    ).show()
            }
            R.id.picthread_detail_thumb -> {
                // isLike picks between the two requests. Because it changes only in the observers,
                // a second tap before the reply repeats the same request.
                if (isLike == 1){
                    findViewModel.thumbFindReverse(intent.getIntExtra("postId", 0),0)
                }else{
                    findViewModel.thumbFind(intent.getIntExtra("postId", 0),0)
                }
            }
            R.id.fabupic_cancel -> {
                // Goes through the finish override below, so closing has no exit animation.
                finish()
            }
        }
    }

    /**
     * Nothing is loaded here; the data comes from the Intent extras read in initView.
     */
    override fun initData() {
    }

    /**
     * Passing 0 for both animations turns off the exit transition each time the viewer closes,
     * including after the scan observer opens a profile.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Returns the root container laid out in activity_findpic_detail for callers that need the
     * whole picture view.
     */
    fun getRootView(): LinearLayout{
        return findViewById<LinearLayout>(R.id.chatpic_precon)
    }

}
