/*
 * Shows one sub-account's detail page: a header with the account's info and a follow button, then
 * a list of its articles. initView registers for EventBus events, wires the view model's LiveData
 * to observers, builds the header and list, and attaches the click and scroll listeners. initData
 * then asks the view model for the first page, or shows a retry panel while offline. Two EventBus
 * events either reload the data or update isRecMsg. The observers and listeners get this activity
 * and read or write its public fields, such as papersCount and isDisable.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.kproduce.roundcorners.RoundLinearLayout
import com.kproduce.roundcorners.RoundTextView
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.activity.WebDataActivity
import com.welsalor.cpchatpro.java.bean.SubAccDetail
import com.welsalor.cpchatpro.java.event.RefreshPubAccState
import com.welsalor.cpchatpro.java.event.RefreshSubAccDetail
import com.welsalor.cpchatpro.java.utils.click.ClickUtil
import com.welsalor.cpchatpro.kotlin.adapter.PubArticleAdapter
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.net.NetUtils
import com.welsalor.cpchatpro.kotlin.viewmodel.SubAccViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SubAccDetailActivity : BaseActivity() {
    lateinit var subAccViewModel: SubAccViewModel
    lateinit var pubacc_detail_title: TextView
    lateinit var pubacc_detail_fans: TextView
    lateinit var pubacc_detail_intro: TextView
    lateinit var follow_btn: RoundLinearLayout
    lateinit var follow_btn_icon: ImageView
    lateinit var follow_btn_txt: TextView
    lateinit var pubacc_detail_papernum: TextView
    lateinit var pubacc_detail_disable: TextView
    lateinit var pubacc_detail_avatar: ImageView
    lateinit var follow_divider: View
    var pageNum = 1

    var fansCount = 0
    var papersCount = 0
    var isFollow = 0
    var isRecMsg = 0
    var isDisable = 0

    override fun setRes() {
        setRes(R.layout.activity_pubacc_detail)
    }

    lateinit var pubArticleAdapter: PubArticleAdapter

    override fun initView() {
        // EventBus throws if the same subscriber registers twice, so the check keeps a second
        // initView call from crashing; onDestroy does the matching unregister.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        mImmersionBar
            .titleBarMarginTop(findViewById<RelativeLayout>(R.id.pubacc_detail_titlebar))
            .init()
        // Defaults to 0 when the intent carries no value; the RefreshPubAccState event can change
        // it later.
        isRecMsg = intent.getIntExtra("isRecMsg", 0)
        subAccViewModel = ViewModelProvider(this).get(SubAccViewModel::class.java)
        subAccViewModel.submitSubAccDetail.observe(this, SubAccDetailObserver(this))
        subAccViewModel.delPubAccPaper.observe(this, { data ->
            if (data.code == 2000) {
                papersCount -= 1
                toast("删除成功")
                // Removes at most one article, the first whose id equals the id returned in
                // data.data, and breaks right after removing so the loop never reads past the
                // smaller list.
                for (item in 0 until pubArticleAdapter.data.size) {
                    val id = pubArticleAdapter.data[item].id
                    if (id != null && id == data.data.toInt()) {
                        pubArticleAdapter.remove(item)
                        pubArticleAdapter.notifyDataSetChanged()
                        break
                    }
                }
                // The count label is rewritten even if no matching article was found in the loaded
                // pages.
                pubacc_detail_papernum.text = "文章($papersCount)"
            } else {
                toast(data.message)
            }
        })
        subAccViewModel.followPubAcc.observe(this, FollowObserver(this))
        // Inflated with no parent, so its views are looked up on header; the activity's
        // findViewById cannot see them until the adapter attaches it.
        val header = View.inflate(this, R.layout.item_pubdetail_header, null)
        pubacc_detail_avatar = header.findViewById(R.id.pubacc_detail_avatar)
        pubacc_detail_title = header.findViewById(R.id.pubacc_detail_title)
        pubacc_detail_fans = header.findViewById(R.id.pubacc_detail_fans)
        pubacc_detail_intro = header.findViewById(R.id.pubacc_detail_intro)
        follow_btn = header.findViewById(R.id.follow_btn)
        follow_btn_icon = header.findViewById(R.id.follow_btn_icon)
        follow_btn_txt = header.findViewById(R.id.follow_btn_txt)
        follow_divider = header.findViewById(R.id.follow_divider)
        pubacc_detail_papernum = header.findViewById(R.id.pubacc_detail_papernum)
        pubacc_detail_disable = header.findViewById(R.id.pubacc_detail_disable)
        pubArticleAdapter = PubArticleAdapter(R.layout.item_pubacc_article, null)
        findViewById<RecyclerView>(R.id.rv_pubacc_article).apply {
            layoutManager = LinearLayoutManager(this@SubAccDetailActivity)
            findViewById<RecyclerView>(R.id.rv_pubacc_article).setHasFixedSize(true)
            pubArticleAdapter.addHeaderView(header)
            // Keeps the header visible when the empty view is showing, so an account with no
            // articles still shows its info.
            pubArticleAdapter.setHeaderAndEmpty(true)
            adapter = pubArticleAdapter
            pubArticleAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
            pubArticleAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rv_pubacc_article))
        }

        // open the article page unless the account is banned
        pubArticleAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as SubAccDetail.DataBean.PageInfosBean.ListBean
            if (isDisable == 3) {
                showToastMsg("推广号已被封禁，无法查看！")
            } else {
                // The article opens only when ClickUtil.singleClick returns true for the tapped
                // view.
                if (ClickUtil.singleClick(view)) {
                    startActivity(
                        Intent(this@SubAccDetailActivity, WebDataActivity::class.java)
                            .putExtra("paperId", data.id.toInt())
                            .putExtra(
                                "url",
                                "https://essay.example/web/spreadEssayProd.html?essayId=" + data.id
                            )
                    )
                }
            }
        }
        pubArticleAdapter.setOnItemChildClickListener(ArticleChildClickListener(this))
        findViewById<RelativeLayout>(R.id.pubacc_detail_back).setOnClickListener {
            finish()
        }
        findViewById<RoundTextView>(R.id.pubacc_detail_newpaper).setOnClickListener {
            startActivity(Intent(this, FaBuArticleActivity::class.java))
        }
        // FollowClickListener gets the activity so it can read its follow state and views.
        follow_btn.setOnClickListener(FollowClickListener(this))
        findViewById<RecyclerView>(R.id.rv_pubacc_article).addOnScrollListener(object:RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Adds up the vertical scroll distance. Example: if the title's top is 200 and its
                // height 60, the bar title fades in once the total reaches 260 and fades out again
                // when it drops below.
                currScrollheight+=dy
                if(currScrollheight>=(pubacc_detail_title.top+pubacc_detail_title.height)){
                    // isShow makes sure the fade starts once per crossing, not on every scroll
                    // event.
                    if(!isShow){
                        isShow = true
                        findViewById<TextView>(R.id.titlebar_title).animate().alpha(1F).start()
                    }
                }else{
                    if(isShow){
                        isShow = false
                        findViewById<TextView>(R.id.titlebar_title).animate().alpha(0F).start()
                    }
                }
            }
        })
    }
    /**
     * Set when the object is created, so both fields exist before the scroll listener first runs.
     */
    private var currScrollheight = 0
    private var isShow = false

    override fun initData() {
        if (!NetUtils.isNetworkAvailable(AppContext.mContext)) {
            // Each offline attempt sets this retry listener again; the retry calls initData, which
            // checks the network again.
            findViewById<TextView>(R.id.repeat_connect).setOnClickListener {
                initData()
            }
            findViewById<LinearLayout>(R.id.network_container).show()
        } else {
            findViewById<LinearLayout>(R.id.network_container).hide()
            // Falls back to account id 0 if the intent has no accId.
            subAccViewModel.getSubAccDetail(pageNum, intent.getIntExtra("accId", 0))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshSubAccDetail: RefreshSubAccDetail) {
        // Starts again from page 1 so the reload replaces the list instead of adding a later page.
        pageNum = 1
        subAccViewModel.getSubAccDetail(pageNum, intent.getIntExtra("accId", 0))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun Event(refreshPubAccState: RefreshPubAccState) {
        // Only the stored value changes; no view is updated here.
        isRecMsg = refreshPubAccState.state
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in initView, so the destroyed activity no longer receives
        // events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
