/*
 * Shows an order-confirmation screen: it loads the order by price id, shows the payee's bank
 * details, lets the user attach one payment-proof image and uploads the order number with that
 * image as a multipart request. Two lists run in step: lifePhotos holds displayed paths plus an
 * empty-string placeholder for the "add" cell, and basePhotos holds the picked ImageItem objects
 * that are uploaded. The submit button and the copy-to-clipboard taps are wired only after
 * getOrderInfo succeeds. A successful upload posts RefreshBusinessInfo on EventBus and closes the
 * screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseTitleBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.ImageItem
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.OrderInfo
import com.welsalor.cpchatpro.java.event.RefreshBusinessInfo
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.adapter.FeedPicAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_submit_order.*
import me.panpf.sketch.SketchImageView
import net.moyokoo.diooto.Diooto
import net.moyokoo.diooto.config.DiootoConfig
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File

class SubmitOrderActivity : BaseTitleBarActivity() {

    private lateinit var feedPicAdapter : FeedPicAdapter
    /**
     * Order-type label shown in the order text; it stays at its default unless the launching
     * intent passes payType 1.
     */
    var payTypeStr : String = "新购"
    /**
     * Paths fed to the grid adapter; an empty string stands for the "add photo" cell and is kept
     * last whenever it is present.
     */
    private val lifePhotos = mutableListOf<String>()

    /**
     * Picked images to upload, index-aligned with the non-placeholder entries at the front of
     * lifePhotos.
     */
    private val basePhotos = ArrayList<ImageItem>()

    override fun setRes() {
        setRes(R.layout.activity_submit_order)
    }

    override fun initView() {
        titlebar_title.text = "提交订单"
        if (intent.getIntExtra("payType",0)==1){
            payTypeStr = "续费"
        }

        // Seed the placeholder so an empty grid still shows one tappable cell that opens the
        // picker.
        lifePhotos.add("")
        feedPicAdapter = FeedPicAdapter(R.layout.item_feedpic, lifePhotos)
        rv_feedpic.layoutManager = GridLayoutManager(this, 4)
        rv_feedpic.setHasFixedSize(true)
        rv_feedpic.adapter = feedPicAdapter
        feedPicAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        feedPicAdapter.disableLoadMoreIfNotFullPage(rv_feedpic)
        // Tapping a real photo opens the full-screen viewer, and tapping the placeholder opens the
        // picker.
        feedPicAdapter.setOnItemClickListener { adapter, view, i ->
            val picture = adapter.getItem(i) as String
            if (picture != "") {
                val urls = ArrayList<String>()
                // Take only the first basePhotos.size paths so the placeholder is never passed to
                // the viewer as a URL.
                for (i2 in basePhotos.indices) {
                    urls.add(lifePhotos.get(i2))
                }
                val urlsArr = Array<String>(urls.size,{urls.get(it)})
                // With one photo the placeholder has been removed, so every grid cell is a photo
                // and all itemCount views are used.
                if (basePhotos.size==1){
                    val views = arrayOfNulls<View>(adapter.itemCount)
                    for (i2 in 0 until adapter.itemCount) {
                        views[i2] = adapter.getViewByPosition(rv_feedpic, i2, R.id.thumb)
                    }
                    Diooto(this)
                        .urls(urlsArr)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(i, 0)
                        .views(*views)
                        .loadPhotoBeforeShowBigImage(object :
                            Diooto.OnLoadPhotoBeforeShowBigImageListener {
                                override fun loadView(photoView: SketchImageView, position: Int) {
                                    photoView.displayImage(urlsArr.get(position))
                                }
                            })
                        .start()
                }else{
                    // Otherwise the last cell is the placeholder, so it is left out of the
                    // transition views.
                    val views = arrayOfNulls<View>(adapter.itemCount - 1)
                    for (i2 in 0 until adapter.itemCount - 1) {
                        views[i2] = adapter.getViewByPosition(rv_feedpic, i2, R.id.thumb)
                    }
                    Diooto(this)
                        .urls(urlsArr)
                        .type(DiootoConfig.PHOTO)
                        .immersive(true)
                        .position(i, 0)
                        .views(*views)
                        .loadPhotoBeforeShowBigImage(object :
                            Diooto.OnLoadPhotoBeforeShowBigImageListener {
                                override fun loadView(photoView: SketchImageView, position: Int) {
                                    photoView.displayImage(urlsArr.get(position))
                                }
                            })
                        .start()
                }
            } else {
                selectLifePhoto()
            }
        }

        // Child clicks are handled only for the cancel icon, and never for the placeholder.
        feedPicAdapter.setOnItemChildClickListener { adapter, view, i ->
            val picture = adapter.getItem(i) as String
            if (view.id == R.id.cancel) {
                if (picture != "") {
                    // Removes by adapter position, which depends on both lists having the same
                    // order.
                    basePhotos.removeAt(i)
                    lifePhotos.remove(picture)
                    feedPicAdapter.notifyDataSetChanged();
                    // With no photos left, bring the "add" cell back so the user can pick again.
                    if (basePhotos.size==0) {
                        lifePhotos.add("")
                        feedPicAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    override fun initData() {
        getOrderInfo()
    }

    /**
     * Fetches the order for the intent's priceId (0 when absent) and, on code 2000, fills the
     * order text and bank fields and wires the copy and submit taps.
     */
    fun getOrderInfo(){
        LoadingUtils.showLoading()
        RetrofitClient.api().getOrderInfo(intent.getIntExtra("priceId",0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object :BaseObserver<OrderInfo>(){
                override fun onSuccess(result: OrderInfo) {
                    LoadingUtils.hideLoading()
                    if (result.code==2000){
                        // A null data payload leaves the screen empty and the submit button
                        // unwired.
                        result.data?.apply {
                            order_info_txt.text = "订单编号：${result.data!!.orderNo}\n" +
                                    "订单类型：${payTypeStr}\n" +
                                    "应付金额：￥${result.data!!.orderAmount}\n" +
                                    "cpchat企业版：${result.data!!.orderDesc}"
                            order_info.show()
                            business_name.text = result.data!!.companyName
                            bank_no.text = result.data!!.bankAccount
                            bank_name.text = result.data!!.openAccountBankName
                            submit_tip.text = result.data!!.transferRemark
                            // Each of these taps copies one field to the clipboard and confirms
                            // with a toast.
                            order_info.setOnClickListener {
                                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboardManager.setText(result.data!!.orderNo)
                                ToastUtil.toast("复制成功")
                            }

                            account_name.setOnClickListener {
                                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboardManager.setText(result.data!!.companyName)
                                ToastUtil.toast("复制成功")
                            }

                            account_number.setOnClickListener {
                                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboardManager.setText(result.data!!.bankAccount)
                                ToastUtil.toast("复制成功")
                            }

                            account_location.setOnClickListener {
                                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboardManager.setText(result.data!!.openAccountBankName)
                                ToastUtil.toast("复制成功")
                            }

                            // Submit requires at least one picked image; the order number from
                            // this response is used as the record id.
                            submit_btn.setOnClickListener {
                                if (basePhotos.size>0){
                                    submitOrder(result.data!!.orderNo)
                                }else{
                                    ToastUtil.toast("请先上传支付凭证")
                                }
                            }

                        }
                    }else{
                        // Any code other than 2000 shows the server's message instead of the
                        // order.
                        result.message.toast()
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String) {
                    LoadingUtils.hideLoading()
                    errorMessage.toast()
                }

            })
    }

    /**
     * Builds a multipart map: the record id as a text part plus one file part per picked image,
     * each sent with the MIME type the picker reported.
     */
    fun submitOrder(orderId : String){
        LoadingUtils.showLoading()
        val req = HashMap<String, RequestBody>()
        req["userVipRecordId"] = orderId.toReq()
        if (basePhotos.size > 0) {
            for (i in basePhotos.indices) {
                val file = File(basePhotos.get(i).path)
                val requestFile = RequestBody.create(MediaType.parse(basePhotos.get(i).mimeType), file)
                // Retrofit uses a part-map key as the name in the Content-Disposition header, so
                // embedding the filename this way yields name "paymentFile" with the file's name.
                // Images that share a file name produce the same key, and the later one replaces
                // the earlier.
                req["paymentFile\"; filename=\"" + (file.name)] = requestFile
            }
        }

        RetrofitClient.api().submitOrder(req)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>(){
                // Code 2000 means success: other screens are told to refresh through EventBus, and
                // this one closes.
                override fun onSuccess(result: HttpNoData) {
                    LoadingUtils.hideLoading()
                    if (result.code==2000){
                        "提交成功".toast()
                        EventBus.getDefault().post(RefreshBusinessInfo())
                        finish()
                    }else{
                        result.message.toast()
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    errorMessage.toast()
                }

            })
    }

    /**
     * Asks for storage permission first; if it is granted, opens a single-image picker, and if it
     * is denied, shows a hint.
     */
    private fun selectLifePhoto() {
        RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe { aBoolean ->
                if (aBoolean) {
                    ImagePicker.withMulti(WXImgPickerPresenter())//指定presenter
                        .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                        .setColumnCount(4)//设置列数
                        .showCamera(true)
                        .setSelectMode(0)
                        .setMaxCount(1)
                        .pick(this,
                            OnImagePickCompleteListener { items ->
                                if (items != null && items.size > 0) {
                                    for (image in items) {
                                        // Inserts before the last entry so the placeholder stays
                                        // at the end; e.g. starting from [""], addData(0, path)
                                        // gives [path, ""].
                                        feedPicAdapter.addData(lifePhotos.size - 1, image.path)
                                    }
                                    basePhotos.addAll(items)
                                    // After the first image the placeholder is removed, so [path,
                                    // ""] becomes [path] and no further images can be added until
                                    // this one is cancelled.
                                    if (basePhotos.size==1){
                                        feedPicAdapter.remove(lifePhotos.size - 1)
                                    }
                                    feedPicAdapter.notifyDataSetChanged()
                                }
                            })
                } else {
                    showToastMsg("图片选择需要读写手机存储哦，否则无法选择相册图片哦")
                }
            }
    }
}
