/*
 * Type aliases that let the sub-account page's listeners name its observer, load-more,
 * more-button, pinned-menu and article-delete classes their own way. Each alias is the very same
 * type, so nothing is wrapped or converted.
 */
package com.welsalor.cpchatpro.kotlin.activity.subacc

// The names the account page's listeners call these classes by.

/** SubAccDetailObserver hands its load-more to this name; SubAccDetailLoadMoreListener reads it as InitViewObserver. */
typealias LoadMoreListener = SubAccDetailLoadMoreListener
/**
 * The star projection accepts an observer of any data type.
 */
typealias InitViewObserver = SubAccDetailObserver<*>

/** The "more" button's listener, which ConversationListCallback reads as SubAccObserveLambda. */
typealias MoreClickListener = SubAccDetailMoreListener
typealias SubAccObserveLambda = SubAccDetailMoreListener

/** The followed account's menu: PinStateCallback holds its pin state, one select callback per menu form. */
typealias PubAccMenuHolder = PinStateCallback
typealias PinStateMenuSelectCallback = PubAccSelectCallbackFirst
typealias PinStateFallbackSelectCallback = PubAccSelectCallbackSecond
typealias PinStateErrorSelectCallback = PubAccSelectCallbackThird

/** The article delete confirmation, as ArticleChildClickListener names it. */
internal typealias DeleteArticleSureListener = DelPaperSureListener
