package com.welsalor.cpchatpro.kotlin.activity.find

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.adapter.FabuPicDetailAdapter

class FabupicDetailActivity : BaseActivity(){
    private var fabuPicDetailAdapter: FabuPicDetailAdapter? = null
    private val picList = mutableListOf<String>()
    /**
     * Holds the index of the page last snapped to; it stays -1 only until initView reads the
     * starting index, and while it is -1 the snap helper always returns page 0.
     */
    private var currPosi: Int = -1

    override fun setRes() {
        setRes(R.layout.activity_fubupic_detail)
    }


    override fun initView() {
        mImmersionBar.titleBarMarginTop(findViewById<RelativeLayout>(R.id.fabupic_top)).init()

        // The "picList" extra is required: if it is absent, the !! throws and the screen fails to
        // open.
        picList.addAll(intent.getStringArrayListExtra("picList")!!)
        // Falls back to the first picture when no starting index is passed.
        currPosi = intent.getIntExtra("picPosi", 0)
        fabuPicDetailAdapter = FabuPicDetailAdapter(R.layout.item_fabupic_detail, picList)
        val rv_chatpic = findViewById<RecyclerView>(R.id.rv_chatpic)
        rv_chatpic.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Page-by-page snapping; tells the user when swiping past the last picture
        object :PagerSnapHelper(){
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
                if(currPosi == -1){
                    return 0
                }
                if(picList == null){
                    return 0
                }
                val snapP = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                // A positive horizontal fling moves toward later pages. currPosi still holds the
                // previous page here, so with 3 pictures the toast shows only when currPosi is 2.
                if(velocityX > 0) {
                    if (currPosi == picList.size-1) showToastMsg("无更多图片")
                }
                // Storing the target lets the next fling compare against the page now shown.
                currPosi = snapP
                return snapP
            }
        }.attachToRecyclerView(findViewById(R.id.rv_chatpic))

        rv_chatpic.adapter = fabuPicDetailAdapter
        fabuPicDetailAdapter?.openLoadAnimation(1)
        fabuPicDetailAdapter?.disableLoadMoreIfNotFullPage(rv_chatpic)

        // Runs after the adapter is attached, so the list opens on the requested picture instead
        // of the first.
        rv_chatpic.scrollToPosition(currPosi)

        setOnClickListener(R.id.fabupic_cancel)
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when(v.id){
            R.id.fabupic_cancel -> {finish()}
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0)
    }

    fun getRootView(): LinearLayout {
        return findViewById(R.id.chatpic_precon)
    }

}
