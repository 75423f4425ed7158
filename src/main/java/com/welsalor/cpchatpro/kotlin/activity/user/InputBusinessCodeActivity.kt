/*
 * Lets the user enter a business invite code and submit it to join a business. The confirm
 * button's colors follow whether the trimmed input is blank, and a click on it calls joinBusiness
 * only when the input has text. Each resume schedules a clipboard read that fills the input with
 * any code found between "￥SAYBOX" and a closing "￥". A successful join hides the tip, stores two
 * local flags, posts two EventBus events for other subscribers and closes the screen, while a
 * refused one shows the server's message under the input.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import com.kproduce.roundcorners.RoundTextView
import com.ixralio.base.common.BaseActivity
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.HideFreeUseTitle
import com.welsalor.cpchatpro.java.event.RefreshBusinessInfo
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.ext.noshow
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_input_businesscode.*
import org.greenrobot.eventbus.EventBus

class InputBusinessCodeActivity : BaseActivity() {
    override fun setRes() {
        setRes(R.layout.activity_input_businesscode)
    }

    override fun initView() {
        // The non-null assertion throws if the base class has not created the immersion bar before
        // initView runs.
        val mImmersionBar = mImmersionBar!!
        // Gives the title bar container a top margin so it sits below the status bar; the settings
        // take effect only after init().
        val barParams = mImmersionBar.titleBarMarginTop(titlebar_container)
        barParams.init()

        input_invitecode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Recolors the confirm button on every edit, so input made only of spaces keeps the
            // blank-state colors.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val inviteCode = s.toString().trim()
                if (!inviteCode.isEmpty()) {
                    sure_btn!!.setTextColor(Color.parseColor("#1F1F1F"))
                    sure_btn!!.setBackgroundColor(Color.parseColor("#FFFC00"))
                } else {
                    sure_btn!!.setTextColor(Color.parseColor("#C2C2C2"))
                    sure_btn!!.setBackgroundColor(Color.parseColor("#F1F1F1"))
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        back_btn.setOnClickListener {
            finish()
        }

        // The trimmed text only decides whether to submit; joinBusiness reads the field again and
        // sends it untrimmed.
        sure_btn.setOnClickListener {
            val inviteCode = input_invitecode!!.text.toString().trim()
            if (!inviteCode.isEmpty()) {
                joinBusiness()
            }
        }

        // Focus and the soft keyboard are requested 800 ms after setup rather than at once.
        input_invitecode.postDelayed({
            input_invitecode.requestFocus()
            KeyBordUtils.showSoftInput(this, input_invitecode)
        }, 800)
    }

    /**
     * Shows the loading indicator, sends the code on an IO thread and handles the reply on the
     * main thread, where views can be touched; each callback hides the indicator.
     */
    fun joinBusiness() {
        LoadingUtils.showLoading()
        RetrofitClient.api().joinBusiness(input_invitecode!!.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // This code treats response code 2000 as success; any other code counts as a
                    // refusal, and its message is shown.
                    if (data.code == 2000) {
                        invitecode_tip!!.noshow()
                        "加入成功".toast()
                        // Stores 0 under "is_show_freeusetitle" and 1 under "is_show_switchbtn"
                        // before the events are posted.
                        setLocInt("is_show_freeusetitle", 0)
                        setLocInt("is_show_switchbtn", 1)
                        // Other screens subscribed to these events can hide the free-use title and
                        // reload business info, since this activity finishes right after.
                        EventBus.getDefault().post(HideFreeUseTitle())
                        EventBus.getDefault().post(RefreshBusinessInfo())
                        finish()
                    } else {
                        invitecode_tip!!.text = data.message
                        invitecode_tip!!.show()
                    }
                }
                // Transport or parsing failures arrive here; a null message becomes an empty
                // toast.
                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    showToastMsg(errorMessage ?: "")
                }
            })
    }

    /**
     * Sends the same request as joinBusiness without showing the loading indicator; on code 2000
     * it does nothing, otherwise it shows the server's message in the tip.
     */
    fun switchAppVersion() {
        RetrofitClient.api().joinBusiness(input_invitecode!!.text.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    if (data.code != 2000) {
                        invitecode_tip!!.text = data.message
                        invitecode_tip!!.show()
                    }
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    showToastMsg(errorMessage ?: "")
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Posting to the decor view runs the clipboard read after the resume pass, once the window
        // is in place; newer Android versions only let the app with input focus read the
        // clipboard.
        window.decorView.post { getPasteString() }
    }

    // 返回 sB 在 sA 中第 num 次出现的位置加一
    fun getStringNum(sA: String, sB: String?, num: Int): Int {
        // Example: sA = "a,b,c", sB = ",", num = 2 gives position 1 from the first search, then 3
        // from the search starting at index 2, so the method returns 4.
        var position = 0
        for (i in 1 until num) {
            if (position == 0) {
                position = sA.indexOf(sB!!)
            }
            position = sA.indexOf(sB!!, position + 1)
        }
        return position + 1
    }

    // 从剪贴板中读取 "￥SAYBOX...￥" 格式的邀请码并填入输入框
    private fun getPasteString() {
        try {
            // A further 1000 ms delay comes before the clipboard is read on the main thread.
            Handler().postDelayed({
                val cmb =
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                if (cmb.hasPrimaryClip()) {
                    val clipData = cmb.primaryClip
                    if (clipData != null && clipData.itemCount > 0) {
                        val item = clipData.getItemAt(0)
                        val str = item.text
                        // Only the first clip item is checked, and blank or non-text clips are
                        // ignored.
                        if (str != null && str.toString() != "") {
                            val str1 = str.toString()
                            val markerStart = str1.indexOf("￥SAYBOX")
                            val markerEnd =
                                if (markerStart >= 0) str1.indexOf("￥", markerStart + 1) else -1
                            // The closing "￥" after "￥SAYBOX" must sit more than 7 past its start,
                            // leaving at least one character after "￥SAYBOX". Example:
                            // "￥SAYBOXab12￥" has its closing "￥" at index 11, so the code is "ab12".
                            if (markerStart >= 0 && markerEnd > markerStart + 7) {
                                // Skips the 7 characters of "￥SAYBOX" and ends just before the
                                // closing "￥", so only the text between them is kept.
                                val code = str1.substring(
                                    markerStart + 7,
                                    markerEnd
                                )
                                // Setting the text also fires the TextWatcher, so the confirm
                                // button changes to its non-blank colors.
                                input_invitecode!!.setText(code)
                            }
                        }
                    }
                }
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initData() {}
}
