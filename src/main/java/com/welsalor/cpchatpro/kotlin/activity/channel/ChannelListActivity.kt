/*
 * Shows the user's channel numbers in a list with a header row, and offers per-row actions plus
 * buttons for creating channels, consulting and a usage guide. initView subscribes to two LiveData
 * streams from ChannelViewModel and builds the adapter. initData asks getChannelList for the list,
 * and the getChannelList observer replaces the adapter's rows with the result. The activity
 * registers with EventBus in initView and unregisters in onDestroy. While registered,
 * RefreshChannelManageList reloads the whole list and RefreshSingleChannelInfo renames one row in
 * place.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.king.zxing.util.CodeUtils
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ChannelList
import com.welsalor.cpchatpro.java.event.RefreshChannelManageList
import com.welsalor.cpchatpro.java.event.RefreshSingleChannelInfo
import com.welsalor.cpchatpro.java.utils.file.DownLoadUtil
import com.welsalor.cpchatpro.java.utils.system.ScreenUtil
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.adapter.ChannelManageAdapter
import com.welsalor.cpchatpro.kotlin.ext.setLocStr
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSingleSureDialog
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.activity_channel_list.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 渠道号列表页面
 */
class ChannelListActivity : BaseTitleBarActivity() {
    /**
     * Created in initView; initData and both event handlers call it, so they depend on initView
     * having run first.
     */
    private lateinit var channelViewModel: ChannelViewModel
    /**
     * Holds the loaded channel rows; its data list size is also the count the create button checks
     * against the limit of 10.
     */
    private lateinit var channelManageAdapter: ChannelManageAdapter
    override fun setRes() {
        setRes(R.layout.activity_channel_list)
    }

