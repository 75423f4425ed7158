/*
 * Screen for viewing and managing automatic replies, whose on/off state and entries live on the
 * server. initView builds the list, the shared loading popup and the add, help and back buttons,
 * and initData then loads everything through getAutoReplyContent. That loader sets the switch and
 * the list from the server JSON, hides the list when the feature is off and allows at most three
 * entries. Add and edit screens post EventBus events that cause a full reload, while a delete
 * event removes one row locally. A toggle posts the new state and puts the switch back on any
 * failure; a picked image is uploaded as a multipart file.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.adapter.AutoReplyAdapter
import com.welsalor.cpchatpro.java.bean.AutoReply
import com.welsalor.cpchatpro.java.event.AddTxtReply
import com.welsalor.cpchatpro.java.event.DeleteAutoReply
import com.welsalor.cpchatpro.java.event.EditTxtReply
import com.welsalor.cpchatpro.java.event.RefreshAutoReply
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog

import com.google.gson.Gson

import com.ypx.imagepicker.ImagePicker
import com.ypx.imagepicker.bean.MimeType
import com.ypx.imagepicker.data.OnImagePickCompleteListener

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Both lateinit fields are assigned in initView, so initView must run before initData or any event
 * handler touches them.
 */
class AutoReplyActivity : BaseActivity() {
    override fun setRes() {
        //设置activity的布局id
        setRes(R.layout.activity_auto_replay)
    }

    override fun initView() {
        // EventBus throws if the same subscriber is registered twice, so the check makes a
        // repeated initView harmless; onDestroy undoes this registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // One loading popup is built here and shared by every network call below, and each call
        // shows and dismisses it. It must exist before initData triggers the first fetch.
        loadingPopup = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
            .asLoading("正在加载中")
        mImmersionBar
            .titleBarMarginTop ( findViewById<RelativeLayout> ( R.id.rl_chat_titlebar ) )
            .statusBarColor(android.R.color.white)
            .keyboardEnable(true)
            .init ()
        findViewById<RecyclerView>(R.id.rv_autoreply).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter starts with no data; rows only appear once getAutoReplyContent calls
        // setNewData.
        ara =
            AutoReplyAdapter(R.layout.item_auto_reply, null)
        findViewById<RecyclerView>(R.id.rv_autoreply).adapter = ara
        ara.openLoadAnimation(1)
        ara.disableLoadMoreIfNotFullPage(findViewById<RecyclerView>(R.id.rv_autoreply))
        //添加auto点击事件
        findViewById<LinearLayout>(R.id.btn_addreplay).setOnClickListener {
            // The option order matters: select receives the index, so 0 opens the text editor and
            // any other index opens the image picker.
            val list: MutableList<String> =
                ArrayList()
            list.add("文字")
            list.add("图片")
            XPopup.Builder(this)
                .hasShadowBg(true)
                .moveUpToKeyboard ( false )
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(BottomSelectDialog(this, list, "",
                    object : BottomSelectDialog.SelectCallBack {
                        @SuppressLint("CheckResult")
                        override fun select(i: Int) {
                            // Tapping "文字" (index 0) opens the text reply editor, which later
                            // reports back through AddTxtReply or EditTxtReply. Every other index
                            // falls through to the image branch.
                            if (i == 0) {
                                startActivity(Intent(this@AutoReplyActivity, EditTxtReplyActivity::class.java))
                            } else {
                                // The picker allows one image and offers the camera. The
                                // completion listener receives a list that may be empty when
                                // nothing was chosen.
                                ImagePicker
                                    .withMulti(WXImgPickerPresenter())
                                    .mimeTypes(MimeType.ofImage())
                                    .setColumnCount(4)
                                    .showCamera(true)
                                    .setSelectMode(0)
                                    .setMaxCount(1)
                                    .pick(this@AutoReplyActivity, OnImagePickCompleteListener {
                                        // Guards against an empty result so that it[0] is only
                                        // read when at least one item exists.
                                        if ( it.size > 0 ) {
                                            // GIFs are rejected by comparing the exact MIME type
                                            // string, so only "image/gif" is blocked and every
                                            // other image type goes on to upload.
                                            if (it[0].mimeType == "image/gif") {
                                                //暂时不支持gif
                                                showToastMsg("无法选择gif图片")
                                            } else {
                                                // The MIME type travels with the path so that
                                                // postImgReply can label the multipart body with the
                                                // right media type.
                                                postImgReply(it[0].mimeType, it[0].path)
                                            }
                                        }
                                    })
                            }
                        }
                    })).show()
        }
        //打开帮助页面
        findViewById<RelativeLayout>(R.id.tv_bar_right).setOnClickListener {
            startActivity(Intent(this, CommonWebActivity::class.java)
                .putExtra ( "web_url","https://help.example/hello-info.html" ))
        }
        //toolbar返回键
        findViewById<RelativeLayout>(R.id.tv_bar_left).setOnClickListener {
            finish ()
        }
    }

