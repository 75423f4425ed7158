/*
 * Collects a name, phone number and optional remark in a centered popup and passes them to a
 * SubmitCallBack. onCreate caches the three input fields and wires the cancel and submit buttons.
 * Submit checks the input before it calls back and closes the popup. dismiss clears focus and
 * hides the soft keyboard for each field that was found, then closes the popup.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.RelativeLayout
import com.kproduce.roundcorners.RoundTextView
import com.lxj.xpopup.core.CenterPopupView
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil

class SubmitOpenBusinessDialog(context: Activity, submitCallBack: SubmitCallBack) :
    CenterPopupView(context) {
    var mAc: Activity? = context
    var submitCallBack: SubmitCallBack? = submitCallBack

    /**
     * These stay null until onCreate runs, so a dismiss before then skips the keyboard handling
     * and only closes the popup.
     */
    var input_name: EditText? = null
    var input_phone: EditText? = null
    var input_remark: EditText? = null

    override fun onCreate() {
        super.onCreate()
        findViewById<RelativeLayout>(R.id.cancel_btn).setOnClickListener {
            dismiss()
        }
        input_name = findViewById(R.id.input_name)
        input_phone = findViewById(R.id.input_phone)
        input_remark = findViewById(R.id.input_remark)
        findViewById<RoundTextView>(R.id.submit_btn).setOnClickListener {
            // Only ASCII spaces are stripped for this test, so "  " counts as empty. The checks
            // run in order: both fields empty, then name empty, then phone empty. Each case shows
            // its own toast, and the remark is never required.
            if (findViewById<EditText>(R.id.input_name).text.toString().replace(" ", "") == "" && findViewById<EditText>(
                    R.id.input_phone
                ).text.toString().replace(
                    " ",
                    ""
                ) == ""
            ) {
                ToastUtil.toast("请填写信息后提交")
            } else if (findViewById<EditText>(R.id.input_name).text.toString().replace(" ", "") == "") {
                ToastUtil.toast("请填写姓名")
            } else if (findViewById<EditText>(R.id.input_phone).text.toString().replace(" ", "") == "") {
                ToastUtil.toast("请填写手机号")
            } else {
                // Passes the untrimmed text, so " Li " arrives with its spaces. The callback runs
                // before dismiss, while the fields still hold their values.
                submitCallBack?.submit(
                    findViewById<EditText>(R.id.input_name).text.toString(),
                    findViewById<EditText>(R.id.input_phone).text.toString(),
                    findViewById<EditText>(R.id.input_remark).text.toString()
                )
                dismiss()
            }
        }
    }

    override fun dismiss() {
        if (input_name != null) {
            input_name?.clearFocus()
            // Each field is unfocused and the keyboard hidden through the stored Activity before
            // super.dismiss tears the popup down.
            KeyBordUtils.hideSoftInput(mAc, input_name)
        }
        if (input_phone != null) {
            input_phone?.clearFocus()
            KeyBordUtils.hideSoftInput(mAc, input_phone)
        }
        if (input_remark != null) {
            input_remark?.clearFocus()
            KeyBordUtils.hideSoftInput(mAc, input_remark)
        }
        super.dismiss()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_submit_openbusiness
    }

    /**
     * Gets the three texts on the submit click; remark may be an empty string.
     */
    interface SubmitCallBack {
        fun submit(name: String, phone: String, remark: String)
    }
}