    override fun initView() {
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        titlebar_title.text = "渠道号"
        channelViewModel = ViewModelProvider(this).get(ChannelViewModel::class.java)
        // Result of a channel-creation check. Code 2000 opens the create screen; any other code
        // only shows the server message.
        channelViewModel.justifyChannelCallBack.observe(this@ChannelListActivity, {
            if (it.code == 2000) {
                //创建渠道号
                startActivity(Intent(this@ChannelListActivity,ChannelCreateActivity::class.java))
            } else {
                showToastMsg(it.message)
            }
        })
        // Only code 2000 with a non-empty list fills the adapter. A null list, an empty list or an
        // error code all clear it, and an error also shows a toast. Every branch calls
        // loadMoreEnd(true), because the list loads in one request with no further pages.
        channelViewModel.getChannelList.observe(this@ChannelListActivity, {
            if (it.code == 2000) {
                if (it.data != null) {
                    if (it.data.size > 0) {
                        channelManageAdapter.setNewData(it.data)
                        channelManageAdapter.loadMoreEnd(true)
                    } else {
                        channelManageAdapter.setNewData(null)
                        channelManageAdapter.loadMoreEnd(true)
                    }
                } else {
                    channelManageAdapter.setNewData(null)
                    channelManageAdapter.loadMoreEnd(true)
                }
            } else {
                channelManageAdapter.setNewData(null)
                channelManageAdapter.loadMoreEnd(true)
                showToastMsg(it.message)
            }
        })
        val headerView = View.inflate(this, R.layout.item_channelmanage_header, null)
        rv_channel_manage.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rv_channel_manage.setHasFixedSize(true)
        channelManageAdapter = ChannelManageAdapter(R.layout.item_channel_manage, null)
        channelManageAdapter.addHeaderView(headerView)
        // With an empty list the header stays visible together with the adapter's empty view, so
        // it does not vanish when there are no channels.
        channelManageAdapter.setHeaderAndEmpty(true)
        rv_channel_manage.adapter = channelManageAdapter
        channelManageAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Opens the detail screen for the tapped row. The id is forced non-null and converted with
        // toInt(), so a row without an id throws here.
        channelManageAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ChannelList.DataBean
            startActivity(
                Intent(this@ChannelListActivity, ChannelDetailActivity::class.java)
                    .putExtra("channelId", item.id!!.toInt())
            )
        }
        channelManageAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ChannelList.DataBean
            when (view.id) {
                // Builds a bottom menu whose title shows the channel name and number.
                R.id.btn_channelmanage -> {//操作菜单
                    val info = "渠道号名称：" + item.channelName + "\n渠道号：" + item.channelNo
                    // The order of these entries sets the index passed to the selection callback:
                    // 0 copies the number, 1 saves the QR code, 2 copies the channel token.
                    val menus: MutableList<String> = ArrayList()
                    menus.add("复制该渠道号")
                    menus.add("下载该渠道二维码")
                    menus.add("复制该渠道口令")
                    XPopup.Builder(
                        this@ChannelListActivity
                    ).hasShadowBg(true)
                        .moveUpToKeyboard(false)
                        .dismissOnBackPressed(true)
                        .dismissOnTouchOutside(true)
                        .asCustom(
                            BottomSelectDialog(this@ChannelListActivity, menus, info)
                        { position ->
                            when (position) {
                                // Copies channelNoStr to the clipboard and also stores it locally
                                // under the key "last_frisecret" through setLocStr.
                                2 -> {//渠道口令
                                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                    val clip = ClipData.newPlainText("渠道口令", item.channelNoStr)
                                    if(cmb != null){
                                        cmb.setPrimaryClip(clip)
                                        "last_frisecret".setLocStr(item.channelNoStr)
                                        toast("口令复制成功")
                                    }
                                }
                                0 -> {//渠道号
                                    val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                                    val clip = ClipData.newPlainText("渠道号口令", item.channelNo)
                                    if(cmb != null){
                                        cmb.setPrimaryClip(clip)
                                        toast("渠道号复制成功")
                                    }
                                }
                                // The QR image is built and saved only after
                                // WRITE_EXTERNAL_STORAGE is granted; a refusal only shows a toast.
                                1 -> {//下载二维码
                                    RxPermissions(this@ChannelListActivity).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        .subscribe {
                                            if (it) {
                                                // Encodes item.qrCode as a square image 176 dp wide,
                                                // converted to pixels for this screen, with no logo
                                                // (null).
                                                val qrcode = CodeUtils.createQRCode(
                                                    item.qrCode,
                                                    ScreenUtil.dpToPxByOld(
                                                        this@ChannelListActivity,
                                                        176
                                                    ), null
                                                )
                                                // Writes the bitmap to the album as a .png and shows
                                                // the given success text.
                                                DownLoadUtil.downloadBitmapToAlubm(
                                                    this@ChannelListActivity,
                                                    qrcode,
                                                    ".png",
                                                    "二维码保存成功"
                                                )
                                            } else {
                                                toast("请先开启存储权限")
                                            }
                                        }
                                }
                            }
                        }).show()
                }
            }
        }
        consult_manage.setOnClickListener {
            //        咨询管理
            startActivity(
                Intent(
                    this@ChannelListActivity,
                    ConsultManageActivity::class.java
                )
            )
        }
        //        如何使用渠道号
        howto_use_channel.setOnClickListener {
            startActivity(
                Intent(this@ChannelListActivity, CommonWebActivity::class.java)
                    .putExtra("web_url", "https://chat.example/channel-guide.html")
            )
        }
        // The count comes from the rows already loaded, not the header. For example, 10 loaded
        // rows show the limit dialog, while 9 open the create screen.
        create_channel.setOnClickListener {
            val channelCount =
                if (channelManageAdapter.data == null || channelManageAdapter.data.isEmpty()) 0 else channelManageAdapter.data.size
            if (channelCount >= 10) {
                XPopup.Builder(this@ChannelListActivity)
                    .asCustom(CommonSingleSureDialog(this@ChannelListActivity,
                    "渠道号已达上限\n最多可创建10个渠道号",object : CommonSingleSureDialog.ClickListener{
                        // The dialog's only button just closes it; nothing else happens.
                        override fun sure() {
                        }
                    })).show()
            } else {
                startActivity(Intent(this@ChannelListActivity,ChannelCreateActivity::class.java))
            }
        }
    }

    /**
     * Runs the first list request; the observer set up in initView handles the result.
     */
    override fun initData() {
        channelViewModel.getChannelList()
    }

    /**
     * Posted after channels change, for example after one is created; reloads the full list on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshChannelManageList: RefreshChannelManageList) {
        channelViewModel.getChannelList()
    }

    /**
     * Updates a name locally instead of reloading the list. It compares each row's id, after
     * toInt(), with channelId, renames only the first match to channelTitle and redraws. If the id
     * is not in the list, nothing changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshSingleChannelInfo: RefreshSingleChannelInfo) {
        if(channelManageAdapter != null && channelManageAdapter.data != null){
            for (datum in channelManageAdapter.data.indices) {
                val dataBean = channelManageAdapter.data[datum] as ChannelList.DataBean
                if(dataBean.id != null && dataBean.id!!.toInt() == refreshSingleChannelInfo.channelId){
                    (channelManageAdapter.data[datum] as ChannelList.DataBean).channelName = refreshSingleChannelInfo.channelTitle
                    channelManageAdapter.notifyDataSetChanged()
                    break
                }
            }
        }
    }

    /**
     * Matches the registration in initView, so no more events reach this activity once it is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
