/*
 * Lets the user edit the list of work shifts for consultants, loading consultants and saved shifts
 * through ChannelViewModel and showing them in a RoundManageAdapter. Users can add rows, delete
 * rows and pick start and end times with a wheel time picker. Edits change only the adapter's
 * rows, marking each with status 1 (new) or 2 (modified) and setting isChanged, while deletions of
 * saved rows wait in delIdList. Save validates every row, requires the shifts to total exactly 24
 * hours, and sends the new and changed rows plus status-3 deletion entries as Gson JSON through
 * saveRound. The save button's alpha follows isChanged: 1 while edits are pending and 0.3 after a
 * successful save.
 */
package com.welsalor.cpchatpro.kotlin.activity.channel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.lxj.xpopup.XPopup
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.java.bean.ConsultList
import com.welsalor.cpchatpro.java.bean.RoundList
import com.welsalor.cpchatpro.java.bean.UpRoundInfo
import com.welsalor.cpchatpro.java.event.RefreshRoundMain
import com.welsalor.cpchatpro.kotlin.adapter.RoundManageAdapter
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.common.BaseRightIconWithActivity
import com.welsalor.cpchatpro.kotlin.ui.dialog.CommonSecSureDialog
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.viewmodel.ChannelViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.greenrobot.eventbus.EventBus

class ConsultRoundActivity : BaseRightIconWithActivity() {

    /**
     * Assigned in initView, and initData calls it, so initView has to run first.
     */
    private lateinit var channelViewModel: ChannelViewModel

    /**
     * Assigned in initView after the observers are registered; the observers use it only inside
     * their callbacks, once LiveData delivers a value.
     */
    private lateinit var roundManageAdapter: RoundManageAdapter

    var startTimeList: List<String> = mutableListOf()

    var endTimeList: List<String> = mutableListOf()

    /**
     * Adapter position of the row whose child view was last tapped; the time picker callback
     * writes its result into this row.
     */
    var currPosi: Int = 0

    /**
     * Tells the time picker callback which field to set: 0 for the start time, 1 for the end time.
     */
    var timePosi: Int = 0

    var consultList: List<String> = mutableListOf()

    /**
     * 1 while there are unsaved edits and 0 after a successful save; the save click does nothing
     * while it is 0.
     */
    var isChanged: Int = 0

    /**
     * Ids of saved rows that were deleted locally; rows with a null or 0 id are never added. Sent
     * as status-3 entries on save and cleared after a successful save.
     */
    var delIdList:MutableList<Int> = mutableListOf()

    override fun setRes() {
        setRes(R.layout.activity_round_list)
    }

