/*
 * Runs a feedback screen where the user types up to 200 characters and attaches up to four images,
 * then submits both through UserViewModel. Two parallel lists drive the image grid: basePhotos
 * holds the picked ImageItem objects, and lifePhotos holds their paths plus a trailing empty
 * string that the adapter shows as the add button. Picking, deleting and previewing all index into
 * these lists, so they must stay in the same order. The empty placeholder is removed at four
 * images and added back when the count drops to three.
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
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.adapter.FeedPicAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.actvity_feedback.*

import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig

/**
 *
 * @Description:     意见反馈
 */
class FeedBackActivity :BaseRightBarActivity() {

    /**
     * Created in initView; onClick uses it, so it is only safe to use after initView has run.
     */
    private lateinit var userViewModel: UserViewModel
    lateinit var feedPicAdapter: FeedPicAdapter
    /**
     * Paths shown by the grid adapter; an empty string marks the add-button cell, which is always
     * last when present.
     */
    val lifePhotos: MutableList<String> = ArrayList()

    /**
     * Picked images in display order; this list, not lifePhotos, is what gets submitted and
     * counted against the limit of 4.
     */
    val basePhotos = java.util.ArrayList<ImageItem>()

    override fun setRes() {
        setRes(R.layout.actvity_feedback)
    }

