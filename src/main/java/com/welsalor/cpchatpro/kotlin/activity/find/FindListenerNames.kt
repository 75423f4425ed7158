package com.welsalor.cpchatpro.kotlin.activity.find

/*
 * Names the find screens use for helpers whose bodies stand in this package under another name;
 * each alias points at the class that does that job.
 */

/** Fills the post detail screen from the detail response. */
typealias DetailObserver = FindDetailObserver

/** The detail observer, as owner of the click helpers it hands itself to. */
typealias InitViewCallback = FindDetailObserver

/** Like result on the detail screen. */
internal typealias ThumbObserver = LikeObserver

/** Unlike result on the detail screen. */
internal typealias ThumbReverseObserver = UnlikeObserver

/** Tap on a comment of the detail screen: delete your own, reply to others. */
internal typealias ItemClickListener = CommentItemClickListener

/** Detail screen: the poster's avatar opens their home page. */
typealias AvatarClickListener = UserHomeClickListener

/** Detail screen: the only picture opens the viewer. */
typealias SinglePicClickListener = FirstPicAt0ClickListener

/** Detail screen: first of two pictures opens the viewer. */
typealias DoublePicOneClickListener = FirstTwoPicsAt0ClickListener

/** Detail screen: second of two pictures opens the viewer. */
typealias DoublePicTwoClickListener = FirstTwoPicsAt1ClickListener

/** Detail screen: first cell of the picture grid opens the viewer. */
typealias MultiPicOneClickListener = AllPicsAt0ClickListener

/** Detail screen: second cell of the picture grid opens the viewer. */
typealias MultiPicTwoClickListener = AllPicsAt1ClickListener

/** Detail screen: third cell of the picture grid opens the viewer. */
typealias MultiPicThreeClickListener = AllPicsAt2ClickListener

/** Detail screen: like / unlike button. */
typealias ThumbClickListener = LikeClickListener

/** Detail screen: the shared-article card opens the article page. */
typealias SubaccClickListener = SpreadWebClickListener

/** Clickable liker name opening that user's home page. */
typealias LikeSpan = UserLinkSpan

/** Child views of a post row on a user's moments screen. */
typealias ItemChildClickListener = TargetZoneItemChildClickListener

/** Comment taps (reply / delete) under the posts of the moments list. */
typealias initView10 = FindZoneReplyListener

/** Long press on a post of the moments list: copy its text. */
typealias initView12 = FindZoneItemLongClickListener

/** Child views of a post row of the moments list. */
typealias initView13 = FindZoneMoreListener