    override fun initView() {
        titlebar_title.text = "班次"

        titlebar_righticon.setImageResource(R.mipmap.icon_addround_24)

        channelViewModel = ViewModelProvider(this).get(ChannelViewModel::class.java)

        // A response is a success only when code is 2000; an empty or null consultant list leaves
        // the adapter's current list in place.
        channelViewModel.consultListWithOutLoad.observe(this, Observer<ConsultList> {
            if (it.code != null && it.code == 2000) {
                if (!it.data.isNullOrEmpty()) {
                    roundManageAdapter.setConsultList(it.data)
                }
            } else {
                showToastMsg(it.message)
            }
        })

        // A non-empty result replaces the adapter data. An empty list, null data or a failed
        // response instead appends two blank rows, so the user starts with two shifts to fill in.
        channelViewModel.roundList.observe(this, Observer<RoundList> {
            if (it.code != null && it.code == 2000) {
                if (it.data != null) {
                    if (it.data.size>0){
                        roundManageAdapter.setNewData(it.data)
                        roundManageAdapter.loadMoreEnd(true)
                    }else {
                        // Blank row: id 0 marks it as new, and its empty fields keep save blocked
                        // until the user fills them.
                        val roundData = RoundList.DataBean()
                        roundData.id = 0
                        roundData.startDuration = ""
                        roundData.endDuration = ""
                        roundData.customerIds = ""
                        roundManageAdapter.addData(
                            if (!roundManageAdapter.data.isNullOrEmpty()) {
                                roundManageAdapter.data.size
                            } else {
                                0
                            }, roundData
                        )

                        val roundData1 = RoundList.DataBean()
                        roundData1.id = 0
                        roundData1.startDuration = ""
                        roundData1.endDuration = ""
                        roundData1.customerIds = ""
                        roundManageAdapter.addData(
                            if (!roundManageAdapter.data.isNullOrEmpty()) {
                                roundManageAdapter.data.size
                            } else {
                                0
                            }, roundData1
                        )

                        roundManageAdapter.loadMoreEnd(true)
                    }
                }else{
                    // Same two blank rows as the empty-list case, here for null data.
                    val roundData = RoundList.DataBean()
                    roundData.id = 0
                    roundData.startDuration = ""
                    roundData.endDuration = ""
                    roundData.customerIds = ""
                    roundManageAdapter.addData(
                        if (!roundManageAdapter.data.isNullOrEmpty()) {
                            roundManageAdapter.data.size
                        } else {
                            0
                        }, roundData
                    )

                    val roundData1 = RoundList.DataBean()
                    roundData1.id = 0
                    roundData1.startDuration = ""
                    roundData1.endDuration = ""
                    roundData1.customerIds = ""
                    roundManageAdapter.addData(
                        if (!roundManageAdapter.data.isNullOrEmpty()) {
                            roundManageAdapter.data.size
                        } else {
                            0
                        }, roundData1
                    )

                    roundManageAdapter.loadMoreEnd(true)
                }

            } else {
                // On a failed response the blank rows are still added, then the server message is
                // shown.
                val roundData = RoundList.DataBean()
                roundData.id = 0
                roundData.startDuration = ""
                roundData.endDuration = ""
                roundData.customerIds = ""
                roundManageAdapter.addData(
                    if (!roundManageAdapter.data.isNullOrEmpty()) {
                        roundManageAdapter.data.size
                    } else {
                        0
                    }, roundData
                )

                val roundData1 = RoundList.DataBean()
                roundData1.id = 0
                roundData1.startDuration = ""
                roundData1.endDuration = ""
                roundData1.customerIds = ""
                roundManageAdapter.addData(
                    if (!roundManageAdapter.data.isNullOrEmpty()) {
                        roundManageAdapter.data.size
                    } else {
                        0
                    }, roundData1
                )

                roundManageAdapter.loadMoreEnd(true)

                showToastMsg(it.message)
            }
        })

        channelViewModel.delRound.observe(this, Observer<HttpWithData<Int>> {
            if (it.code == 2000) {
                showToastMsg("删除成功")
                // The response data is used as the adapter position of the row to remove.
                roundManageAdapter.remove(it.data.toInt())
            } else {
                showToastMsg(it.message)
            }
        })

        // On success the change flag and button highlight are reset, the list is reloaded with the
        // server's ids, and RefreshRoundMain with "已设置" tells listeners the rounds are now set.
        channelViewModel.saveRound.observe(this, Observer<HttpNoData> {
            if (it.code == 2000) {
                isChanged = 0
                delIdList.clear()
                channelViewModel.getRoundList_2()
                showToastMsg("保存成功")
                val event = RefreshRoundMain()
                event.content = "已设置"
                EventBus.getDefault().post(event)

                // Dimming to 0.3 shows that nothing is waiting to be saved.
                val saveBtn = findViewById<TextView>(R.id.save_round)
                saveBtn.alpha = 0.3F

            } else {
                showToastMsg(it.message)
            }
        })


        findViewById<RecyclerView>(R.id.rv_round_list).layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        // Starts with no data; the roundList observer fills it.
        roundManageAdapter = RoundManageAdapter(R.layout.item_consult_round,null)
        findViewById<RecyclerView>(R.id.rv_round_list).adapter = roundManageAdapter

        roundManageAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN)

        roundManageAdapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position) as RoundList.DataBean
        }

       roundManageAdapter.setOnItemChildClickListener { adapter, view, position ->
           currPosi = position
           // currPosi is recorded before the branch so a later time-picker callback knows which
           // row to update.
           val item = adapter.getItem(position)
           val bean = item as RoundList.DataBean
            when(view.id){
                R.id.consult_round_del->{
                    // The last remaining row cannot be deleted.
                    if (roundManageAdapter.data.size == 1) {
                        showToastMsg("最少保留一个班次")
                        return@setOnItemChildClickListener
                    }

                    XPopup.Builder(this).dismissOnTouchOutside(false).asCustom(
                        CommonSecSureDialog(this,"提示",object :CommonSecSureDialog.ClickListener{
                            override fun sure() {
                                // Only saved rows (non-null, non-zero id) need a server delete; a
                                // new row just disappears from the list.
                                if (bean.id != null && bean.id != 0){
                                    delIdList.add(bean.id)
                                }

                                isChanged = 1
                                roundManageAdapter.remove(position)
                                val saveBtn = findViewById<TextView>(R.id.save_round)
                                saveBtn.alpha = 1F
                            }

                            override fun cancel() {

                            }
                        },"确定删除该班次吗？",null,"删除",0,0,0,Color.parseColor("#FE474C"))
                    ).show()
                }
                R.id.work_startime->{

                    timePosi = 0

                    // Opens the picker preset to the row's current start time.
                    getRoundTime(bean.startDuration)
                }
                R.id.work_endtime->{

                    timePosi = 1

                    // Opens the picker preset to the row's current end time.
                    getRoundTime(bean.endDuration)
                }
            }

        }

        val saveBtn = findViewById<TextView>(R.id.save_round)
        saveBtn.setOnClickListener {
            if (isChanged == 0){
                return@setOnClickListener
            }

            // Rejects the save when no rows are left.
            if (roundManageAdapter.data.isNullOrEmpty()){
                showToastMsg("班次数目不能为空")
                return@setOnClickListener
            }

            //待上传的班次（新增、修改及删除）
            val postBean = mutableListOf<UpRoundInfo>()
            //用于校验上班时间总和是否为24小时，不含删除的班次信息。
            val countBean = mutableListOf<UpRoundInfo>()
            roundManageAdapter.data.forEach {
                val upbean = UpRoundInfo()
                // Start, end and customerIds must all be filled; the first incomplete row aborts
                // the whole save, and nothing is sent.
                if (it.startDuration == "" ||it.endDuration == "" || it.customerIds == ""){
                    showToastMsg("请先完善班次信息")
                    return@setOnClickListener
                }

                // A null id is sent as 0, the same id that new rows carry.
                if (it.id != null){
                    upbean.id = it.id
                }else{
                    upbean.id = 0
                }

                upbean.startDuration = it.startDuration
                upbean.endDuration = it.endDuration
                upbean.customerIds = it.customerIds
                upbean.status = it.status

                // countBean gets every row for the 24-hour check, whatever its status.
                countBean.add(upbean)

                //未改动的已有班次（状态0）不上传
                if (it.id == 0 || it.status != 0){
                    postBean.add(upbean)
                }
            }

            //累计班次总时长。
            var countTime:Long = 0
            // "HH:mm" parses to milliseconds on the same base day, so only the differences matter.
            // A lenient parse of "24:00" rolls over to the next day's 00:00, making it 86,400,000
            // ms after "00:00".
            val format = SimpleDateFormat("HH:mm")

            countBean.forEach {
                //上班时间戳
                val startTimeStamp = format.parse(it.startDuration)?.time?:0L
                //下班时间戳
                val endTimeStamp = format.parse(it.endDuration)?.time?:0L

                MyLog.print("startTimeStamp:${startTimeStamp}  endTimeStamp:${endTimeStamp}")
                //上班时间必须小于下班时间。
                if (startTimeStamp >= endTimeStamp){
                    showToastMsg("下班时间必须要比上班时间大哦")
                    return@setOnClickListener
                }

                //每天班次时间相加。
                countTime += endTimeStamp - startTimeStamp
            }

            //判断所有班次加起来是否刚好24小时。
            if (countTime != 86400000L){
                showToastMsg("所有班次加起来必须包含整个24小时")
                return@setOnClickListener
            }


            // Deletion entries are added only after validation, so deleted rows never count toward
            // the 24 hours. Each carries status 3 and empty fields.
            delIdList.forEach {
                val bean = UpRoundInfo()
                bean.id = it
                bean.startDuration = ""
                bean.endDuration = ""
                bean.customerIds = ""
                bean.status = 3
                postBean.add(bean)
            }

            // Serializes the list as one JSON array string for the save request.
            val roundStr = Gson().toJson(postBean)

            channelViewModel.saveRound(roundStr)
        }

    }

    override fun initData() {
        // Both results arrive through the observers registered in initView.
        channelViewModel.getConsultListWithoutLoad()

        channelViewModel.getRoundList_2()
    }

    /**
     * Adds a blank row with status 1 (new) at the end, scrolls to it, and marks the screen as
     * changed.
     */
    override fun rightClick() {
        val roundData = RoundList.DataBean()
        roundData.id = 0
        roundData.startDuration = ""
        roundData.endDuration = ""
        roundData.customerIds = ""
        roundData.status = 1

        val posi = if (!roundManageAdapter.data.isNullOrEmpty()) {
            roundManageAdapter.data.size
        } else {
            0
        }

        roundManageAdapter.addData(posi,roundData)

        findViewById<RecyclerView>(R.id.rv_round_list).scrollToPosition(posi)

        val saveBtn = findViewById<TextView>(R.id.save_round)
        saveBtn.alpha = 1F

        isChanged = 1
    }

    /**
     * Presets the picker from selTime in "HH:mm" form. A value without ":" (such as the empty time
     * of a new row) starts at 00:00. The selection is applied to row currPosi, in the field chosen
     * by timePosi.
     */
    fun getRoundTime(selTime:String){
        val calendar = Calendar.getInstance()

        val year: Int = calendar.get(Calendar.YEAR)
        val month: Int = calendar.get(Calendar.MONTH) + 1
        val day: Int = calendar.get(Calendar.DAY_OF_MONTH)

        // A string with a ":" but non-numeric parts makes toInt throw.
        val strlist = selTime.split(":")

        if (strlist.size>1){
            // Kotlin's indexed set calls Calendar.set(year, month, date, hourOfDay, minute); the
            // picker shows only the hour and minute.
            calendar[year, month, day, strlist[0].toInt()] = strlist[1].toInt()
        }else{
            calendar[year, month, day, 0] = 0
        }

        //时间选择器
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            // 选中时间回调
            override fun onTimeSelect(date: Date, v: View?) {
                isChanged = 1
                // The picked time is stored before the branches below read it.
                transferdate = getTime(date)

                // Status tells the server what to do with the row; status 0 rows are skipped when
                // posting.
                if (roundManageAdapter.data[currPosi].id == 0){
                    //新增班次标记为1，已有班次标记为2（修改）。
                    roundManageAdapter.data[currPosi].status = 1
                }else{
                    roundManageAdapter.data[currPosi].status = 2
                }

                if (timePosi == 0){
                    roundManageAdapter.data[currPosi].startDuration = transferdate

                    // The visible row's text is updated directly, and the adapter is not notified;
                    // the data item was already changed above.
                    val tv = roundManageAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.rv_round_list),currPosi,R.id.work_startime_txt) as TextView
                    tv.setTextColor(Color.parseColor("#1F1F1F"))
                    tv.text = transferdate
                }else{

                    // The picker cannot show 24, so 00:00 chosen as an end time becomes "24:00".
                    // This lets a shift end at midnight and pass the 24-hour total check.
                    if (transferdate == "00:00"){
                        transferdate = "24:00"
                    }

                    roundManageAdapter.data[currPosi].endDuration = transferdate

                    val tv = roundManageAdapter.getViewByPosition(findViewById<RecyclerView>(R.id.rv_round_list),currPosi,R.id.work_endtime_txt) as TextView
                    tv.setTextColor(Color.parseColor("#1F1F1F"))
                    tv.text = transferdate
                }

                val saveBtn = findViewById<TextView>(R.id.save_round)
                saveBtn.alpha = 1F

            }
        })
        //年月日时分秒 的显示与否，不设置则默认全部显示
        .setType(booleanArrayOf(false, false, false, true, true, false))
        .setCancelText("取消")   //取消按钮文字
        .setSubmitText("确定")   //确定按钮文字
        .setTitleSize(20)            //标题文字大小
        .setTitleText("选择时间")   //标题文字
        .setOutSideCancelable(false) // 点击屏幕，点在控件外部范围时，是否取消显示
        .isCyclic(true)            //是否循环滚动
        .setTitleColor(Color.parseColor("#FF030303"))         //标题文字颜色
        .setSubmitColor(Color.parseColor("#FF1283FE"))         //确定按钮文字颜色
        .setCancelColor(Color.parseColor("#FF1283FE"))    //取消按钮文字颜色
        .setTitleBgColor(Color.parseColor("#FFF5F5F5"))   //标题背景颜色
        .setBgColor(Color.WHITE)                 //滚轮背景颜色
        .isCenterLabel(true)              //是否只显示中间选中项的label文字，false则每项item全部都带有label。
        .isDialog(false)
        .setOutSideCancelable(true)
        .setDate(calendar)

        .build()


        pvTime?.show()
    }


    /**
     * Holds the picker built most recently by getRoundTime.
     */
    private var pvTime: TimePickerView? = null

    /**
     * Last time picked, as "HH:mm", with an end time of 00:00 stored as "24:00".
     */
    var transferdate: String = ""

    //将选中的时间格式化为HH:mm
    private fun getTime(date: Date): String {
        // Hour and minute of the picked Date, formatted in the default time zone.
        val format = SimpleDateFormat("HH:mm")
        return format.format(date)
    }

    /**
     * Does the same change marking as the local edit paths: sets isChanged and brightens the save
     * button.
     */
    fun setBtnHightLight(){
        isChanged = 1

        val saveBtn = findViewById<TextView>(R.id.save_round)
        saveBtn.alpha = 1F
    }



}
