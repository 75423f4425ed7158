/*
 * Hosts one AgentWebFragment, which shows a page whose address and original content come from the
 * launching intent. onCreate registers with EventBus and styles the status and navigation bars. It
 * then either creates the fragment or, after recreation, finds the copy that the system restored
 * under its class-name tag. A RefrehsVipState event closes the screen. onDestroy unregisters so
 * that the bus holds no reference to a destroyed activity.
 */
package com.welsalor.cpchatpro.kotlin.activity.web

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.gyf.immersionbar.ImmersionBar
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefrehsVipState
import com.welsalor.cpchatpro.java.ui.WebView.AgentWebFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommonWebActivity : AppCompatActivity() {
    var mImmersionBar: ImmersionBar? = null
    var mFrameLayout: FrameLayout? = null

    var mAgentWebFragment: AgentWebFragment? = null
    var mFragmentManager: FragmentManager? = null

    val TYPE_KEY: String = "type_key"


    /**
     * Delivered on the main thread while this activity is registered, and any RefrehsVipState post
     * closes the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refrehsVipState: RefrehsVipState) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The guard matters because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_common_web)
        mFrameLayout = findViewById(R.id.web_container_framelayout)
        mImmersionBar = ImmersionBar.with(this)
            .titleBarMarginTop(mFrameLayout) //解决状态栏和布局重叠问题
            .keyboardEnable(true) //解决软键盘与底部输入框冲突问题
            .statusBarColor(android.R.color.white) //解决状态栏和布局重叠问题，任选其一
            .statusBarDarkFont(true)
            .navigationBarColor(android.R.color.white)
        // The bar settings built above take effect only when init is called.
        mImmersionBar!!.init()
        mFragmentManager = supportFragmentManager
        // Only a fresh start adds the fragment. After recreation the FragmentManager has already
        // restored it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            openFragment()
        } else {
            mAgentWebFragment = mFragmentManager!!.findFragmentByTag(
                AgentWebFragment::class.java.getName()
            ) as? AgentWebFragment
        }
    }

    fun openFragment() {
        val bundle = Bundle()
        // Intent extras must be present, or the !! throws, while missing keys become empty
        // strings. The web_url extra is handed to the fragment under url_key.
        bundle.putString("url_key", intent.extras!!.getString("web_url", ""))
        bundle.putString("oriContent", intent.extras!!.getString("oriContent", ""))
        mAgentWebFragment =
            AgentWebFragment.getInstance(bundle)
        val transaction = mFragmentManager!!.beginTransaction()
        transaction.add(
            R.id.web_container_framelayout,
            mAgentWebFragment!!, AgentWebFragment::class.java.getName()
        )
        transaction.commit()
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration) {
        //在 API 21~24 上清除夜间模式标志，使状态栏字体保持深色
        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 25) {
            // ANDing with the inverted mask keeps every other uiMode bit and zeroes only the night
            // bits.
            overrideConfiguration.uiMode =
                overrideConfiguration.uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The unregister is guarded in the same way as the register, so a missing registration
        // causes no error.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