    /**
     * An edit in another screen is not patched into the adapter; the whole list is fetched again,
     * which also recomputes the add button visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(editTxtReply: EditTxtReply) {
        //修改成功后刷新列表
        getAutoReplyContent()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(addTxtReply: AddTxtReply) {
        getAutoReplyContent()
    }

    /**
     * A delete is applied locally by adapter position with no reload. The add button reappears
     * once fewer than three items remain, matching the cap in getAutoReplyContent: with three
     * rows, removing one leaves two, 2 < 3, so the button shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(deleteAutoReply: DeleteAutoReply) {
        //删除成功后在rv中删除对应数据
        ara.remove(deleteAutoReply.posi)
        if (ara.data.size < 3) {
            findViewById<LinearLayout>(R.id.btn_addreplay).visibility = View.VISIBLE
        }
    }

    /**
     * This subscriber takes a nullable event and ignores its contents; any RefreshAutoReply post
     * just triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshAutoReply: RefreshAutoReply?) {
        //刷新列表
        getAutoReplyContent()
    }

    override fun initData() {
        //进到页面先请求开关状态和autoreply内容
        getAutoReplyContent()
    }

    /**
     * Fetches the switch state and the reply list, then sets the switch, the list and the add
     * button from the result. The loading popup is dismissed on each path that reaches onNext's
     * end or onError.
     */
    private fun getAutoReplyContent() {
        loadingPopup.show()
        RetrofitClient.api()
            .getAutoReplyContent()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}

