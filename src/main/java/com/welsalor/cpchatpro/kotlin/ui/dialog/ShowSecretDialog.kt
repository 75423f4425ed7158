/*
 * Shows a centred agreement dialog whose text holds two tappable ranges in the theme colour,
 * without underline. Each range opens CommonWebActivity with a different web_url. Accepting
 * dismisses the dialog and, only when the host is LogActivity, runs third-party SDK setup and
 * setAcceptDeal. It then stores accpet_deal = 1 in the default MMKV for every host. Refusing opens
 * a CommonSecSureDialog whose confirm action moves the task to the background rather than
 * finishing it.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView
import com.tencent.mmkv.MMKV
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.log.LogActivity
import com.welsalor.cpchatpro.kotlin.activity.web.CommonWebActivity
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.start

class ShowSecretDialog(context: Activity) : CenterPopupView(
    context
) {
    internal val mContext: Activity = context

    override fun onCreate() {
        super.onCreate()
        val tv_content = findViewById<TextView>(R.id.deal_content)
        val spannableString =
            SpannableString(mContext.getString(R.string.secret_des))
        // The offsets 90–98 and 99–105, end exclusive, are character positions in secret_des. If
        // that string's text changes, these offsets must move with it, or the links will cover the
        // wrong words. An end past the string's length makes setSpan throw.
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    "https://docs.example/doc/first"
                )
                mContext.start(CommonWebActivity::class.java, bundle)
            }

            // Replaces the default link look with the theme colour and removes the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(R.color.ourtheme)
                ds.isUnderlineText = false
            }
        }, 90, 98, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putString(
                    "web_url",
                    "https://docs.example/doc/second"
                )
                mContext.start(CommonWebActivity::class.java, bundle)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = mContext.resources.getColor(R.color.ourtheme)
                ds.isUnderlineText = false
            }
        }, 99, 105, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod, the TextView would not pass taps on to the ClickableSpans.
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = spannableString
        findViewById<TextView>(R.id.accept_btn).setOnClickListener {
            dismiss()
            // The smart cast allows setAcceptDeal to be called only when the host is LogActivity.
            // From any other Activity, only the MMKV flag is written.
            if (mContext is LogActivity) {
                AppContext.mContext.thirdSdkInit()
                mContext.setAcceptDeal()
            }
            // This is written after dismiss and for every host, so a later read of accpet_deal
            // returns 1 even when the setup above was skipped.
            MMKV.defaultMMKV().encode("accpet_deal", 1)
        }
        findViewById<TextView>(R.id.refuse_btn).setOnClickListener {
            XPopup.Builder(context).asCustom(
                CommonSecSureDialog(
                    mContext,
                    "不同意协议则对哇无法为你提供服务，是否确定退出？",
                    object : CommonSecSureDialog.ClickListener {
                        override fun sure() {
                            // moveTaskToBack(true) sends the whole task to the background. The
                            // agreement dialog stays shown, and nothing is written to accpet_deal.
                            mContext.moveTaskToBack(true)
                        }

                        // Does nothing here, which leaves the agreement dialog open for a choice.
                        override fun cancel() {

                        }

                    }, sureText = "退出应用"
                )
            ).show()
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_showsecret
    }

}
