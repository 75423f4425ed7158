/*
 * Shows the image and video messages of one chat conversation as a four-column grid grouped under
 * month headers, newest month at the bottom, and lets the user select up to nine items to forward,
 * save to the gallery or delete. getChatMediaRecord searches the local IM message store one page
 * of 20 at a time, merges the hits into msgDataListByTime, flattens that map into header and item
 * rows, and publishes the rows through the ChatMediaMsgViewModel LiveData. chatMediaMsgObserver
 * hands each list to the adapter and wires scrolling near the top to load the next older page.
 * Selection lives in isSelChatMedia and isSelPosi plus each row's isSel and isShow flags, and
 * every action that ends selection mode resets all four and the title bar text together. Which
 * conversation is read comes from the launching Intent's "conType" and "targetId" extras.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseRightBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMImageElem
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageSearchParam
import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.ImageUtil
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.ui.layout.SpaceItemDecoration
import com.welsalor.cpchatpro.java.utils.ConfigParams
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.kotlin.adapter.ChatMediaPreviewAdapter
import com.welsalor.cpchatpro.kotlin.bean.ChatMediaMessage
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.ChatMediaMsgViewModel
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_chat_medialist.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.SortedMap
import kotlin.math.abs

/**
 * The conversation is chosen by the launching Intent: "conType" equal to 1 selects a group
 * conversation, any other value a one-to-one conversation, and "targetId" is the id, with or
 * without its prefix.
 */
class ChatMediaListActivity : BaseRightBarActivity() {
    /**
     * Obtained in initView; its chatMediaMsgData LiveData is the only route by which loaded rows
     * reach the adapter.
     */
    private lateinit var model: ChatMediaMsgViewModel
    /**
     * Sent as the search page index; the up-fetch listener increments it before each older-page
     * request, and code in the observer and the search callbacks checks it against 0 to tell the
     * first load from later pages.
     */
    var pageIndex = 0//页码 从0开始
    /**
     * Four columns; each row's spanSize, read through the adapter's span lookup, decides whether
     * it takes one cell or a wider slot such as a full-width month header.
     */
    val gridLayoutManager = GridLayoutManager(this, 4)
    /**
     * Created with no data; every load replaces its whole list through setNewData, because
     * getChatMediaRecord rebuilds all rows from msgDataListByTime each time.
     */
    val chatMediaPreviewAdpter = ChatMediaPreviewAdapter(null)
    /**
     * Set to the timestamp of the last message in each non-empty page; it starts at the current
     * time in milliseconds, while the value it is later given is the message timestamp unit, which
     * the code treats as seconds.
     */
    private var lastMsgTime: Long = System.currentTimeMillis()//消息最后一条时间
    /**
     * Keys are either a zero-padded "yyyy年MM月" label or "本月" for the current month; zero-padded
     * year-month strings compare in chronological order, and "本月" starts with a CJK character
     * whose code point is above any digit, so the current-month group always sorts last.
     */
    val msgDataListByTime: SortedMap<String, List<V2TIMMessage>> = sortedMapOf()//根据时间获取的所有聊天记录消息集合

    //不一定按照时间顺序加入集合 需要进行排序  通过sortedMapOf按照键自动排序

    private var isSelChatMedia: MutableList<V2TIMMessage> = mutableListOf()
    /**
     * Adapter positions of the selected rows, kept in step with isSelChatMedia on each tap; the
     * delete flow rebuilds it from the adapter data rather than trusting these stored values.
     */
    private var isSelPosi: MutableList<Int> = mutableListOf()

    /**
     * Runs on every emission of chatMediaMsgData; each emission is the full flattened list, not
     * just the new page.
     */
    private val chatMediaMsgObserver = Observer<List<ChatMediaMessage>> {
        val chatMutaMsg = it.toMutableList()
        // On the first load the data is set at once; for later pages the swap is posted to the
        // RecyclerView so it runs after the current layout or scroll pass, and only then is the
        // up-fetch state cleared.
        if (pageIndex == 0) {
            //刚进入当前页面加载最新数据
            chatMediaPreviewAdpter.setNewData(chatMutaMsg)
        } else {
            //下拉获取最新数据
            rv_chatmediapreview.post {
                chatMediaPreviewAdpter.setNewData(chatMutaMsg)
                chatMediaPreviewAdpter.setUpFetching(false)
            }
        }
        // Re-enabled on every emission because the empty and end-of-data paths in
        // getChatMediaRecord turn up-fetch off.
        chatMediaPreviewAdpter.setUpFetchEnable(true)
        //滑到靠近顶部时进行预加载
        chatMediaPreviewAdpter.startUpFetchPosition = 3
        // Scrolling to within three rows of the top (startUpFetchPosition above) calls this, which
        // requests the next older page with isRefresh 1; the listener is replaced on every
        // emission.
        chatMediaPreviewAdpter.setUpFetchListener {
            pageIndex++
            getChatMediaRecord(1)
        }
        // Only on the first load does the grid jump to the last row, the newest media, since the
        // current month sorts last; for later pages the view is left where the user is reading.
        if (pageIndex == 0) {
            gridLayoutManager.scrollToPositionWithOffset(chatMediaPreviewAdpter.data.size - 1, 0)
        }
    }

