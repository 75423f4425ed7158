/*
 * Holds the app's HTTP endpoint strings as compile-time constants. There are three environment
 * base hosts, one QR host, many relative API paths that start with v1, and a set of absolute page
 * addresses. The relative paths carry no scheme or host, so they only become full addresses once
 * combined with one of the base hosts. Absolute entries carry their own host and stay the same
 * whichever base is in use. Many constants hold the same string, so several names can reach one
 * endpoint.
 */
package com.welsalor.cpchatpro.kotlin.utils.http

/**
 * Every member is a const val. Kotlin inlines each value as a literal at its use sites, so a
 * reference such as HttpApi.LOGIN compiles to the string itself, and an edited value only takes
 * effect in code that is recompiled.
 */
object HttpApi {
    /**
     * This production base has no trailing slash, while API_TEST and API_LOCAL both end with one.
     * Whatever joins a base with a path such as "v1/users/register" therefore decides where the
     * separating slash comes from.
     */
    const val API_PRODUCE             ="https://api.app.example" //正式环境
    /**
     * This base and API_LOCAL end with a slash, so a relative path like "v1/users/register" can
     * follow them directly to give "…/v1/users/register". Switching environments changes only the
     * host part of relative requests and leaves every path constant as it is.
     */
    const val API_TEST                ="http://test.app.example/" //测试环境
    const val API_LOCAL               ="https://dev.example/" //本地测试环境
    /**
     * This QR host is not reused by POST_SCAN_LOGIN below, which spells out the full address
     * itself. Editing this value therefore does not move the scan-login endpoint, and the two must
     * be kept in step by hand.
     */
    const val API_QRCODE              ="https://qrweb.example/" //二维码
    /**
     * This address is absolute, so it never depends on which of the three environment bases is
     * active.
     */
    const val POST_SCAN_LOGIN         ="https://qrweb.example/v1/login/codeScanning" //扫码登录
    const val POST_REPEAT_ARTICLE     = "v1/spreadNum/resetEssay"                            //重发文章
    /**
     * A single path string serves both directions of the toggle, banning and unbanning alike.
     */
    const val POST_DISABLE_PUBACC     ="v1/spreadNum/changeFansReceiveMsgFlag"                //禁用,解禁公众号
    const val GET_PUBACC_DETAIL       = "v1/spreadNum/getSpreadNumInfo"                      //公众号详情
    /**
     * This holds the same path as POST_ADD_REPLY, so editing and adding an auto-reply reach one
     * endpoint. Changing either string separates them.
     */
    const val POST_EDIT_REPLY         ="v1/usersHellowWord/saveHellowInfo"                //修改自动回复内容
    const val COMMENT_FIND            = "v1/post/addComment"                                  //评论发现帖子
    /**
     * This holds the same getUserSig path as UNREAD_NUM.
     */
    const val USER_USERTOKEN          ="v1/users/getUserSig"                                 //更新用户Token
    const val DEL_PUBACC_PAPER        ="v1/spreadNum/removeEssay"                            //删除文章
    const val REG                     ="v1/users/register"                                   //注册账号
    const val POST_UDPATE_VOICESTATE  ="v1/voiceRecord/updateVoidRecord"                    //更新语音状态
    const val GET_VOICECALL_SIGN      ="v1/voiceRecord/getUserSign"                         //获取语音签名
    /**
     * The path v1/system/version is also held by POST_VERTIFYPHONE, NEW_VERSION and NEW_THREAD, so
     * all four names resolve to one endpoint.
     */
    const val POST_PUSHTOKEN          ="v1/system/version"                                  //推送Token
    const val POST_VOICECALL_INFO     ="v1/voiceRecord/saveVoiceRecord"                     //上传语音聊天记录
    /**
     * This path begins with a slash, as does GET_VIDEOCALL_INFONEW, whereas the other relative
     * paths here do not. Code that joins paths to a base has to accept both forms.
     */
    const val GET_VOICECALL_INFONEW   ="/v1/voiceRecord/new/getCallVoice"                    //获取新版语音信息
    /**
     * The older call check sits beside the "/new/" variant above. Both stay defined, so a caller
     * chooses the version by which constant it uses.
     */
    const val GET_VOICECALL_INFO      ="v1/voiceRecord/checkCanCall"                        //获取语音信息
    const val GET_VIDEOCALL_INFONEW   ="/v1/voiceRecord/new/checkCanCallVideo"              //获取视频新版信息
    const val POST_FOLLOW_PUBACC      ="v1/spreadNum/saveFans"                               //关注公众号
    const val USER_INFO               ="v1/users/getUserHomePageInfo"                        //获取用户主页信息
    const val BUSINESS_USERINFO       ="v1/users/getSpaceUserInfo"                           //获取企业用户
    /**
     * This is an absolute page address on its own host and is not joined with any base. The same
     * holds for APP_REC, PERMISSION_COMPARE, HOWTOUSER_SUBACC and SECREITY_SCHOOL.
     */
    const val BUSINESS_DEAL           ="https://app.example/cpSpaceServiceAgreement.html"    //企业协议
    const val APP_REC                  ="https://app.example/friendlyApp.html"                //应用推荐
    const val PERMISSION_COMPARE       ="https://app.example/userVipFunction.html"            //权益比较
    /**
     * The path names a generic lookup of system settings by key. The specific setting being
     * requested, such as the group size limit, is not part of this string.
     */
    const val GROUP_LIMIT              ="v1/system/getSystemSettingBySetKey"                  //群聊限制人数
    const val ENTER_GROUP              ="v1/group/inviteMemberGroup"                          //加入群组
    const val INVITE_MEMBER            ="v1/group/inviteMembers"                              //邀请群成员
    const val SUBMIT_PUBACC            ="v1/spreadNum/createSpreadNum"                       //提交公众号信息
    const val REPEATSUBMIT_PUBACC      ="v1/spreadNum/resetSpreadNumInfo"                    //重新提交公众号信息
    /**
     * This holds the same getFriendChatInfo path as GET_FRISHIP and GET_CHATDETAIL, so all three
     * reach one endpoint.
     */
    const val GET_TRANSUSERINFO        ="v1/usersFriend/getFriendChatInfo"                   //获取发送转发的用户讯息
    const val GET_USERSECRET           ="v1/userChat/findForbidSearch"                       //获取用户秘钥
    const val MYGROUP_LIST             ="v1/group/groupList"                                 //我的群组列表
    /**
     * This checks whether a chosen id is free. It is separate from JUSTIFY_CHANNEL_VALID, which
     * checks channel numbers under the channel path.
     */
    const val ID_VALID                 ="v1/users/checkUserIdCanUse"                         //id是否可用
    const val GET_APPLOCKPWD_INFO      ="v1/applicationLock/getByUserId"                      //获取应用锁讯息
    const val SET_GROUPMEMBER          ="v1/group/addManager"                                 //设置群管理员
    const val REMOVE_GROUPMEMBER       ="v1/group/removeManager"                              //取消群管理员
    /**
     * Pinning and do-not-disturb each use separate add and remove paths. The blacklist entries
     * further down instead share one update path.
     */
    const val CONVERSATION_TOP         ="v1/messageTop/addTop"                               //会话置顶
    const val REMOVE_CONVERSATION_TOP  ="v1/messageTop/removeTop"                            //会话取消置顶
    const val CONVERSATION_FREE        ="v1/freeDisturb/addFreeDisturb"                      //会话免打扰
    const val REMOVE_CONVERSATION_FREE ="v1/freeDisturb/removeFreeDisturb"                   //会话取消免打扰
    /**
     * Accepting a friend request and replying to one use two distinct paths under
     * v1/friendRequest.
     */
    const val ACCEPT_FRIREQ            ="v1/friendRequest/handleRequest"                     //同意好友请求
    const val REPLY_FRIREQ             ="v1/friendRequest/replyMessage"                      //回复好友请求
    const val GET_JUSTIFY_AUTOREPLY    ="v1/sayHello/judgeIsSaveSayHello"                     //判断是否需要自动回复
    /**
     * Creating a quick reply goes to addCollect. Editing and deleting, EDIT_QUICKREPLY and
     * DEL_QUICKREPLY, both use updateCollect, and SORT_QUICKREPLY has its own path.
     */
    const val CREATE_QUICKREPLY        ="v1/collect/addCollect"                               //创建快捷回复
    const val EDIT_QUICKREPLY          ="v1/collect/updateCollect"                            //编辑快捷回复
    const val EDIT_CHANNEL             ="v1/channel/updateChannel"                            //编辑频道
    const val OPEN_FREEUSE             ="v1/enterpriseSpaceFreeTrial/userFreeTrialSpace"     //开通免费试用
    const val SUMBIT_OPEN              ="v1/spaceOpenApply/submitSpaceOpenApply"             //提交开通申请
    /**
     * This absolute guide page uses a different host from HOWTOUSER_CHANNEL on the next line, even
     * though both are how-to pages.
     */
    const val HOWTOUSER_SUBACC         ="https://app.example/teachChannel.html"              //如何使用公号
    const val HOWTOUSER_CHANNEL        ="https://brand.example/teachCpChannel.html"          //如何使用频道
    /**
     * FORBIDDEN_TARGET, BLACK_MANAGE and FORBIDDEN_ME all equal "v1/black/updateUserBlack", so the
     * three names reach one endpoint. GET_BLACK reads the list from a separate path.
     */
    const val FORBIDDEN_TARGET         ="v1/black/updateUserBlack"                             //禁止对方
    const val BLACK_MANAGE             ="v1/black/updateUserBlack"                            //黑名单管理
    const val GET_BLACK                ="v1/black/getUserBlackList"                           //获取黑名单列表
    const val FORBIDDEN_ME             ="v1/black/updateUserBlack"                     //禁止我
    const val PUBACC_JUBAO             ="v1/spreadFeedback/addSpreadFeedBack"                 //公众号举报
    const val JUSTIFY_PHONE            ="v1/users/checkCellphoneRegister"                      //验证手机是否注册
    /**
     * This updates the say-hello status. It is separate from GET_JUSTIFY_AUTOREPLY, which only
     * asks whether a say-hello should be saved.
     */
    const val POST_AUTOREPLY_UNREADSTATE  ="v1/sayHello/updateSayHelloStatus"            //更新打招呼状态
    const val POST_CLEARFINDPOSTMSG    ="v1/post/clearCommentMessage"                        //清除发现帖子提示
    const val GET_FRIZONEUNREAD        ="v1/post/getCommentMessageCount"                     //获取朋友讯息未读数量
    const val CLICK_VERSIONCANCEL      ="v1/system/addHideToast"                             //点击版本取消
    const val GET_QUICKREPLY           ="v1/collect/getList"                                 //获取快捷回复列表
    const val GET_AUTOREPLY_CONTENT       ="v1/usersHellowWord/getInfo"                         //获取自动回复内容
    /**
     * Delete uses the same updateCollect path as EDIT_QUICKREPLY, not a separate remove path.
     */
    const val DEL_QUICKREPLY          ="v1/collect/updateCollect"                               //删除快捷回复
    const val SORT_QUICKREPLY         ="v1/collect/updateSort"                                  //快捷回复排序
    const val DEL_FRI                 ="v1/usersFriend/removeUserFriend"                        //删除好友
    const val SET_REMARK             ="v1/usersFriend/updateUserFriend"                         //设置备注
    const val FEED_BACK              ="v1/userFeedback/addFeedback"                             //意见反馈
    const val FABU_ZONE              ="v1/post/addPost"                                         //发布动态
    /**
     * This holds the same getPostList path as FIND_DETAIL, so the feed list and the detail view
     * reach one endpoint.
     */
    const val FIND_ZONE            ="v1/post/getPostList"                                      //获取动态列表
    const val SWITCH_VERSION             ="v1/users/changeLoginUser"                               //切换多账号
    /**
     * Nearby-user features span separate paths for querying, setting the sex, uploading a location
     * (POST_NEARBY_LOCINFO) and clearing it, all under v1/usersNearLocation.
     */
    const val GET_NEARBY_USERLIST        ="v1/usersNearLocation/getNearUserInfo"                   //获取附近的人
    const val SET_NEARBY_SEX             ="v1/usersNearLocation/nearSetSex"                        //设置附近的人性别
    const val CLEAR_NEARBY_LOCINFO       ="v1/usersNearLocation/clearUserLocation"                 //清空附近人位置信息
    const val UPLOAD_LOCTHUMB            ="v1/users/uploadLocationImg"                      //上传定位图片
    /**
     * This holds the same getCommentMessageList path as CLEAR_INTERFACE.
     */
    const val FIND_INTERFACE          ="v1/post/getCommentMessageList"                            //发现消息接口
    const val JUBAO_REASON           ="v1/userFeedback/getFbSortArr"                              //获取举报理由列表
    /**
     * POST_NOTIFYSETTING, OPEN_QRCODE and UPDATE_PRIVITICYSET all hold
     * "v1/users/updateUserAuthKeyById", so push, QR-code and privacy settings reach one endpoint.
     */
    const val POST_NOTIFYSETTING      ="v1/users/updateUserAuthKeyById"                        //更新用户推送设置
    const val OPEN_QRCODE          ="v1/users/updateUserAuthKeyById"                          //开启二维码
    const val UPDATE_PRIVITICYSET  ="v1/users/updateUserAuthKeyById"                          //更新隐私设置
    /**
     * This holds the same getUserIdByCommand path as SEAFRI_BYSECRET. SEAFRI_BYCHANNEL uses a
     * different command lookup under v1/channel.
     */
    const val SCAN_CHANNELQRCODE         ="v1/users/getUserIdByCommand"                         //扫描频道二维码
    /**
     * The broadcast helper has four paths under v1/batchMsgRecord: send, delete one, clear all and
     * page through records.
     */
    const val POST_MUTIMSG        ="v1/batchMsgRecord/sendBatchMsgByAssistant"                  //发送群发消息
    const val DEL_MUTISEND        ="v1/batchMsgRecord/removeBatchMsgById"                       //删除群发助手
    const val CLEAN_MUTISEND      ="v1/batchMsgRecord/removeAllMsg"                             //清空群发助手
    const val GET_MUTISEND_HELPER ="v1/batchMsgRecord/pageBatchMsgRecord"                       //获取群发助手
    const val GET_GROUPINFO         ="v1/group/getGroupInfo"                                      //获取群信息
    const val GET_FRISHIP         ="v1/usersFriend/getFriendChatInfo"                           //获取好友聊天关系
    /**
     * This QR scan lookup searches by open id. It is distinct from SCAN_CHANNELQRCODE, which
     * resolves a command string.
     */
    const val SCAN            ="v1/users/searchByOpenId"                                          //扫码
    const val GET_CHATDETAIL ="v1/usersFriend/getFriendChatInfo"                                  //获取聊天室信息
    const val SEAFRI_BYSECRET         ="v1/users/getUserIdByCommand"                              //通过密钥搜索好友
    const val SEAFRI_BYCHANNEL         ="v1/channel/getCustomerIdByCommand"                                      //通过频道搜索好友
    const val SEARCH_USER        ="v1/users/search"                                             //查找用户
    /**
     * This holds the same getUserFriendList path as GET_CONTACT.
     */
    const val GET_FRIACTIVE ="v1/usersFriend/getUserFriendList"                                 //获取好友列表
    const val GET_FRIENDSORT_MEMBER ="v1/friendGroup/getFriendGroupNumberList"                  //获取好友分组成员列表
    const val EDIT_INFO       ="v1/users/updateUserInfo"                                    //修改用户信息
    const val SEA_PUBACC      ="v1/spreadNum/searchSpreadNum"                                  //搜索公众号
    const val SEND_CODE      ="v1/smsCode/sendSmsMsg"                                         //获取验证码
    const val CODE_VERTIFY   ="v1/users/verifySmsCode"                                        //验证验证码
    /**
     * Binding a new phone number verifies through its own path rather than CODE_VERTIFY.
     */
    const val BINDPHONE_VERTIFYCODE ="v1/users/verifySmsCodeWithNewCellphone"                 //绑定新手机号时验证验证码
    const val POST_SETPWD    ="v1/users/setPassword"                                        //提交密码
    const val POST_FORGETPWD ="v1/users/spaceUserForgetPassword"                              //忘记密码
    const val POST_VERTIFYPHONE="v1/system/version"                                              //验证手机号
    /**
     * SMS-code login and password login use two different paths, LOGIN and POST_PWDLOGIN.
     */
    const val LOGIN            ="v1/users/spaceUserLogin"                                     //登录
    const val POST_PWDLOGIN   ="v1/users/spaceUserPasswordLogin"                             //密码登录
    const val GET_CHAT_ARTICLELIST ="v1/spreadNum/showEssayPageList"                            //获取文章列表
    const val POST_ARTICLE         ="v1/spreadNum/addEssay"                                       //发表文章
    const val EXIT_BUSINESS     =    "v1/enterpriseSpace/userQuitSpace"                            //退出企业号
    /**
     * This document address, like SECRET_POILCY, points at an external host. Neither is combined
     * with a base.
     */
    const val USER_DEAL         ="https://docs.qq.com/doc/DWnNYZURBb2pKRU1k"                        //用户协议
    const val SECRET_POILCY     ="https://docs.qq.com/doc/DWm5xR1lsV1BMWnlE"                            //隐私政策
    /**
     * Marking a conversation read and marking it unread both use the same clearUnReadCount path.
     */
    const val POST_CONVERSATION_READ    ="v1/userFriend/clearUnReadCount"                          //会话已读
    const val POST_CONVERSATION_UNREAD  ="v1/userFriend/clearUnReadCount"                          //会话未读
    const val SECREITY_SCHOOL   ="https://app.example/safeAdvice.html"                              //安全建议
    const val RESET_QRCODE      ="v1/users/resetQrCode"                                             //重置二维码
    const val SEND_FRIREQ        ="v1/friendRequest/addRequest"                                      //发送好友请求
    const val GET_FRIUNREAD      ="v1/friendRequest/getUnReadCount"                                 //获取好友请求未读数
    const val GET_FRiREQ        ="v1/friendRequest/getRequestList"                                 //获取好友请求列表
    const val GET_FREEUSERIDS    ="v1/freeDisturb/getList"                                         //获取会话免打扰用户ID
    /**
     * Friend group management uses separate create, delete, update (SAVE_FRIENDSORT_INFO) and two
     * list paths. GET_FRIENDSORT_WITHOURPAGE and GET_FRIENDSORT differ in path, not only in
     * parameters.
     */
    const val CREATE_FRIENDSORT_INFO      ="v1/friendGroup/createFriendGroup"                                //创建好友分组
    const val DEL_FRIENDSORT           ="v1/friendGroup/removeFriendGroupById"                                   //删除好友分组
    const val GET_FRIENDSORT_WITHOURPAGE  ="v1/friendGroup/getSpotRangeGroupList"               //获取好友分组(不分页)
    const val GET_EMAILADDRESS   =    "v1/smsCode/getReceiveMailMessage"                        //获取邮箱地址
    const val SAVE_FRIENDSORT_INFO           ="v1/friendGroup/updateFriendGroup"                        //保存好友分组信息
    /**
     * UPDATE_APPLOCKPWD, UPDATE_APPLOCK_STATE and UPDATE_APPLOCK_TIME all use
     * "v1/applicationLock/edit". Only SET_APPLOCKPWD uses the add path.
     */
    const val UPDATE_APPLOCKPWD        ="v1/applicationLock/edit"                                   //修改应用锁密码
    const val SEND_APPLOCK_CODE        ="v1/smsCode/sendAppLockSetSmsCode"                                   //应用锁发送验证码
    const val GET_NOTICE_LIST          ="v1/notice/getNoticeList"                                             //获取通知列表
    /**
     * POST_SET_NICKCOLOR, POST_VIP_FUCSET and POST_VIPFUC_SET all hold updateUserVipFunction, so
     * nickname colour and VIP settings share one endpoint.
     */
    const val POST_SET_NICKCOLOR        ="v1/usersVipRecord/updateUserVipFunction"                                             //设置昵称颜色
    const val POST_VIP_FUCSET         ="v1/usersVipRecord/updateUserVipFunction"                                             //设置vip权限
    const val GET_FRIENDSORT        ="v1/friendGroup/getFriendGroupList"                                     //获取好友分组列表
    const val GET_CHANNEL_LIST     ="v1/channel/getChannelList"                                    //获取频道的总列表
    const val CREATE_CHANNEL      ="v1/channel/saveChannel"                                   //创建频道
    /**
     * This is the same string as FIND_ZONE.
     */
    const val FIND_DETAIL   ="v1/post/getPostList"                                              //发现详情接口
    /**
     * This holds the same rechargeVip path as POST_PAY_WECHAT and POST_PAY_ALI.
     */
    const val GET_GROUPSIZE_DETAIL     ="v1/usersVipRecord/rechargeVip"                                             //获取群聊规模扩充详情
    /**
     * Joining, offline activation (GET_ORDER_INFO), uploading payment and quitting (EXIT_BUSINESS)
     * each use their own path under v1/enterpriseSpace.
     */
    const val JOIN_BUSINESS   ="v1/enterpriseSpace/userJoinSpace"                                    //加入企业
    const val GET_ORDER_INFO   ="v1/enterpriseSpace/userApplyActiveSpaceOffline"                     //获取订单详情
    const val SUMBIT_ORDER_INFO    ="v1/enterpriseSpace/uploadSpacePayment"                         //提交缴费信息
    const val CREATE_CHANNEL_DETAIL   ="v1/channel/getChannelInfo"                                  //获取频道详情
    /**
     * NEW_VERSION and NEW_THREAD hold the same path, shared with POST_PUSHTOKEN and
     * POST_VERTIFYPHONE.
     */
    const val NEW_VERSION    ="v1/system/version"                                         //新版升级
    const val NEW_THREAD    ="v1/system/version"                                          //新版线程
    /**
     * This holds the same getUserSig path as USER_USERTOKEN.
     */
    const val UNREAD_NUM      ="v1/users/getUserSig"                                         //未读数量
    const val KICK_GROUPMEMBER   ="v1/group/removeMember"                                    //踢出群聊
    const val GET_CONTACT       ="v1/usersFriend/getUserFriendList"                              //获取联系人
    const val UPDATE_APPLOCK_STATE    ="v1/applicationLock/edit"                                  //切换应用锁
    const val SET_APPLOCKPWD         ="v1/applicationLock/add"                                    //设置应用锁
    /**
     * Transferring, dissolving and creating a group each have their own path. CREATE_GROUP's
     * string is also held by SUBMIT_PUBACC_STATE and SUBMIT_PUBACC_SENDCODE.
     */
    const val MOVE_GROUPMASTER   ="v1/group/transferMasterNew"                               //转移群主
    const val DESTORY_GROUP   ="v1/group/removeGroup"                                        //解散群聊
    const val CREATE_GROUP    ="v1/group/createGroup"                                        //创建群聊
    const val CLEAR_GROUPMSG   ="v1/group/confirmClearMsg"                                    //清空群消息
    /**
     * POST_CLEAN_FRIANDGROUP and POST_CLEAN_ACTFRI share the count path getWillDelFriendCount.
     * POST_CLEAN_FRIBYACT and POST_CLEAN_FRIANDGROUPRES share the batch delete path
     * delFriendBatch.
     */
    const val POST_CLEAN_GROUPRES   ="v1/group/delGroupBatch"                                //清理群聊
    const val POST_CLEAN_FRIANDGROUP ="v1/usersFriend/getWillDelFriendCount"                 //获取待清理好友数量
    const val POST_CLEAN_FRIBYACT        ="v1/usersFriend/delFriendBatch"                      //清理好友活跃度
    /**
     * The say-hello flow uses distinct paths to list, send and delete (DEL_SAYHI_REQ) requests
     * under v1/friendRequest.
     */
    const val GET_DAZHAOHU_LIST         ="v1/friendRequest/sayHelloRequestList"                           //获取打招呼用户列表
    const val SEND_DAZHAOHU           ="v1/friendRequest/sayHelloToUser"                                   //发打招呼信息
    const val POST_ADD_REPLY         ="v1/usersHellowWord/saveHellowInfo"                              //新增自动回复
    const val POST_DELETE_REPLY      ="v1/usersHellowWord/removeInfo"                                    //删除自动回复内容
    const val DEL_ROUND         ="v1/users/checkCellphoneRegister"                               //删除市场
    /**
     * Saving market groups goes through a single cudClass path, and GET_ROUND_LIST reads them
     * back.
     */
    const val SAVE_ROUND      ="v1/channel/cudClass"                                       //更新市场分组
    const val GET_ROUND_LIST    ="v1/channel/getClassList"                                 //获取市场分组
    const val DEL_SAYHI_REQ   ="v1/friendRequest/removeByIds"                               //删除打招呼请求
    /**
     * This holds the same updateGroupInfo path as UPDATE_GROUPDISTURB.
     */
    const val EDIT_GROUP      ="v1/group/updateGroupInfo"                                   //编辑群
    const val POST_VIPFUC_SET  ="v1/usersVipRecord/updateUserVipFunction"                    //修改vip权益
    const val GET_VIPFUC_SET   ="v1/usersVipRecord/getUserVipSettings"                        //获取vip权益
    const val GET_CONSULT_LIST    ="v1/channel/getChannelCustomerList"                         //获取频道客户
    const val POST_DEL_CONSULT    ="v1/channel/removeChannelCustomer"                                //删除咨询
    const val GET_ISVIP         ="v1/users/getIsUserVip"                                          //获取是否为vip
    const val UPDATE_APPLOCK_TIME   ="v1/applicationLock/edit"                                      //设置应用锁的时间
    const val GET_MYPUBACC_LIST            ="v1/spreadNum/getSpreadNumList"                              //获取我的公众号列表
    /**
     * Do-not-disturb for groups goes through updateGroupInfo, while one-to-one conversations use
     * CONVERSATION_FREE.
     */
    const val UPDATE_GROUPDISTURB      ="v1/group/updateGroupInfo"                                   //更新群免打扰
    const val GET_VIP_PRICEINFO     ="v1/usersVipConfig/findVipConfigList"                                 //获取VIP价格信息
    const val POST_SET_APPLOCPWD     ="v1/notice/getNoticeList"                                         //设置应用锁密码
    const val POST_UPDATE_APPLOCPWD  ="v1/notice/getNoticeList"                                         //修改应用锁密码
    const val POST_NEARBY_LOCINFO    ="v1/usersNearLocation/addUserLocation"                            //上传附近位置信息
    const val DEL_ACC              ="v1/users/loginOff"                                              //注销账号
    const val POST_CREATE_CONSULT        ="v1/channel/addCustomer"                                    //创建咨询
    /**
     * This holds the same checkCellphoneRegister path as JUSTIFY_PHONE and DEL_ROUND.
     * JUSTIFY_CHANNEL_VALID uses a channel-specific path.
     */
    const val JUSTIFY_CHANNEL               ="v1/users/checkCellphoneRegister"                        //验证频道
    /**
     * Both payment constants hold the same rechargeVip path, shared with GET_GROUPSIZE_DETAIL.
     */
    const val POST_PAY_WECHAT         ="v1/usersVipRecord/rechargeVip"                                 //微信支付
    const val POST_PAY_ALI             ="v1/usersVipRecord/rechargeVip"                                //阿里支付
    const val JUSTIFY_CHANNEL_VALID  ="v1/channel/checkChannelNo"                                     //验证频道号合法性
    const val JUSTIFY_ISCANCLEAR             ="v1/group/clearGroupMsgIsAdmin"                              //是否为群管
    const val GET_PUBACC_FANS            ="v1/spreadNum/getFansList"                                    //获取公众号粉丝列表
    /**
     * Article likes go through one clickLike path, while post likes use separate add and remove
     * paths (THUMB_FIND and THUMB_FIND_REVERSE).
     */
    const val DEL_THUMB_ARTICLE    ="v1/spreadNum/clickLike"                                            //取消点赞公众号文章
    const val GET_ARTICLE_DETAIL   ="v1/spreadNum/showEssayInfo"                                        //获取公众号文章详情
    const val THUMB_FIND                ="v1/post/addLike"                                                 //点赞发现帖子
    const val THUMB_FIND_REVERSE        ="v1/post/removeLike"                                              //取消点赞帖子
    const val DEL_FIND                ="v1/post/removePost"                                              //删除发现帖子
    /**
     * Leaving a group uses quiteGroup. This is distinct from KICK_GROUPMEMBER, which removes
     * another member, and from DESTORY_GROUP.
     */
    const val DELEXIT_GROUP                  ="v1/group/quiteGroup"                               //退出并删除群聊
    const val DEL_COMMENT               ="v1/post/removeComment"                                  //删除点评
    /**
     * This holds the same "v1/group/createGroup" string as CREATE_GROUP and
     * SUBMIT_PUBACC_SENDCODE.
     */
    const val SUBMIT_PUBACC_STATE                     ="v1/group/createGroup"                                //提交公众号状态
    const val SUBMIT_PUBACC_SENDCODE                    ="v1/group/createGroup"                           //提交公众号申请邮箱验证码
    const val POST_SUBACC_IMAGE                    ="v1/spreadNum/saveEssayContentPic"                     //上传文章内容配图
    /**
     * This is the same path as POST_CLEAN_FRIANDGROUP, and the next line matches
     * POST_CLEAN_FRIBYACT.
     */
    const val POST_CLEAN_ACTFRI                 ="v1/usersFriend/getWillDelFriendCount"                  //按活跃度获取待清理好友数量
    const val POST_CLEAN_FRIANDGROUPRES                 ="v1/usersFriend/delFriendBatch"                  //按分组批量删除好友
    /**
     * This is a "New" variant path for raising the group size. GET_GROUPSIZE_DETAIL reads its
     * details through rechargeVip.
     */
    const val POST_INCREASE_GROUPSIZE             ="v1/group/upGroupCaleNew"                  //增加群聊规模
    const val CLEAR_INTERFACE           ="v1/post/getCommentMessageList"                             //消息清除后的接口
    /**
     * Two-way clearing of a friend chat sits under v1/friendRequest, not under the usersFriend
     * paths.
     */
    const val POST_CLEAR_BOTHMSG             ="v1/friendRequest/msgWithDraw"                             //双向清除好友聊天记录
}
