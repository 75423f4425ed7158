/*
 * Changes the user's ID in two steps. First, the ID is checked through userViewModel.getIdInvalid,
 * and the idInvalid result sets isValid. Then, while isValid holds, the button submits through
 * editUserId, and the editId result posts EditCallBack(0, data) to the "edit_info" LiveEventBus
 * channel and closes the screen. Every text change clears isValid, so a save always needs a fresh
 * check of the exact current text.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.jeremyliao.liveeventbus.LiveEventBus
import com.ixralio.base.common.BaseBackBarActivity
import com.tencent.qcloud.tim.uikit.utils.keybord.KeyBordUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.bean.EditCallBack
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.isNumberical
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import kotlinx.android.synthetic.main.activity_edituserid.*

class EditUserIdActivity : BaseBackBarActivity() {
    // Created in initView; onClick calls it, so clicks must not arrive before initView.
    private lateinit var userViewModel: UserViewModel

    // True only after a check of the current text returned code 2000. The text watcher sets it
    // back to false on every change.
    var isValid = false

    override fun setRes() {
        setRes(R.layout.activity_edituserid)
    }

    override fun initView() {
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        // These observers are tied to this activity's lifecycle and are removed when it is
        // destroyed.
        userViewModel.idInvalid.observe(this, object : Observer<HttpNoData> {
            override fun onChanged(data: HttpNoData) {
                // Code 2000 means the ID is free: the tip turns green and the button changes from
                // "check" to "save". Any other code shows the server message in red and keeps the
                // check step.
                if (data.code == 2000) {
                    isValid = true
                    editid_tip.setTextColor(Color.parseColor("#00D689"))
                    editid_tip.setText("此ID可用")
                    editid_btn.setText("保存")
                } else {
                    isValid = false
                    editid_tip.setTextColor(Color.parseColor("#FF4747"))
                    editid_tip.setText(data.message)
                    editid_btn.setText("请确认是否可用")
                }
            }
        })
        userViewModel.editId.observe(this, object : Observer<HttpWithData<String>> {
            override fun onChanged(data: HttpWithData<String>) {
                if (data.code == 2000) {
                    // On success, EditCallBack with 0 and the returned data is sent on "edit_info"
                    // before the screen finishes.
                    LiveEventBus.get("edit_info", EditCallBack::class.java)
                        .post(EditCallBack(0, data.data))
                    "修改ID成功".toast()
                    finish()
                } else {
                    data.message.toast()
                }
            }
        })
        editid_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each keystroke drops the previous check result and restores the grey rules hint
                // and "check" text on the button.
                isValid = false
                editid_btn.setText("请确认是否可用")
                editid_tip.setTextColor(
                    Color.parseColor("#999999")
                )
                editid_tip.setText("长度需6~20位，必须有字母。可包含数字，不支持其他字符。")
                // Whitespace-only input counts as empty and gets the disabled button look.
                if (s.toString().trim().isNotEmpty()) {
                    //有字
                    editid_btn.setTextColor(resources.getColorStateList(R.drawable.btn_font_style))
                    editid_btn.setBackgroundResource(R.drawable.bg_btn_enable)

                    editid_input.isClickable = true
                } else {
                    editid_btn.setTextColor(Color.parseColor("#C2C2C2"))
                    editid_btn.setBackgroundResource(R.drawable.bg_btn_disable)

                    editid_input.isClickable = false
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // R.id.editid_btn is the resource id for the button. It must match the id checked in onClick.
        setOnClickListener(R.id.editid_btn)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.editid_btn) {
            if (isValid) {
                // Even after a successful check, an ID for which isNumberical is true is refused
                // locally with a toast and never sent.
                if (editid_input.text.toString().isNumberical()) {
                    "必须带有字母哦".toast()
                } else {
                    userViewModel.editUserId(editid_input.text.toString())
                }
            } else {
                // Before a successful check, the button runs the check, and only for non-blank
                // text. Blank input makes the tap do nothing.
                if (editid_input.text.toString().trim().isNotEmpty()) {
                    userViewModel.getIdInvalid(editid_input.text.toString())
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume, including the first, focus and the soft keyboard are requested 800 ms
        // later.
        editid_input.postDelayed(
            {
                editid_input.requestFocus()
                KeyBordUtils.showSoftInput(this@EditUserIdActivity, editid_input)
            },
            800
        )
    }

    override fun initData() {

    }
}
