/*
 * Lets the user write a new quick reply or change an existing one, with a live character counter
 * and a send button whose look follows whether the text has content. Edit mode starts when the
 * launching intent carries a non-empty "content" extra; it prefills the text, and the send button
 * then edits the entry by its "id" extra instead of creating one. The view model's create and edit
 * results arrive through two observed LiveData streams. On code 2000 either stream posts a
 * QuickReplySetRefresh event on EventBus, shows a toast and closes the screen.
 */
package com.welsalor.cpchatpro.kotlin.activity.im

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.QuickReplySetRefresh
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel

import org.greenrobot.eventbus.EventBus

/**
 * 编辑回复
 */
class QuickReplyCreateActivity : BaseActivity() {
    /**
     * Set to 1 only in initView, when a non-empty "content" extra is present. onClick uses it to
     * choose between edit and create, and the create observer uses it to pick its toast text.
     */
    private var isEdit = 0
    private lateinit var userInfoViewModel: UserViewModel
    override fun setRes() = setRes(R.layout.activity_quickreply_create)
    override fun initView() {
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.quickreply_create_top)).init()
        userInfoViewModel = ViewModelProviders.of(this)[UserViewModel::class.java]
        // Code 2000 counts as success. Any other code shows the server's message, and the screen
        // stays open so the user can retry.
        userInfoViewModel.createQuickReply.observe(this, Observer {
            if (it.code == 2000) {
                EventBus.getDefault().post(QuickReplySetRefresh())
                if (isEdit == 1) {
                    showToastMsg("修改成功")
                } else {
                    showToastMsg("添加成功")
                }
                finish()
            } else toast(it.message)
        })
        userInfoViewModel.editQuickReply.observe(this, Observer {
            if (it.code == 2000) {
                EventBus.getDefault().post(QuickReplySetRefresh())
                showToastMsg("修改成功")
                finish()
            } else toast(it.message)
        })
        findViewById<EditText>(R.id.quickreply_edit).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The counter counts every character, spaces included, so "hi " shows "3/300". The
            // button background is highlighted only when the trimmed text is non-empty.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.quickreply_inoutnum).text =
                    s.toString().length.toString() + "/" + 300
                val temp = s.toString()
                if (temp.trim().isNotEmpty()) {
                    findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_high)
                } else {
                    findViewById<TextView>(R.id.find_fabu_btn).setBackgroundResource(R.drawable.bg_findfabu_nor)
                }
            }

        })
        // An absent or empty "content" extra leaves the screen in create mode. Otherwise the text
        // is prefilled and the cursor is placed at its end.
        if (!intent.getStringExtra("content").isNullOrEmpty()) {
            isEdit = 1
            findViewById<EditText>(R.id.quickreply_edit).setText(intent.getStringExtra("content"))
            findViewById<EditText>(R.id.quickreply_edit).setSelection(findViewById<EditText>(R.id.quickreply_edit).text.toString().length)
        }
        // Focus and the soft keyboard are requested 800 ms after initView rather than at once.
        findViewById<EditText>(R.id.quickreply_edit).postDelayed({
            findViewById<EditText>(R.id.quickreply_edit).requestFocus()
            keyBordUtil.showSoftInput(this, findViewById(R.id.quickreply_edit))
        }, 800)
        setOnClickListener(R.id.find_fabu_back, R.id.find_fabu_btn)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.find_fabu_back -> finish()
            R.id.find_fabu_btn -> {
                // Text that is blank after trimming is ignored with no message. Non-blank text is
                // sent untrimmed, and edits use the "id" extra, which falls back to 0 when
                // missing.
                if (findViewById<EditText>(R.id.quickreply_edit).text.toString().trim().isNotEmpty()) {
                    if (isEdit == 1) {
                        userInfoViewModel.editQuickReplyList(
                            findViewById<EditText>(R.id.quickreply_edit).text.toString(),
                            intent.getIntExtra("id", 0)
                        )
                    } else {
                        userInfoViewModel.createQuickReplyList(
                            findViewById<EditText>(R.id.quickreply_edit).text.toString()
                        )
                    }
                }
            }
        }
    }
}
