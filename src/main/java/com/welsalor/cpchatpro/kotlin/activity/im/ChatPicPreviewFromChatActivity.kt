/*
 * Shows a horizontally paged viewer of the images and videos in a chat's local history, opened at
 * the message named by the "msgId" extra. initData asks the IM SDK for up to 100 older local
 * messages of a one-to-one or group chat, and a history callback is expected to pass them to
 * dealImage. dealImage builds ChatPicPreview items, reverses them, finds the start page and fills
 * the adapter. currPosi is the shared page index: the snap helper moves it on each fling, and the
 * more button, the bar toggle and the menus read it to stop the video on screen. A long press
 * opens a bottom menu whose options depend on the media type and on whether the picture holds a QR
 * code; decoded QR text goes through parseQrResult either to a user lookup via UserViewModel or to
 * a web page.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dueeeke.videoplayer.player.VideoView
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.XPopup
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageListGetOption
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.common.BasePicThreadDetailActivity
import com.welsalor.cpchatpro.java.utils.string.StringUtils
import com.welsalor.cpchatpro.kotlin.activity.user.UserHomeActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.adapter.ChatPicPreviewAdapter
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import com.welsalor.cpchatpro.kotlin.bean.ScanResult
import com.welsalor.cpchatpro.kotlin.ext.isNotEmpty
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_chatpicfromchat_preview.*
import java.util.Collections

class ChatPicPreviewFromChatActivity : BasePicThreadDetailActivity() {
    /**
     * Unregistered from LocalBroadcastManager and cleared in onDestroy when non-null.
     */
    private  var downloadReceiver:BroadcastReceiver? = null
    /**
     * Index of the page on screen in msgListByTotal and the adapter data. It is -1 until dealImage
     * finds the message named by "msgId", and while it is -1 the snap helper keeps returning page
     * 0.
     */
    var currPosi = -1
    var result:String? = null
    /**
     * Preview items in display order after dealImage reverses them; this list is what dealImage
     * hands to the adapter.
     */
    var msgListByTotal =  mutableListOf<ChatPicPreview>()
    /**
     * Set to 1 only after mBroadcastReceiver has been registered in dealImage, so it stays 0 when
     * the history held no media.
     */
    var isReg = 0
    var originPicUrl = ""
    private lateinit var userInfoViewModel: UserViewModel
    /**
     * Receives this activity; dealImage registers it for screen off, screen on and user present.
     */
    val mBroadcastReceiver = ScreenStateReceiver(this)

    override fun setRes() {
        res = R.layout.activity_chatpicfromchat_preview
    }
    /**
     * Set in initView. The snap helper, click listeners and dealImage dereference it with !!, so
     * it must exist before any fling, click or history result arrives.
     */
    var cppa: ChatPicPreviewAdapter? = null
    override fun initView() {
        userInfoViewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // With code 2000 and a non-empty userId, the userId is parsed as an Int, that user's home
        // page is opened with from_type 3, and this viewer closes. Other cases only show a toast.
        userInfoViewModel.scan.observe(this, object : Observer<ScanResult> {
            override fun onChanged(result: ScanResult) {
                if (result.code == 2000) {
                    if (isNotEmpty(result.userId)){
                        val bundle = Bundle()
                        bundle.putInt("user_id",result.userId.toInt())
                        bundle.putInt("from_type",3)
                        start(this@ChatPicPreviewFromChatActivity,
                            UserHomeActivity::class.java,
                            bundle)
                        this@ChatPicPreviewFromChatActivity.finish()
                    }else{
                        toast("用户不存在")
                    }
                }  else {
                    toast(result.message)
                }
            }
        })

        // The "isOrigin" extra (false when absent) is the adapter's second argument; the data
        // starts null and is filled by dealImage.
        cppa = ChatPicPreviewAdapter(null,intent.getBooleanExtra("isOrigin",false))
        rv_chatpic.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        // Makes each fling land on exactly one page, and is the only place currPosi is updated
        // after loading.
        var snapHelper = object:PagerSnapHelper(){
            override fun findTargetSnapPosition(
                layoutManager: RecyclerView.LayoutManager,
                velocityX: Int,
                velocityY: Int
            ): Int {//记录翻页后的位置，并停止当前页的视频
                // Until dealImage has chosen a start page, every fling resolves to page 0.
                if (currPosi == -1){
                    return 0
                }
                if (msgListByTotal == null){
                    return 0
                }
                // The target is computed first, the old page's video is stopped, and only then
                // does currPosi move. Example: on page 3 of 5, a fling that returns 4 pauses and
                // releases the video at 3, and currPosi becomes 4.
                var res = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                 //右滑到最后一个提示
                if (velocityX > 0 && currPosi == msgListByTotal.size - 1 ){
                    showToastMsg("无更多图片")
                }
                if (currPosi < cppa!!.data.size ){
                    // getViewByPosition gives null when the page has no video_view or is not laid
                    // out, so image pages skip the pause.
                    var currPosiView = cppa!!.getViewByPosition(rv_chatpic,currPosi,R.id.video_view)
                    if (currPosiView!=null){
                        (currPosiView as VideoView).pause()
                        currPosiView.release()
                    }
                }
                currPosi = res;
                return res
            }
        }
        snapHelper.attachToRecyclerView(rv_chatpic)
        rv_chatpic.adapter = cppa
        cppa?.openLoadAnimation(1)
        cppa?.disableLoadMoreIfNotFullPage(rv_chatpic)
        // Long presses on the item and on its child views open the same menu, and both return true
        // so the press is consumed.
        cppa?.setOnItemLongClickListener(object : BaseQuickAdapter.OnItemLongClickListener {
            override fun onItemLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int): Boolean {
                var item = adapter!!.getItem(position) as ChatPicPreview
                if (item!=null){
                    showManageDialog(item)
                }
                return true
            }
        })
        cppa?.setOnItemChildLongClickListener(object : BaseQuickAdapter.OnItemChildLongClickListener{
            override fun onItemChildLongClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int): Boolean {
                var item = adapter?.getItem(position) as ChatPicPreview
                if (item!=null){
                    showManageDialog(item)
                }
                return true
            }
        })
        // Temporary handler; dealImage replaces it with DealImageClickListener once items are
        // loaded.
        chatpic_download.setOnClickListener(DownloadPicClickListener(this))
        chatpic_cacnel.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        })
    }

    /**
     * Builds the bottom menu for one item, and the branch depends on whether its message has a
     * local image path. With a path, the file is decoded for a QR code on the calling thread
     * before the menu opens. "识别二维码" is listed only for images whose decode is non-empty, and that
     * text (or "" for null) goes to ManageDialogSelectCallback. Without a path,
     * ChatPicSelectCallback is used and the picture is fetched after the menu is shown.
     */
    fun showManageDialog(item:ChatPicPreview){
        val path:String

        var shouldAddTo = false
        // A null message, a null image element, a null path and an empty path all count as having
        // no local file.
        if (item.msgEnityPicAdd == null || item.msgEnityPicAdd!!.imageElem == null  || item.msgEnityPicAdd!!.imageElem.path == null ||  item.msgEnityPicAdd!!.imageElem.path == ""){
            path = ""
            shouldAddTo=true
        }else{
            path = item.msgEnityPicAdd!!.imageElem.path
        }
        if (!shouldAddTo){
            val result = CodeUtils.parseQRCode(path)
            var selectList = mutableListOf<String>()
            selectList.add("发送给朋友")
            if (item.msgType == 1){
                if(StringUtils.isNotEmpty(result)){
                    selectList.add("识别二维码")
                }

                selectList.add("保存图片")
            }else{
                selectList.add("保存视频")
            }
            // Image menu order is send, recognise QR (only when a code was found), then save
            // picture; a video menu has send and then save video.
            val dialog =  BottomSelectDialog(this,selectList,"",ManageDialogSelectCallback(this,item,result ?: ""))
            // Shadowed background; back press and outside touch dismiss it; the menu is not moved
            // up for the keyboard.
            val builder = XPopup.Builder(this)
                .hasShadowBg(true)
                .moveUpToKeyboard(false )
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
            builder.show()

        }else{
            var selectList = mutableListOf<String>()
            selectList.add("发送给朋友")
            if (item.msgType == 1){
                selectList.add("保存图片")
            }else{
                selectList.add("保存视频")
            }
            val dialog =  BottomSelectDialog(this,selectList,"",ChatPicSelectCallback(this,item))
            val builder = XPopup.Builder(this)
                .hasShadowBg(true)
                .moveUpToKeyboard(false )
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(dialog)
            builder.show()
            // In the branch without a local file, the picture is fetched right after the menu opens
            // and a QR code in it adds "识别二维码" to the menu.
            if (item.msgType == 1){
                if (item.msgEnityPicAdd!= null && item.msgEnityPicAdd!!.imageElem != null){
                    MyLog.print("download msgEnityPicAdd imageElem:${item.msgEnityPicAdd!!.imageElem.V2TIMImage()}")
                    if (item.msgEnityPicAdd!!.imageElem != null  )
                        item.msgEnityPicAdd!!.imageElem.V2TIMImage()
                    MyLog.print("download msgEnityPicAdd picUrl33:${item.msgEnityPicAdd!!.imageElem.V2TIMImage().url}")
                    // The element's URL is read when it has one, else the thumbnail.
                    if ( item.msgEnityPicAdd!!.imageElem != null && !StringUtils.isEmpty(item.msgEnityPicAdd!!.imageElem.V2TIMImage().url)){
                        // Each branch asks for WRITE_EXTERNAL_STORAGE and passes the grant result,
                        // the item and the dialog already on screen to its consumer.
                        RxPermissions(this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(ManageDialogConsumerOne(this, item, dialog))
                    }else if (!StringUtils.isEmpty(item.chatPicThumb)){
                        RxPermissions(this)
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(ManageDialogConsumerTwo(this, item, dialog))
                    }

                }else if (!StringUtils.isEmpty(item.chatPicThumb)){
                    // With no message or image element, the thumbnail path is the only source
                    // left.
                    RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(ManageDialogConsumerThree(this, item, dialog))
                }
            }
        }

    }

    /**
     * Text is treated as an invite only when it contains "ocInvite.html" and "?openId=" with at
     * least one character after it. Everything after the 8-character "?openId=" marker goes to
     * UserViewModel.scan, and the observer in initView handles the reply. Example:
     * "…ocInvite.html?openId=abc" yields "abc", while text ending in "?openId=" opens as a web
     * page. The spinner is posted with runOnUiThread because getQrcodeResult calls this method
     * from a worker thread.
     */
    fun parseQrResult(content:String,type:Int){
        if (content.contains("ocInvite.html")  && content.contains("?openId=") && content.indexOf("?openId=")+8 != content.length){
            this@ChatPicPreviewFromChatActivity.runOnUiThread (object :Runnable{
                override fun run() {//弹出一个小菊花
                    showDialog()
                }
            })
            var openId = content.substring(content.indexOf("?openId=")+8,content.length)
            userInfoViewModel.scan(openId)
        }else{//跳转到网页
            var bundle = Bundle();
            bundle.putString("web_url",content);
            // Any other decoded text is opened in CommonWebActivity under "web_url".
            start(this, CommonWebActivity::class.java, bundle)
        }
    }
    /**
     * A non-empty "msgUserId" extra selects a one-to-one query; otherwise the "groupId" extra is
     * used. Both queries ask for up to 100 older local messages, starting from the "msgTime" extra
     * (0 when absent), and they differ only in the target field and the callback.
     */
    override fun initData() {
        if (!intent.getStringExtra("msgUserId").isNullOrEmpty()){
            val option =  V2TIMMessageListGetOption()
            option.count=100
            option.userID = intent.getStringExtra("msgUserId")
            option.getTimeBegin = intent.getLongExtra("msgTime",0);
            option.getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
            V2TIMManager.getMessageManager().getHistoryMessageList(option,UserHistoryCallback(this));
        }

        else{//群聊天
            val option =  V2TIMMessageListGetOption()
            option.count=100
            option.groupID = intent.getStringExtra("groupId")
            option.getTimeBegin = intent.getLongExtra("msgTime",0);
            option.getType = V2TIMMessageListGetOption.V2TIM_GET_LOCAL_OLDER_MSG
            V2TIMManager.getMessageManager().getHistoryMessageList(option,ChatPicHistoryCallback(this));
        }
    }
    //把历史消息中的图片和视频整理成预览列表
    fun dealImage(msgs: List<V2TIMMessage>?,isGroup:Boolean){
        // With null or empty history, a toast is shown and the viewer closes before any adapter
        // data or receiver is set up.
        if (msgs == null || msgs.isEmpty()){
            showToastMsg("暂无内容")
            finish()
            return
        }
        // Only image and video elements become items. The group or sender id is stored with its
        // "ocg_" or "oc_" prefix removed.
        for (res in msgs) {
            if (res.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE){
                var item = ChatPicPreview()
                item.chatMsgId = res.msgID
                if(isGroup){
                    item.chatGroupId = res.groupID.replace("ocg_","")
                }else{
                    item.chatSenderId = res.userID.replace("oc_","")
                }
                item.msgEnityPicAdd = res
                item.msgType = 1
                // The image source is chosen in order: the element's URL, then the URL of the
                // first imageList entry, then the local path. If none applies, pathres stays ""
                // and the item is still added with an empty thumbnail.
                var pathres = ""
                if (res.imageElem != null && res.imageElem.V2TIMImage().url != null  && res.imageElem.V2TIMImage().url !="" ){
                    pathres = res.imageElem.V2TIMImage().url
                }
                if (pathres =="" && res.imageElem != null && res.imageElem.imageList !=null && res.imageElem.imageList.size>0 && res.imageElem.imageList.get(0) !=null && res.imageElem.imageList.get(0).url !=null && res.imageElem.imageList.get(0).url !=""){
                    pathres = res.imageElem.imageList.get(0).url
                }
                if (pathres =="" && res.imageElem != null&& res.imageElem.path != null  && res.imageElem.path != ""){
                    pathres = res.imageElem.path
                }
                if (pathres != null){
                    MyLog.print("ChatPicPreview pathres:${pathres}")
                    item.chatPicThumb = pathres
                    msgListByTotal.add(item)
                }
            }else if (res.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO){
                var item = ChatPicPreview()
                item.chatMsgId = res.msgID
                if(isGroup){
                    item.chatGroupId = res.groupID.replace("ocg_","")
                }else{
                    item.chatSenderId = res.userID.replace("oc_","")
                }
                item.msgEnityPicAdd = res
                item.msgType = 2

                // The thumbnail is the local snapshot path or "", and the duration comes from the
                // element or is 0.
                if (res.videoElem != null && res.videoElem.snapshotPath != null && res.videoElem.snapshotPath != "" ){
                    item.chatPicThumb = res.videoElem.snapshotPath
                }else{
                    item.chatPicThumb = ""
                }
                if (res.videoElem != null ){
                    item.chatVideoDur = res.videoElem.duration
                }else{
                    item.chatVideoDur = 0
                }

                var pathres = ""
                if (res.videoElem != null && res.videoElem.videoPath != null && res.videoElem.videoPath != "" ){
                    pathres = res.videoElem.videoPath
                }
                // A video with a local file is added now. Otherwise its URL is requested through
                // VideoUrlCallback, and adding that item is left to the callback.
                if (pathres !=""){
                    item.chatVideoUrl = pathres
                    msgListByTotal.add(item)
                }else{
                    res.videoElem.getVideoUrl(VideoUrlCallback(this,item))
                }
            }
        }

        if (msgListByTotal != null && msgListByTotal.size>0) {//找到图
            // Reversed before the search, so currPosi indexes the reversed order. Example: if the
            // collected items are A, B, C and "msgId" matches A, the list becomes C, B, A and
            // currPosi is 2. When no id matches, currPosi stays -1 and no scroll happens.
            Collections.reverse(msgListByTotal)

            var cur = 0;
            for (res in msgListByTotal){
                if (res.msgEnityPicAdd != null){
                    if (res.msgEnityPicAdd!!.msgID == intent.getStringExtra("msgId")){
                        currPosi = cur
                    }
                }
                cur++;
            }
            cppa!!.setNewData(msgListByTotal);
            if (currPosi != -1){
                rv_chatpic.scrollToPosition(currPosi)
                // When the start page is a video, StartVideoRunnable is posted 100 ms later
                // instead of being run at once, so it runs after the scroll request.
                if (cppa!!.data.get(currPosi) != null && (cppa!!.data.get(currPosi) as ChatPicPreview).msgType == 2){
                    rv_chatpic.postDelayed(StartVideoRunnable(this),100)

                }
            }

            chatpic_download.setOnClickListener(DealImageClickListener(this))
            // Stops the current video, then opens ChatMediaListActivity with conType 1 and the
            // group id, or with conType 0 and the user id without "oc_", and closes this viewer.
            chatpic_more.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View?) {
                    if (currPosi < cppa!!.data.size ){
                        var currPosiView = cppa!!.getViewByPosition(rv_chatpic,currPosi,R.id.video_view)
                        if (currPosiView!=null){
                            (currPosiView as VideoView).pause()
                            currPosiView.release()
                        }
                    }
                    MyLog.print("ChatPicPreviewFromChatActivity targetId:${intent.getStringExtra("msgUserId")}  groupId:${intent.getStringExtra("groupId")}")
                    if (!intent.getStringExtra("groupId").isNullOrEmpty()){
                        startActivity(Intent(this@ChatPicPreviewFromChatActivity,ChatMediaListActivity::class.java).putExtra("conType",1).putExtra("targetId",intent.getStringExtra("groupId")))
                    }else{
                        startActivity(Intent(this@ChatPicPreviewFromChatActivity,ChatMediaListActivity::class.java).putExtra("conType",0).putExtra("targetId",intent.getStringExtra("msgUserId").replace("oc_","")))
                    }
                    finish()
                }
            })
            //filter和receiver
            val filter = IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_USER_PRESENT)
            registerReceiver(mBroadcastReceiver, filter)
            isReg = 1
        }
    }

    /**
     * Decodes on a new thread. A null or empty result hides the loading indicator and shows a
     * toast on the UI thread, while any other text is passed to parseQrResult while still on the
     * worker thread.
     */
    fun getQrcodeResult(path:String){
        asyncThread(object :Runnable{
            override fun run() {
                var result: String? = CodeUtils.parseQRCode(path)
                if (result == null) {
                    this@ChatPicPreviewFromChatActivity.runOnUiThread {
                        LoadingUtils.hideLoading()
                        toast("You don't have Scan-QRCode permission")
                    }
                } else {
                    if (result == "") {
                        this@ChatPicPreviewFromChatActivity.runOnUiThread {
                            LoadingUtils.hideLoading()
                            toast("Scan result empty")
                        }
                    } else {//得到二维码的解析结果//之后跟着业务逻辑
                        parseQrResult(result,1)
                    }
                }
            }
        })
    }

    /**
     * 异步执行任务
     *
     * @param run Runnable
     */
    private fun asyncThread(run: Runnable?) {
        // A new plain thread for each call, not tied to the activity's lifecycle.
        val thread = Thread(run)
        thread.start()
    }
    fun showDialog(){
        LoadingUtils.showLoading()
    }
    fun hideDialog(){
        LoadingUtils.hideLoading()
    }

    /**
     * Turns off the exit animation for every close, including those from menus and the
     * empty-history path.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,0)
    }

    fun getRootView(): RelativeLayout? {
        return chatpic_precon
    }
    //显示或隐藏操作栏
    fun setBarHideOrShow(type:Int){
        if (type == 1){
            chatpic_download.visibility = android.view.View.VISIBLE
            chatpic_more.visibility = android.view.View.VISIBLE
        }else{
            chatpic_download.visibility = android.view.View.GONE
            chatpic_more.visibility = android.view.View.GONE
            if (currPosi < cppa!!.data.size ){
                var currPosiView = cppa!!.getViewByPosition(rv_chatpic,currPosi,R.id.video_view)
                if (currPosiView!=null){
                    (currPosiView as VideoView).pause()
                    currPosiView.release()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Errors while unregistering are swallowed, so onDestroy finishes anyway.
        try {
            if (downloadReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver!!)
                downloadReceiver = null
            }
        } catch (e: Exception) {
        }
    }
}
