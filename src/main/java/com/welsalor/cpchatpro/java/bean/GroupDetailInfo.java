/*
 * Holds a group-detail response: a boxed code, a message and a DataBean with the group's settings,
 * counts, prices and member list. The DataBean starts many fields at fixed values (0, 200, 500, 1
 * or an empty string) so their getters return those until written, while fields without a default
 * read null. Each GroupMemberViewListBean describes one member and adds an index string and an
 * isSel int that start empty and 0. Two extra getters expose the stored name and avatar under
 * other names. Members only get and set fields, with no checks.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

public class GroupDetailInfo {

    /**
     * A boxed Integer, unlike the int code in BusinessInfo, so it is null when never set and
     * should be compared with equals or unboxed after a null check.
     */
    private Integer code;
    private String message;
    private DataBean data;

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * These boxed fields start at 0, so their getters return 0, not null, until a setter
         * writes another value.
         */
        private Integer groupProduct = 0;
        private Integer groupStatus = 0;
        /**
         * Starts empty, so reading it yields null only if null is set explicitly.
         */
        private String groupQrCode = "";
        private Integer groupId;
        private String groupAvatar;
        private String groupName;
        private String memberInfo;
        private String introduce;
        /**
         * The three allForbidden fields and isDisturb have no default and read null until set;
         * unboxing any of them into an int without a check throws NullPointerException.
         */
        private Integer allForbiddenSend;
        private Integer allForbiddenInvite;
        private Integer allForbiddenChange;
        private Integer fiveHundredNum = 0;
        private Integer thousandNum = 0;
        private Integer isDisturb ;
        private Integer groupUpStatus = 0;
        /**
         * groupScaleNum starts at 200 and groupType at 500; a fresh instance reports these before
         * any setter runs.
         */
        private Integer groupScaleNum = 200;
        private Integer groupType = 500;
        /**
         * Null until set; iterate only after a null check.
         */
        private List<GroupMemberViewListBean> groupMemberViewList;
        /**
         * Primitive ints with defaults 1, 0 and 0, so they can never hold null.
         */
        private int currentUserGroupRole = 1;
        private int masterId = 0;
        private int isVip = 0;
        /**
         * The expire date and both price fields are Strings defaulting to empty, not numbers, so
         * any arithmetic on a price needs parsing first.
         */
        private String groupExpireDate = "";
        private String threeThousandPeopleGroupPrice = "";
        private String sixThousandPeopleGroupPrice = "";
        public Integer getGroupId() {
            return groupId;
        }

        public void setGroupId(Integer groupId) {
            this.groupId = groupId;
        }

        public String getGroupAvatar() {
            return groupAvatar;
        }

        public void setGroupAvatar(String groupAvatar) {
            this.groupAvatar = groupAvatar;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getMemberInfo() {
            return memberInfo;
        }

        public void setMemberInfo(String memberInfo) {
            this.memberInfo = memberInfo;
        }

        public String getIntroduce() {
            return introduce;
        }

        public void setIntroduce(String introduce) {
            this.introduce = introduce;
        }

        public Integer getIsDisturb() {
            return isDisturb;
        }

        public void setIsDisturb(Integer isDisturb) {
            this.isDisturb = isDisturb;
        }

        public Integer getAllForbiddenInvite() {
            return allForbiddenInvite;
        }

        public void setAllForbiddenInvite(Integer allForbiddenInvite) {
            this.allForbiddenInvite = allForbiddenInvite;
        }

        public Integer getAllForbiddenSend() {
            return allForbiddenSend;
        }

        public void setAllForbiddenSend(Integer allForbiddenSend) {
            this.allForbiddenSend = allForbiddenSend;
        }

        public Integer getAllForbiddenChange() {
            return allForbiddenChange;
        }

        public void setAllForbiddenChange(Integer allForbiddenChange) {
            this.allForbiddenChange = allForbiddenChange;
        }

        public Integer getGroupProduct() {
            return groupProduct;
        }

        public void setGroupProduct(Integer groupProduct) {
            this.groupProduct = groupProduct;
        }

        public Integer getGroupStatus() {
            return groupStatus;
        }

        public void setGroupStatus(Integer groupStatus) {
            this.groupStatus = groupStatus;
        }

        public List<GroupMemberViewListBean> getGroupMemberViewList() {
            return groupMemberViewList;
        }

        public void setGroupMemberViewList(List<GroupMemberViewListBean> groupMemberViewList) {
            this.groupMemberViewList = groupMemberViewList;
        }

        public String getGroupQrCode() {
            return groupQrCode;
        }

        public void setGroupQrCode(String groupQrCode) {
            this.groupQrCode = groupQrCode;
        }

        public Integer getFiveHundredNum() {
            return fiveHundredNum;
        }

        public void setFiveHundredNum(Integer fiveHundredNum) {
            this.fiveHundredNum = fiveHundredNum;
        }

        public Integer getThousandNum() {
            return thousandNum;
        }

        public void setThousandNum(Integer thousandNum) {
            this.thousandNum = thousandNum;
        }

        public Integer getGroupUpStatus() {
            return groupUpStatus;
        }

        public void setGroupUpStatus(Integer groupUpStatus) {
            this.groupUpStatus = groupUpStatus;
        }

        public Integer getGroupScaleNum() {
            return groupScaleNum;
        }

        public void setGroupScaleNum(Integer groupScaleNum) {
            this.groupScaleNum = groupScaleNum;
        }

        public Integer getGroupType() {
            return groupType;
        }

        public void setGroupType(Integer groupType) {
            this.groupType = groupType;
        }

        public int getCurrentUserGroupRole() {
            return currentUserGroupRole;
        }

        public void setCurrentUserGroupRole(int currentUserGroupRole) {
            this.currentUserGroupRole = currentUserGroupRole;
        }

        public int getMasterId() {
            return masterId;
        }

        public void setMasterId(int masterId) {
            this.masterId = masterId;
        }

        public int getIsVip() {
            return isVip;
        }

        public void setIsVip(int isVip) {
            this.isVip = isVip;
        }

        public String getGroupExpireDate() {
            return groupExpireDate;
        }

        public void setGroupExpireDate(String groupExpireDate) {
            this.groupExpireDate = groupExpireDate;
        }

        public String getThreeThousandPeopleGroupPrice() {
            return threeThousandPeopleGroupPrice;
        }

        public void setThreeThousandPeopleGroupPrice(String threeThousandPeopleGroupPrice) {
            this.threeThousandPeopleGroupPrice = threeThousandPeopleGroupPrice;
        }

        public String getSixThousandPeopleGroupPrice() {
            return sixThousandPeopleGroupPrice;
        }

        public void setSixThousandPeopleGroupPrice(String sixThousandPeopleGroupPrice) {
            this.sixThousandPeopleGroupPrice = sixThousandPeopleGroupPrice;
        }

        /**
         * One group member; userId, avatar, nickname, orignNickname, groupRole and createdAt are
         * null until set.
         */
        public static class GroupMemberViewListBean {
            /**
             * index starts empty and isSel at 0; both have setters, and no other member of this
             * class reads them.
             */
            private String index = "";
            private int isSel = 0;

            private Integer userId;
            private String avatar;
            private String nickname;

            /**
             * Read by both getOrignNickname and getRealName, so one setter call changes what both
             * return.
             */
            private String orignNickname;
            /**
             * Boxed and null until set, unlike DataBean's currentUserGroupRole, which defaults to
             * 1.
             */
            private Integer groupRole;
            private String createdAt;

            public Integer getUserId() {
                return userId;
            }

            public void setUserId(Integer userId) {
                this.userId = userId;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getOrignNickname() {
                return orignNickname;
            }

            /** The member's own name (not a group nickname). */
            public String getRealName() {
                return orignNickname;
            }

            /** The member's avatar URL, the same value as avatar. */
            public String getUserAvatar() {
                return avatar;
            }

            public void setOrignNickname(String orignNickname) {
                this.orignNickname = orignNickname;
            }

            public Integer getGroupRole() {
                return groupRole;
            }

            public void setGroupRole(Integer groupRole) {
                this.groupRole = groupRole;
            }


            public String getCreatedAt() {
                return createdAt;
            }

            public void setCreatedAt(String createdAt) {
                this.createdAt = createdAt;
            }

            public String getIndex() {
                return index;
            }

            public void setIndex(String index) {
                this.index = index;
            }

            public int getIsSel() {
                return isSel;
            }

            public void setIsSel(int isSel) {
                this.isSel = isSel;
            }
        }

    }
}
