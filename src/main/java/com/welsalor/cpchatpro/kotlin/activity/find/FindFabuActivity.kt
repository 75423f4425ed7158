/*
 * A post-composing screen where the user writes up to 500 characters, attaches up to nine images,
 * picks who may see the post and submits it through FindViewModel. lifePhotos is the list of paths
 * shown by FabuPicAdapter, and it ends with an empty string that acts as the add tile while fewer
 * than nine images are chosen. basePhotos holds the matching ImageItem objects in the same order,
 * and it is what gets submitted or saved. A draft is restored from a Room cache on start, saved or
 * cleared through a bottom dialog on back, and deleted after a successful post; the visibility
 * choice comes back as a RefreshWhoSee EventBus event.
 */
package com.welsalor.cpchatpro.kotlin.activity.find

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.listener.OnItemDragListener
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.adapter.FabuPicAdapter
import com.welsalor.cpchatpro.java.event.RefreshFindList
import com.welsalor.cpchatpro.java.event.RefreshWhoSee
import com.welsalor.cpchatpro.java.listener.CustomItemDragCallback
import com.welsalor.cpchatpro.java.room.AppDataBase
import com.welsalor.cpchatpro.java.room.FabuPicLocalCache
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.FindViewModel

import io.reactivex.functions.Consumer

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Screen state lives in the fields below and is first filled in initView; onBackPressed, onClick
 * and the adapter listeners read and change it afterwards.
 */
class FindFabuActivity : BaseActivity() {

    /**
     * Assigned in initView after lifePhotos has been filled, so the adapter starts with the cached
     * images plus the add tile when one is needed.
     */
    lateinit var fabuPicAdapter: FabuPicAdapter
    /**
     * Set by typing, picking and removing images; onBackPressed reads it together with the text
     * rules to decide whether to offer saving a draft.
     */
    var isChanged = false //内容是否有改动
    private lateinit var findViewModel: FindViewModel
    /**
     * Paths in display order, with one trailing "" as the add tile whenever basePhotos has fewer
     * than nine items; the empty string is how the click handler tells the tile from a real image.
     */
    val lifePhotos: MutableList<String> = mutableListOf()
    /**
     * Always the same length as lifePhotos minus the add tile, so an adapter position below
     * basePhotos.size indexes the same image in both lists.
     */
    val basePhotos = arrayListOf<ImageItem>()//已选图片
    /**
     * Sent to postFindZone and to FindWhoSeeActivity; only the RefreshWhoSee handler changes it.
     */
    private var seeType = 1
    //1 公开 2 私密 3 部分可见  4 不给谁看
    private var groupId = ""//不给谁看分组的id
    /**
     * Created with the starting image count and then told of each addition and removal through
     * addItem and removeItem.
     */
    var itemDragAndSwipeCallback:CustomItemDragCallback? = null//拖动交换图片位置
    /**
     * Keeps basePhotos in the same order as the dragged thumbnails, so the submitted ImageItem
     * order matches what the user sees.
     */
    var onItemDragListener: OnItemDragListener = object : OnItemDragListener {
        override fun onItemDragMoving(
            source: RecyclerView.ViewHolder,
            from: Int,
            target: RecyclerView.ViewHolder,
            to: Int
        ) {
            // The adapter has already moved the item in lifePhotos, its own list; basePhotos
            // follows the same move. The bounds check keeps it from reaching past basePhotos when
            // a move touches the add tile's index, which exists only in lifePhotos.
            if(from < basePhotos.size && to < basePhotos.size) basePhotos.add(to, basePhotos.removeAt(from))
        }

        override fun onItemDragStart(viewHolder: RecyclerView.ViewHolder, pos: Int) {

        }
        override fun onItemDragEnd(viewHolder: RecyclerView.ViewHolder, pos: Int) {

        }

    }

    override fun setRes() {
        setRes(R.layout.activity_find_fabu)
    }

    override fun initData() {

    }

