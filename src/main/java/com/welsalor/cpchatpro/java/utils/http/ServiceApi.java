/*
 * Declares the app's HTTP API as a Retrofit service interface. Each abstract method maps one
 * server endpoint, its verb, its path and its parameters onto a typed RxJava 2 Observable, and
 * Retrofit builds the implementation at runtime. Requests come only from annotations: form fields,
 * query strings, multipart part maps or one raw JSON body. Because of this, the order of a
 * caller's arguments decides which wire name each value is sent under. Responses are decoded into
 * bean envelope types by whatever converter the Retrofit instance registers, except for methods
 * returning ResponseBody, which get raw bytes. No state is kept here, and each subscription to a
 * returned Observable sends its own request.
 */
package com.welsalor.cpchatpro.java.utils.http;

import com.welsalor.cpchatpro.java.bean.ArticleDetail;
import com.welsalor.cpchatpro.java.bean.ArticleList;
import com.welsalor.cpchatpro.java.bean.BlackList;
import com.welsalor.cpchatpro.java.bean.BusinessInfo;
import com.welsalor.cpchatpro.java.bean.ChannelDetail;
import com.welsalor.cpchatpro.java.bean.ChannelList;
import com.welsalor.cpchatpro.java.bean.ChatDetail;
import com.welsalor.cpchatpro.java.bean.ConsultList;
import com.welsalor.cpchatpro.java.bean.CreateGroupSuccess;
import com.welsalor.cpchatpro.java.bean.FreeUserIds;
import com.welsalor.cpchatpro.java.bean.FriReq;
import com.welsalor.cpchatpro.java.bean.FriReqUnread;
import com.welsalor.cpchatpro.java.bean.FriendGroupList;
import com.welsalor.cpchatpro.java.bean.FriendGroupListWithOutPage;
import com.welsalor.cpchatpro.java.bean.FriendGroupMember;
import com.welsalor.cpchatpro.java.bean.GroupDetailInfo;
import com.welsalor.cpchatpro.java.bean.GroupPermissionEdit;
import com.welsalor.cpchatpro.java.bean.MutiCombineDataAdd;
import com.welsalor.cpchatpro.java.bean.MutiIntData;
import com.welsalor.cpchatpro.java.bean.MutiSendList;
import com.welsalor.cpchatpro.java.bean.MyGroupList;
import com.welsalor.cpchatpro.java.bean.MyPubAcc;
import com.welsalor.cpchatpro.java.bean.NearByUser;
import com.welsalor.cpchatpro.java.bean.OfficalNotice;
import com.welsalor.cpchatpro.java.bean.OrderInfo;
import com.welsalor.cpchatpro.java.bean.PubAccFans;
import com.welsalor.cpchatpro.java.bean.PwdLoginCallBack;
import com.welsalor.cpchatpro.java.bean.QuickReplyList;
import com.welsalor.cpchatpro.java.bean.RoundList;
import com.welsalor.cpchatpro.java.bean.ScanLoginCallBack;
import com.welsalor.cpchatpro.java.bean.SeaPubAccRes;
import com.welsalor.cpchatpro.java.bean.SubAccDetail;
import com.welsalor.cpchatpro.java.bean.UoloadLocThumb;
import com.welsalor.cpchatpro.java.bean.VipCenterInfo;
import com.welsalor.cpchatpro.java.bean.VipFucSet;
import com.welsalor.cpchatpro.java.bean.VoiceUserSign;
import com.welsalor.cpchatpro.java.bean.WePayCallBack;
import com.welsalor.cpchatpro.kotlin.bean.AppLockDetailInfo;
import com.welsalor.cpchatpro.kotlin.bean.Contact;
import com.welsalor.cpchatpro.kotlin.bean.FindComment;
import com.welsalor.cpchatpro.kotlin.bean.FindDetail;
import com.welsalor.cpchatpro.kotlin.bean.FindInterface;
import com.welsalor.cpchatpro.kotlin.bean.FindZone;
import com.welsalor.cpchatpro.kotlin.bean.FriZoneNewMsg;
import com.welsalor.cpchatpro.kotlin.bean.FriendInfo;
import com.welsalor.cpchatpro.kotlin.bean.GetUserSign;
import com.welsalor.cpchatpro.kotlin.bean.HttpData;
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData;
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData;
import com.welsalor.cpchatpro.kotlin.bean.Reg;
import com.welsalor.cpchatpro.kotlin.bean.ScanResult;
import com.welsalor.cpchatpro.kotlin.bean.SearchUserInfo;
import com.welsalor.cpchatpro.kotlin.bean.UserInfo;
import com.welsalor.cpchatpro.kotlin.bean.Version;
import com.welsalor.cpchatpro.kotlin.constant.JubaoReason;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ServiceApi {

    //**************************************封装接口**************************************

    //**************************通用******************
    /**
     * 获取用户签名
     * @return GetUserSign
     */
    @GET("v1/users/getUserSig")
    Observable<GetUserSign> getUserTokenAsync();

    /**
     * 获取未读消息
     * @return HttpNoData
     */
    @GET("v1/users/getUserSig")
    Observable<HttpNoData> getUnreadNum();

    //****************************Find***********************

    /**
     * 获取发现数据列表
     *
     * @param pageNum 页码
     * @return Observable<FindZone>
     */
    @GET("v1/post/getPostList")
    Observable<FindZone> getFindZone(@Query("pageNum") int pageNum);

    /**
     * 获取朋友圈数据列表
     *
     * @param pageNum 页码
     * @return Observable<FindZone>
     */
    @GET("v1/post/getPostList")
    Observable<FindZone> getFindZoneTarget(@Query("pageNum") int pageNum);

    /**
     * 获取朋友圈朋友的数据列表
     *
     * @param pageNum 页码
     * @param userId  用户Id
     * @return Observable<FindZone>
     */
    @GET("v1/post/getPostList")
    Observable<FindZone> getFindZoneTarget(@Query("pageNum") int pageNum,
                                           @Query("friendUserId") int userId);

    /**
     * 获取互动消息列表
     *
     * @param pageNum pageNum
     * @return Observable<FindInterface>
     */
    @GET("v1/post/getCommentMessageList")
    Observable<FindInterface> getFindInterface(@Query("pageNum") int pageNum);

    /**
     * 清空互动消息
     *
     * @return HttpNoData
     */
    @GET("v1/post/getCommentMessageList")
    Observable<HttpNoData> clearInterface();

    /**
     * 清空朋友圈动态消息
     */
    @FormUrlEncoded
    @POST("v1/post/clearCommentMessage")
    Observable<HttpNoData> clearFindPostMsg(@Field("placeholder") int placeholder);

    /**
     * 获取朋友圈动态详情
     *
     * @param postId postId
     * @return Observable<FindDetail>
     */
    @GET("v1/post/getPostList")
    Observable<FindDetail> getFindDetail(@Query("postId") int postId);

    /**
     * 朋友圈点赞
     *
     * @return HttpWithData
     */
    @FormUrlEncoded
    @POST("v1/post/addLike")
    Observable<HttpWithData<Integer>> thumbFind(@Field("postId") int postId);

    /**
     * 朋友圈取消点赞
     *
     * @return HttpWithData
     */
    @FormUrlEncoded
    @POST("v1/post/removeLike")
    Observable<HttpWithData<Integer>> thumbFindReverse(@Field("postId") int postId);

    /**
     * 朋友圈评论
     *
     * @param postId  朋友圈动态Id
     * @param content 朋友圈动态评论内容
     * @return FindComment
     */
    @FormUrlEncoded
    @POST("v1/post/addComment")
    Observable<FindComment> commentFind(@Field("postId") int postId, @Field("content") String content);

    /**
     * 朋友圈评论回复
     *
     * @param postId    朋友圈动态Id
     * @param content   朋友圈动态评论内容
     * @param commentId 回复的评论Id
     * @return FindComment
     */
    @FormUrlEncoded
    @POST("v1/post/addComment")
    Observable<FindComment> commentReply(@Field("postId") int postId,
                                         @Field("content") String content,
                                         @Field("commentId") int commentId);


    /**
     * 朋友圈评论删除
     *
     * @param commentId 评论Id
     * @return HttpWithData
     */
    @FormUrlEncoded
    @POST("v1/post/removeComment")
    Observable<HttpWithData<MutiIntData>> delCommentId(@Field("commentId") int commentId);

    /**
     * 获取新消息数量
     * @return FriZoneNewMsg
     */
    @GET("v1/post/getCommentMessageCount")
    Observable<FriZoneNewMsg> getFriZoneUnreadNum();


    /**
     * 发布朋友圈
     *
     * @param map map
     * @return HttpNoData
     */
    @Multipart
    @POST("v1/post/addPost")
    Observable<HttpNoData> postFindZone(@PartMap Map<String, RequestBody> map);

    /**
     * 删除朋友圈
     *
     * @param postId postId
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/post/removePost")
    Observable<HttpWithData<Integer>> delFind(@Field("postId") int postId);

    //************************************Me********************

    /**
     * 上传用户头像
     *
     * @param map map
     * @return HttpWithData<String>
     */
    @Multipart
    @POST("v1/users/updateUserInfo")
    Observable<HttpWithData<String>> editUserAvatar(@PartMap Map<String, RequestBody> map);

    /**
     * 上传用户名字
     *
     * @param map map
     * @return HttpWithData<String>
     */
    @Multipart
    @POST("v1/users/updateUserInfo")
    Observable<HttpWithData<String>> editUserName(@PartMap Map<String, RequestBody> map);

    /**
     * 上传用户Id
     *
     * @param map map
     * @return HttpWithData<String>
     */
    @Multipart
    @POST("v1/users/updateUserInfo")
    Observable<HttpWithData<String>> editUserId(@PartMap Map<String, RequestBody> map);

    /**
     * 上传用户性别
     *
     * @param map map
     * @return HttpWithData<Integer>
     */
    @Multipart
    @POST("v1/users/updateUserInfo")
    Observable<HttpWithData<Integer>> editUserSex(@PartMap Map<String, RequestBody> map);

    /**
     * 上传用户地区
     *
     * @param map map
     * @return HttpWithData<String>
     */
    @Multipart
    @POST("v1/users/updateUserInfo")
    Observable<HttpWithData<String>> editUserLoc(@PartMap Map<String, RequestBody> map);

    /**
     * 上传用户简介
     *
     * @param map map
     * @return HttpWithData<String>
     */
    @Multipart
    @POST("v1/users/updateUserInfo")
    Observable<HttpWithData<String>> editUserInfo(@PartMap Map<String, RequestBody> map);

    /**
     * 注销帐号
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/users/loginOff")
    Observable<HttpNoData> delAcc(@Field("placeholder") String placeholder);

    /**
     * 验证二维码
     *
     * @param openId openId
     * @return ScanResult
     */
    @GET("v1/users/searchByOpenId")
    Observable<ScanResult> scan(@Query("openId") String openId);

    /**
     * 企业空间内验证二维码
     *
     * @param openId            openId
     * @param enterpriseSpaceId 企业空间Id
     * @return ScanResult
     */
    @GET("v1/users/searchByOpenId")
    Observable<ScanResult> scanInBusiness(@Query("openId") String openId,
                                          @Query("enterpriseSpaceId") Integer enterpriseSpaceId);

    /**
     * 扫码登录网页端
     *
     * @param uuid uuid
     * @return ScanLoginCallBack
     */
    @FormUrlEncoded
    @POST("https://web-site.example/v1/login/codeScanning")
    Observable<ScanLoginCallBack> postScanLogin(@Field("uuid") String uuid);

    /**
     * 获取用户信息
     *
     * @return UserInfo
     */
    @GET("v1/users/getUserHomePageInfo")
    Observable<UserInfo> getUserInfo();

    /**
     * Sends the same request as getUserInfo, a parameterless GET on the home-page endpoint, but
     * decodes the reply into FriendInfo instead of UserInfo. The only difference is the
     * converter's target type, so the JSON must fit whichever bean the caller picks. getFriInfo
     * reaches the same path and adds friendUserId, requestId, channelNo and sayHelloFlag. Here
     * none of these are sent, so the reply describes the signed-in account rather than another
     * user. Changing either of these two methods changes only how the shared reply is read, not
     * what the server receives.
     */
    @GET("v1/users/getUserHomePageInfo")
    Observable<FriendInfo> getSelfInfo();

    /**
     * 重置二维码
     *
     * @return HttpWithData<String>
     */
    @GET("v1/users/resetQrCode")
    Observable<HttpWithData<String>> resetQrocode();

    /**
     * 获取vip功能设置
     *
     * @return VipFucSet
     */
    @GET("v1/usersVipRecord/getUserVipSettings")
    Observable<VipFucSet> getVipFucSet();

    /**
     * 设置隐私许可1
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<Integer>> postSetPriPhone(@Field("showCellphone") int showCellphone);

    /**
     * 设置隐私许可2
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/users/forgetPassword")
    Observable<HttpWithData<Integer>> postVipFucSet(@Field("key") String key, @Field("res") int res);

    /**
     * 设置隐私许可3
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/usersVipRecord/updateUserVipFunction")
    Observable<HttpWithData<Integer>> postVipFucSetNew(@Field("functionId") String key, @Field("openStatus") int res);

    /**
     * 设置隐私许可4
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/users/forgetPassword")
    Observable<HttpWithData<Integer>> postSetNickColor(@Field("res") int res);

    /**
     * 检测版本更新
     *
     * @param longLat longLat
     * @param wifiJson wifiJson
     * @return Version
     */
    @GET("v1/system/version")
    Observable<Version> getVersion(@Query("longLat") String longLat, @Query("wifiInfo") String wifiJson);

    /**
     * 检测版本更新
     *
     * @return Version
     */
    @GET("v1/system/version")
    Observable<Version> getThreadNew();

    /**
     * 添加弹窗不在显示
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/system/addHideToast")
    Observable<HttpNoData> clickVersionCancek(@Field("placeholder") String placeholder);

    /**
     * 切换登录用户
     *
     * @return PwdLoginCallBack
     */
    @FormUrlEncoded
    @POST("v1/users/changeLoginUser")
    Observable<PwdLoginCallBack> switchAppVersion(@Field("placeHolder") String placeHolder);

    /**
     * Looks up a user for the enterprise space by phone number, with cellphone and zone sent as
     * separate query parameters in that order. If either String is null, Retrofit drops that
     * parameter from the query string instead of sending an empty value. Swapping the two
     * arguments at a call site still compiles but sends the phone number under zone. The reply is
     * decoded into BusinessInfo. Unlike the space-scoped methods elsewhere, no enterpriseSpaceId
     * is passed, so the lookup is keyed only by the phone pair.
     */
    @GET("v1/users/getSpaceUserInfo")
    Observable<BusinessInfo> getBusinessUserInfo(@Query("cellphone") String cellphone, @Query("zone") String zone);

    /**
     * 加入企业空间
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/enterpriseSpace/userJoinSpace")
    Observable<HttpNoData> joinBusiness(@Field("spaceNo") String spaceNo);

    /**
     * 退出企业空间
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/enterpriseSpace/userQuitSpace")
    Observable<HttpNoData> exitBusiness(@Field("placeHolder") String placeHolder);

    /**
     * 开通企业空间免费试用
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/enterpriseSpaceFreeTrial/userFreeTrialSpace")
    Observable<HttpNoData> openFreeUse(@Field("placeHolder") String placeHolder);

    /**
     * 提交开通企业空间申请
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/spaceOpenApply/submitSpaceOpenApply")
    Observable<HttpNoData> submitOpenBusiness(@Field("userName") String userName,
                                              @Field("phone") String phone,
                                              @Field("remark") String remark,
                                              @Field("enterpriseSpacePriceId") Integer enterpriseSpacePriceId);

    /**
     * 线下开通企业空间获取订单信息
     *
     * @return OrderInfo
     */
    @FormUrlEncoded
    @POST("v1/enterpriseSpace/userApplyActiveSpaceOffline")
    Observable<OrderInfo> getOrderInfo(@Field("enterpriseSpacePriceId") Integer enterpriseSpacePriceId);

    /**
     * 提交企业空间付款凭证
     *
     * @return HttpNoData
     */
    @Multipart
    @POST("v1/enterpriseSpace/uploadSpacePayment")
    Observable<HttpNoData> submitOrder(@PartMap Map<String, RequestBody> map);

    /**
     * 设置反馈
     *
     * @return HttpNoData
     */
    @Multipart
    @POST("v1/userFeedback/addFeedback")
    Observable<HttpNoData> feedBack(@PartMap Map<String, RequestBody> map);

    /**
     * 获取反馈问题列表
     *
     * @return JubaoReason
     */
    @GET("v1/userFeedback/getFbSortArr")
    Observable<JubaoReason> getJubaoReason();

    //****************************扫码界面********************

    /**
     * 设置二维码加好友开关
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpNoData> openQrcode(@Field("fromQrcode") int fromQrcode);

    //*******************************AddFri**********************

    /**
     * 添加通知配置
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateNotifyRemind(@Field("openNotice") int openNotice);

    /**
     * 添加通知配置
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateNotifyDetail(@Field("showNoticeInfo") int showNoticeInfo);

    /**
     * 添加通知配置
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateNotifyShake(@Field("openShock") int openShock);

    /**
     * 通知声音配置
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateNotifyVoice(@Field("openVoice") int openVoice);

    /**
     * 设置添加好友认证
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateAddFriIsVertify(
            @Field("needVerify") int needVerify
    );

    /**
     * 设置搜索用户Id加我为好友
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateAddFriWayUserName(
            @Field("fromId") int fromId
    );

    /**
     * 设置扫一扫二维码加我为好友
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateAddFriWayQrcode(
            @Field("fromQrcode") int fromQrcode
    );

    /**
     * 设置名片二维码加我为好友
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateAddFriWayProfile(
            @Field("fromCard") int fromCard
    );

    /**
     * 设置手机号码加我为好友
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<HttpWithData<MutiIntData>> updateAddFriWayPhone(
            @Field("fromCellphone") int fromCellphone
    );

    //*****************************通过手机号****************************

    /**
     * 手机号注册/登录发送验证码
     *
     * @param zone  zone
     * @param phone phone
     * @param type  type
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/smsCode/sendSmsMsg")
    Observable<HttpNoData> sendCode(@Field("cellphone") String phone,
                                    @Field("zone") String zone,
                                    @Field("smsType") int type);

    /**
     * 应用锁设置发送验证码
     *
     * @param zone  zone
     * @param phone phone
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/smsCode/sendAppLockSetSmsCode")
    Observable<HttpNoData> sendAppLockCode(@Field("cellphone") String phone,
                                           @Field("zone") String zone);

    /**
     * 验证码登录
     *
     * @param cellphone phone
     * @param zone      zone
     * @param smsCode   code
     * @param codeTyp   type
     * @return Reg
     */
    @FormUrlEncoded
    @POST("v1/users/spaceUserLogin")
    Observable<Reg> login(@Field("cellphone") String cellphone,
                          @Field("zone") String zone,
                          @Field("smsCode") String smsCode,
                          @Field("smsType") int codeTyp);


    /**
     * 验证验证码
     *
     * @param cellphone phone
     * @param zone      zone
     * @param smsCode   code
     * @param codeTyp   type
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/users/verifySmsCode")
    Observable<HttpNoData> codeVertify(@Field("cellphone") String cellphone,
                                       @Field("zone") String zone,
                                       @Field("smsCode") String smsCode,
                                       @Field("smsType") int codeTyp);

    /**
     * 检测手机号是否存在
     *
     * @param phone phone
     * @param zone  zone
     * @return HttpNoData
     */
    @GET("v1/users/checkCellphoneRegister")
    Observable<HttpNoData> loginIsReg(@Query("cellphone") String phone,
                                      @Query("zone") String zone);

    /**
     * 手机号注册
     *
     * @param map map
     * @return Reg
     */
    @Multipart
    @POST("v1/users/register")
    Observable<Reg> reg(@PartMap Map<String, RequestBody> map);

    /**
     * 绑定新手机号验证
     *
     * @param cellphone cellphone
     * @param zone      zone
     * @param smsCode   code
     * @param smsType   type
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/users/verifySmsCodeWithNewCellphone")
    Observable<HttpNoData> bindPhoneVertifyCode(@Field("cellphone") String cellphone,
                                                @Field("zone") String zone,
                                                @Field("smsCode") String smsCode,
                                                @Field("smsType") int smsType);


    //***************************密码登录******************************

    /**
     * 密码登录
     *
     * @param zone     zone
     * @param password password
     * @param phone    phone
     * @return PwdLoginCallBack
     */
    @FormUrlEncoded
    @POST("v1/users/spaceUserPasswordLogin")
    Observable<PwdLoginCallBack> postPwdLogin(@Field("zone") String zone,
                                              @Field("phone") String phone,
                                              @Field("password") String password);

    /**
     * 获取邮件传送地址
     *
     * @return HttpData
     */
    @GET("v1/smsCode/getReceiveMailMessage")
    Observable<HttpData> getMailAddress();

    /**
     * 忘记密码
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/users/spaceUserForgetPassword")
    Observable<HttpNoData> postForgetPwd(@Field("zone") String zone,
                                         @Field("phone") String phone,
                                         @Field("newPassword") String newPassword);

    /**
     * 设置密码
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/users/setPassword")
    Observable<HttpNoData> postSetPwd(@Field("password") String password);

    //***************************应用锁******************************

    /**
     * 获取应用锁信息
     *
     * @return AppLockDetailInfo
     */
    @GET("v1/applicationLock/getByUserId")
    Observable<AppLockDetailInfo> getAppLockDetailInfo();

    /**
     * 设置应用锁密码
     *
     * @return AppLockDetailInfo
     */
    @FormUrlEncoded
    @POST("v1/applicationLock/add")
    Observable<AppLockDetailInfo> setAppLockPwd(@Field("lockStatus") int lockStatus,
                                                @Field("lockPassword") String lockPassword,
                                                @Field("lockWaitingTime") int lockWaitingTime,
                                                @Field("zone") String zone,
                                                @Field("cellphone") String cellphone,
                                                @Field("verifyCode") String verifyCode);

    /**
     * 修改应用锁密码
     *
     * @return AppLockDetailInfo
     */
    @FormUrlEncoded
    @POST("v1/applicationLock/edit")
    Observable<AppLockDetailInfo> updateAppLockPwd(@Field("applicationLockId") int applicationLockId,
                                                   @Field("lockPassword") String lockPassword,
                                                   @Field("zone") String zone,
                                                   @Field("cellphone") String cellphone,
                                                   @Field("verifyCode") String verifyCode);

    /**
     * 修改应用锁开关状态
     *
     * @return AppLockDetailInfo
     */
    @FormUrlEncoded
    @POST("v1/applicationLock/edit")
    Observable<AppLockDetailInfo> updateAppLockState(@Field("applicationLockId") int applicationLockId,
                                                     @Field("lockStatus") int lockStatus);

    /**
     * 修改应用锁等待时间
     *
     * @return AppLockDetailInfo
     */
    @FormUrlEncoded
    @POST("v1/applicationLock/edit")
    Observable<AppLockDetailInfo> updateAppLockTime(@Field("applicationLockId") int applicationLockId,
                                                    @Field("lockWaitingTime") int lockWaitingTime);

    /**
     * Posts a single form field named pwd to the notice-list path, and the reply is read as a
     * data-less HttpNoData envelope. postUpdateAppLocPwd has the same path, field name and return
     * type, so the two methods produce byte-for-byte identical requests. Which one a caller uses
     * has no effect on the wire. The real application-lock password calls are setAppLockPwd and
     * updateAppLockPwd. Those send lockPassword together with the zone, cellphone and verifyCode
     * trio to the applicationLock endpoints.
     */
    @FormUrlEncoded
    @POST("v1/notice/getNoticeList")
    Observable<HttpNoData> postSetAppLocPwd(@Field("pwd") String pwd);

    /**
     * Identical on the wire to postSetAppLocPwd: a form POST of one pwd field to the notice-list
     * path, decoded as HttpNoData. Retrofit builds and caches a separate method handler for each
     * of the two declarations. Even so, the two produce the same request line, the same form
     * encoding and the same body for the same argument. A pwd of null drops the field, which
     * leaves an empty form body. The reply carries no payload, so success or failure has to be
     * read from the envelope's own status fields.
     */
    @FormUrlEncoded
    @POST("v1/notice/getNoticeList")
    Observable<HttpNoData> postUpdateAppLocPwd(@Field("pwd") String pwd);


    //****************************好友界面********************************

    /**
     * 批量删除好友
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/usersFriend/delFriendBatch")
    Observable<HttpWithData<Integer>> postCleanFriByAct(@Field("type") int type);

    /**
     * 批量删除群
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/delGroupBatch")
    Observable<HttpNoData> postCleanGroupRes(@Field("type") int type);

    /**
     * 批量删除好友
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/usersFriend/delFriendBatch")
    Observable<HttpNoData> postCleanFriAndGroupRes(@Field("type") int type);

    /**
     * 查询待删除好友数量
     *
     * @return HttpWithData<Integer>
     */
    @GET("v1/usersFriend/getWillDelFriendCount")
    Observable<HttpWithData<Integer>> postCleanFriAndGroup(@Query("type") int type);

    /**
     * 查询待删除好友数量
     *
     * @return HttpWithData<Integer>
     */
    @GET("v1/usersFriend/getWillDelFriendCount")
    Observable<HttpWithData<Integer>> postCleanActFri(@Query("type") int type);

    /**
     * 删除好友
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/usersFriend/removeUserFriend")
    Observable<HttpNoData> delFri(@Field("friendId") int friendId);

    /**
     * 清空群消息
     *
     * @return HttpNoData
     */
    @GET("v1/group/confirmClearMsg")
    Observable<HttpNoData> clearGroupMsg(@Query("groupId") String groupId);

    /**
     * 清空与该联系人的双向聊天消息记录：
     *
     * @return HttpWithData
     */
    @GET("v1/friendRequest/msgWithDraw")
    Observable<HttpWithData<String>> postClearBothMsg(@Query("friendUserId") String friendUserId);


    /**
     * 清空与该联系人的双向聊天消息记录：
     *
     * @return HttpWithData
     */
    @GET("v1/friendRequest/msgWithDraw")
    Observable<HttpWithData<String>> postClearBothMsgWithBusines(@Query("friendUserId") String friendUserId,
                                                                 @Query("enterpriseSpaceId") Integer enterpriseSpaceId);

    /**
     * 通过口令加好友
     *
     * @return HttpWithData<String>
     */
    @GET("v1/users/getUserIdByCommand")
    Observable<HttpWithData<String>> postSeaFriBySecret(@Query("command") String command);

    /**
     * 通过渠道口令加内部好友
     *
     * @return HttpWithData<Integer>
     */
    @GET("v1/channel/getCustomerIdByCommand")
    Observable<HttpWithData<Integer>> postSeaFriByChannel(@Query("command") String command);

    /**
     * 撤回群消息
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/friendRequest/msgWithDraw")
    Observable<HttpNoData> postAddGroup(@Field("groupId") String groupId);

    /**
     * 屏蔽好友朋友圈
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/usersFriend/updateUserFriend")
    Observable<HttpWithData<Integer>> forbiddenTarget(
            @Field("friendUserId") int friendUserId,
            @Field("shield") int shield
    );

    /**
     * 设置好友能否看我的朋友圈
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/usersFriend/updateUserFriend")
    Observable<HttpWithData<Integer>> forbiddenMe(
            @Field("friendUserId") int friendUserId,
            @Field("showPost") int showPost
    );


    /**
     * 设置好友备注
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/usersFriend/updateUserFriend")
    Observable<HttpNoData> setRemark(
            @Field("friendUserId") int friendUserId,
            @Field("remarkName") String remarkName
    );

    /**
     * 获取好友
     *
     * @return Contact
     */
    @GET("v1/usersFriend/getUserFriendList")
    Observable<Contact> getContacts(@Query("orderType") int orderType);

    /**
     * 获取好友
     *
     * @return Contact
     */
    @GET("v1/usersFriend/getUserFriendList")
    Observable<Contact> getContactsByPage(@Query("orderType") int orderType,
                                          @Query("pageNum") int pageNum);

    /**
     * 获取好友
     *
     * @return Contact
     */
    @GET("v1/usersFriend/getUserFriendList")
    Observable<Contact> getFriActive(@Query("pageNum") int pageNum,
                                     @Query("orderType") int orderType);

    /**
     * 获取好友黑名单
     *
     * @return BlackList
     */
    @GET("v1/black/getUserBlackList")
    Observable<BlackList> getBlack();


    /**
     * 好友黑名单设置
     */
    @FormUrlEncoded
    @POST("v1/black/updateUserBlack")
    Observable<HttpWithData<Integer>> blackManage(@Field("updateType") int updateType,
                                                  @Field("blackUserId") int blackUserId,
                                                  @Field("type") int type);


    /**
     * 获取朋友信息
     *
     * @return FriendInfo
     */
    @GET("v1/users/getUserHomePageInfo")
    Observable<FriendInfo> getFriInfo(
            @Query("friendUserId") int friendUserId, @Query("requestId") int requestId,
            @Query("channelNo") String channelNo, @Query("sayHelloFlag") int sayHelloFlag
    );

    /**
     * 验证好友关系
     *
     * @return ChatDetail
     */
    @GET("v1/usersFriend/getFriendChatInfo")
    Observable<ChatDetail> getFriShip(@Query("friendUserId") String friendUserId);

    /**
     * 获取转发对象的用户信息
     *
     * @return ChatDetail
     */
    @GET("v1/usersFriend/getFriendChatInfo")
    Observable<ChatDetail> getTransUserInfo(@Query("friendUserId") String friendUserId);

    /**
     * 搜索用户
     *
     * @return SearchUserInfo
     */
    @GET("v1/users/search")
    Observable<SearchUserInfo> searchUser(@Query("searchInfo") String searchInfo);

    /**
     * 企业空间内搜索用户
     *
     * @return SearchUserInfo
     */
    @GET("v1/users/search")
    Observable<SearchUserInfo> searchUserInBusiness(@Query("searchInfo") String searchInfo,
                                                    @Query("enterpriseSpaceId") Integer enterpriseSpaceId);

    /**
     * 发送好友请求原
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/friendRequest/addRequest")
    Observable<HttpNoData> sendFriReq(
            @Field("friendUserId") int friendUserId,
            @Field("fromType") int fromType,
            @Field("channelNo") String channelNo,
            @Field("content") String content
    );

    /**
     * 发送好友请求传递分组id
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/friendRequest/addRequest")
    Observable<HttpNoData> sendFriReqWithGroup(
            @Field("friendUserId") int friendUserId,
            @Field("fromType") int fromType,
            @Field("channelNo") String channelNo,
            @Field("content") String content,
            @Field("groupId") String groupId
    );

    /**
     * 发打招呼请求
     *
     * @return HttpNoData
     */
    @GET("v1/friendRequest/sayHelloToUser")
    Observable<HttpNoData> sendDaZhaoHu(
            @Query("friendUserId") int friendUserId,
            @Query("content") String content
    );

    /**
     * 获取推广号提交状态
     *
     * @return HttpNoData
     */
    @GET("v1/group/createGroup")
    Observable<HttpNoData> getSubmitSubAccState();

    /**
     * 获取好友请求列表
     *
     * @return FriReq
     */
    @GET("v1/friendRequest/getRequestList")
    Observable<FriReq> getFriReq(@Query("pageNum") int pageNum);


    /**
     * 获取打招呼请求列表
     *
     * @return FriReq
     */
    @GET("v1/friendRequest/sayHelloRequestList")
    Observable<FriReq> getDazhaoHu(@Query("pageNum") int pageNum);

    /**
     * 删除打招呼请求
     *
     * @return HttpWithData<Integer>
     */
    @GET("v1/friendRequest/removeByIds")
    Observable<HttpWithData<Integer>> delSayHiReq(@Query("requestIds") int requestIds);


    /**
     * 获取未读好友请求数
     *
     * @return FriReqUnread
     */
    @GET("v1/friendRequest/getUnReadCount")
    Observable<FriReqUnread> getFriUnreadNum();

    /**
     * 处理好友请求
     *
     * @return HttpWithData<MutiCombineDataAdd>
     */
    @FormUrlEncoded
    @POST("v1/friendRequest/handleRequest")
    Observable<HttpWithData<MutiCombineDataAdd>> acceptFriReq(@Field("requestId") int requestId,
                                                              @Field("status") int status
    );

    /**
     * 回复好友请求
     *
     * @return HttpWithData<String>
     */
    @FormUrlEncoded
    @POST("v1/friendRequest/replyMessage")
    Observable<HttpWithData<String>> replyFriReq(@Field("requestId") int requestId,
                                                 @Field("content") String content,
                                                 @Field("friendUserId") int friendUserId);

    //**********************************************附近的人********************

    /**
     * 获取附近的人列表
     *
     * @return NearByUser
     */
    @GET("v1/usersNearLocation/getNearUserInfo")
    Observable<NearByUser> getNearByUserList(@Query("lat") float lat,
                                             @Query("lng") float lng,
                                             @Query("page") int page,
                                             @Query("sexType") int sexType);

    /**
     * 上传位置信息
     *
     * @return HttpNoData
     */
    @GET("v1/usersNearLocation/addUserLocation")
    Observable<HttpNoData> postNearByLocInfo(@Query("lat") float lat, @Query("lng") float lng);

    /**
     * 清除位置信息
     *
     * @return HttpNoData
     */
    @GET("v1/usersNearLocation/clearUserLocation")
    Observable<HttpNoData> clearNearByLocInfo();

    /**
     * 设置附近的人性别筛选
     *
     * @return HttpNoData
     */
    @GET("v1/usersNearLocation/nearSetSex")
    Observable<HttpNoData> setNearBySex(@Query("userSex") int userSex);

    //**********************************************群********************

    /**
     * 获取群详情
     *
     * @param groupId groupId
     * @return GroupDetailInfo
     */
    @GET("v1/group/getGroupInfo")
    Observable<GroupDetailInfo> getGroupInfo(@Query("groupId") String groupId);

    /**
     * 企业空间内获取群详情
     *
     * @param groupId           groupId
     * @param enterpriseSpaceId 企业空间Id
     * @return GroupDetailInfo
     */
    @GET("v1/group/getGroupInfo")
    Observable<GroupDetailInfo> getGroupInfoInBusiness(@Query("groupId") String groupId,
                                                       @Query("enterpriseSpaceId") Integer enterpriseSpaceId);

    /**
     * 解散群
     *
     * @param groupId groupId
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/removeGroup")
    Observable<HttpNoData> destoryGroup(@Field("groupId") String groupId);

    /**
     * 退出群
     *
     * @param groupId groupId
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/quiteGroup")
    Observable<HttpNoData> delExitGroup(@Field("groupId") String groupId);

    /**
     * 编辑群权限
     *
     * @param map map
     * @return HttpWithData<GroupPermissionEdit>
     */
    @Multipart
    @POST("v1/group/updateGroupInfo")
    Observable<HttpWithData<GroupPermissionEdit>> editGroupPermission(@PartMap Map<String, RequestBody> map);

    /**
     * 编辑群
     *
     * @param map map
     * @return HttpNoData
     */
    @Multipart
    @POST("v1/group/updateGroupInfo")
    Observable<HttpNoData> editGroup(@PartMap Map<String, RequestBody> map);

    /**
     * 移除群成员
     *
     * @param groupId groupId
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/removeMember")
    Observable<HttpNoData> kickGroupMember(@Field("groupId") String groupId,
                                           @Field("memberUserId") int memberId);

    /**
     * 获取群容量详情
     *
     * @return HttpNoData
     */
    @GET("v1/usersVipRecord/rechargeVip")
    Observable<HttpNoData> getGroupSizeDetail(@Query("groupId") String groupId);

    /**
     * 判断是否可以清空群聊消息
     *
     * @return HttpNoData
     */
    @GET("v1/group/clearGroupMsgIsAdmin")
    Observable<HttpNoData> jusitftyIsCanClearGroupMsg(@Query("groupId") String groupId);

    /**
     * 更新群
     *
     * @param groupId groupId
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/group/updateGroupInfo")
    Observable<HttpWithData<Integer>> postUpdateGroupDisturb(@Field("groupId") String groupId,
                                                             @Field("sorts") int sorts);

    /**
     * 会话标记已读
     *
     * @param friendUserId friendUserId
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/userFriend/clearUnReadCount")
    Observable<HttpNoData> postConversationRead(@Field("friendUserId") String friendUserId);

    /**
     * 会话标记未读
     *
     * @param friendUserId friendUserId
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/userFriend/clearUnReadCount")
    Observable<HttpNoData> postConversationUnread(@Field("friendUserId") String friendUserId);

    /**
     * 提高群容量
     *
     * @param groupId groupId
     * @return HttpWithData<String>
     */
    @GET("v1/group/upGroupCaleNew")
    Observable<HttpWithData<String>> postIncreaseGroupSize(@Query("groupId") String groupId);

    /**
     * 判断群人数
     *
     * @param key key
     * @return HttpWithData<String>
     */
    @GET("v1/system/getSystemSettingBySetKey")
    Observable<HttpWithData<String>> getGroupLimit(@Query("key") String key);

    /**
     * 创建群聊
     *
     * @param map map
     * @return CreateGroupSuccess
     */
    @Multipart
    @POST("v1/group/createGroup")
    Observable<CreateGroupSuccess> createGroup(@PartMap Map<String, RequestBody> map);

    /**
     * 进入群
     *
     * @param groupId groupId
     * @return HttpNoData
     */
    @GET("v1/group/inviteMemberGroup")
    Observable<HttpNoData> enterGroup(@Query("groupId") String groupId);

    /**
     * 邀请成员加入群
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/inviteMembers")
    Observable<HttpNoData> inviteMember(@Field("groupId") String groupId,
                                        @Field("friendUserIds") String friendUserIds);

    /**
     * 获取用户自己的群列表
     *
     * @param type    type
     * @param pageNum pageNum
     * @return MyGroupList
     */
    @GET("v1/group/groupList")
    Observable<MyGroupList> getMyGroupList(@Query("type") int type, @Query("pageNum") int pageNum);

    /**
     * 移除管理员
     *
     * @param groupId groupId
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/removeManager")
    Observable<HttpNoData> removeGroupManager(@Field("groupId") String groupId,
                                              @Field("managerId") int managerId);


    /**
     * 添加管理员
     *
     * @param groupId    groupId
     * @param managerIds 用户ids
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/addManager")
    Observable<HttpNoData> setGroupManager(@Field("groupId") String groupId,
                                           @Field("managerIds") int managerIds);

    /**
     * 添加管理员
     *
     * @param groupId    groupId
     * @param managerIds 用户ids
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/addManager")
    Observable<HttpNoData> setGroupMutiManager(@Field("groupId") String groupId,
                                               @Field("managerIds") String managerIds);

    /**
     * 转让群主
     *
     * @param groupId     groupId
     * @param newMasterId 新群主Id
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/group/transferMasterNew")
    Observable<HttpNoData> moveGroupMaster(@Field("groupId") String groupId,
                                           @Field("newMasterId") int newMasterId);

    /**
     * 获取会话的免打扰列表
     *
     * @return FreeUserIds
     */
    @GET("v1/freeDisturb/getList")
    Observable<FreeUserIds> getFreeUserId();

    /**
     * 会话置顶添加
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/messageTop/addTop")
    Observable<HttpWithData<MutiIntData>> conversationTop(@Field("objId") String objId,
                                                          @Field("objType") int objType);

    /**
     * 会话置顶移除
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/messageTop/removeTop")
    Observable<HttpWithData<MutiIntData>> removeConversationTop(@Field("objId") String objId,
                                                                @Field("objType") int objType);


    /**
     * 会话免打扰添加
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/freeDisturb/addFreeDisturb")
    Observable<HttpWithData<MutiIntData>> conversationFree(@Field("objId") String objId,
                                                           @Field("objType") int objType);

    /**
     * 会话免打扰移除
     *
     * @return HttpWithData<MutiIntData>
     */
    @FormUrlEncoded
    @POST("v1/freeDisturb/removeFreeDisturb")
    Observable<HttpWithData<MutiIntData>> removeConversationFree(@Field("objId") String objId,
                                                                 @Field("objType") int objType);

    /**
     * 更新通话状态
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/voiceRecord/updateVoidRecord")
    Observable<HttpNoData> postUpdateVoiceState(@Field("id") int id, @Field("status") int status);

    /**
     * 获取语音通话信息
     *
     * @return HttpWithData<Integer>
     */
    @GET("/v1/voiceRecord/new/getCallVoice")
    Observable<HttpWithData<Integer>> getVoiceCallInfo(@Query("friendUserId") String id);

    /**
     * 保存通话记录
     *
     * @return HttpNoData
     */
    @FormUrlEncoded
    @POST("v1/voiceRecord/saveVoiceRecord")
    Observable<HttpNoData> postCallInfo(@Field("caller") String caller,
                                        @Field("receiver") String receiver,
                                        @Field("id") String id);

    /**
     * 检查是否可以视频通话
     *
     * @return HttpWithData<Integer>
     */
    @GET("/v1/voiceRecord/new/checkCanCallVideo")
    Observable<HttpWithData<Integer>> getVideoCallInfo(@Query("friendUserId") String id);

    /**
     * 企业空间内检查是否可以视频通话
     *
     * @return HttpWithData<Integer>
     */
    @GET("/v1/voiceRecord/new/checkCanCallVideo")
    Observable<HttpWithData<Integer>> getVideoCallInfoWithBusinessId(@Query("friendUserId") String id,
                                                                     @Query("enterpriseSpaceId") Integer enterpriseSpaceId);

    /**
     * 获取通话签名
     *
     * @return VoiceUserSign
     */
    @GET("v1/voiceRecord/getUserSign")
    Observable<VoiceUserSign> getVoiceCallSign();

    //**********************************消息会话页面

    /**
     * 创建分组
     *
     **/
    @FormUrlEncoded
    @POST("v1/friendGroup/createFriendGroup")
    Observable<HttpNoData> createGroupSortInfo(@Field("groupName") String placeHolder,
                                               @Field("users") String users);

    /**
     * 获取群发助手列表
     *
     **/
    @GET("v1/batchMsgRecord/pageBatchMsgRecord")
    Observable<MutiSendList> getMutiHelperList(@Query("pageNum") int placeHolder);

    /**
     * 清空群发记录
     *
     **/
    @GET("v1/batchMsgRecord/removeAllMsg")
    Observable<HttpNoData> cleanMutiSend();

    /**
     * 删除群发记录
     *
     **/
    @GET("v1/batchMsgRecord/removeBatchMsgById")
    Observable<HttpWithData<Integer>> delMutiSend(@Query("id") int placeHolder);


    /**
     * 更新打招呼状态
     *
     **/
    @FormUrlEncoded
    @POST("v1/sayHello/updateSayHelloStatus")
    Observable<ResponseBody> postUpdateAutoUnreadState(@Field("sayType") int sayType);

    /**
     * 发送群发助手
     *
     **/
    @Multipart
    @POST("v1/batchMsgRecord/sendBatchMsgByAssistant")
    Observable<HttpNoData> postMutiMsg(@PartMap Map<String, RequestBody> map);

    /**
     * 修改推广号消息接收
     *
     **/
    @POST("v1/spreadNum/changeFansReceiveMsgFlag")
    @FormUrlEncoded
    Observable<HttpWithData<Integer>> postDisablePubAcc(@Field("spreadId") String placeHolder,
                                                        @Field("receiveMsg") int receiveMsg);

    /**
     * 获取分组列表
     *
     **/
    @GET("v1/friendGroup/getFriendGroupList")
    Observable<FriendGroupList> getFriendGroupSort(@Query("pageNum") int placeHolder);

    /**
     * 获取用户自己的推广号列表
     *
     * @param pageNum pageNum
     * @return MyPubAcc
     */
    @GET("v1/spreadNum/getSpreadNumList")
    Observable<MyPubAcc> getMyPubAccList(@Query("pageNum") int pageNum);

    /**
     * 更新分组
     *
     **/
    @FormUrlEncoded
    @POST("v1/friendGroup/updateFriendGroup")
    Observable<HttpNoData> saveGroupSortInfo(@Field("groupName") String placeHolder,
                                             @Field("users") String users,
                                             @Field("groupId") Long groupId);

    /**
     * 获取分组成员
     *
     * @param groupId groupId
     * @return FriendGroupMember
     */
    @GET("v1/friendGroup/getFriendGroupNumberList")
    Observable<FriendGroupMember> getGroupSortMember(@Query("groupId") String groupId);


    /**
     * 获取分组列表（不分页）
     *
     **/
    @GET("v1/friendGroup/getSpotRangeGroupList")
    Observable<FriendGroupListWithOutPage> getFriendGroupSortWithOutPage(@Query("pageNum") int placeHolder);

    /**
     * 删除分组
     *
     **/
    @GET("v1/friendGroup/removeFriendGroupById")
    Observable<HttpWithData<Long>> delGroupSort(@Query("groupId") String placeHolder);

    /**
     * 获取官方通知列表
     *
     **/
    @GET("v1/notice/getNoticeList")
    Observable<OfficalNotice> getNoticeList(@Query("pageNum") int page);

    //*******************************************其他**********

    /**
     * 删除通道分类
     *
     * @return HttpWithData<Integer>
     */
    @FormUrlEncoded
    @POST("v1/users/checkCellphoneRegister")
    Observable<HttpWithData<Integer>> delRound(@Field("caller") int caller);

    /**
     * 获取是否显示在线客服
     *
     * @param placeHolder key
     * @return HttpWithData<String>
     */
    @GET("v1/system/getSystemSettingBySetKey")
    Observable<HttpWithData<String>> getIsshowOnlineConsult(@Query("key") String placeHolder);

    /**
     * 检验渠道
     *
     * @return HttpNoData
     */
    @GET("v1/users/checkCellphoneRegister")
    Observable<HttpNoData> justifyChannel();

    /**
     * 获取id是否可以使用
     *
     * @param id id
     * @return HttpNoData
     */
    @GET("v1/users/checkUserIdCanUse")
    Observable<HttpNoData> getIdValid(@Query("id") String id);

    /***********************************公共版-功能号**********************************************/

    @FormUrlEncoded
    @POST("v1/spreadNum/saveFans")
    Observable<HttpWithData<Integer>> postFollowPubAcc(@Field("spreadId") int spreadId, @Field("type") int type);

    /**
     * 搜索推广号
     *
     **/
    @GET("v1/spreadNum/searchSpreadNum")
    Observable<SeaPubAccRes> seaPubAcc(@Query("searchInfo") String searchInfo);

    /**
     * 获取推广号粉丝列表
     *
     **/
    @GET("v1/spreadNum/getFansList")
    Observable<PubAccFans> getPubAccFans(@Query("pageNum") int pageNum);

    /**
     * 获取推广号详情
     *
     **/
    @GET("v1/spreadNum/getSpreadNumInfo")
    Observable<SubAccDetail> getSubAccDetail(@Query("pageNum") int pageNum, @Query("spreadId") int spreadId);

    /**
     * 推广号反馈
     *
     **/
    @Multipart
    @POST("v1/spreadFeedback/addSpreadFeedBack")
    Observable<HttpNoData> pubAccFeedBack(@PartMap Map<String, RequestBody> params);

    /**
     * Sends a form POST with a single zone field to the group-creation path. The overload just
     * below adds a phone field. Java picks between the two by argument count, and Retrofit treats
     * each as its own method with its own parameter handlers. A call with zone alone therefore
     * sends no phone field at all, not an empty one. getSubmitSubAccState reaches the same path
     * but uses GET with no parameters, so the server sees all three as different requests.
     */
    @FormUrlEncoded
    @POST("v1/group/createGroup")
    Observable<HttpNoData> sendSubAccCode(@Field("zone") String zone);

    /**
     * Two-argument overload of sendSubAccCode. It form-encodes zone and then phone, in declaration
     * order, into the body. A null phone is dropped by Retrofit, which makes the body identical to
     * the one-argument overload. A null zone likewise leaves only phone. The reply is decoded as a
     * data-less HttpNoData envelope. Keep both overloads' field names in step if the server's
     * parameter names change, because nothing shared ties them together.
     */
    @FormUrlEncoded
    @POST("v1/group/createGroup")
    Observable<HttpNoData> sendSubAccCode(@Field("zone") String zone, @Field("phone") String phone);

    /***********************************vip信息**********************************************/

    @FormUrlEncoded
    @POST("v1/system/version")
    Observable<HttpNoData> postVertifyPhone(@Field("zone") String zone,
                                            @Field("phone") String phone,
                                            @Field("code") String code);

    /**
     * Despite its verb-like name, this is a GET. The token goes into the URL as a query parameter
     * named friendUserId, not into a body, and the path is the same version endpoint used by
     * getVersion and getThreadNew. Retrofit URL-encodes the value, so characters such as ':' or
     * '+' in a push token arrive percent-escaped and must be decoded by the server. A null token
     * drops the parameter, which makes the request identical to getThreadNew.
     */
    @GET("v1/system/version")
    Observable<HttpNoData> postPushToken(@Query("friendUserId") String token);

    /**
     * 获取vip信息
     *
     **/
    @GET("v1/usersVipConfig/findVipConfigList")
    Observable<VipCenterInfo> getVipPriceInfo();

    /**
     * 获取是否是vip
     *
     **/
    @GET("v1/users/getIsUserVip")
    Observable<HttpWithData<Integer>> getIsVip();

    /**
     * 支付宝购买vip
     *
     **/
    @FormUrlEncoded
    @POST("v1/usersVipRecord/rechargeVip")
    Observable<HttpWithData<String>> postPayAli(@Field("vipConfigId") String vipConfigId,
                                                @Field("type") String type);

    /**
     * 支付宝购买群容量
     *
     **/
    @FormUrlEncoded
    @POST("v1/usersVipRecord/rechargeVip")
    Observable<HttpWithData<String>> postPayAliBugGroup(@Field("groupId") String groupId,
                                                        @Field("groupType") int groupType,
                                                        @Field("type") String type);

    /**
     * 支付宝开通企业空间
     *
     **/
    @FormUrlEncoded
    @POST("v1/usersVipRecord/rechargeVip")
    Observable<HttpWithData<String>> postPayAliOpenBusiness(@Field("isBuyEnterpriseSpace") Integer isBuyEnterpriseSpace,
                                                            @Field("enterpriseSpacePriceId") Integer enterpriseSpacePriceId,
                                                            @Field("type") String type);

    /**
     * 微信购买vip
     *
     **/
    @FormUrlEncoded
    @POST("v1/usersVipRecord/rechargeVip")
    Observable<WePayCallBack> postPayWeChat(@Field("vipConfigId") String vipConfigId,
                                            @Field("type") String type);

    /**
     * 微信购买群容量
     *
     **/
    @FormUrlEncoded
    @POST("v1/usersVipRecord/rechargeVip")
    Observable<WePayCallBack> postPayWeChatBugGroup(@Field("groupId") String groupId,
                                                    @Field("groupType") int groupType,
                                                    @Field("type") String type);

    /**
     * 微信开通企业空间
     *
     **/
    @FormUrlEncoded
    @POST("v1/usersVipRecord/rechargeVip")
    Observable<WePayCallBack> postPayWeChatOpenBusiness(@Field("isBuyEnterpriseSpace") Integer isBuyEnterpriseSpace,
                                                        @Field("enterpriseSpacePriceId") Integer enterpriseSpacePriceId,
                                                        @Field("type") String type);

    /**
     * 获取创建通道分类
     *
     **/
    @GET("v1/channel/getClassList")
    Observable<RoundList> getRoundList();

    /**
     * 添加通道分类
     *
     **/
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("v1/channel/cudClass")
    Observable<HttpNoData> saveRound(@Body RequestBody route);

    /**
     * 上传位置缩略图
     *
     **/
    @Multipart
    @POST("v1/users/uploadLocationImg")
    Observable<UoloadLocThumb> uploadLocThumb(@PartMap Map<String, RequestBody> params);

    /**
     * 上传推广号文章内容图片
     *
     **/
    @Multipart
    @POST("v1/spreadNum/saveEssayContentPic")
    Observable<HttpWithData<String>> pubSubAccImage(@PartMap Map<String, RequestBody> params);

    /**
     * 重新提交推广号文章
     *
     **/
    @Multipart
    @POST("v1/spreadNum/resetEssay")
    Observable<HttpNoData> postRepeatArticle(@PartMap Map<String, RequestBody> params);

    /**
     * 提交推广号
     *
     **/
    @Multipart
    @POST("v1/spreadNum/createSpreadNum")
    Observable<HttpNoData> submitSubAcc(@PartMap Map<String, RequestBody> params);

    /**
     * 提交重新修改的推广号信息
     *
     **/
    @Multipart
    @POST("v1/spreadNum/resetSpreadNumInfo")
    Observable<HttpNoData> repeatSubmitSubAcc(@PartMap Map<String, RequestBody> params);

    /**
     * 提交推广号文章
     *
     **/
    @Multipart
    @POST("v1/spreadNum/addEssay")
    Observable<HttpNoData> postArticle(@PartMap Map<String, RequestBody> params);

    /**
     * 删除推广号文章
     *
     **/
    @FormUrlEncoded
    @POST("v1/spreadNum/removeEssay")
    Observable<HttpWithData<Integer>> delPubAccPaper(@Field("essayId") int essayId);

    /**
     * 推广号文章点赞
     *
     **/
    @FormUrlEncoded
    @POST("v1/spreadNum/clickLike")
    Observable<HttpWithData<Integer>> postThumbArticle(@Field("type") int type, @Field("essayId") int essayId);

    /**
     * 获取文章列表
     *
     * @param pageNum  pageNum
     * @param spreadId 推广号Id
     * @return ArticleList
     */
    @GET("v1/spreadNum/showEssayPageList")
    Observable<ArticleList> getChatArticleList(@Query("pageNum") int pageNum, @Query("spreadId") int spreadId);

    /**
     * 获取文章详情
     *
     * @param essayId essayId
     * @return ArticleDetail
     */
    @GET("v1/spreadNum/showEssayInfo")
    Observable<ArticleDetail> getArticleDetail(@Query("essayId") int essayId);

    /**
     * 获取好友聊天信息
     *
     * @param friendUserId 好友的userId
     * @return ChatDetail
     */
    @GET("v1/usersFriend/getFriendChatInfo")
    Observable<ChatDetail> getChatDetail(@Query("friendUserId") int friendUserId);

    /********************************自动回复相关**************************************/

    @GET("v1/usersHellowWord/getInfo")
    Observable<ResponseBody> getAutoReplyContent();

    @GET("v1/userChat/findForbidSearch")
    Observable<ResponseBody> getAutoReplyState();

    /**
     * Parameterless GET whose reply is handed back as an unparsed ResponseBody. The caller must
     * therefore read the JSON envelope by hand, including status codes that typed methods would
     * map into HttpNoData or HttpWithData. The body is buffered in full before emission. It can be
     * read only once, so a second string() call on the same instance fails. To retry, resubscribe
     * to the Observable, which sends a fresh request.
     */
    @GET("v1/sayHello/judgeIsSaveSayHello")
    Observable<ResponseBody> getJustifyAutoReply();

    /**
     * Switches one account setting by posting only the openHellowMsg field to
     * updateUserAuthKeyById. That endpoint is shared with the notification, QR-code, card, phone
     * and search switches above, and each of those sends just its own single key. An int can't be
     * null, so the field is always present. The value goes out as its decimal string, for example
     * 1 becomes "openHellowMsg=1". Unlike its neighbours, the reply here comes back as a raw
     * ResponseBody for the caller to parse.
     */
    @FormUrlEncoded
    @POST("v1/users/updateUserAuthKeyById")
    Observable<ResponseBody> postAutoReplySate(@Field("openHellowMsg") int openHellowMsg);

    /**
     * Multipart upload to the save endpoint for the greeting content. Each map entry becomes one
     * form-data part whose name is the map key exactly as given, with a binary transfer encoding.
     * A file name therefore has to be written into the key itself if the server expects one.
     * Retrofit throws IllegalArgumentException for a null map, a null key or a null value.
     * postEditReplyImg has the same signature and path, so add and edit differ only in what the
     * caller puts into the map.
     */
    @Multipart
    @POST("v1/usersHellowWord/saveHellowInfo")
    Observable<ResponseBody> postAddReplyImg(@PartMap Map<String, RequestBody> params);

    /**
     * Saves a text greeting as an URL-encoded form with one content field. This uses the same path
     * as the multipart add and edit methods but a different encoding. The server sees
     * application/x-www-form-urlencoded here and multipart/form-data there. Non-ASCII text is
     * percent-encoded as UTF-8, so a space becomes "+" and a CJK character becomes three %XX
     * triplets. A null content drops the field and leaves an empty body.
     */
    @FormUrlEncoded
    @POST("v1/usersHellowWord/saveHellowInfo")
    Observable<ResponseBody> postAddReplyTxt(@Field("content") String content);

    /**
     * Same path, encoding and parameter type as postAddReplyImg. The request an edit produces
     * differs from an add only by the parts the caller supplies, for example an extra part
     * carrying the record's id. Part order follows the map's iteration order, so a HashMap gives
     * no fixed sequence while a LinkedHashMap keeps insertion order. The reply is returned as raw
     * bytes, fully buffered in memory.
     */
    @Multipart
    @POST("v1/usersHellowWord/saveHellowInfo")
    Observable<ResponseBody> postEditReplyImg(@PartMap Map<String, RequestBody> params);

    /**
     * Edits a text greeting through multipart, unlike postAddReplyTxt, which sends the same kind
     * of content as a URL-encoded form. Text values therefore have to be wrapped by the caller as
     * RequestBody parts, and each part carries its own media type. Nothing here converts a plain
     * string. As with the other part maps, a null key or value throws before any request is sent.
     * The edit and add text paths match, so the server tells them apart only by the encoding and
     * the parts present.
     */
    @Multipart
    @POST("v1/usersHellowWord/saveHellowInfo")
    Observable<ResponseBody> postEditReplyTxt(@PartMap Map<String, RequestBody> params);

    /**
     * Removes a greeting record by id. The id is typed String and sent as the form field id, so a
     * numeric id has to be turned into text by the caller. A null id drops the field, and the body
     * is then empty apart from the form content type. The reply is the raw ResponseBody. The
     * caller checks success by parsing the returned JSON, because no envelope bean is decoded
     * here.
     */
    @FormUrlEncoded
    @POST("v1/usersHellowWord/removeInfo")
    Observable<ResponseBody> postDeleteReply(@Field("id") String id);

    //**********************************渠道*****************************

    @GET("v1/channel/getChannelList")
    Observable<ChannelList> getChannelList();

    /**
     * Fetches one channel's details by its numeric id, sent as the channelId query parameter. The
     * Java parameter is named placeHolder, but the query name is what the server sees, so renaming
     * the Java parameter changes nothing on the wire. Because it is a primitive int, the query is
     * never dropped, and an unset value goes out as channelId=0. The reply is decoded into
     * ChannelDetail.
     */
    @GET("v1/channel/getChannelInfo")
    Observable<ChannelDetail> getChannelDetail(@Query("channelId") int placeHolder);

    /**
     * Creates a channel from three form fields, filled by position. The first argument becomes
     * channelName, the second channelNo and the third remark, whatever the Java parameter names
     * say. A call such as ("Shop", "A001", "note") sends
     * channelName=Shop&channelNo=A001&remark=note. Any of the three that is null is left out of
     * the body. justifyChannelValid posts the same channelNo field to a separate check endpoint,
     * so a caller can test a number before creating with it.
     */
    @FormUrlEncoded
    @POST("v1/channel/saveChannel")
    Observable<HttpNoData> postCreateChannel(@Field("channelName") String placeHolder,
                                             @Field("channelNo") String type,
                                             @Field("remark") String photo);

    /**
     * Updates an existing channel chosen by the int sent as the id field, followed by channelName
     * and remark in that order. channelNo is not among the fields, so this call sends no channel
     * number and the number given at creation is not resubmitted. A null name or remark drops that
     * field, which lets a caller send just one of the two. The reply is data-less HttpNoData, so
     * the caller keeps its own copy of the edited values.
     */
    @FormUrlEncoded
    @POST("v1/channel/updateChannel")
    Observable<HttpNoData> postEditChannel(@Field("id") int placeHolder,
                                           @Field("channelName") String type,
                                           @Field("remark") String photo);

    /**
     * Posts a candidate channel number as the channelNo form field to the check endpoint. The
     * outcome comes back only as the status of a data-less HttpNoData envelope, not as a boolean.
     * The value is URL-encoded, so characters such as '&' or '=' in the number cannot break the
     * body into extra fields. Despite the parameter's name, this is a real value: a null drops the
     * field and leaves the body empty.
     */
    @FormUrlEncoded
    @POST("v1/channel/checkChannelNo")
    Observable<HttpNoData> justifyChannelValid(@Field("channelNo") String placeHolder);

    /**
     * 扫描渠道二维码
     *
     **/
    @GET("v1/channel/getCustomerIdByCommand")
    Observable<HttpWithData<Integer>> scanChannelQrCode(@Query("command") String placeHolder);

    //***********************************************客服与快捷回复

    @GET("v1/channel/getChannelCustomerList")
    Observable<ConsultList> getConsultList();

    /**
     * The value is sent under the form key ixralioId.
     */
    @FormUrlEncoded
    @POST("v1/channel/addCustomer")
    Observable<HttpNoData> postCreateConsult(@Field("ixralioId") String params);

    /**
     * Removes a customer-service member from the channel, keyed by the int sent as customerUserId.
     * The reply is an HttpWithData<Integer> envelope whose integer payload is decoded by the
     * converter, so callers can read a number back from the server. Being primitive, the id is
     * always sent, and zero goes out literally as customerUserId=0. postCreateConsult adds members
     * with a String value under a different field, so the add and remove calls do not share an id
     * type.
     */
    @FormUrlEncoded
    @POST("v1/channel/removeChannelCustomer")
    Observable<HttpWithData<Integer>> postDelConsult(@Field("customerUserId") int params);

    /**
     * 获取快捷回复列表
     *
     **/
    @GET("v1/collect/getList")
    Observable<QuickReplyList> getQuickReply(@Query("pageNum") int params);

    /**
     * Adds a quick-reply entry. The text goes as the single content form field to the collect-add
     * path, and the reply is a data-less HttpNoData. Quick replies are listed by getQuickReply,
     * paged by pageNum. Changes to them all go through updateCollect and updateSort: edit, soft
     * delete and reorder. A null content drops the field and sends an empty form.
     */
    @FormUrlEncoded
    @POST("v1/collect/addCollect")
    Observable<HttpNoData> postCreateQuickReply(@Field("content") String params);

    /**
     * Edits a quick reply by sending both the new content and the target id. Here the text comes
     * first in the argument list and the id second, while postDelQuickReply on the same path takes
     * the id first. Mixing up call sites still compiles, because the types differ and Java catches
     * a swap only when the types don't match. The reply is HttpNoData, so the edited entry is not
     * echoed back.
     */
    @FormUrlEncoded
    @POST("v1/collect/updateCollect")
    Observable<HttpNoData> postEditQuickReply(@Field("content") String params, @Field("id") int id);

    /**
     * Deletes a quick reply by posting the id together with an isDeleted flag to the same update
     * path used for editing, so removal is a field update rather than a separate delete endpoint.
     * Both values are primitive ints and are always sent, for example id=7&isDeleted=1. The
     * integer payload of the returned HttpWithData is read from the envelope's data by the caller.
     */
    @FormUrlEncoded
    @POST("v1/collect/updateCollect")
    Observable<HttpWithData<Integer>> postDelQuickReply(@Field("id") int id,
                                                        @Field("isDeleted") int isDeleted);

    /**
     * Reorders quick replies by sending two strings, ids and sorts, whose format the caller
     * builds. Nothing here splits, joins or checks them. The second Java parameter is named
     * isDeleted but is sent as sorts, so the wire name is the one to go by. Both values are
     * URL-encoded, so a comma inside either string is percent-escaped. A null in either drops that
     * field and the other is sent alone.
     */
    @FormUrlEncoded
    @POST("v1/collect/updateSort")
    Observable<HttpNoData> postSortQuickReply(@Field("ids") String id,
                                              @Field("sorts") String isDeleted);
}
