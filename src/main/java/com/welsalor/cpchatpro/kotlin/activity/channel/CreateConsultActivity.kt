/*
 * Lets the user add a consult by username. Typing hides any earlier error and dims or brightens
 * the confirm button. A tap sends the non-empty name to ChannelViewModel.createConsult, and the
 * createConsult observer either posts RefreshConsultList and closes the screen or shows the server
 * message. The field is focused and the soft keyboard opened 800 ms after setup.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.text.Editable
import android.text.TextWatcher

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshConsultList
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import kotlinx.android.synthetic.main.activity_create_consult.*

import org.greenrobot.eventbus.EventBus

class CreateConsultActivity : BaseTitleBarActivity() {


    override fun setRes() {
        setRes(R.layout.activity_create_consult)
    }

    private lateinit var channelViewModel: ChannelViewModel

    override fun initView() {
        titlebar_title.text = "新增客服"
        channelViewModel = ViewModelProvider(this).get(ChannelViewModel::class.java)
        channelViewModel.createConsult.observe(this, Observer {
            if (it.code==2000){
                // The refresh event is posted before finish so that subscribers reload the list
                // while this screen closes.
                EventBus.getDefault().post(RefreshConsultList())
                showToastMsg("添加成功")
                finish()
            }else{
                // On failure the screen stays open and the message is shown both in the tip and as
                // a toast.
                create_consult_tip.text=it.message
                create_consult_tip.show()
                showToastMsg(it.message)
            }
        })
        input_consult_username.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit hides a stale error tip from the last attempt.
                create_consult_tip.hide()
                if (s.toString().isNotEmpty()){
                    // Alpha is only visual; the button stays clickable, so its click handler
                    // checks for emptiness again.
                    sure_add.alpha=1f
                }else{
                    sure_add.alpha=0.3f
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        sure_add.setOnClickListener {
            // Empty input is ignored with no message; the text is not trimmed, so a name made only
            // of spaces is still sent.
            if (input_consult_username.text.toString().isNotEmpty()){
                channelViewModel.createConsult(input_consult_username.text.toString())
            }
        }

        // The runnable is queued on the field and runs once on the main thread, 800 ms after
        // initView.
        input_consult_username.postDelayed({
            input_consult_username.requestFocus()
            keyBordUtil.showSoftInput(this@CreateConsultActivity,input_consult_username)
        },800)
    }

    override fun initData() {
    }
}