    override fun setRes() {
        setRes(R.layout.activity_chat_medialist)
    }

    override fun initView() {
        // The observer is registered before initData triggers the first search, so the first
        // result posted to the LiveData is not missed.
        model = ViewModelProviders.of(this).get<ChatMediaMsgViewModel>(ChatMediaMsgViewModel::class.java)
        model.chatMediaMsgData.observe(this@ChatMediaListActivity, chatMediaMsgObserver)
        titlebar_title.text = "图片和视频"
        titlebar_right.setTextColor(Color.parseColor("#1F1F1F"))
        titlebar_right.text = "选择"
        // This empty listener keeps the Select button inert until a search returns rows;
        // getChatMediaRecord then installs the real toggle.
        titlebar_right.setOnClickListener {
        }
        titlebar_right.visibility = View.VISIBLE


        rv_chatmediapreview.layoutManager = gridLayoutManager
        // Item decoration below adds a 2-unit gap between cells; SpaceItemDecoration's unit is not
        // visible here.
        rv_chatmediapreview.setHasFixedSize(true)
        //需要 setHasFixedSize()让RecyclerView 始终具有相同大小,但是我们不能
        //在WRAP_CONTENT高度的情况下启用setHasFixedSize()，因为它会跳过调用onMeasure()
        chatMediaPreviewAdpter.setSpanSizeLookup { gridLayoutManager, i ->
            (chatMediaPreviewAdpter.data[i] as ChatMediaMessage).spanSize
        }
        rv_chatmediapreview.addItemDecoration(
            SpaceItemDecoration(2)
        )
        rv_chatmediapreview.adapter = chatMediaPreviewAdpter
        // Header rows are ignored because only rows of type chatMsgData react to taps; the title
        // bar text tells the two modes apart, "取消" meaning selection mode is on.
        chatMediaPreviewAdpter.setOnItemClickListener { adapter, view, i ->
            if (adapter.getItemViewType(i) == ChatMediaMessage.chatMsgData) {
                if (titlebar_right.text == "取消") {
                    val chatMediaMessage = adapter.data[i] as ChatMediaMessage
                    // A media row without a message cannot be selected or unselected, so the tap
                    // is dropped before any list is touched.
                    if (chatMediaMessage.msgData == null) {
                        return@setOnItemClickListener
                    }
                    // isSel 1 means the row is already selected, so the tap removes it; remove(i)
                    // here is the Int overload and removes the entry at index i of isSelPosi, not
                    // the value i.
                    if (chatMediaMessage.isSel == 1) {
                        isSelPosi.remove(i)
                        isSelChatMedia.remove(chatMediaMessage.msgData)
                    } else {
                        // The limit is checked before adding, so the ninth item can still be
                        // chosen and the tenth is refused with a toast.
                        if (isSelChatMedia.size >= 9) {
                            showToastMsg("你最多只能选择9个文件")
                            return@setOnItemClickListener
                        }
                        if (chatMediaMessage.msgData == null) {
                            showToastMsg("选择的内容有误")
                            return@setOnItemClickListener
                        }
                        isSelPosi.add(i)
                        isSelChatMedia.add(chatMediaMessage.msgData!!)
                    }
                    // Toggles between 0 and 1: abs(1 - 1) gives 0 and abs(0 - 1) gives 1.
                    chatMediaMessage.isSel = abs(chatMediaMessage.isSel - 1)
                    chatMediaPreviewAdpter.notifyDataSetChanged()
                    // The share, download and delete icons show their normal variant while
                    // anything is selected and the variant with the _d suffix when the selection
                    // is empty.
                    if (isSelChatMedia.size > 0) {
                        chatmedia_share_icon.setImageResource(R.mipmap.icon_share_28)
                        chatmedia_download_icon.setImageResource(R.mipmap.icon_download_28)
                        chatmedia_delete_icon.setImageResource(R.mipmap.icon_delete_28)
                    } else {
                        chatmedia_share_icon.setImageResource(R.mipmap.icon_share_28_d)
                        chatmedia_download_icon.setImageResource(R.mipmap.icon_download_28_d)
                        chatmedia_delete_icon.setImageResource(R.mipmap.icon_delete_28_d)
                    }
                } else {
                    //非编辑状态
                    val chatMediaMessage = adapter.data[i] as ChatMediaMessage
                    val type = intent.getIntExtra("conType",0)
                    //跳转预览页
                    val intent = Intent(TUIKit.getAppContext(), ChatPicPreviewFromChatActivity::class.java)
                    // The preview is started from the application context, which is not an
                    // Activity, so FLAG_ACTIVITY_NEW_TASK is required for startActivity to accept
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // "picUrl" is passed empty; the preview gets the message through "uuid",
                    // "msgId", "senderId" and "msgTime" instead.
                    intent.putExtra(
                        "picUrl",""
                    )
                    intent.putExtra("senderId",chatMediaMessage.msgData?.sender?:"")
                    intent.putExtra("uuid",chatMediaMessage.msgData?.msgID?:"")
                    // The target id gets its prefix only when it does not already contain it, e.g.
                    // targetId "123" with conType 1 becomes groupId "ocg_123", while "ocg_123" is
                    // passed unchanged; the check is contains, not startsWith.
                    if (type == 1) {
                        if (this@ChatMediaListActivity.intent.getStringExtra("targetId").contains("ocg_")){
                            intent.putExtra("groupId", this@ChatMediaListActivity.intent.getStringExtra("targetId"))
                        }else{
                            intent.putExtra("groupId", "ocg_" + this@ChatMediaListActivity.intent.getStringExtra("targetId"))
                        }
                    } else {
                        if (this@ChatMediaListActivity.intent.getStringExtra("targetId").contains("oc_")){
                            intent.putExtra("msgUserId", this@ChatMediaListActivity.intent.getStringExtra("targetId"))
                        }else{
                            intent.putExtra("msgUserId", "oc_" + this@ChatMediaListActivity.intent.getStringExtra("targetId"))
                        }
                    }
                    // msgTime is the message timestamp as the SDK gives it, defaulting to 0 when
                    // the row has no message.
                    intent.putExtra("msgId", chatMediaMessage.msgData?.msgID ?: "")
                    intent.putExtra("msgTime", chatMediaMessage.msgData?.timestamp?:0L)
                    TUIKit.getAppContext().startActivity(intent)
                    // Zero animations make the switch to the preview immediate.
                    overridePendingTransition(0, 0)
                }
            }
        }
        rv_chatmediapreview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The floating month label shows the msgTime of the first visible row; header and
                // media rows both carry their group key, so any row gives the right label.
                if (chatMediaPreviewAdpter != null && chatMediaPreviewAdpter.data != null && chatMediaPreviewAdpter.data.size != 0) {
                    chatmedia_time.text =
                        (chatMediaPreviewAdpter.data[gridLayoutManager.findFirstVisibleItemPosition()] as ChatMediaMessage).msgTime
                }
            }