    /**
     * Maps the event's seeType 0..3 onto the screen's 1..4 by adding one and updates the label;
     * for example an event value of 2 stores seeType 3. Any other value leaves seeType and the
     * label as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshWhoSee : RefreshWhoSee){
        groupId = refreshWhoSee.groupId
        when(refreshWhoSee.seeType){
            0 ->{
                seeType = 1
                val view = findViewById<TextView>(R.id.whosee_area_title)
                view.text = "\u516c\u5f00"
            }
            1 ->{
                seeType = 2
                val view = findViewById<TextView>(R.id.whosee_area_title)
                view.text = "\u79c1\u5bc6"
            }
            2 ->{
                seeType = 3
                val view = findViewById<TextView>(R.id.whosee_area_title)
                view.text = "\u90e8\u5206\u53ef\u89c1"
            }
            3 ->{
                seeType = 4
                val view = findViewById<TextView>(R.id.whosee_area_title)
                view.text = "\u4e0d\u7ed9\u8c01\u770b"
            }
        }
    }

    /**
     * Order matters here: the cached images must be loaded into both lists before the adapter and
     * drag callback are built, and the TextWatcher must be attached before the cached text is
     * restored.
     */
    override fun initView() {
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
        mImmersionBar.transparentBar().titleBarMarginTop(findViewById<RelativeLayout>(R.id.find_fabu_top))
            .init()
        findViewModel = ViewModelProvider(this).get(FindViewModel::class.java)
        // Code 2000 counts as success; it clears the draft cache, tells the find list to refresh
        // and closes the screen. Any other code only shows the server message and keeps the draft
        // on screen.
        findViewModel.fabuZone.observe(this, Observer { data ->
            if (data.code == 2000){
                // Cleared before finish so the next visit does not restore a post that was already
                // published.
                AppDataBase.getInstance(this).fabuPicLocalCacheDao().deleteAll()//删除缓存
                EventBus.getDefault().post(RefreshFindList())
                showToastMsg("\u53d1\u5e03\u6210\u529f")
                finish()
            }else{
                showToastMsg(data.message)
            }
        })

        //添加软键盘和输入框位置监听
        keyBordUtil.buttonBeyondKeyboardLayoutWithMarigin(
            this,
            findViewById<ScrollView>(R.id.scroll_parent),
            findViewById<EditText>(R.id.fabu_txt_edit),
            30,
            findViewById<RelativeLayout>(R.id.upload_pic_btn)
        )

        findViewById<RecyclerView>(R.id.rv_fabu_pic).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rv_fabu_pic).setHasFixedSize(true)
        //本地缓存
        val localCacheList = AppDataBase.getInstance(this).fabuPicLocalCacheDao().getAll()
        // Only the first cached row is used. With fewer than nine cached images the add tile is
        // appended; for example, three images give lifePhotos four entries and basePhotos three.
        // With nine or more images no tile is added.
        if (localCacheList.isNullOrEmpty()){
            lifePhotos.add("")//初始化一图片＋，用于到时候添加本地的照片
        }else if (localCacheList[0].picList.size < 9){//本地缓存的图片显示
            localCacheList[0].picList.forEach{
                lifePhotos.add(it.path)
                basePhotos.add(it)
            }
            lifePhotos.add("")//初始化一图片＋，用于到时候添加本地的照片
        }else{
            localCacheList[0].picList.forEach{
                lifePhotos.add(it.path)
                basePhotos.add(it)
            }
        }
        fabuPicAdapter = FabuPicAdapter(R.layout.item_fabu_pic, lifePhotos)
        itemDragAndSwipeCallback = CustomItemDragCallback(
            fabuPicAdapter,
            basePhotos.size
        )
        // The ItemTouchHelper is shared with the adapter so a drag started on the fabu_pic view
        // moves the item, and the drag listener then reorders basePhotos.
        val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(itemDragAndSwipeCallback!!)
        itemTouchHelper.attachToRecyclerView(findViewById(R.id.rv_fabu_pic))
        fabuPicAdapter.enableDragItem(itemTouchHelper,R.id.fabu_pic, true)
        fabuPicAdapter.setOnItemDragListener(onItemDragListener)
        findViewById<RecyclerView>(R.id.rv_fabu_pic).adapter = fabuPicAdapter
        fabuPicAdapter.openLoadAnimation(1)
        fabuPicAdapter.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_fabu_pic))
        fabuPicAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val item:String = adapter.getItem(position) as String
                // A non-empty item is a real image and opens the viewer; the empty add tile opens
                // the picker instead.
                if (item != ""){
                    //查看图片
                    val bigPicList = arrayListOf<String>().apply{
                        addAll(lifePhotos)
                        remove("")
                    }
                    startActivity(
                        Intent(this@FindFabuActivity, FabupicDetailActivity::class.java).putExtra(
                            "picPosi", position
                        ).putStringArrayListExtra("picList", bigPicList as ArrayList<String>)
                    )
                    // Passing zero for both animations turns off the activity transition.
                    this@FindFabuActivity.overridePendingTransition(0, 0);
                }else{
                    selectLifePhoto()
                }
            }
        }
        fabuPicAdapter.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                val item:String = adapter.getItem(position) as String
                // Only the remove button on a thumbnail is handled; other child clicks are
                // ignored.
                if (view.id == R.id.fabu_pic_cancel){
                    // Tells the drag callback that one item fewer now exists.
                    itemDragAndSwipeCallback?.removeItem(1)
                    isChanged = true
                    // Removal by position is valid because the add tile, the only extra entry in
                    // lifePhotos, is always last.
                    basePhotos.removeAt(position)
                    lifePhotos.remove(item)
                    fabuPicAdapter.notifyDataSetChanged()
                    // With no images left, the publish button can be highlighted only by non-blank
                    // text.
                    if (basePhotos.size == 0){
                        val cont = findViewById<EditText>(R.id.fabu_txt_edit).text.toString()
                        if (cont.trim() != ""){
                            findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_high)
                        }else{
                            findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_nor)
                        }
                    }
                    // Dropping from nine to eight means no add tile was showing, so one is
                    // appended again; for example, nine images minus one gives eight images plus
                    // the tile.
                    if (basePhotos.size == 8){
                        lifePhotos.add("")
                        fabuPicAdapter.notifyDataSetChanged()
                    }
                }
            }
        })

        findViewById<EditText>(R.id.fabu_txt_edit).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The counter shows 500 minus the untrimmed length. With more than 20 characters left
            // it is hidden; with 1 to 20 left it is shown in blue; at zero or below it turns red,
            // the text greys out and the button goes back to normal. For example, 485 characters
            // leaves 15, so the blue counter appears.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                isChanged = true
                val cont = s.toString()
                if (cont.trim() != ""){
                    findViewById<TextView>(R.id.fabu_txt_inputnum).text = (500 - cont.length).toString()
                    if (500 - (cont).length > 20){
                        findViewById<EditText>(R.id.fabu_txt_edit).setTextColor(Color.parseColor("#1F1F1F"))
                        findViewById<TextView>(R.id.fabu_txt_inputnum).hide()
                        findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_high)
                    }else if (500 - (cont).length <= 20 && 500 - (cont).length > 0){
                        findViewById<EditText>(R.id.fabu_txt_edit).setTextColor(Color.parseColor("#1F1F1F"))
                        findViewById<TextView>(R.id.fabu_txt_inputnum).setTextColor(Color.parseColor("#ff1e6fff"))
                        findViewById<TextView>(R.id.fabu_txt_inputnum).show()
                        findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_high)
                    }else{
                        findViewById<EditText>(R.id.fabu_txt_edit).setTextColor(Color.parseColor("#C2C2C2"))
                        findViewById<TextView>(R.id.fabu_txt_inputnum).setTextColor(Color.parseColor("#FF4747"))
                        findViewById<TextView>(R.id.fabu_txt_inputnum).show()
                        findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_nor)
                    }
                }else{
                    findViewById<EditText>(R.id.fabu_txt_edit).setTextColor(Color.parseColor("#1F1F1F"))
                    findViewById<TextView>(R.id.fabu_txt_inputnum).text = "500"
                    if (basePhotos.size > 0) findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_high)
                    else findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_nor)
                }
            }
            override fun afterTextChanged(s: Editable?) { }
        })
        //展示历史输入
        if (!localCacheList.isNullOrEmpty()){
            findViewById<EditText>(R.id.fabu_txt_edit).setText(localCacheList[0].content)
            // Puts the cursor after the restored text.
            findViewById<EditText>(R.id.fabu_txt_edit).setSelection(findViewById<EditText>(R.id.fabu_txt_edit).text.length)
        }
        setOnClickListener(
            R.id.find_fabu_back, R.id.whosee_area,
            R.id.find_fabu_btn, R.id.upload_pic_btn
        )
        // The keyboard is raised after an 800 ms delay rather than straight away in initView.
        findViewById<EditText>(R.id.fabu_txt_edit).postDelayed(object :Runnable{
            override fun run() {
                keyBordUtil.showSoftInput(this@FindFabuActivity,findViewById(R.id.fabu_txt_edit))
            }
        },800)
    }
    //进入多图选择界面
    private fun selectLifePhoto() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(object :Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    if (!t) {
                        showToastMsg("\u56fe\u7247\u9009\u62e9\u9700\u8981\u8bfb\u5199\u624b\u673a\u5b58\u50a8\u54e6\uff0c\u5426\u5219\u65e0\u6cd5\u9009\u62e9\u76f8\u518c\u56fe\u7247\u54e6")
                    } else {
                        ImagePicker.withMulti(WXImgPickerPresenter())
                            .mimeTypes(MimeType.ofImage())
                            .setColumnCount(4)
                            .showCamera(true)
                            .setSelectMode(1)
                            .setMaxCount(9 - basePhotos.size)
                            .setOriginal(false)
                            .setDefaultOriginal(false)
                            .pick(this@FindFabuActivity, object : OnImagePickCompleteListener {
                                // A null or empty result changes nothing, so cancelling the picker
                                // leaves both lists as they were.
                                override fun onImagePickComplete(items: java.util.ArrayList<ImageItem>?) {
                                    if (items != null){
                                        if (items.size > 0){
                                            itemDragAndSwipeCallback?.addItem(items!!.size)
                                            this@FindFabuActivity.isChanged = true
                                            for (item in items){
                                                // Each new path goes in at lifePhotos.size - 1, in
                                                // front of the add tile, which keeps the tile last.
                                                fabuPicAdapter.addData(lifePhotos.size-1,item.path)
                                            }
                                            basePhotos.addAll(items!!)
                                            // Reaching nine images removes the trailing add tile
                                            // so no more can be requested.
                                            if (basePhotos.size == 9){
                                                fabuPicAdapter.remove(lifePhotos.size - 1)
                                            }
                                            fabuPicAdapter.notifyDataSetChanged()
                                            // Scrolls to the last entry, which is the add tile or,
                                            // when nine images are chosen, the newest image.
                                            findViewById<RecyclerView>(R.id.rv_fabu_pic).smoothScrollToPosition(fabuPicAdapter.data.size - 1)
                                            findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_high)
                                        }
                                    }
                                }
                            })
                    }

                }

            })
    }

    //返回事件设置
    override fun onBackPressed() {
            val cont = findViewById<EditText>(R.id.fabu_txt_edit).text.toString()
            // The save-or-delete dialog appears when any image is attached, or when the text has
            // changed and is non-blank and within 500 characters; otherwise the screen simply
            // closes.
            if (((isChanged && cont.trim() != "" && cont.length <= 500)) || basePhotos.size > 0){
                val optionArr = ArrayList<String>()
                optionArr.add("\u5220\u9664")
                optionArr.add("\u4fdd\u5b58\u5e16\u5b50")
                XPopup.Builder(this@FindFabuActivity)
                    .hasShadowBg(true)
                    .moveUpToKeyboard(false)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(BottomSelectDialog(this@FindFabuActivity, optionArr,"\u662f\u5426\u4fdd\u5b58\u5e16\u5b50", object : BottomSelectDialog.SelectCallBack {
                        override fun select(position: Int) {
                            // Position 1 saves the current text and basePhotos as a draft; any
                            // other position deletes the cached draft. Both choices close the
                            // screen.
                            if (position == 1){
                                val fabulocalList = arrayListOf<FabuPicLocalCache>()
                                val fabulocal = FabuPicLocalCache()
                                fabulocal.content = findViewById<EditText>(R.id.fabu_txt_edit).text.toString()
                                fabulocal.picList = basePhotos
                                fabulocalList.add(fabulocal)
                                AppDataBase.getInstance(this@FindFabuActivity).fabuPicLocalCacheDao().insertAll(fabulocalList)
                                finish()
                            }else{
                                AppDataBase.getInstance(this@FindFabuActivity).fabuPicLocalCacheDao().deleteAll()
                                finish()
                            }
                        }
                    })).show()
            }else{
                finish()
            }
    }
    /**
     * The back button runs the same draft check as the system back key.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        view?.let {
            when (it.id) {
                R.id.find_fabu_back -> {
                    onBackPressed()
                }
                R.id.upload_pic_btn -> {
                    // Blocks the picker at nine images, matching the picker's 9 - basePhotos.size
                    // limit.
                    if (basePhotos.size >= 9){
                        showToastMsg("\u6700\u591a\u4e0a\u4f209\u5f20\u56fe\u7247")
                        return
                    }
                    selectLifePhoto()
                }
                R.id.find_fabu_btn -> {
                   val cont = findViewById<EditText>(R.id.fabu_txt_edit).text.toString()
                    // Publishing is refused when the text is over 500 characters, or when it is
                    // blank and no image is attached; this is the same rule that sets the button's
                    // highlight.
                    if (cont.length > 500 || (cont.trim() == "" && basePhotos.size <= 0)){
                        return
                    }
                    findViewById<EditText>(R.id.fabu_txt_edit).clearFocus()
                    keyBordUtil.hideSoftInput(this,findViewById<EditText>(R.id.fabu_txt_edit))
                    // The result comes back through the fabuZone observer set up in initView.
                    findViewModel.postFindZone(findViewById<EditText>(R.id.fabu_txt_edit).text.toString(), basePhotos,seeType,groupId)
                }
                R.id.whosee_area->{
                    // Sends the current choice so FindWhoSeeActivity can preselect it; the new
                    // choice returns as a RefreshWhoSee event.
                    startActivity(Intent(this,FindWhoSeeActivity::class.java).putExtra("seeType",seeType).putExtra("groupIds",groupId))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters to match the registration in initView, so events stop reaching a destroyed
        // screen.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }
}
