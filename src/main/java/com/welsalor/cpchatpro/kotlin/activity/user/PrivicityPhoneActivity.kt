/*
 * Lets the user choose who can see their phone number: contacts (1) or nobody (0). Each tap calls
 * UserViewModel.postSetPriPhone. On success, the privicityPhoneSet result saves the value under
 * "phoneset_permission", posts a RefreshPrivicityInfo with the matching label so PrivicityActivity
 * updates, and swaps the two selection icons. The initial icons come from the same stored value,
 * so this screen agrees with the parent screen's label when it opens.
 */
package com.welsalor.cpchatpro.kotlin.activity.user

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.event.RefreshPrivicityInfo
import com.welsalor.cpchatpro.kotlin.ext.getLocInt
import com.welsalor.cpchatpro.kotlin.ext.setLocInt
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_privicity_phone.*

import org.greenrobot.eventbus.EventBus

class PrivicityPhoneActivity : BaseTitleBarActivity() {
    /**
     * Holds the current choice, 1 for contacts and 0 for nobody. It is set from the stored value
     * at startup and from each successful server result.
     */
    private var phonePrivicityType = 0
    private lateinit var userViewModel: UserViewModel
    override fun setRes() {
        setRes(R.layout.activity_privicity_phone)
    }

    override fun initView() {
        titlebar_title.text = "隐私设置"
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.privicityPhoneSet.observe(this, Observer {
            // The local cache is updated only on success. A failed request leaves the stored value
            // and icons unchanged and only shows the message.
            if (it.code == 2000) {
                //修改缓存
                setLocInt("phoneset_permission", it.data)
                // Any value other than 1 is treated as nobody, the same rule as the startup branch
                // below.
                if (it.data == 1) {
                    phonePrivicityType = 1
                    //更新后一页
                    val refreshPrivicityInfo = RefreshPrivicityInfo()
                    refreshPrivicityInfo.content = "联系人可见"
                    // Posted to the default bus. While PrivicityActivity is registered, it
                    // receives this on the main thread and shows the content as its label.
                    EventBus.getDefault().post(refreshPrivicityInfo)
                    //更新当前页面icon
                    privicity_nobody_icon.setImageResource(R.mipmap.icon_selection_unselected_24)
                    privicity_contact_icon.setImageResource(R.mipmap.icon_selection_selected_24)
                } else {
                    phonePrivicityType = 0
                    //更新后一页
                    val refreshPrivicityInfo = RefreshPrivicityInfo()
                    refreshPrivicityInfo.content = "无人可见"
                    EventBus.getDefault().post(refreshPrivicityInfo)
                    //更新当前页面icon
                    privicity_contact_icon.setImageResource(R.mipmap.icon_selection_unselected_24)
                    privicity_nobody_icon.setImageResource(R.mipmap.icon_selection_selected_24)
                }
            } else {
                toast(it.message)
            }
        })
        // Taps do not change the icons themselves. The icons change only when the server reply
        // arrives, so each tap sends its own request.
        privicity_contact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                userViewModel.postSetPriPhone(1)
            }

        })
        privicity_nobody.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                userViewModel.postSetPriPhone(0)
            }

        })
        // The default of 0 shows nobody selected when nothing is stored, matching the label logic
        // in PrivicityActivity.
        if (getLocInt("phoneset_permission", 0) == 1) {
            phonePrivicityType = 1
            privicity_nobody_icon.setImageResource(R.mipmap.icon_selection_unselected_24)
            privicity_contact_icon.setImageResource(R.mipmap.icon_selection_selected_24)
        } else {
            phonePrivicityType = 0
            privicity_contact_icon.setImageResource(R.mipmap.icon_selection_unselected_24)
            privicity_nobody_icon.setImageResource(R.mipmap.icon_selection_selected_24)
        }
    }

    override fun initData() {
    }
}
