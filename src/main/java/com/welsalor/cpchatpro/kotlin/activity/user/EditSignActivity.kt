/*
 * Edits the user's personal signature, prefilled from the "originSigh" intent extra, and passes
 * the result back over LiveEventBus rather than saving it here. A text watcher compares each edit
 * with the original to set the save button's color and updates the "n/40" counter. Save posts to
 * the "edit_sign" key and closes the screen only when the text differs from the original.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ixralio.base.common.BaseRightBarActivity
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.DataBack
import com.welsalor.cpchatpro.kotlin.utils.aop.SingleClick
import kotlinx.android.synthetic.main.activity_editsign.*

class EditSignActivity : BaseRightBarActivity() {
    // Original signature, empty when the extra is missing; both the button color and the save
    // check compare against it.
    var originSigh = ""
    override fun setRes() {
        setRes(R.layout.activity_editsign)
    }

    override fun initData() {

    }

    override fun initView() {
        titlebar_title.text = "个性签名"
        titlebar_right.text = "保存"

        //获取原签名
        originSigh = intent.getStringExtra("originSigh") ?: ""
        sign_input.setText(originSigh)
        sign_input.setSelection(sign_input.text.toString().length)
        sign_num.text = "${sign_input.text.toString().length}/40"
        //监听改动
        sign_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Unlike the remark screen, typing the original text back restores the inactive
                // color.
                if (s.toString() != originSigh) {
                    titlebar_right.setTextColor(Color.parseColor("#1E6FFF"))
                } else {
                    titlebar_right.setTextColor(Color.parseColor("#C2C2C2"))
                }
                // Counts characters as typed, so "hello" shows "5/40".
                sign_num.text = "${s.toString().length}/40"
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        setOnClickListener(R.id.titlebar_right)
    }

    @SingleClick
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.titlebar_right -> {
                // Tapping save with unchanged text neither posts nor closes.
                if(sign_input.text.toString() != originSigh) {
                    // Line breaks are removed only after the comparison, so "ab" edited to "a\nb"
                    // still posts, sending "ab".
                    LiveEventBus.get("edit_sign", DataBack::class.java)
                            .post(DataBack(sign_input.text.toString().replace("\n", "")))
                    finish()
                }
            }
        }


    }

    // Runs on every resume, not only the first, so returning to the screen refocuses the box and
    // reopens the keyboard after 800 ms.
    override fun onResume() {
        super.onResume()
        //获取焦点，弹出键盘
        sign_input.postDelayed(Runnable {
            sign_input.requestFocus()
            KeyBordUtils.showSoftInput(this@EditSignActivity, sign_input)
        }, 800)

    }
}
