/*
 * Holds a result made of an integer code, a message string and a nested DataBean of per-user
 * settings, each exposed through a plain getter and setter that does no checking. DataBean stores
 * every setting as a String rather than a boolean, so callers compare text values. Fields without
 * an initializer read as null until set, while the six fields from hideOnlineTime onward start as
 * the string "0".
 */
package com.welsalor.cpchatpro.java.bean;

public class getUserSecret {

    /**
     * As a primitive int this reads 0 until setCode is called, so an unset code cannot be told
     * apart from an explicit 0.
     */
    private int code;
    /**
     * Null until setData is called, so a caller must check it before reading any setting.
     */
    private DataBean data;
    /**
     * Text carried alongside the code; null until set.
     */
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Static nested class, so it can be created without an outer getUserSecret instance; every
     * field is a String flag and no setter checks its value.
     */
    public static class DataBean {

        /**
         * Like the search and post flags below it, this has no initializer, so getCellphoneSearch
         * returns null until a value is set.
         */
        private String cellphoneSearch;


        private String usernameSearch;//允许用户名搜索
        private String userIdsSearch;//允许用户ID搜索
        private String authKeySearch;//允许授权密钥搜索
        private String qrCodeSearch;//允许二维码搜索
        private String groupChatSearch;//允许群聊搜索
        private String addFriendValid;//添加好友需要验证
        /**
         * actionPost and seePost have no comment of their own; like the other uninitialised fields
         * they stay null until set.
         */
        private String actionPost;
        private String seePost;


        private String sayHello;//允许向我问好
        private String msgShock;//消息震动
        private String msgVoice;//消息声音

        private String isNoticeReceive;//接受群公告
        private String showNoticeDetail;//显示通知详情

        /**
         * From here on each field starts as the string "0", so its getter returns "0" rather than
         * null when nothing has set it; passing null to the setter still replaces that default
         * with null.
         */
        private String hideOnlineTime = "0";//隐藏在线时间
        private String closeNoReadMsg = "0";//关闭未读通知
        private String hideAchatNumber = "0";//隐藏号码AchatNumber
        private String hideChattingInput = "0";//隐藏聊天输入状态
        private String hideVipLogo = "0";//隐藏vip标识
        /**
         * canInvite also starts as "0" but carries no comment saying what it allows.
         */
        private String canInvite = "0";

        public String getCellphoneSearch() {
            return cellphoneSearch;
        }

        public void setCellphoneSearch(String cellphoneSearch) {
            this.cellphoneSearch = cellphoneSearch;
        }

        public String getUsernameSearch() {
            return usernameSearch;
        }

        public void setUsernameSearch(String usernameSearch) {
            this.usernameSearch = usernameSearch;
        }

        public String getUserIdsSearch() {
            return userIdsSearch;
        }

        public void setUserIdsSearch(String userIdsSearch) {
            this.userIdsSearch = userIdsSearch;
        }

        public String getAuthKeySearch() {
            return authKeySearch;
        }

        public void setAuthKeySearch(String authKeySearch) {
            this.authKeySearch = authKeySearch;
        }

        public String getQrCodeSearch() {
            return qrCodeSearch;
        }

        public void setQrCodeSearch(String qrCodeSearch) {
            this.qrCodeSearch = qrCodeSearch;
        }

        public String getGroupChatSearch() {
            return groupChatSearch;
        }

        public void setGroupChatSearch(String groupChatSearch) {
            this.groupChatSearch = groupChatSearch;
        }

        public String getAddFriendValid() {
            return addFriendValid;
        }

        public void setAddFriendValid(String addFriendValid) {
            this.addFriendValid = addFriendValid;
        }

        public String getActionPost() {
            return actionPost;
        }

        public void setActionPost(String actionPost) {
            this.actionPost = actionPost;
        }

        public String getSeePost() {
            return seePost;
        }

        public void setSeePost(String seePost) {
            this.seePost = seePost;
        }

        public String getSayHello() {
            return sayHello;
        }

        public void setSayHello(String sayHello) {
            this.sayHello = sayHello;
        }

        public String getMsgShock() {
            return msgShock;
        }

        public void setMsgShock(String msgShock) {
            this.msgShock = msgShock;
        }

        public String getMsgVoice() {
            return msgVoice;
        }

        public void setMsgVoice(String msgVoice) {
            this.msgVoice = msgVoice;
        }

        public String getIsNoticeReceive() {
            return isNoticeReceive;
        }

        public void setIsNoticeReceive(String isNoticeReceive) {
            this.isNoticeReceive = isNoticeReceive;
        }

        public String getShowNoticeDetail() {
            return showNoticeDetail;
        }

        public void setShowNoticeDetail(String showNoticeDetail) {
            this.showNoticeDetail = showNoticeDetail;
        }

        /**
         * The getters in this block return the stored string as it is, whether that is the initial
         * "0" or a value that was set later.
         */
        public String getHideOnlineTime() {
            return hideOnlineTime;
        }

        public void setHideOnlineTime(String hideOnlineTime) {
            this.hideOnlineTime = hideOnlineTime;
        }

        public String getCloseNoReadMsg() {
            return closeNoReadMsg;
        }

        public void setCloseNoReadMsg(String closeNoReadMsg) {
            this.closeNoReadMsg = closeNoReadMsg;
        }

        public String getHideAchatNumber() {
            return hideAchatNumber;
        }

        public void setHideAchatNumber(String hideAchatNumber) {
            this.hideAchatNumber = hideAchatNumber;
        }

        public String getHideChattingInput() {
            return hideChattingInput;
        }

        public void setHideChattingInput(String hideChattingInput) {
            this.hideChattingInput = hideChattingInput;
        }

        public String getHideVipLogo() {
            return hideVipLogo;
        }

        public void setHideVipLogo(String hideVipLogo) {
            this.hideVipLogo = hideVipLogo;
        }

        public String getCanInvite() {
            return canInvite;
        }

        /**
         * Like every setter here it stores the argument unchanged, so an empty or unexpected
         * string is kept as it is.
         */
        public void setCanInvite(String canInvite) {
            this.canInvite = canInvite;
        }
    }
}
