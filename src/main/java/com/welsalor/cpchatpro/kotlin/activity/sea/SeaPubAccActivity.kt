/*
 * Searches public accounts by keyword and lists the matches. Typing shows a search row that echoes
 * the keyword. Tapping that row or pressing the keyboard's search action sends the text through
 * userViewModel.postSeaPubAcc. Results come back through the searchPubAcc LiveData, which fills
 * the adapter or shows the empty view. Tapping a result opens SubAccDetailActivity. The search
 * row, the list and the empty view are toggled so that only the one fitting the current state is
 * visible.
 */
package com.welsalor.cpchatpro.kotlin.activity.sea

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixralio.base.common.BaseActivity
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.SeaPubAccRes
import com.welsalor.cpchatpro.kotlin.activity.subacc.SubAccDetailActivity
import com.welsalor.cpchatpro.kotlin.adapter.SeaPubAccAdapter
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.ext.show
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil
import com.welsalor.cpchatpro.kotlin.viewmodel.UserViewModel
import kotlinx.android.synthetic.main.activity_seapubacc_main.*

//海中捞搜公众号结果
class SeaPubAccActivity : BaseActivity() {

    private lateinit var seaPubAccAdapter : SeaPubAccAdapter
    private lateinit var userViewModel: UserViewModel

    override fun setRes() {
        setRes(R.layout.activity_seapubacc_main)
    }

    override fun initData() {}

    override fun initView() {
        // Pushes search_titlebar down by the status bar height so it is not drawn under the status
        // bar.
        mImmersionBar.titleBarMarginTop(search_titlebar).init()
        // The adapter starts with no data, and rows arrive only through setNewData in the search
        // observer.
        seaPubAccAdapter = SeaPubAccAdapter(R.layout.item_seapubacc_res,null)

        rv_pubacc.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,false)
        rv_pubacc.setHasFixedSize(true)
        rv_pubacc.adapter = seaPubAccAdapter
        seaPubAccAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
        // Load-more is turned off while the list does not fill a full page.
        seaPubAccAdapter.disableLoadMoreIfNotFullPage(rv_pubacc)
        seaPubAccAdapter.setOnItemClickListener{adapter,_,position->
            val bean = adapter.getItem(position) as SeaPubAccRes.DataBean
            // The result's id is passed as an Int extra under the key accId.
            startActivity(Intent(this,SubAccDetailActivity::class.java).putExtra("accId",bean.id.toInt()))
        }
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        userViewModel.searchPubAcc.observe(this,{
            val res = it
            when(res.code){
                2000->{
                    search_net.hide()
                    // A success with a null or empty list clears the adapter, hides the list and
                    // shows the empty view. A non-empty list does the reverse.
                    if (res.data==null||res.data.isEmpty()) {
                        seaPubAccAdapter.setNewData(null)
                        rv_pubacc.hide()
                        search_empty.visibility = View.VISIBLE
                    }else{
                        search_empty.visibility = View.GONE
                        seaPubAccAdapter.setNewData(res.data)
                        rv_pubacc.show()
                    }
                }
                else->{
                    toast(res.message)
                }
            }
        })
        search_input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Every edit hides the previous results and the empty view, so old results never sit
            // under a new query. The search row appears only when the text is not blank after
            // trimming, so three spaces keep it hidden. The row shows the text untrimmed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                search_empty.visibility = View.GONE
                rv_pubacc.hide()
                if(s.toString().trim().isNotEmpty()){
                    search_keyword.text = s.toString()
                    search_net.show()
                }else{
                    search_net.hide()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        search_net.setOnClickListener {
            if(search_input.text.toString().trim().isNotEmpty()){
                // The blank check uses trimmed text, but the request sends the text as typed, with
                // any surrounding spaces.
                userViewModel.postSeaPubAcc(search_input.text.toString())
            }else{
                toast("请先输入搜索词")
            }
        }
        search_input.setOnEditorActionListener { _, actionId, _ ->
            when(actionId){
                EditorInfo.IME_ACTION_SEARCH->{
                    if(search_input.text.toString().trim().isNotEmpty()){
                        userViewModel.postSeaPubAcc(search_input.text.toString())
                    }else{
                        toast("请先输入搜索词")
                    }
                }
            }
            // Returning false leaves the action unconsumed, so the default editor handling still
            // runs.
            false
        }
        //关闭
        input_cancel.setOnClickListener {
            this.finish()
        }
        //打开键盘弹出并聚焦
        search_input.postDelayed({
            search_input.requestFocus()
            keyBordUtil.showSoftInput(this,search_input)
        },800)
    }

}
