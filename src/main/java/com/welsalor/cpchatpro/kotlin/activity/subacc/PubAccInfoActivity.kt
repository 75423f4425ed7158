/*
 * Shows one sub-account's details in a titled screen, filling the views from a result delivered by
 * SubAccViewModel. initView creates the view model and registers an observer on its
 * submitSubAccDetail stream. initData then asks the view model to load the detail, and the result
 * comes back through that observer. The observer branches on the result code: one code fills the
 * avatar, text fields and ID photo, another is ignored, and any other code shows the result's
 * message as a toast.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.kproduce.roundcorners.RoundImageView
import com.ixralio.base.common.BaseTitleBarActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel

class PubAccInfoActivity :BaseTitleBarActivity() {

    /**
     * Assigned only in initView but read in initData, so initView must run first or the read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var subAccViewModel: SubAccViewModel

    override fun setRes() {
        setRes(R.layout.activity_pubacc_info)
    }

    override fun initView() {
        titlebar_title.text = "申请推广号"
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        // Bound to this activity's lifecycle, so results are delivered only while it is active,
        // and the observer is removed when it is destroyed.
        subAccViewModel.submitSubAccDetail.observe(this, Observer<SubAccDetail> {
            when(it.code){
                // Leaves the views unchanged and shows no toast, unlike every other code except
                // 2000.
                2002 -> {}
                2000 -> {
                    // A 2000 result with null data changes nothing on screen.
                    it.data?.let {
                        // The avatar is cropped to a circle, and both images use the memory cache
                        // and cache every form on disk.
                        Glide.with(this)
                            .load(it.avatar)
                            .apply(RequestOptions.circleCropTransform())
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(findViewById<ImageView>(R.id.subacc_avatar))
                        findViewById<TextView>(R.id.subacc_name).text = it.name
                        findViewById<TextView>(R.id.subacc_introduce).text = it.description
                        findViewById<TextView>(R.id.subacc_phone).text = it.cellphone
                        findViewById<TextView>(R.id.subacc_truename).text = it.realName
                        findViewById<TextView>(R.id.subacc_idcard).text = it.idCard
                        Glide.with(this)
                            .load(it.idPic)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(findViewById<RoundImageView>(R.id.subacc_idphoto))
                    }
                }
                else -> {
                    it.message.toast()
                }
            }
        })
    }

    override fun initData() {
        // Only starts the load. The views are filled later by the observer registered in initView.
        subAccViewModel.getSubAccDetail(1,0)
    }

}
