/*
 * Serves as the add-friend hub. It shows the user's own ID and sends three tappable areas to other
 * screens. initView sets the title, fills in the ID text and registers the three view ids, and
 * onClick then picks the destination by view id. Scanning asks for camera permission first.
 * Searching opens SearchUserActivity with a shared-element transition on API 21 and above, and
 * with a plain start without animation below that.
 */
package com.welsalor.cpchatpro.kotlin.activity.sea

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityOptionsCompat
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ixralio.base.common.BaseTitleBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.activity.scan.CustomScanCodeActivity
import com.welsalor.cpchatpro.kotlin.activity.user.QrCodeActivity
import com.welsalor.cpchatpro.kotlin.ext.getLocStr
import com.welsalor.cpchatpro.kotlin.ext.start
import com.welsalor.cpchatpro.kotlin.ext.toast

//海中捞好友主界面
class SeaFriMainActivity : BaseTitleBarActivity() {

    override fun setRes() {
        setRes(R.layout.activity_seafri_main)
    }

    override fun initData() {}

    override fun initView() {
        titlebar_title.text = "添加好友"
        LiveEventBus
            .get("searchmain_back",String::class.java)
            .observe(this){
            }
        //展示自己ourid
        val ourid = findViewById<TextView>(R.id.seafri_mainid_txt)
        ourid.text = "我的ID:"+getLocStr("user_ourid","")
        setOnClickListener(R.id.seafri_mainid,R.id.seafri_mainscan,R.id.seafri_mainsea)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Only the three ids registered in initView are matched here, and any other id does
        // nothing past the base class call.
        when(v.id){
            R.id.seafri_mainid->{
                val bundle = Bundle()
                start(QrCodeActivity::class.java,bundle)
            }
            R.id.seafri_mainscan->{
                // The request emits true only when the camera permission is granted, so the
                // scanner never opens without it and a refusal just shows a toast.
                RxPermissions(this)
                    .request(android.Manifest.permission.CAMERA)
                    .subscribe{
                        if(it){//允许权限
                            val bundle = Bundle()
                            start(CustomScanCodeActivity::class.java,bundle)
                        }else{//不允许
                            toast("请先开启相机权限")
                        }
                    }
            }
            R.id.seafri_mainsea->{
                // The shared element named sea_input animates the search row into the next screen,
                // so the matching view there needs the same transition name.
                if (Build.VERSION.SDK_INT >= 21) {//支持共享元素转场
                    val bundle = Bundle()
                    bundle.putInt("seaType", 0)
                    val intent = Intent(this, SearchUserActivity::class.java)
                        .putExtras(bundle)
                    startActivity(
                        intent,
                        androidx.core.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                            this,
                            findViewById<LinearLayout>(R.id.seafri_mainsea),
                            "sea_input"
                        )
                            .toBundle()
                    )
                } else {
                    val bundle = Bundle()
                    // Both branches put the same seaType value, so SearchUserActivity gets
                    // identical extras on either path.
                    bundle.putInt("seaType", 0)
                    start(
                        SearchUserActivity::class.java,
                        bundle
                    )
                    // Passing zero for both animations turns off the default window transition on
                    // this older path.
                    overridePendingTransition(0, 0)
                }
            }
        }
    }
}
