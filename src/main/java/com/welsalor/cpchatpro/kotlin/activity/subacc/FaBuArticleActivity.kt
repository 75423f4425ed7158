/*
 * Lets the user compose and publish an article made of a cover image, a title, rich-text content
 * and a forward-to-circle flag. The cover is picked and cropped after a storage permission
 * request. The content is edited in ArticleEditorActivity, whose result arrives back through an
 * EventBus RefreshArticleContent event. When the screen is opened with a "thumb" extra it is
 * editing an existing article: the body is fetched by articleId, and publishing goes through
 * postRepeatArticle instead of postArticle. Success from either LiveData posts RefreshSubAccDetail
 * and closes the screen. The isEdit flag makes both back paths ask before discarding changes.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.lxj.xpopup.XPopup
import com.ixralio.base.common.BaseTitleBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.activity.ArticleEditorActivity
import com.welsalor.cpchatpro.java.bean.ArticleDetail
import com.welsalor.cpchatpro.java.event.RefreshArticleContent
import com.welsalor.cpchatpro.java.event.RefreshSubAccDetail
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_fabu_article.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FaBuArticleActivity : BaseTitleBarActivity() {
    /**
     * Unsaved-change flag, 0 or 1. It becomes 1 on an editor event, on a picked cover or on title
     * typing, and both back handlers read it to decide whether to show the discard dialog.
     */
    var isEdit = 0
    /**
     * Mirrors the switch as 1 for checked and 0 for unchecked; it is sent as the last argument of
     * both publish calls.
     */
    private var isForwordCircle = 0
    private lateinit var subAccViewModel: SubAccViewModel
    override fun setRes() {
        setRes(R.layout.activity_fabu_article)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshArticleContent: RefreshArticleContent) {
        isEdit = 1
        content = refreshArticleContent.content
        localPathList.clear()
        remotePathList.clear()
        localPathList.addAll(refreshArticleContent.localPathList)
        remotePathList.addAll(refreshArticleContent.remotePathList)
        // The label only tells the user whether there is content to view or to edit; the content
        // itself stays in the field.
        if (refreshArticleContent.content != null && refreshArticleContent.content.isNotEmpty()){
            article_content.text = "点击进入富文本查看"
        }else{
            article_content.text = "点击进入富文本编辑"
        }
        // Called for its side effect of recolouring the publish button.
        justifyInfoIsFull()
    }

    override fun initView() {
        // The guard stops a second register call, which greenrobot EventBus rejects for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        // Code 2000 counts as success; any other code shows the server message and keeps the
        // screen open so the user can retry.
        subAccViewModel.fabuArticle.observe(this, Observer {
            if (it.code == 2000) {
                EventBus.getDefault().post(RefreshSubAccDetail())
                toast("发布成功")
                finish()
            } else {
                toast(it.message)
            }
        })
        subAccViewModel.repeatArticle.observe(this, Observer {
            if (it.code == 2000) {
                EventBus.getDefault().post(RefreshSubAccDetail())
                toast("重新发布成功")
                finish()
            } else {
                toast(it.message)
            }
        })
        titlebar_title.text = "发布文章"

        article_thumb.setOnClickListener {
            // The picker runs only after the permission is granted. A denial clears thumbPath and
            // restores the placeholder, so validation then passes only if a remote thumbUrl
            // exists.
            RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        // Select mode 0 with a 3:2 crop ratio; only the first picked item is used.
                        ImagePicker.withMulti(WXImgPickerPresenter())
                            .mimeTypes(MimeType.ofImage())
                            .setColumnCount(4)
                            .showCamera(true)
                            .setSelectMode(0)
                            .setCropRatio(3, 2) //这里是单选图片自动裁剪比例，多选时无需设置裁剪比例
                            .crop(this@FaBuArticleActivity) { items ->
                                if (items.size > 0) {
                                    isEdit = 1
                                    // GIFs keep the original file path, while other images use the
                                    // cropped output. thumbType records the real mime type for the
                                    // upload.
                                    if (items[0].mimeType == "image/gif") {
                                        thumbPath = items[0].path //gif使用原图
                                    } else {
                                        thumbPath = items[0].cropUrl
                                    }
                                    thumbType = items[0].mimeType
                                    Glide.with(this@FaBuArticleActivity)
                                        .load(thumbPath).into(article_thumb)
                                    justifyInfoIsFull()
                                }
                            }
                    } else {
                        thumbPath = ""
                        article_thumb.setImageResource(R.mipmap.icon_addphoto_34360)
                    }
                }
        }
        // singleClick filters out rapid repeat taps so the editor is not opened twice. The current
        // content and both path lists are handed over so the editor can resume where it left off.
        article_content.setOnClickListener {
            if (ClickUtil.singleClick(it)) {
                startActivity(
                    Intent(
                        this, ArticleEditorActivity::class.java
                    )
                        .putExtra("content", content)
                        .putStringArrayListExtra("localPathList", localPathList)
                        .putStringArrayListExtra("remotePathList", remotePathList)
                )
            }
        }
        article_fabubtn.setOnClickListener {
            if (justifyInfoIsFull()) {
                //提交发布
                if (thumbUrl != "") {
                    subAccViewModel.postRepeatArticle(
                        thumbPath,
                        thumbType,
                        article_title.text.toString(),
                        content,
                        intent.getIntExtra("articleId", 0),
                        isForwordCircle
                    )
                } else {
                    subAccViewModel.postArticle(
                        thumbPath,
                        thumbType,
                        article_title.text.toString(),
                        content,
                        isForwordCircle
                    )
                }

            } else {
                // The checks run in the same order as justifyInfoIsFull, so only the first missing
                // field is reported.
                if (thumbPath == "" && thumbUrl == "") {
                    showToastMsg("文章封面不能为空")
                } else if (article_title.text.toString().trim() == "") {
                    showToastMsg("文章标题不能为空")
                } else if (content == "") {
                    showToastMsg("文章内容不能为空")
                }
            }
        }

        // Setting thumbUrl here both satisfies the cover requirement and switches publishing to
        // the repost path.
        if (intent.getStringExtra("thumb") != null && !intent.getStringExtra("thumb").equals("")) {
            thumbUrl = intent.getStringExtra("thumb")!!
            Glide.with(this)
                .load(intent.getStringExtra("thumb"))
                .into(article_thumb)
        }
        // The watcher is added only after setText, so the prefilled title does not set isEdit.
        if (intent.getStringExtra("title") != null && !intent.getStringExtra("title").equals("")) {
            article_title.setText(intent.getStringExtra("title"))
            article_title.setSelection(article_title.text.toString().length)
            // This green is provisional; the justifyInfoIsFull call below recomputes the colour
            // from the real state.
            article_fabubtn.setBackgroundColor(Color.parseColor("#0AC257"))

            article_title.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    isEdit = 1
                    justifyInfoIsFull()
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            // Content is still "" unless the editor event or the detail request has already filled
            // it, so the button usually turns pale here.
            justifyInfoIsFull()
        } else {
            // Without a prefilled title, any typing marks the screen as edited and rechecks
            // completeness.
            article_title.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    isEdit = 1
                    justifyInfoIsFull()
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
        }

        // The title-bar back button follows the same discard-confirmation rule as onBackPressed.
        titlebar_back.setOnClickListener {
            if (isEdit == 1) {
                XPopup.Builder(this).asCustom(CommonSecSureDialog(
                    this,
                    "是否放弃编辑？",
                    object : CommonSecSureDialog.ClickListener {
                        override fun sure() {
                            finish()
                        }

                        override fun cancel() {

                        }
                    },
                    "",
                    "返回",
                    "放弃",
                    Color.parseColor("#ff1f1f1f"),
                    Color.parseColor("#ff5c5c5c"),
                    Color.parseColor("#ff1f1f1f"),
                    Color.parseColor("#FF4747")
                )).show()
            } else {
                finish()
            }
        }
        initForwordCicleSwitch()
    }

    override fun initData() {
        // The detail request is made only for an existing article, detected by a non-empty "thumb"
        // extra; title and cover come from the intent, so only the content is loaded.
        if (intent.getStringExtra("thumb") != null && !intent.getStringExtra("thumb").equals("")){
            getArticleDetail(intent.getIntExtra("articleId",0))
        }
    }

    var thumbPath = ""
    var thumbType = "image/png"
    private var thumbUrl = ""
    private var content = ""//富文本编辑器内容
    private val localPathList = ArrayList<String>()
    private val remotePathList = ArrayList<String>()
    /**
     * Returns true only when there is a cover (either a local thumbPath or a remote thumbUrl), a
     * title that is not blank after trimming, and non-empty content. It also colours the button
     * green or pale. For example, with thumbUrl "a", title "  " and content "x", the trimmed title
     * is empty, so the result is false and the button is pale.
     */
    fun justifyInfoIsFull(): Boolean {
        return if ((thumbPath != "" || thumbUrl != "") && article_title.text.toString()
                .trim() != "" && content != "" && content != ""
        ) {
            article_fabubtn.setBackgroundColor(Color.parseColor("#0AC257"))
            true
        } else {
            article_fabubtn.setBackgroundColor(Color.parseColor("#B6FBD3"))
            false
        }
    }

    fun getArticleDetail(articleId: Int){
        // The loading indicator is hidden on both the success and the error path.
        LoadingUtils.showLoading()
        RetrofitClient.api().getArticleDetail(articleId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<ArticleDetail>(){
                override fun onSuccess(data: ArticleDetail) {
                    if (data.code != null && data.code == 2000){
                        if (data.data != null){
                            // An empty or null content field leaves both content and the label
                            // unchanged, and no message is shown for it.
                            if (data.data.content != null && data.data.content != ""){
                                content = data.data.content
                                article_content.text = "点击进入富文本查看"
                            }
                        }else {
                            // A success code with no data still surfaces the server message.
                            ToastUtil.toast(data.message)
                        }
                    }else {
                        ToastUtil.toast(data.message)
                    }
                    LoadingUtils.hideLoading()
                }

                override fun onError(
                    errorCode: Int,
                    errorMessage: String
                ) {
                    LoadingUtils.hideLoading()
                    ToastUtil.toast(errorMessage)
                }
            })
    }

    /**
     * The 500 ms delay lets the window settle after returning, for example from the editor, before
     * the keyboard check runs.
     */
    override fun onResume() {
        super.onResume()
        //延迟检查软键盘，弹起时收起
        article_title.postDelayed(Runnable {
            if (keyBordUtil.isSoftShowing(this)) {
                keyBordUtil.hideSoftInput(this, article_title)
            }
        }, 500)
    }
    /**
     * super is not called, so the activity closes only through finish(), either directly or via
     * the dialog's confirm button; cancel leaves the user on the screen.
     */
    override fun onBackPressed() {
        if (isEdit == 1) {
            XPopup.Builder(this).asCustom(CommonSecSureDialog(
                this,
                "是否放弃编辑？",
                object : CommonSecSureDialog.ClickListener {
                    override fun sure() {
                        finish()
                    }

                    override fun cancel() {

                    }
                },
                "",
                "返回",
                "放弃",
                Color.parseColor("#ff1f1f1f"),
                Color.parseColor("#ff5c5c5c"),
                Color.parseColor("#ff1f1f1f"),
                Color.parseColor("#FF4747")
            )).show()
        } else {
            finish()
        }
    }

    fun initForwordCicleSwitch(){
        // The listener stores only the checked state; buttonView is unused.
        forword_tofrizone_switch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                isForwordCircle = 1
            }else{
                isForwordCircle = 0
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops editor events from reaching views that have already been destroyed.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

}
