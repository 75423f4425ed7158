/*
 * Turns a group payment reply into a payment step. Code 2000 with HTML is saved as alipay.html,
 * and code 2000 with other text starts the Alipay SDK on a new thread. Any other code, or empty
 * data, only shows the message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.group

import android.os.Message
import androidx.lifecycle.Observer
import com.alipay.sdk.app.PayTask
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.ext.toast

class PayResultObserver(private val activity: GroupSizeActivity): Observer<HttpWithData<String>> {
    override fun onChanged(data: HttpWithData<String>) {
        if (data.code == 2000) {
            if (data.data.isNullOrEmpty()) {
                toast(data.message)
            } else {
                // A response containing a script is an HTML payment page; otherwise it is an order string for the Alipay SDK
                if(data.data.contains("<script>")){
                    activity.writeHtmlToFile(data.data,"alipay.html")
                }else{
                    // payV2 blocks until paying ends, so it runs off the main thread; its result
                    // map reaches mHandler as message what = 0.
                    val payRunnable = Runnable {
                        val alipay = PayTask(activity)
                        val result: Map<String, String> = alipay.payV2(data.data, true)
                        val msg = Message()
                        msg.what = 0
                        msg.obj = result
                        activity.mHandler.sendMessage(msg)
                    }
                    val payThread = Thread(payRunnable)
                    payThread.start()
                }
            }
        } else {
            toast(data.message)
        }
    }
}