    override fun initView() {

        titlebar_title.text="意见反馈"
        titlebar_right.text="提交"

        //初始化viewmodel
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        //监听-----------------------------------------------
        userViewModel.feedBack.observe(this,object : Observer<HttpNoData> {
            // A code of 2000 counts as success and closes the screen; any other code shows the
            // server message and keeps the input.
            override fun onChanged(data: HttpNoData?) {
                if (data!!.code==2000){
                    toast("感谢您的反馈")
                    finish()
                } else {
                    toast(data.message)
                }

            }
        })


        //内容监听，更新字数和提交按钮颜色
        feed_content.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Recomputed on every edit, so the counter and the title-bar colour follow pasted or
            // deleted text as well as typing.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                feed_content_num.text = s.toString().length.toString() + "/200"

                // Whitespace-only text leaves the submit label grey, matching the check onClick
                // uses before posting.
                if (s.toString().trim().length>0)  titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                else titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))
            }

        })

        // Seeds the grid with the add-button cell, so an empty selection still shows one tappable
        // item.
        lifePhotos.add("")
        feedPicAdapter = FeedPicAdapter(R.layout.item_feedpic, lifePhotos)
        rv_feedpic.layoutManager = GridLayoutManager(this,4)
        rv_feedpic.setHasFixedSize(true);
        rv_feedpic.adapter = feedPicAdapter
        feedPicAdapter.openLoadAnimation(1)
        feedPicAdapter.disableLoadMoreIfNotFullPage(rv_feedpic)
        feedPicAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, i ->
            val it= adapter. getItem(i) as String


            // A non-empty path is a real image, so the tap opens the full-screen preview; the
            // empty placeholder opens the picker instead.
            if (it!=""){
                val dataList= ArrayList<String>()
                // Copies only the first basePhotos.size paths, which leaves out the trailing
                // placeholder, e.g. 2 photos give 2 URLs from a 3-item list.
                for (e in 0 until basePhotos.size) dataList.add(lifePhotos.get(e))
                val finalDataList: Array<String> = dataList.toTypedArray()
                // With four photos the placeholder is gone, so every adapter item is an image and
                // all item views are passed to the preview.
                if (basePhotos.size==4){
                    //收集各缩略图View，用于大图展示
                    val views = arrayOfNulls<View>(adapter.itemCount)
                    for (ix in 0 until adapter.itemCount){
                        val view = adapter.getViewByPosition(rv_feedpic, ix, R.id.thumb)
                        views[ix] = view
                    }

                    Diooto(this@FeedBackActivity)
                        .urls(finalDataList)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(i,0)
                        .views(*views)
                        .loadPhotoBeforeShowBigImage { sketchImageView, position ->

                            //  此处使用Sketch图片加载库加载图片
                            sketchImageView.displayImage(finalDataList[position])
                        }
                        .start()
                }else{
                    //最后一项是添加按钮，不参与大图展示
                    val views = arrayOfNulls<View>(adapter.itemCount-1)
                    // Stops one short of itemCount so the placeholder's view is not treated as an
                    // image, e.g. 3 images plus add button give 3 views.
                    for (ix in 0 until adapter.itemCount-1){
                        val view = adapter.getViewByPosition(rv_feedpic, ix, R.id.thumb)
                        views[ix] = view
                    }

                    Diooto(this@FeedBackActivity)
                        .urls(finalDataList)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(i,0)
                        .views(*views)
                        .loadPhotoBeforeShowBigImage { sketchImageView, position ->

                            //  此处使用Sketch图片加载库加载图片
                            sketchImageView.displayImage(finalDataList[position])
                        }
                        .start()
                }


            }else{
                selectLifePhoto()

            }





        }
        // Delete buttons: removes the image at the tapped position from both lists and refreshes
        // the "n/4" counter.
        feedPicAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->

            val it= adapter. getItem(i) as String
            when (view.id) {

                R.id.cancel -> {
                    if (it!=""){
                        basePhotos.removeAt(i)
                        // Removes by value, while basePhotos removes by index; both need to point
                        // at the same image for the lists to stay aligned.
                        lifePhotos.remove(it)
                        feedPicAdapter.notifyDataSetChanged()
                        feedpic_num.text=basePhotos.size.toString()+"/4"
                        // Reaching 3 means the list was at 4 with no placeholder, so the
                        // add-button cell is appended again.
                        if (basePhotos.size==3){
                            lifePhotos.add("")
                            feedPicAdapter.notifyDataSetChanged()
                        }
                    }

                }
            }
        })

        setOnClickListener(R.id.titlebar_right)

    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.titlebar_right->{

                // Submits only non-blank text; images are optional and are passed as basePhotos.
                if (feed_content.text.toString().trim().length>0)  {
                    titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                    userViewModel.postFeedBack(feed_content.text.toString(),basePhotos)
                }
                else titlebar_right.setTextColor(Color.parseColor("#ffc2c2c2"))

            }
        }

    }

    /**
     * Asks for storage permission first; the picker opens only if the user grants it.
     */
    private fun selectLifePhoto() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(Consumer<Boolean> {
            if (!it) {
                showToastMsg("图片选择需要读写手机存储哦，否则无法选择相册图片哦")
            } else {
                // Multi-select picker whose maximum is the remaining room, e.g. 1 existing photo
                // allows 3 more.
                ImagePicker.withMulti(WXImgPickerPresenter())//设置presenter
                    //设置要加载的文件类型
                    .mimeTypes(MimeType.ofImage())
                    .setColumnCount(4)//设置列数
                    .showCamera(true)//显示摄像头
                    .setSelectMode(1)//设置模式,多选，或者单选
                    .setMaxCount(4-basePhotos.size)//设置最大数量
                    .setDefaultOriginal(true)
                    .pick(this,object : OnImagePickCompleteListener {

                        // A null or empty result changes no list, but the counter below is still
                        // rewritten.
                        override fun onImagePickComplete(items: ArrayList<ImageItem>?) {
                            if (items!=null && items.size>0){

                                //将选中的图片插入到添加按钮之前
                                for (data in items){
                                    // Inserts each path at lifePhotos.size-1, the placeholder's
                                    // slot, so new images go before the add button.
                                    feedPicAdapter.addData(lifePhotos.size-1,data.path)
                                }
                                basePhotos.addAll(items)
                                // At the limit the trailing placeholder is removed so no further
                                // add cell appears.
                                if (basePhotos.size==4){
                                    feedPicAdapter.remove(lifePhotos.size-1)
                                }
                                feedPicAdapter.notifyDataSetChanged()

                            }

                            // Shows the current image count out of the maximum of four.
                            feedpic_num.text=basePhotos.size.toString()+"/4"

                        }
                    })


            }
        })
    }
}
