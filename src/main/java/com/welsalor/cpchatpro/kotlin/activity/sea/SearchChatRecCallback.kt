/*
 * Handles the result of a keyword message search and turns it into conversation rows for the
 * activity's chat-record list. onSuccess moves to the UI thread and stores each result item in the
 * activity's mMsgsCountInConversationMap, keyed by conversation ID. It then asks the conversation
 * manager for those conversations, and the nested callback builds SearchDataBean rows with a
 * display time and a subtitle read back from that map. The empty and failing paths clear the
 * adapter and hide the list, and for searchType 3 or 5 they show search_empty. The map must be
 * filled before getConversationList is called, because its callback reads the map.
 */
package com.welsalor.cpchatpro.kotlin.activity.sea

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessageSearchResult
import com.tencent.imsdk.v2.V2TIMMessageSearchResultItem
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.search.SearchFuntionUtils
import com.tencent.qcloud.tim.uikit.modules.search.model.SearchDataBean
import com.tencent.qcloud.tim.uikit.utils.date.RongDateUtils
import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.hide
import com.welsalor.cpchatpro.kotlin.utils.MyLog

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Keeps no state of its own: it writes the activity's adapter, map, hasConversation,
 * searchType-dependent views and layout visibility directly.
 */
class SearchChatRecCallback(private val activity: SearchUserActivity) :
    V2TIMValueCallback<V2TIMMessageSearchResult> {
    override fun onSuccess(v2TIMMessageSearchResult: V2TIMMessageSearchResult?) {
        activity.runOnUiThread(Runnable {
            // Clearing first drops the items of an earlier search, so old counts cannot attach to
            // the new rows.
            activity.mMsgsCountInConversationMap.clear()
            // A null result, a zero totalCount or an absent or empty item list all count as no
            // match. This path hides the header and list but leaves search_empty and the divider
            // as they were.
            if (v2TIMMessageSearchResult == null || 0 == v2TIMMessageSearchResult.totalCount || v2TIMMessageSearchResult.messageSearchResultItems == null || 0 == v2TIMMessageSearchResult.messageSearchResultItems.size) {
                activity.hasConversation = 0
                activity.searchChatRecAdapter.setNewData(null)
                activity.findViewById<TextView>(R.id.conversation_seatit).visibility = View.GONE
                activity.findViewById<RecyclerView>(R.id.rv_chatrec).visibility = View.GONE
                return@Runnable
            }
            val result: List<V2TIMMessageSearchResultItem> =
                v2TIMMessageSearchResult.messageSearchResultItems
            // If two items share a conversation ID, the ID list gets it twice while the map keeps
            // only the later item.
            val conversationIDs: MutableList<String> = java.util.ArrayList()
            for (item in result) {
                conversationIDs.add(item.conversationID)
                activity.mMsgsCountInConversationMap[item.conversationID] = item
            }
            // Runs asynchronously, so the rows are built in the nested callback and not in this
            // Runnable.
            V2TIMManager.getConversationManager()
                .getConversationList(conversationIDs, object :
                    V2TIMValueCallback<List<V2TIMConversation>> {
                    override fun onSuccess(v2TIMConversationList: List<V2TIMConversation>?) {
                        // No conversations found: resets hasConversation, shows the empty view
                        // only for searchType 3 or 5, and hides the header, list and divider.
                        if (v2TIMConversationList == null || v2TIMConversationList.isEmpty()) {
                            activity.hasConversation = 0
                            if (activity.searchType == 3 || activity.searchType == 5) {
                                activity.findViewById<LinearLayout>(R.id.search_empty).visibility =
                                    View.VISIBLE
                            }
                            activity.searchChatRecAdapter.setNewData(null)
                            activity.findViewById<TextView>(R.id.conversation_seatit).visibility =
                                View.GONE
                            activity.findViewById<RecyclerView>(R.id.rv_chatrec).visibility =
                                View.GONE
                            activity.findViewById<View>(R.id.seaconver_divider).hide()
                            return
                        }
                        // One row is built per returned conversation, in the order the
                        // conversation manager returns them.
                        val SearchDataBeanList: MutableList<SearchDataBean> = java.util.ArrayList()
                        for (conversationResultBean in v2TIMConversationList) {
                            val dataBean = SearchDataBean()
                            dataBean.conversationID = conversationResultBean.conversationID
                            dataBean.userID = conversationResultBean.userID
                            dataBean.groupID = conversationResultBean.groupID
                            // isGroup is true only when the type equals V2TIM_GROUP; any other
                            // type is treated as not a group.
                            dataBean.isGroup =
                                conversationResultBean.type == V2TIMConversation.V2TIM_GROUP
                            // title and nickname both take showName.
                            dataBean.iconPath = conversationResultBean.faceUrl
                            dataBean.title = conversationResultBean.showName
                            dataBean.nickname = conversationResultBean.showName
                            // A missing last message or a zero timestamp leaves the time as an
                            // empty string instead of formatting it.
                            if (conversationResultBean.lastMessage != null && conversationResultBean.lastMessage.timestamp != 0L) {
                                // The timestamp is multiplied by 1000, so it is read as seconds
                                // and passed on as milliseconds.
                                var time = RongDateUtils.getConversationListFormatDate(
                                    conversationResultBean.lastMessage.timestamp * 1000, activity
                                )
                                // Labels that contain a month or day mark are replaced by a
                                // yyyy/MM/dd date. Labels that already name a day, a weekday or a
                                // part of the day are kept as they are. Any other label, such as a
                                // bare clock time, gets a morning or afternoon prefix.
                                if (!(time!!.contains("月") || time!!.contains("日"))) {
                                    if (time!!.contains("天") || time!!.contains("上午") || time.contains(
                                            "下午"
                                        ) || time!!.contains("中午") || time.contains("凌晨") || time.contains(
                                            "晚上"
                                        ) || time.contains("周")
                                    ) {
                                        // already carries a day or time-of-day label
                                    } else {
                                        val date0 =
                                            Date(conversationResultBean.lastMessage.timestamp * 1000)
                                        // Date.hours is 0 to 23 in the default time zone. For
                                        // example, a message at 9:30 gets the morning prefix and
                                        // one at 15:00 gets the afternoon prefix.
                                        if (date0.hours < 12) {
                                            time = "上午$time"
                                        } else if (date0.hours < 24) {
                                            time = "下午$time"
                                        }
                                    }
                                } else {
                                    // The millisecond Long is passed straight to format, which
                                    // accepts a Number as epoch milliseconds.
                                    time =
                                        SimpleDateFormat("yyyy/MM/dd").format(
                                            conversationResultBean.lastMessage.timestamp * 1000
                                        )
                                }
                                dataBean.conversationTime = time
                            } else {
                                dataBean.conversationTime = ""
                            }
                            SearchDataBeanList.add(dataBean)
                        }
                        MyLog.print("mConversationData.size() = " + SearchDataBeanList.size)
                        MyLog.print("mMsgsInConversationMap.size() = " + activity.mMsgsCountInConversationMap.size)
                        // Only this branch sets hasConversation to 1; it is reset to 0 below if
                        // filtering empties the list.
                        if (SearchDataBeanList.size > 0) {
                            activity.hasConversation = 1
                            for (i in SearchDataBeanList.indices) {
                                run {
                                    // The subtitle comes from the search item stored earlier under
                                    // the same conversation ID. Rows with no stored item keep no
                                    // subtitle.
                                    val item: V2TIMMessageSearchResultItem? =
                                        activity.mMsgsCountInConversationMap[SearchDataBeanList[i].conversationID]
                                    if (item != null) {
                                        val messageCountInConversation = item.messageCount
                                        // With one match the subtitle is that message's text and
                                        // subTextMatch is 1. With more, for example 3, the
                                        // subtitle is the count followed by the "related chat
                                        // records" suffix, and subTextMatch is 0. A count of 0
                                        // sets nothing.
                                        if (messageCountInConversation == 1) {
                                            SearchDataBeanList[i].subTitle =
                                                SearchFuntionUtils.getMessageText(item.messageList[0])
                                            SearchDataBeanList[i].subTextMatch = 1
                                        } else if (messageCountInConversation > 1) {
                                            SearchDataBeanList[i].subTitle =
                                                messageCountInConversation.toString() + "条相关聊天记录"
                                            SearchDataBeanList[i].subTextMatch = 0
                                        }
                                    }
                                }
                            }
                            // In searchType 5 only rows whose groupID equals the intent's groupId
                            // extra are kept. If the extra is absent the comparison uses an empty
                            // string.
                            if (activity.searchType == 5) {
                                SearchDataBeanList.retainAll { searchDataBean -> searchDataBean.groupID == (activity.intent.getStringExtra("groupId") ?: "") }
                            }
                            // The groupId filter can remove every row, so emptiness is checked
                            // again before the adapter is filled.
                            if (SearchDataBeanList.isNotEmpty()) {
                                activity.searchChatRecAdapter.setNewData(SearchDataBeanList)
                                activity.findViewById<TextView>(R.id.conversation_seatit).visibility =
                                    View.VISIBLE
                                activity.findViewById<RecyclerView>(R.id.rv_chatrec).visibility =
                                    View.VISIBLE
                            } else {
                                // Same empty-state handling as the no-conversation path above.
                                activity.hasConversation = 0
                                if (activity.searchType == 3 || activity.searchType == 5) {
                                    activity.findViewById<LinearLayout>(R.id.search_empty).visibility =
                                        View.VISIBLE
                                }
                                activity.searchChatRecAdapter.setNewData(null)
                                activity.findViewById<TextView>(R.id.conversation_seatit).visibility =
                                    View.GONE
                                activity.findViewById<RecyclerView>(R.id.rv_chatrec).visibility =
                                    View.GONE
                                activity.findViewById<View>(R.id.seaconver_divider).hide()
                            }
                        } else {
                            // Same empty-state handling, used when no row was built.
                            activity.hasConversation = 0
                            if (activity.searchType == 3 || activity.searchType == 5) {
                                activity.findViewById<LinearLayout>(R.id.search_empty).visibility =
                                    View.VISIBLE
                            }
                            activity.searchChatRecAdapter.setNewData(null)
                            activity.findViewById<TextView>(R.id.conversation_seatit).visibility =
                                View.GONE
                            activity.findViewById<RecyclerView>(R.id.rv_chatrec).visibility =
                                View.GONE
                            activity.findViewById<View>(R.id.seaconver_divider).hide()
                        }
                    }

                    // Unlike the empty paths, this only resets hasConversation and may show
                    // search_empty. The adapter contents and the header and list visibility are
                    // left unchanged.
                    override fun onError(code: Int, desc: String) {
                        activity.hasConversation = 0
                        if (activity.searchType == 3 || activity.searchType == 5) {
                            activity.findViewById<LinearLayout>(R.id.search_empty).visibility =
                                View.VISIBLE
                        }
                        MyLog.print("getConversation code = $code, desc = $desc")
                    }
                })
        })
    }

    /**
     * A failed message search empties the adapter and hides the header and list. hasConversation
     * is not changed on this path.
     */
    override fun onError(code: Int, desc: String) {
        MyLog.print("searchMessages code = $code, desc = $desc")
        activity.searchChatRecAdapter.setNewData(null)
        activity.findViewById<TextView>(R.id.conversation_seatit).visibility = View.GONE
        activity.findViewById<RecyclerView>(R.id.rv_chatrec).visibility = View.GONE
        // The empty view is shown only for searchType 3 or 5, matching the other failure paths.
        if (activity.searchType == 3 || activity.searchType == 5) {
            activity.findViewById<LinearLayout>(R.id.search_empty).visibility = View.VISIBLE
        }
    }
}
