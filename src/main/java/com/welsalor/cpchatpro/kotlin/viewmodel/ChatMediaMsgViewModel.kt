/*
 * Holds the chat screen's media message list in a lazily created LiveData shared with anything
 * observing this ViewModel.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.welsalor.cpchatpro.kotlin.bean.ChatMediaMessage

/**
 * 聊天界面中的媒体消息数据
 */
class ChatMediaMsgViewModel : ViewModel(){
    val chatMediaMsgData :MutableLiveData<List<ChatMediaMessage>> by lazy { MutableLiveData() }
}
