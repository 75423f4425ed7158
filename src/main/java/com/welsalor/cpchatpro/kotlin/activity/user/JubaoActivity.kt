/*
 * Runs an anonymous report screen: the user writes a description, attaches up to four images and
 * submits with the title bar's right button through UserViewModel. Two lists back the image grid.
 * lifePhotos holds the paths FeedPicAdapter shows, plus a trailing "" cell that acts as the add
 * button while fewer than four images are chosen. basePhotos holds the picked ImageItem objects in
 * the same order. Picking, deleting and previewing images all rely on the two lists matching index
 * by index, and a success reply from the jubao stream posts JubaoBack and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.Manifest
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseRightBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.JubaoBack
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.adapter.FeedPicAdapter
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.actvity_jubao.*

import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

import org.greenrobot.eventbus.EventBus

class JubaoActivity : BaseRightBarActivity() {

    /**
     * Assigned in initView before its jubao stream is observed, and used by onClick for every
     * submission.
     */
    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.actvity_jubao)
    }
    private lateinit var feedPicAdapter: FeedPicAdapter
    /**
     * The adapter is built on this list, and later code reads its size after adapter inserts and
     * removals, so both are treated as one list; entry i is the path of basePhotos[i].
     */
    val lifePhotos = mutableListOf<String>()
    /**
     * Its size drives the "n/4" label, the picker's remaining limit and whether submitting is
     * allowed.
     */
    val basePhotos=java.util.ArrayList<ImageItem>()
    override fun initView() {
        titlebar_title.text="匿名举报"
        titlebar_right.text="提交"

        keyBordUtil.buttonBeyondKeyboardLayout(this, jubao_parent, feed_content_num)
        userViewModel= ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.run {
            jubao.observe(this@JubaoActivity, Observer {
                // Only code 2000 counts as success; any other code shows the returned message and
                // keeps the screen open.
                if (it.code == 2000) {
                    EventBus.getDefault().post(JubaoBack())
                    toast("CPchat将对您的举报进行评估，谢谢。")
                    finish()
                } else {
                    toast(it.message)
                }
            })
        }
        feed_content.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts the characters typed, e.g. 15 characters shows "15/200"; the counter
                // alone does not stop longer input.
                feed_content_num.text="${s.toString().length}/200"
            }
        })
        // Seeds the add cell so the grid starts with just the add button.
        lifePhotos.add("")
        feedPicAdapter = FeedPicAdapter(R.layout.item_feedpic, lifePhotos)
        rv_feedpic.layoutManager = GridLayoutManager(this, 4)
        rv_feedpic.setHasFixedSize(true)
        rv_feedpic.adapter = feedPicAdapter
        feedPicAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        feedPicAdapter.disableLoadMoreIfNotFullPage(rv_feedpic)

        feedPicAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as String
            //空项为添加图片按钮
            if(data != "") {
                // Copies only the first basePhotos.size paths, leaving out the trailing "" cell,
                // e.g. lifePhotos [a, b, ""] gives [a, b].
                val list= ArrayList<String>()
                for (i in 0 until basePhotos.size) {
                    list.add(lifePhotos[i])
                }
                val ss = list.toArray(arrayOfNulls<String>(0))
                // With four images the add cell is gone, so every item is a thumbnail; otherwise
                // itemCount-1 leaves out the add cell, e.g. two images give three items and two
                // views.
                if (basePhotos.size == 4) {
                    val views = arrayOfNulls<View>(adapter.itemCount)
                    for (i in views.indices) {
                        views[i] = adapter.getViewByPosition(rv_feedpic, i, R.id.thumb)
                    }
                    Diooto(this)
                        .urls(ss)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(position, 0)
                        .views(*views)
                        .loadPhotoBeforeShowBigImage({
                                // Each preview page loads the path at the same index of ss.
                                sketchImageView,pos->sketchImageView.displayImage(ss[pos])
                        })
                        .start()
                } else {
                    val views = arrayOfNulls<View>(adapter.itemCount-1)
                    for (i in views.indices) {
                        views[i] = adapter.getViewByPosition(rv_feedpic, i, R.id.thumb)
                    }
                    Diooto(this)
                        .urls(ss)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(position, 0)
                        .views(*views)
                        .loadPhotoBeforeShowBigImage({
                                sketchImageView,pos->sketchImageView.displayImage(ss[pos])
                        })
                        .start()
                }


            }else{
                // Opens the picker for the remaining slots.
                selectLifePhoto()
            }
        }
        feedPicAdapter.setOnItemChildClickListener { adapter, view, position ->
            val obj1 = adapter.getItem(position) as String
            // Only the cancel control on a real image acts; the add cell's empty path is ignored.
            if (view!!.id == R.id.cancel && obj1 != "") {
                // basePhotos is trimmed by position and lifePhotos by value, which keeps them
                // matched only while their orders agree.
                basePhotos.removeAt(position)
                lifePhotos.remove(obj1)
                feedPicAdapter.notifyDataSetChanged()
                if(basePhotos.size==0){
                    titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                }
                feedpic_num.setText("${basePhotos.size}/4")
                // Dropping from four to three brings back the add cell that was removed when the
                // grid filled, e.g. [a, b, c, d] minus b gives [a, c, d, ""].
                if(basePhotos.size==3){
                    lifePhotos.add("");
                    feedPicAdapter.notifyDataSetChanged()
                }
            }
        }
        setOnClickListener(R.id.titlebar_right)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.titlebar_right->{
                // Submits only with at least one image; otherwise the button turns grey.
                if(basePhotos.size>0){
                    titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                    // isGroup is checked before isPubAcc. A group report sends "2" as its last
                    // argument, a public account report sends fbType as an Int (default 1), and
                    // other reports send fbType as a String (default "1"). objId defaults to 0 and
                    // sortType to "".
                    if(intent.getIntExtra("isGroup",0)==1){
                        //举报群
                        userViewModel.postJubao(intent.extras!!.getInt("objId",0),intent.extras!!.getString("sortType",""),feed_content.text.toString(),basePhotos,"2")
                    }else if(intent.getIntExtra("isPubAcc",0)==1){
                        //举报公众号
                        userViewModel.postPubAccJubao(intent.extras!!.getInt("objId",0),intent.extras!!.getString("sortType",""),feed_content.text.toString(),basePhotos,intent.extras!!.getInt("fbType",1))

                    }else{
                        userViewModel.postJubao(intent.extras!!.getInt("objId",0),intent.extras!!.getString("sortType",""),feed_content.text.toString(),basePhotos,getIntent().getIntExtra("fbType",1).toString())
                    }
                }else{
                    titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
                }
            }
        }
    }

    override fun initData() {
    }
    private fun selectLifePhoto() {
        // Storage permission is requested on each add; if it is refused, a toast is shown and the
        // picker does not open.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { aBoolean: Boolean? ->
                if (!aBoolean!!) {
                    showToastMsg("图片选择需要读写手机存储哦，否则无法选择相册图片哦")
                } else {
                    ImagePicker.withMulti(WXImgPickerPresenter())//指定presenter
                        .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                        .setColumnCount(4)//设置列数
                        .showCamera(true)//设置是否显示拍照按钮
                        .setSelectMode(1)
                        .setMaxCount(4-basePhotos.size)//设置最大选择数量
                        .setDefaultOriginal(true)//设置默认选中原图
                        .pick(
                            this,
                            OnImagePickCompleteListener { list ->
                                if(list!=null&&list.size>0){
                                    list.forEach {
                                        // Each path goes in just before the last element, so ""
                                        // stays last, e.g. [a, ""] plus b and c gives [a, b, c,
                                        // ""].
                                        feedPicAdapter.addData(lifePhotos.size -1, it.path)
                                    }
                                    basePhotos.addAll(list)
                                    if(basePhotos.size==4){
                                        // A full set of four drops the trailing add cell.
                                        feedPicAdapter.remove(lifePhotos.size-1)
                                    }

                                    feedPicAdapter.notifyDataSetChanged()
                                    titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                                }
                                // Refreshes the count even when the picker returns nothing.
                                feedpic_num.setText("${basePhotos.size}/4")
                            }
                        )
                }
            }
    }
}