            // The month label container fades in as soon as a scroll starts and fades out when the
            // list becomes idle; the visibility checks stop the animation from restarting on
            // repeated state changes.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (chatMediaPreviewAdpter.data.size == 0) {
                    return
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (chatmedia_time_con.getVisibility() == View.VISIBLE) {
                        chatmedia_time_con.setVisibility(View.GONE)
                        chatmedia_time_con.startAnimation(
                            AnimationUtils.loadAnimation(
                                this@ChatMediaListActivity,
                                R.anim.picker_fade_out
                            )
                        )
                    }
                } else { //如果有时间在显示时间
                    if (chatmedia_time_con.getVisibility() == View.GONE) {
                        chatmedia_time_con.setVisibility(View.VISIBLE)
                        chatmedia_time_con.startAnimation(
                            AnimationUtils.loadAnimation(
                                this@ChatMediaListActivity,
                                R.anim.picker_fade_in
                            )
                        )
                    }
                }
            }
        })

        //发送
        chatmedia_share.setOnClickListener {
            // With nothing selected the share, download and delete buttons do nothing, even though
            // they remain clickable.
            if (isSelChatMedia.size == 0) {
                return@setOnClickListener
            }
            // Selection mode is ended before leaving: title back to "选择", bottom bar hidden, list
            // margin back to 0 and every row's isSel and isShow cleared.
            ConfigParams.transType = 1
            titlebar_right.text = "选择"
            chatmedia_selecting.visibility = View.GONE
            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
            rv_chatmediapreview.setLayoutParams(params)
            for (chatMediaMessage in chatMediaPreviewAdpter.data) {
                chatMediaMessage.isSel = 0
                chatMediaMessage.isShow = 0
            }
            chatMediaPreviewAdpter.notifyDataSetChanged()
            // The selected messages and their forward-message UI versions are handed on through
            // the static ConfigParams fields, in selection order, before ShareMsgActivity is
            // started.
            val forwardMsgInfo: MutableList<V2TIMMessage> = mutableListOf()
            val forwardUIInfo: MutableList<MessageInfo> = mutableListOf()
            for (forwardMsg in isSelChatMedia) {
                if (forwardMsg != null) {
                    forwardMsgInfo.add(forwardMsg)
                    val sel = MessageInfoUtil.buildForwardMessage(forwardMsg)
                    forwardUIInfo.add(sel)
                }
            }
            ConfigParams.v2TIMMessages = forwardMsgInfo
            ConfigParams.messageInfos = forwardUIInfo
            // The selection lists are cleared only after they have been copied into
            // forwardMsgInfo, so ConfigParams keeps its own lists.
            isSelChatMedia.clear()
            isSelPosi.clear()
            startActivity(Intent(this@ChatMediaListActivity, ShareMsgActivity::class.java))
        }

        //下载 先获取储存相册权限 然后循环选中的文件列表 根据元素类型区分图片和视频进行下载
        //然后更新列表状态
        chatmedia_download.setOnClickListener {
            if (isSelChatMedia.size == 0) {
                return@setOnClickListener
            }
            // The storage permission is requested each time; when it is denied, the selection and
            // selection mode are left untouched and only a toast is shown.
            val rxPermission = RxPermissions(this)
            rxPermission
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(Consumer<Boolean> { aBoolean ->
                    if (aBoolean) {
                        //有权限
                        LoadingUtils.showLoading()
                        //对集合进行循环下载
                        for (v2TIMMessage in isSelChatMedia) {
                            // Each selected message starts an asynchronous download; the loop does
                            // not wait, so the reset, the toast and hideLoading below run as soon
                            // as all downloads have been started.
                            if (v2TIMMessage == null) {
                                continue
                            }
                            if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE) {
                                if (v2TIMMessage.imageElem != null) {
                                    // Only the original-size image is saved; an image message with
                                    // no entry of the origin type is skipped.
                                    val v2TIMImage = v2TIMMessage.imageElem.imageList?.firstOrNull { it.type == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN } ?: continue
                                    // The local path is built from the image's UUID, so saving the
                                    // same image again targets the same file.
                                    val path: String = ImageUtil.generateImagePath(v2TIMImage.getUUID(), 1)
                                    v2TIMImage.downloadImage(
                                        path,
                                        object : V2TIMDownloadCallback {
                                            override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {}
                                            override fun onError(code: Int, desc: String?) {}
                                            // After the file is written, a media-scanner broadcast
                                            // for its Uri makes the gallery pick it up.
                                            override fun onSuccess() {
                                                val file = File(path)
                                                val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                                intent.data = Uri.fromFile(file)
                                                sendBroadcast(intent)
                                            }
                                        })
                                }
                            } else if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                                // Videos are saved under TUIKitConstants.IMAGE_DOWNLOAD_DIR with
                                // the video UUID as the file name; message types other than image
                                // and video are skipped.
                                val path: String = TUIKitConstants.IMAGE_DOWNLOAD_DIR + v2TIMMessage.getVideoElem().getVideoUUID()
                                v2TIMMessage.videoElem
                                    .downloadVideo(path, object : V2TIMDownloadCallback {
                                        override fun onProgress(progressInfo: V2TIMElem.V2ProgressInfo?) {}
                                        override fun onError(code: Int, desc: String?) {}
                                        override fun onSuccess() {
                                            val file = File(path)
                                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                            intent.data = Uri.fromFile(file)
                                            sendBroadcast(intent)
                                        }
                                    })
                            }
                        }
                        // The selection state is reset the same way as after sharing, and rows
                        // drop their checkboxes through isShow 0.
                        isSelChatMedia.clear()
                        isSelPosi.clear()
                        titlebar_right.text = "选择"
                        chatmedia_selecting.visibility = View.GONE
                        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                        params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                        rv_chatmediapreview.setLayoutParams(params)
                        for (chatMediaMessage in chatMediaPreviewAdpter.data) {
                            chatMediaMessage.isSel = 0
                            chatMediaMessage.isShow = 0
                        }
                        chatMediaPreviewAdpter.notifyDataSetChanged()
                        chatmedia_selecting.visibility = View.GONE
                        showToastMsg("已保存到手机相册")
                        LoadingUtils.hideLoading()
                    } else {
                        showToastMsg("存储权限未开启")
                    }
                })
        }

        //删除  先弹框点击确定再进行删除
        chatmedia_delete.setOnClickListener{
            // Deletion waits for confirmation in a dialog that cannot be dismissed by touching
            // outside it; cancel changes nothing.
            if (isSelChatMedia.size == 0) {
                return@setOnClickListener
            }
            XPopup.Builder(this)
                .dismissOnTouchOutside(false)
                .asCustom(CommonSecSureDialog(this,"确定要删除选中的文件？",
                    object : CommonSecSureDialog.ClickListener{
                        override fun sure() {
                            // The selection is copied before it is cleared so the delete callback
                            // still knows which messages went.
                            val chatDeleteMsgInfo: MutableList<V2TIMMessage> = mutableListOf()
                            chatDeleteMsgInfo.addAll(isSelChatMedia)
                            isSelChatMedia.clear()
                            // Selection mode is left before the SDK call returns, so the list
                            // leaves selection mode whether or not the deletion succeeds.
                            titlebar_right.setText("选择")
                            val params =
                                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                            params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                            rv_chatmediapreview.setLayoutParams(params)
                            for (chatMediaMessage in chatMediaPreviewAdpter.data) {
                                chatMediaMessage.isSel = 0
                                chatMediaMessage.isShow = 0
                            }
                            chatMediaPreviewAdpter.notifyDataSetChanged()
                            chatmedia_selecting.visibility = View.GONE
                            // Deletes the messages through the IM SDK; the adapter and
                            // msgDataListByTime are changed only in onSuccess, so on failure the
                            // rows stay visible.
                            V2TIMManager.getMessageManager().deleteMessages(chatDeleteMsgInfo,
                                object : V2TIMCallback {
                                    override fun onError(code: Int, desc: String?) {}
                                    override fun onSuccess() {
                                        showToastMsg("删除成功")
                                        // The month groups are pruned first so the next page load,
                                        // which rebuilds every row from this map, does not bring
                                        // deleted messages back; a month left with no messages
                                        // loses its key.
                                        for (key in msgDataListByTime.keys.toList()) {
                                            val remain = msgDataListByTime[key]!!.filter { it !in chatDeleteMsgInfo }
                                            if (remain.isEmpty()) {
                                                msgDataListByTime.remove(key)
                                            } else {
                                                msgDataListByTime[key] = remain
                                            }
                                        }
                                        // isSelPosi is refilled here with the current adapter
                                        // positions of the deleted messages.
                                        isSelPosi.clear()
                                        // A row matches when it has a message that is in the
                                        // deleted list; header rows have no message and never
                                        // match.
                                        chatMediaPreviewAdpter.data.forEachIndexed { index, item ->
                                            if (item.msgData?.let { it in chatDeleteMsgInfo } == true) {
                                                isSelPosi.add(index)
                                            }
                                        }
                                        // Sorting then reversing gives descending positions, so
                                        // each removal only shifts rows after it and the positions
                                        // still waiting stay valid.
                                        isSelPosi.sort()
                                        isSelPosi.reverse()
                                        // Example: rows are header at 0, one media item at 1 and
                                        // the next month's header at 2; deleting position 1 finds
                                        // headers on both sides, so it removes 1 and then the
                                        // orphaned header at 0.
                                        for (integer in isSelPosi) {
                                            //需要判断 如果前面有时间并且后面有时间 那么也要把时间删除
                                            if (integer - 1 < chatMediaPreviewAdpter.data.size) {
                                                // When the deleted row is the last row of the list
                                                // and the row before it is a header, that header is
                                                // removed as well, since its group would otherwise
                                                // show only the header.
                                                if (integer + 1 < chatMediaPreviewAdpter.data.size) {
                                                    if ((chatMediaPreviewAdpter.getData()[integer - 1] as ChatMediaMessage).msgType == ChatMediaMessage.chatMsgTime
                                                        && (chatMediaPreviewAdpter.getData()[integer + 1] as ChatMediaMessage).msgType == ChatMediaMessage.chatMsgTime) {
                                                        //都是时间
                                                        chatMediaPreviewAdpter.remove(integer)
                                                        chatMediaPreviewAdpter.remove(integer - 1)
                                                        continue
                                                    }
                                                } else if ((chatMediaPreviewAdpter.getData()[integer - 1] as ChatMediaMessage).msgType == ChatMediaMessage.chatMsgTime) {
                                                    //最后一条 前面是时间
                                                    chatMediaPreviewAdpter.remove(integer)
                                                    chatMediaPreviewAdpter.remove(integer - 1)
                                                    continue
                                                }
                                            }
                                            // In every other case only the media row goes, and
                                            // neighbouring headers stay.
                                            chatMediaPreviewAdpter.remove(integer)
                                        }
                                        // The adapter's remove calls already notify item removals;
                                        // this full refresh also redraws the spans of the
                                        // remaining rows.
                                        chatMediaPreviewAdpter.notifyDataSetChanged()
                                        isSelPosi.clear()
                                        // If nothing is left, the adapter is reset, the empty
                                        // layout is shown, up-fetch is switched off and the Select
                                        // button is greyed with a listener that does nothing.
                                        if (chatMediaPreviewAdpter.getData().size == 0) {
                                            //重置chatMediaPreviewAdpter
                                            chatMediaPreviewAdpter.setNewData(null)
                                            chatMediaPreviewAdpter.setUpFetching(false)
                                            //设置不能滑动刷新
                                            chatMediaPreviewAdpter.setUpFetchEnable(false)
                                            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                                            params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                                            rv_chatmediapreview.setLayoutParams(params)
                                            val emptyView = LayoutInflater.from(this@ChatMediaListActivity)
                                                .inflate(
                                                    R.layout.empty_chatmedialist,
                                                    rv_chatmediapreview,
                                                    false
                                                )
                                            chatMediaPreviewAdpter.setEmptyView(emptyView)
                                            chatMediaPreviewAdpter.loadMoreEnd()
                                            titlebar_right.setTextColor(Color.parseColor("#C9C9C9"))
                                            titlebar_right.setOnClickListener{}
                                        }
                                    }
                                })
                        }
                        override fun cancel() {}
                    },
                    "",null,
                    "确认",0,0,0, Color.parseColor("#FE474C")))
                .show()
        }
    }

    /**
     * Loads the newest page, index 0, once the view has been set up; isRefresh 0 marks a first
     * load, not an up-fetch.
     */
    override fun initData() {
        getChatMediaRecord(0)
    }

    /**
     * 获取聊天记录
     */
    fun getChatMediaRecord(isRefresh: Int) {
        // isRefresh 1 is passed only by the up-fetch listener; it marks the adapter as fetching so
        // the listener is not triggered again while this page loads, and it changes how messages
        // are merged into an existing month below.
        if (isRefresh == 1) {
            chatMediaPreviewAdpter.setUpFetching(true)
        }
        // Only image and video messages are searched; the keyword list is empty, so the search
        // matches on type alone.
        val types: MutableList<Int> = mutableListOf()
        types.add(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE)
        types.add(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO)
        val searchParam = V2TIMMessageSearchParam()
        searchParam.keywordList = mutableListOf()
        // 20 messages per page; pageIndex selects which page of the matching local messages the
        // SDK returns.
        searchParam.pageSize = 20
        searchParam.pageIndex = pageIndex

        // The conversation id is "group_" or "c2c_" followed by the target id with its prefix
        // ensured, e.g. targetId "123" with conType 1 gives "group_ocg_123" and with any other
        // conType gives "c2c_oc_123".
        if (intent.getIntExtra("conType", 0)==1) {
            if (intent.getStringExtra("targetId").contains("ocg_")){
                searchParam.conversationID = "group_" + intent.getStringExtra("targetId")
            }else{
                searchParam.conversationID = "group_ocg_" + intent.getStringExtra("targetId")
            }
        }else{
            if (intent.getStringExtra("targetId").contains("oc_")){
                searchParam.conversationID = "c2c_" + intent.getStringExtra("targetId")
            }else{
                searchParam.conversationID = "c2c_oc_" + intent.getStringExtra("targetId")
            }
        }
        searchParam.messageTypeList = types
        // Captured before the asynchronous search so onError sees whether this request was for a
        // later page, even if pageIndex changes meanwhile.
        val isGetByPage = pageIndex > 0
        V2TIMManager.getMessageManager().searchLocalMessages(searchParam,
            object : V2TIMValueCallback<V2TIMMessageSearchResult?> {
            override fun onSuccess(v2TIMMessageSearchResult: V2TIMMessageSearchResult?) {
                // The first branch needs a non-null result, a non-zero totalCount and at least one
                // result item; otherwise the final else shows the empty layout.
                if (v2TIMMessageSearchResult != null && v2TIMMessageSearchResult.totalCount != 0
                    && v2TIMMessageSearchResult.messageSearchResultItems != null &&
                    v2TIMMessageSearchResult.messageSearchResultItems.size != 0) {
                    // Only the last result item's message list is used; the search is limited to
                    // one conversation id.
                    if (v2TIMMessageSearchResult.messageSearchResultItems[v2TIMMessageSearchResult.messageSearchResultItems.size - 1] != null) {
                        val v2TIMMessageSearchResultItem =
                            v2TIMMessageSearchResult.messageSearchResultItems[v2TIMMessageSearchResult.messageSearchResultItems.size - 1]
                        val v2TIMMessages = v2TIMMessageSearchResultItem.messageList
                        if (v2TIMMessages != null) {
                            if (v2TIMMessages.size > 0) {
                                // Messages of each page are merged into msgDataListByTime; flag
                                // marks that the first message of this page joining an existing
                                // month has not yet been placed.
                                lastMsgTime = v2TIMMessages[v2TIMMessages.size-1].timestamp
                                var flag = true
                                for (i in v2TIMMessages.indices) {
                                    val v2TIMMessage = v2TIMMessages[i]
                                    if (v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE ||
                                        v2TIMMessage.elemType == V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO) {
                                        // The timestamp is multiplied by 1000 because
                                        // SimpleDateFormat takes milliseconds and the code treats
                                        // the message timestamp as seconds.
                                        var msgTime: String = SimpleDateFormat("yyyy年MM月").format(v2TIMMessage.timestamp * 1000)
                                        // A message from the current calendar month is filed under
                                        // "本月" instead of its year-month label, which puts that
                                        // group at the end of the sorted map.
                                        if (msgTime.equals(SimpleDateFormat("yyyy年MM月").format(System.currentTimeMillis()))) {
                                            msgTime = "本月"
                                        }
                                        // A month not seen yet gets a new list with this message
                                        // as its first entry.
                                        if (msgDataListByTime[msgTime] == null) {
                                            val lastList: MutableList<V2TIMMessage> = mutableListOf()
                                            lastList.add(v2TIMMessage)
                                            msgDataListByTime[msgTime] = lastList
                                        } else {
                                            //更新下拉刷新的数据需要注意顺序 通过数据量大小判断位置
                                            val list: MutableList<V2TIMMessage> = msgDataListByTime[msgTime]!!.toMutableList()
                                            // During an up-fetch, the first message of this page
                                            // that lands in an existing month goes to the front of
                                            // that month's list.
                                            if (isRefresh == 1 && flag) {
                                                list.add(0, v2TIMMessage)
                                                flag = false
                                            } else if (isRefresh == 1) {
                                                // Later messages of an up-fetched page are inserted
                                                // at index pageSize-1-i, counting from the end of
                                                // the page; e.g. with 20 messages, i = 5 inserts at
                                                // 14, but only if 14 is between 0 and the current
                                                // list size, otherwise that message is not added to
                                                // the group.
                                                if (v2TIMMessages.size - 1 - i <= list.size && v2TIMMessages.size - 1 - i >= 0) {
                                                    list.add(v2TIMMessages.size - 1 - i, v2TIMMessage)
                                                }
                                            } else {
                                                // On a first load messages are appended in the order
                                                // the search returned them.
                                                list.add(v2TIMMessage)
                                            }
                                            msgDataListByTime[msgTime] = list
                                        }
                                    }
                                }
                                // Flattens the whole map in key order: a full-width header row for
                                // each month followed by one media row per message, so the adapter
                                // always receives every loaded row, not only the new page.
                                val list: MutableList<ChatMediaMessage> = mutableListOf()
                                for ((key, value) in msgDataListByTime) {
                                    val chatMsgTime = ChatMediaMessage()
                                    chatMsgTime.msgType = ChatMediaMessage.chatMsgTime
                                    chatMsgTime.msgTime = key
                                    chatMsgTime.spanSize = ChatMediaMessage.chatMsgTimeSpan
                                    list.add(chatMsgTime)
                                    for (msgData in value) {
                                        val chatMsgData = ChatMediaMessage()
                                        chatMsgData.msgType = ChatMediaMessage.chatMsgData
                                        chatMsgData.msgTime = key
                                        chatMsgData.msgData = msgData
                                        chatMsgData.spanSize = ChatMediaMessage.chatMsgDataSpan
                                        list.add(chatMsgData)
                                    }
                                }
                                // A non-empty list is published to the LiveData, which updates the
                                // adapter through chatMediaMsgObserver, and the Select button
                                // becomes active.
                                if (list.size > 0) {
                                    model.chatMediaMsgData.value = list
                                    titlebar_right.setTextColor(Color.parseColor("#ff2c2f36"))
                                    // Toggles selection mode: "选择" switches to "取消", shows
                                    // checkboxes through isShow 1 and slides up the bottom action
                                    // bar; tapping again clears the selection lists and all row
                                    // flags and hides the bar.
                                    titlebar_right.setOnClickListener{
                                        if (titlebar_right.text == "选择") {
                                            titlebar_right.setText("取消")
                                            for (chatMediaMessage in chatMediaPreviewAdpter.data) {
                                                chatMediaMessage.isSel = 0
                                                chatMediaMessage.isShow = 1
                                            }
                                            chatMediaPreviewAdpter.notifyDataSetChanged()
                                            chatmedia_selecting.visibility = View.VISIBLE
                                            chatmedia_selecting.startAnimation(
                                                AnimationUtils.loadAnimation(
                                                    this@ChatMediaListActivity,
                                                    R.anim.bottom_moveup_anim
                                                )
                                            )
                                            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                                            // A 51 dp bottom margin keeps the last grid rows above
                                            // the action bar while it is shown; every exit from
                                            // selection mode sets it back to 0.
                                            params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 51)
                                            rv_chatmediapreview.setLayoutParams(params)
                                        }else{
                                            isSelChatMedia.clear()
                                            isSelPosi.clear()
                                            titlebar_right.setText("选择")
                                            for (chatMediaMessage in chatMediaPreviewAdpter.data) {
                                                chatMediaMessage.isSel = 0
                                                chatMediaMessage.isShow = 0
                                            }
                                            chatMediaPreviewAdpter.notifyDataSetChanged()
                                            chatmedia_selecting.visibility = View.GONE
                                            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                                            params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                                            rv_chatmediapreview.setLayoutParams(params)
                                        }
                                    }
                                } else {
                                    // An empty merged list on the first load means the
                                    // conversation has no media, so the empty layout replaces the
                                    // grid; on a later page it only means no older data, so
                                    // up-fetch is stopped and switched off.
                                    if (pageIndex == 0) {
                                        chatMediaPreviewAdpter.setUpFetching(false)
                                        chatMediaPreviewAdpter.setUpFetchEnable(false)
                                        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                                        params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                                        rv_chatmediapreview.setLayoutParams(params)
                                        val emptyView = LayoutInflater.from(this@ChatMediaListActivity).inflate(R.layout.empty_chatmedialist,rv_chatmediapreview,false)
                                        chatMediaPreviewAdpter.setEmptyView(emptyView)
                                        chatMediaPreviewAdpter.loadMoreEnd()
                                        titlebar_right.setTextColor(Color.parseColor("#C9C9C9"))
                                        titlebar_right.setOnClickListener{}
                                    } else {
                                        chatMediaPreviewAdpter.setUpFetching(false)
                                        chatMediaPreviewAdpter.setUpFetchEnable(false)
                                    }
                                }
                            }
                        } else {
                            // Same handling when the result item carries no message list: empty
                            // layout on the first page, up-fetch off on later pages.
                            if (pageIndex == 0) {
                                chatMediaPreviewAdpter.setUpFetching(false)
                                chatMediaPreviewAdpter.setUpFetchEnable(false)
                                val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                                params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                                rv_chatmediapreview.setLayoutParams(params)
                                val emptyView = LayoutInflater.from(this@ChatMediaListActivity).inflate(
                                    R.layout.empty_chatmedialist,rv_chatmediapreview,false)
                                chatMediaPreviewAdpter.setEmptyView(emptyView)
                                chatMediaPreviewAdpter.loadMoreEnd()
                                titlebar_right.setTextColor(Color.parseColor("#C9C9C9"))
                                titlebar_right.setOnClickListener{}
                            } else {
                                chatMediaPreviewAdpter.setUpFetching(false)
                                chatMediaPreviewAdpter.setUpFetchEnable(false)
                            }
                        }
                    } else {
                        // Same handling when the last result item itself is null.
                        if (pageIndex == 0) {
                            chatMediaPreviewAdpter.setUpFetching(false)
                            chatMediaPreviewAdpter.setUpFetchEnable(false)
                            val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                            params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                            rv_chatmediapreview.setLayoutParams(params)
                            val emptyView = LayoutInflater.from(this@ChatMediaListActivity).inflate(R.layout.empty_chatmedialist,
                                rv_chatmediapreview, false)
                            chatMediaPreviewAdpter.setEmptyView(emptyView)
                            chatMediaPreviewAdpter.loadMoreEnd()
                            titlebar_right.setTextColor(Color.parseColor("#C9C9C9"))
                            titlebar_right.setOnClickListener{}
                        } else {
                            chatMediaPreviewAdpter.setUpFetching(false)
                            chatMediaPreviewAdpter.setUpFetchEnable(false)
                        }
                    }
                } else {
                    // With no result at all, the empty layout is set and load-more ended, without
                    // touching the list margin or the up-fetch flags.
                    val emptyView = View.inflate(this@ChatMediaListActivity, R.layout.empty_chatmedialist, null)
                    chatMediaPreviewAdpter.setEmptyView(emptyView)
                    chatMediaPreviewAdpter.loadMoreEnd()
                }
            }

            // On failure the Select button is hidden for the rest of the screen's life; no code
            // shown here makes it visible again.
            override fun onError(code: Int, desc: String) {
                titlebar_right.visibility = View.GONE
                // A failed older page keeps up-fetch enabled so scrolling to the top again retries
                // the same pageIndex, and the SDK error code and description are shown in a toast.
                if (isGetByPage) {
                    chatMediaPreviewAdpter.setUpFetching(false)
                    chatMediaPreviewAdpter.setUpFetchEnable(true)
                    showToastMsg("错误码:$code desc:$desc")
                } else {
                    // A failed first load shows the empty layout with margin 0 and turns up-fetch
                    // off, so no later page is requested.
                    val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
                    params.bottomMargin = ScreenUtil.dpToPxByOld(this@ChatMediaListActivity, 0)
                    rv_chatmediapreview.setLayoutParams(params)
                    val emptyView = View.inflate(this@ChatMediaListActivity, R.layout.empty_chatmedialist, null)
                    chatMediaPreviewAdpter.setEmptyView(emptyView)
                    chatMediaPreviewAdpter.loadMoreEnd()
                    chatMediaPreviewAdpter.isUpFetching = false
                    chatMediaPreviewAdpter.setUpFetchEnable(false)
                }
            }
        })
    }
}
