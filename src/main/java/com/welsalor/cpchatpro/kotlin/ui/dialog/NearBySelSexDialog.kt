/*
 * Shows a centered popup in which the user picks male or female. Tapping a row records currSex (1
 * for the male row, 2 for the female row), highlights that option's icon and title, and dims the
 * other. The confirm button reports the choice through SelSexCallBack and dismisses, but only
 * after a row has been tapped.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.kproduce.roundcorners.RoundTextView
import com.lxj.xpopup.core.CenterPopupView
import com.welsalor.cpchatpro.R

class NearBySelSexDialog:CenterPopupView{
    /**
     * 0 means nothing has been picked yet; confirm taps are ignored while it stays 0.
     */
    var currSex = 0
    var selSexCallBack:SelSexCallBack? = null

    constructor(context:Activity, selSexCallBack:SelSexCallBack):super(context){
        this.selSexCallBack = selSexCallBack
    }

    override fun getImplLayoutId(): Int {return R.layout.dialog_nearby_selsex}

    override fun onCreate() {
        super.onCreate()
        findViewById<LinearLayout>(R.id.selsex_male).setOnClickListener {
            currSex = 1
            findViewById<ImageView>(R.id.selsex_female_icon).setImageResource(R.mipmap.icon_gender_female_68_grey)
            findViewById<ImageView>(R.id.selsex_male_icon).setImageResource(R.mipmap.icon_gender_male_68_h)
            findViewById<TextView>(R.id.selsex_female_title).alpha = 0.4F
            findViewById<TextView>(R.id.selsex_male_title).alpha = 1F
            // Brings the confirm button to full opacity once a choice exists; the female branch
            // does the same.
            findViewById<TextView>(R.id.sure_btn).alpha = 1F
        }
        findViewById<LinearLayout>(R.id.selsex_female).setOnClickListener {
            currSex = 2
            findViewById<ImageView>(R.id.selsex_male_icon).setImageResource(R.mipmap.icon_gender_male_68_grey)
            findViewById<ImageView>(R.id.selsex_female_icon).setImageResource(R.mipmap.icon_gender_female_68_h)
            findViewById<TextView>(R.id.selsex_male_title).alpha = 0.4F
            findViewById<TextView>(R.id.selsex_female_title).alpha = 1F
            findViewById<TextView>(R.id.sure_btn).alpha = 1F
        }
        findViewById<RoundTextView>(R.id.sure_btn).setOnClickListener {
            if (currSex!=0){
                // The callback runs before dismiss, and the null-safe call lets the popup close
                // even with no callback.
                selSexCallBack?.sel(currSex)
                this.dismiss()
            }

        }
    }

    interface SelSexCallBack{
        fun sel(sex:Int)
    }
}
