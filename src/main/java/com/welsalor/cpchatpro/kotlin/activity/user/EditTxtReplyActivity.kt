/*
 * Lets the user write a new text reply or change an existing one, then sends it to the server. The
 * intent extra "txtReply" pre-fills the input, and the extra "cid" names the reply being edited. A
 * text watcher keeps the isCanPost flag up to date. The finish button reads that flag and either
 * shows a toast or calls postEditTxtReply or postAddTxtReply. On a server code of "2000", the
 * request method posts an EventBus event with the final text and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.Toolbar

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.AddTxtReply
import com.welsalor.cpchatpro.java.event.EditTxtReply
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.util.HashMap

import kotlinx.android.synthetic.main.activity_edit_txtreply.*

import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

class EditTxtReplyActivity : BaseActivity() {
    /**
     * Built in initView, so the post methods' !! calls depend on initView having run first.
     */
    private var loadingPopup: BasePopupView? = null
    /**
     * 1 means the finish button may send; any other value means it only shows a toast. It starts
     * at 0, so tapping finish before typing anything never sends.
     */
    private var isCanPost = 0
    override fun setRes() {
        setRes(R.layout.activity_edit_txtreply)
    }

    override fun initView() {
        loadingPopup = XPopup.Builder(this)
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
            .asLoading("正在加载中")
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.rl_chat_titlebar)).keyboardEnable(true).init()
        setToolbar()
        // The input is pre-filled only for a non-empty original, with the cursor at the end. The
        // text watcher is added after this setText, so pre-filling does not change isCanPost.
        if (intent.getStringExtra("txtReply") != null && intent.getStringExtra("txtReply") != "") {
            edittxtreply_input.setText(intent.getStringExtra("txtReply"))
            edittxtreply_input.setSelection(intent.getStringExtra("txtReply")!!.length)
            edittxtreply_input.requestFocus()
        }
        edittxtreply_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // With an original text present, even an empty one, sending is allowed only when
                // the input differs from it. For example, original "hi": typing "hi!" gives 1, and
                // deleting back to "hi" gives 0. Without an original, any non-empty input gives 1.
                if (intent.getStringExtra("txtReply") != null) {
                    if (intent.getStringExtra("txtReply") != s.toString()) {
                        isCanPost = 1
                    } else {
                        isCanPost = 0
                    }
                } else {
                    if (s.toString().length > 0) {
                        isCanPost = 1
                    } else {
                        isCanPost = 0
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        edittxtreply_finish_txt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (isCanPost == 1) {
                    // The edit request needs both "txtReply" and "cid". If "cid" is missing, the
                    // add request is sent even though text was pre-filled.
                    if (intent.getStringExtra("txtReply") != null && intent.getStringExtra("cid") != null) {
                        postEditTxtReply()
                    } else {
                        postAddTxtReply()
                    }
                } else {
                    // The same condition picks the toast: "unchanged" in edit mode, "empty"
                    // otherwise.
                    if (intent.getStringExtra("txtReply") != null && intent.getStringExtra("cid") != null) {
                        showToastMsg("文字内容没有任何改动")
                    } else {
                        showToastMsg("文字内容不能为空哦")
                    }
                }
            }
        })
        // Focus and the soft keyboard are requested 100 ms later through the view's message queue,
        // not during initView itself.
        edittxtreply_input.postDelayed(object : Runnable {
            override fun run() {
                edittxtreply_input.requestFocus()
                keyBordUtil.showSoftInput(this@EditTxtReplyActivity, edittxtreply_input)
            }
        }, 100)
    }

    override fun initData() {

    }

    private fun setToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tv_bar_toolbar)
        // The toolbar may be absent from the layout, in which case nothing is set up. If present,
        // its title is cleared and its navigation icon acts as back.
        if (toolbar != null) {
            toolbar.setTitle("")
            setSupportActionBar(toolbar)
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    onBackPressed()
                }
            })
        }
    }

    /**
     * 发表文字回复
     *
     */

    private fun postAddTxtReply() {
        // The loading popup is dismissed in both onNext and onError, so every outcome of the
        // request hides it.
        loadingPopup!!.show()
        // The request runs on the IO scheduler and delivers to the main thread, so the callbacks
        // below can touch views and show toasts.
        RetrofitClient.api()!!.postAddReplyTxt(edittxtreply_input.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(rb: ResponseBody) {
                    loadingPopup!!.dismiss()
                    try {
                        // The whole body is read as a string. "code" is compared as text, so both
                        // a number and a string 2000 match. A missing "code" or bad JSON throws
                        // JSONException, which is only printed; the popup is already gone and the
                        // screen stays open with no toast.
                        val json = JSONObject(String((rb.bytes())))
                        if ("2000" == json.get("code").toString()) {
                            // The event carries type 0 and the input text as it is when the
                            // response arrives.
                            var addTxtReply = AddTxtReply()
                            addTxtReply.setType(0)
                            addTxtReply.setContent(edittxtreply_input.text.toString())
                            EventBus.getDefault().post(addTxtReply)
                            showToastMsg("添加成功")
                            finish()
                        } else {
                            // Any other code shows the server's "message" and keeps the screen
                            // open so the user can retry.
                            showToastMsg(json.get("message").toString())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(throwable: Throwable) {
                    loadingPopup!!.dismiss()
                    // A network or HTTP failure shows the throwable's toString as the toast text.
                    showToastMsg(throwable.toString())
                }

                override fun onComplete() {}
            })
    }

    private fun postEditTxtReply() {
        loadingPopup!!.show()
        // Both fields go as RequestBody values under the keys "content" and "id". The reply's
        // "cid" extra is sent as "id".
        val map: MutableMap<String, RequestBody> = HashMap()
        map["content"] = edittxtreply_input.text.toString().toReq()!!
        map["id"] = getIntent().getStringExtra("cid").toReq()!!
        RetrofitClient.api()!!.postEditReplyTxt(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ResponseBody> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(rb: ResponseBody) {
                    loadingPopup!!.dismiss()
                    try {
                        val json = JSONObject(String((rb.bytes())))
                        if ("2000" == json.get("code").toString()) {
                            var editTxtReply = EditTxtReply()
                            // The event carries the same "cid", type 0, and the new content.
                            editTxtReply.setCid(intent.getStringExtra("cid"))
                            editTxtReply.setType(0)
                            editTxtReply.setContent(edittxtreply_input.text.toString())
                            EventBus.getDefault().post(editTxtReply)
                            showToastMsg("修改成功")
                            finish()
                        } else {
                            showToastMsg(json.get("message").toString())
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(throwable: Throwable) {
                    loadingPopup!!.dismiss()
                    showToastMsg(throwable.toString())
                }

                override fun onComplete() {}
            })
    }
}
