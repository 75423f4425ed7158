/*
 * Turns a fetched message list into the preview list and wires up the preview screen. Each image
 * or video message becomes a ChatPicPreview added to activity.msgListByTotal. Videos with no local
 * path are handed to ChatPicVideoUrlCallback instead of being added here. The list is then
 * reversed, the position of the msgId extra goes into activity.currPosi, and the list is given to
 * the adapter cppa and scrolled to. The download and "more" buttons read currPosi and
 * msgListByTotal when clicked. A receiver for screen and unlock events is registered last.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.utils.file.FileUtil
import com.welsalor.cpchatpro.kotlin.bean.ChatPicPreview
import io.reactivex.functions.Consumer
import java.io.File
import java.util.Collections

//消息回调
class ChatPicMessageCallback(val activity: ChatPicPreviewFromChatActivity) : V2TIMValueCallback<List<V2TIMMessage>> {
    override fun onSuccess(msgs: List<V2TIMMessage>?) {
        if (msgs==null || msgs.size <= 0) {
            activity.showToastMsg("暂无内容")
            activity.finish()
            return
        }
        //拿出来解析成需要的图片列表
        //优先显示查看的项目
        //初始化下载按钮显示
        var tempMsg: V2TIMMessage?=null
        // Only image and video elements produce entries; every other message type is skipped.
        for(i in 0 until  msgs.size){
            tempMsg = msgs[i]
            if (tempMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                val chatPicPreview = ChatPicPreview()
                chatPicPreview.chatMsgId= tempMsg.msgID
                // The sender id is stored without the "oc_" prefix.
                chatPicPreview.chatSenderId= tempMsg.userID.replace("oc_","") //=重构清除oc_
                chatPicPreview.msgEnityPicAdd= tempMsg
                // msgType 1 marks an image and 2 marks a video; the download handler branches on
                // this value.
                chatPicPreview.msgType= 1
                var tempDownPicUrl = ""
                if (tempMsg.imageElem != null) {
                    tempMsg.imageElem!!.V2TIMImage()
                    // The image source is picked in a fixed order: V2TIMImage().url, then the
                    // first imageList url, then the local path. Each later step runs only while
                    // the result is still empty.
                    if (tempMsg.imageElem!!.V2TIMImage().url != null && tempMsg.imageElem!!.V2TIMImage().url != "") {
                        tempDownPicUrl = tempMsg.imageElem!!.V2TIMImage().url
                    }
                }
                //图片列表第一项
                if (tempDownPicUrl == "" && tempMsg.imageElem != null && tempMsg.imageElem!!.imageList != null && tempMsg.imageElem!!.imageList.size > 0 && tempMsg.imageElem!!.imageList[0] != null && tempMsg.imageElem!!.imageList[0].url != null && tempMsg.imageElem!!.imageList[0].url != "") {
                    tempDownPicUrl = tempMsg.imageElem!!.imageList[0].url
                }
                //本地图
                if (tempDownPicUrl == "" && tempMsg.imageElem != null && tempMsg.imageElem!!.path != null && tempMsg.imageElem!!.path != "" ) {
                    tempDownPicUrl = tempMsg.imageElem!!.path
                }
                //如果有结果
                if (tempDownPicUrl != null) {
                    // For images, chatPicThumb holds the chosen source, and the download button
                    // reads it back as the file to save.
                    chatPicPreview.chatPicThumb = tempDownPicUrl
                    activity.msgListByTotal.add(chatPicPreview)
                }
            }else if(tempMsg.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO){
                val chatPicPreview = ChatPicPreview()
                chatPicPreview.chatMsgId= tempMsg.msgID
                chatPicPreview.chatSenderId= tempMsg.userID.replace("oc_","") //=重构清除oc_
                chatPicPreview.msgEnityPicAdd= tempMsg
                chatPicPreview.msgType= 2
                var tempDownVideoUrl = ""
                //视频截图
                if (tempMsg.videoElem != null && tempMsg.videoElem!!.snapshotPath !=null && tempMsg.videoElem!!.snapshotPath != "") {
                    chatPicPreview.chatPicThumb= tempMsg.videoElem!!.snapshotPath
                }else{
                    // A video with no snapshot gets an empty thumbnail rather than null.
                    chatPicPreview.chatPicThumb= ""
                }
                // The duration falls back to 0 when the message has no videoElem.
                chatPicPreview.chatVideoDur = if(tempMsg.videoElem != null){tempMsg.videoElem!!.duration}else{0}
                //本地视频
                 if(tempMsg.videoElem != null && tempMsg.videoElem!!.videoPath != null && tempMsg.videoElem!!.videoPath !=""){
                     tempDownVideoUrl= tempMsg.videoElem!!.videoPath
                 }
                // Only videos with a local path are added here. The others are added later by the
                // asynchronous URL callback, possibly after the reverse and adapter update below.
                if (tempDownVideoUrl != "" ) {
                    chatPicPreview.chatVideoUrl= tempDownVideoUrl
                    activity.msgListByTotal.add(chatPicPreview)
                }else{
                    //没有本地视频时异步获取视频地址
                    tempMsg.videoElem.getVideoUrl(ChatPicVideoUrlCallback(this,chatPicPreview))
                }
            }
        }

        if(activity.msgListByTotal != null && activity.msgListByTotal.size>0){
            //反转
            Collections.reverse(activity.msgListByTotal)

            //显示正确的位置
            val _thatMsgId: String? = activity.intent.getStringExtra("msgId") //当前消息ID
            //找到当前消息的位置
            for(i in 0 until activity.msgListByTotal.size){
                // Matching is by msgID. The loop does not break, so the last match wins, and with
                // no match currPosi keeps its earlier value.
                if(activity.msgListByTotal[i] != null && activity.msgListByTotal[i].msgEnityPicAdd != null && activity.msgListByTotal[i].msgEnityPicAdd!!.msgID == _thatMsgId){
                    activity.currPosi= i
                }
            }
            activity.cppa!!.setNewData(activity.msgListByTotal)

            //是否要滚动到当前
            if(activity.currPosi != -1){
                // The screen scrolls only when a position is known; -1 means none.
                activity.findViewById<RecyclerView>(R.id.rv_chatpic).scrollToPosition(activity.currPosi)//图片位置滚动
                if(activity.cppa!!.data[activity.currPosi] != null && (activity.cppa!!.data[activity.currPosi] as ChatPicPreview).msgType == 2){
                    // The delayed ChatPicScrollRunnable is posted only when the current item is a
                    // video.
                    activity.findViewById<RecyclerView>(R.id.rv_chatpic).postDelayed(ChatPicScrollRunnable(this),100)
                }
            }


            //点击监听
            //下载
            activity.findViewById<RelativeLayout>(R.id.chatpic_download).setOnClickListener(
                object: View.OnClickListener{
                    override fun onClick(v: View) {
                        // These checks stop a click from reading outside the list when no item is
                        // selected or the position is past its end.
                        if(activity.currPosi == -1){
                            return
                        }
                        if(activity.currPosi >= activity.msgListByTotal.size){
                            return
                        }
                        if(activity.msgListByTotal[activity.currPosi].msgType==1){
                            val tempDownUrl = activity.msgListByTotal[activity.currPosi].chatPicThumb
                            // An empty source means no image url or path was found, so there is
                            // nothing to save.
                            if (tempDownUrl == "") {
                                return
                            }

                            //检查文件权限
                            val rxPersisson = RxPermissions(activity)
                            // The image URL is passed to ChatPicPermissionConsumer, which runs
                            // once the storage permission result arrives.
                            rxPersisson.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)//申请执行权限
                                    .subscribe(ChatPicPermissionConsumer(this,tempDownUrl))

                        }else{
                            val tempDownVideoUrl = activity.msgListByTotal[activity.currPosi].chatVideoUrl
                            // An empty chatVideoUrl means the video address is not known, so the
                            // click does nothing.
                            if (tempDownVideoUrl == "") {
                                return
                            }
                            val rxPersisson = RxPermissions(activity)
                            rxPersisson.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)//申请执行权限
                                    .subscribe(object:Consumer<Boolean>{
                                        override fun accept(aBoolean: Boolean?) {
                                            if(!aBoolean!!){
                                                activity.showToastMsg("请在设置中开启存储权限")
                                            }else{
                                                //网络视频下载
                                                if (tempDownVideoUrl.startsWith("http")) {
                                                    activity.showToastMsg("开始下载...")
                                                    val downMediaThread = ChatPicDownloadThread(this)
                                                    downMediaThread.start()
                                                } else {
                                                    // One timestamp names both the copy target and the
                                                    // File that is scanned, so the scan points at the
                                                    // copied file. For example, 1700 gives
                                                    // downvideo1700.mp4 in the external storage root.
                                                    val timeStamp = System.currentTimeMillis()
                                                    FileUtil.copyFile(tempDownVideoUrl.replace("file://",""),Environment.getExternalStorageDirectory().toString() + "/downvideo"+timeStamp+".mp4")

                                                    val file = File(Environment.getExternalStorageDirectory().toString() + "/downvideo"+timeStamp+".mp4");

                                                    // 最后通知图库更新
                                                    val scanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                    val uri: Uri = Uri.fromFile(file)
                                                    scanIntent.setData(uri)
                                                    // The scanner broadcast makes the copied video
                                                    // visible to the gallery.
                                                    activity.sendBroadcast(scanIntent)

                                                    activity.showToastMsg("已保存至相册")
                                                }
                                            }
                                        }
                                    })


                        }
                    }
                }
            )
            //更多
            activity.findViewById<RelativeLayout>(R.id.chatpic_more).setOnClickListener(
                    object: View.OnClickListener {
                        override fun onClick(v: View) {
                            //关闭视频
                            if(activity.currPosi < activity.cppa!!.data.size){
                                val vvObject: Any? = activity.cppa!!.getViewByPosition(activity.findViewById<RecyclerView>(R.id.rv_chatpic),activity.currPosi,com.welsalor.cpchatpro.R.id.video_view)
                                if(vvObject != null){
                                    (vvObject as VideoView).pause()
                                    vvObject.release()
                                }
                            }
                            val _msgTalker: String = activity.intent.getStringExtra("msgUserId")
                            // The talker id is stripped of "oc_" and then prefixed again, so it
                            // carries exactly one prefix. Both "oc_42" and "42" become "oc_42".
                            activity.startActivity(Intent(activity, ChatMediaListActivity::class.java).putExtra("conType",activity.intent.getIntExtra("conType",0)).putExtra("targetId","oc_"+_msgTalker.replace("oc_","")))
                            activity.finish()
                        }
                    }
            )
            //过滤
            val filter = IntentFilter()
            // The receiver listens for screen off, screen on and user unlock events.
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_USER_PRESENT)

            activity.registerReceiver(activity.mBroadcastReceiver, filter)
            // isReg set to 1 records on the activity that mBroadcastReceiver is registered.
            // Registration happens only when the list is non-empty.
            activity.isReg=1
        }
    }

    /**
     * A failed fetch has the same result as an empty one: a toast, then the activity closes.
     */
    override fun onError(code: Int, desc: String?) {
        activity.showToastMsg("暂无内容")
        activity.finish()
    }

}