                @SuppressLint("SetTextI18n")
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        // bytes() reads the body once, so the text is kept in a string and parsed
                        // twice: JSONObject checks the code field and Gson maps the whole payload
                        // onto AutoReply.
                        val jsondata = String(responseBody.bytes())
                        val js: JSONObject = JSONObject(jsondata)
                        // The code is compared as a string, so it matches whether the JSON holds
                        // 2000 as a number or as text. Any other value shows the server message
                        // instead of changing the UI.
                        if ("2000" == js["code"].toString()) {
                            // The switch's checked state is written before this call attaches its
                            // listener, and the listener posts 1 or 0 to the server on each user
                            // toggle.
                            val autoReply = Gson().fromJson<AutoReply>(jsondata, AutoReply::class.java)
                            //设置开关是否打开
                            findViewById<Switch>(R.id.autoreply_open).isChecked =  autoReply.openHellowMsg == 1
                            //监听开关事件
                            findViewById<Switch>(R.id.autoreply_open)
                                .setOnCheckedChangeListener { compoundButton, b ->
                                    if (b) {
                                        //不检测网络是否连接
                                        postAutoReplyState(1)
                                    } else {
                                        postAutoReplyState(0)
                                    }
                                }
                            // When the feature is off, both the list and the add button are hidden
                            // whatever data came back.
                            if (autoReply.openHellowMsg != 1) {
                                findViewById<RecyclerView>(R.id.rv_autoreply).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.btn_addreplay).visibility =
                                    View.GONE
                            } else {
                                if (autoReply.data != null) {
                                    //设置数据到rv上
                                    if (autoReply.data.size > 0) {
                                        ara.setNewData(autoReply.data)
                                        findViewById<RecyclerView>(R.id.rv_autoreply).visibility =
                                            View.VISIBLE
                                        // The add button hides at three or more entries. Example:
                                        // data of size 3 gives 3 >= 3, so the button is GONE; size
                                        // 2 keeps it VISIBLE.
                                        if (autoReply.data.size >= 3) {
                                            findViewById<LinearLayout>(R.id.btn_addreplay).visibility =
                                                View.GONE
                                        } else {
                                            findViewById<LinearLayout>(R.id.btn_addreplay).visibility =
                                                View.VISIBLE
                                        }
                                    } else {
                                        // An empty list hides the RecyclerView but still offers
                                        // the add button so a first reply can be created; a null
                                        // list below is handled the same way.
                                        findViewById<RecyclerView>(R.id.rv_autoreply).visibility =
                                            View.GONE
                                        findViewById<LinearLayout>(R.id.btn_addreplay).visibility =
                                            View.VISIBLE
                                    }
                                } else {
                                    findViewById<RecyclerView>(R.id.rv_autoreply).visibility =
                                        View.GONE
                                    findViewById<LinearLayout>(R.id.btn_addreplay).visibility =
                                        View.VISIBLE
                                }
                            }
                        } else {
                            showToastMsg(js["message"].toString())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Reached after success, a mismatched code or a caught JSON or IO exception,
                    // so the popup closes in each of those cases.
                    loadingPopup.dismiss()
                }

                // A transport or HTTP-level failure leaves the current UI as it is and only
                // reports the error text.
                override fun onError(e: Throwable) {
                    loadingPopup.dismiss()
                    showToastMsg(e.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Shows the popup before posting so that the user sees progress while the new state is sent.
     */
    private fun postAutoReplyState(state: Int) {
        loadingPopup.show()
        postJustifyAutoReply(state)
    }

    private fun postJustifyAutoReply(state: Int) {
        RetrofitClient.api()
            .postAutoReplySate(state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseBody: ResponseBody) {
                    // The popup is dismissed first here, so none of the branches below need to
                    // close it.
                    loadingPopup.dismiss()
                    try {
                        val jsondata = String(responseBody.bytes())
                        val js: JSONObject = JSONObject(jsondata)
                        if ("2000" == js["code"].toString()) {
                            // Turning on reloads the content, which rebuilds the list and decides
                            // the add button; turning off hides both at once without a reload.
                            if (state == 1) {
                                getAutoReplyContent()
                                findViewById<RecyclerView>(R.id.rv_autoreply).visibility = View.VISIBLE
                            } else {
                                findViewById<RecyclerView>(R.id.rv_autoreply).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.btn_addreplay).visibility =
                                    View.GONE
                            }
                        } else {
                            showToastMsg(js["message"].toString())
                            // The switch is reverted with its listener swapped for a no-op,
                            // because setting isChecked fires the change listener and would
                            // otherwise post the reverted state back to the server. Example: the
                            // user turns it on, state is 1, the server rejects it, so the switch
                            // goes back to false without posting 0, and then the real listener is
                            // attached again.
                            findViewById<Switch>(R.id.autoreply_open)
                                .setOnCheckedChangeListener { compoundButton, b -> }
                            if (state == 1) {
                                findViewById<Switch>(R.id.autoreply_open).isChecked =
                                    false
                            } else if (state == 0) {
                                findViewById<Switch>(R.id.autoreply_open).isChecked =
                                    true
                            }
                            findViewById<Switch>(R.id.autoreply_open)
                                .setOnCheckedChangeListener { compoundButton, b ->
                                    if (b) {
                                        //不检测网络是否连接
                                        postAutoReplyState(1)
                                    } else {
                                        postAutoReplyState(0)
                                    }
                                }
                        }
                    } catch (e: JSONException) {
                        // Same revert as for a rejected response: an unparseable body counts as a
                        // failed toggle, so the switch returns to the opposite of the requested
                        // state.
                        findViewById<Switch>(R.id.autoreply_open)
                            .setOnCheckedChangeListener { compoundButton, b -> }
                        if (state == 1) {
                            findViewById<Switch>(R.id.autoreply_open).isChecked =
                                false
                        } else if (state == 0) {
                            findViewById<Switch>(R.id.autoreply_open).isChecked =
                                true
                        }
                        findViewById<Switch>(R.id.autoreply_open)
                            .setOnCheckedChangeListener { compoundButton, b ->
                                if (b) {
                                    //不检测网络是否连接
                                    postAutoReplyState(1)
                                } else {
                                    postAutoReplyState(0)
                                }
                            }
                    } catch (e: IOException) {
                        // Same revert when the body can't be read, with the listener detached
                        // while isChecked changes.
                        findViewById<Switch>(R.id.autoreply_open)
                            .setOnCheckedChangeListener { compoundButton, b -> }
                        if (state == 1) {
                            findViewById<Switch>(R.id.autoreply_open).isChecked =
                                false
                        } else if (state == 0) {
                            findViewById<Switch>(R.id.autoreply_open).isChecked =
                                true
                        }
                        findViewById<Switch>(R.id.autoreply_open)
                            .setOnCheckedChangeListener { compoundButton, b ->
                                if (b) {
                                    //不检测网络是否连接
                                    postAutoReplyState(1)
                                } else {
                                    postAutoReplyState(0)
                                }
                            }
                    }
                }

                // On a network error the toggle is undone too, again with the listener detached so
                // the revert doesn't trigger another request.
                override fun onError(e: Throwable) {
                    loadingPopup.dismiss()
                    showToastMsg(e.toString())
                    //接口error设置switch默认回去
                    findViewById<Switch>(R.id.autoreply_open)
                        .setOnCheckedChangeListener { compoundButton, b -> }
                    if (state == 1) {
                        findViewById<Switch>(R.id.autoreply_open).isChecked = false
                    } else if (state == 0) {
                        findViewById<Switch>(R.id.autoreply_open).isChecked = true
                    }
                    findViewById<Switch>(R.id.autoreply_open)
                        .setOnCheckedChangeListener { compoundButton, b ->
                            if (b) {
                                //不检测网络是否连接
                                postAutoReplyState(1)
                            } else {
                                postAutoReplyState(0)
                            }
                        }
                }

                override fun onComplete() {}
            })
    }

    /**
     * Uploads one picked image as a multipart file part and reloads the list if the server accepts
     * it.
     */
    private fun postImgReply(imgType: String, imgPath: String) {
        loadingPopup.show()
        //post一张图片
        val map: HashMap<String, RequestBody> =
            HashMap<String, RequestBody>()
        val file = File(imgPath)
        // MediaType.parse returns null for a string it can't parse, hence the nullable type passed
        // to RequestBody.create.
        val mediaType: MediaType? = MediaType.parse(imgType)
        val requestBody: RequestBody = RequestBody.create(mediaType, file)
        //picture传的是文件
        val key: String = "picture\"; filename=\"" + file.name
        map[key] = requestBody
        RetrofitClient.api()
            .postAddReplyImg(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(responseBody: ResponseBody) {
                    try {
                        val jsondata = String(responseBody.bytes())
                        val js: JSONObject = JSONObject(jsondata)
                        if ("2000" == js["code"].toString()) {
                            // On success the list is fetched again rather than updated locally, so
                            // the new image row and the three-entry cap both come from the server.
                            getAutoReplyContent()
                        } else {
                            showToastMsg(js["message"].toString())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    loadingPopup.dismiss()
                }

                override fun onError(e: Throwable) {
                    loadingPopup.dismiss()
                    showToastMsg(e.toString())
                }

                override fun onComplete() {}
            })
    }

    /**
     * Unregisters the subscriber that initView registered, so no events reach a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * The adapter for the reply list. getAutoReplyContent fills it and the delete event removes
     * rows from it by position.
     */
    lateinit var ara: AutoReplyAdapter
    /**
     * The single loading popup shared by every request in this screen.
     */
    lateinit var loadingPopup: BasePopupView
}
