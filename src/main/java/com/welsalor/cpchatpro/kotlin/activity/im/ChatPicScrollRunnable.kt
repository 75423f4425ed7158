package com.welsalor.cpchatpro.kotlin.activity.im

/** Starts the video of the page the one-to-one viewer opened on, as StartVideoRunnable does. */
class ChatPicScrollRunnable(owner: ChatPicMessageCallback) : Runnable by StartVideoRunnable(owner.activity)
