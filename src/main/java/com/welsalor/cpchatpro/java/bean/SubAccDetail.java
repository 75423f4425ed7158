/*
 * Models the reply for one account page in four layers. The envelope (boxed code, message, time)
 * wraps a DataBean with the account's profile, verification data, counters and relation flags.
 * That holds a PageInfosBean with one page of articles plus totals, and the page holds ListBean
 * rows, one per article. Reading an article means walking getData().getPageInfos().getList(), and
 * each step may be null when that layer was never set. Numeric types differ between layers (boxed,
 * primitive and double), so an absent value shows up as null, 0 or 0.0 depending on the field.
 */
package com.welsalor.cpchatpro.java.bean;

import java.util.List;

/**
 * Response of getSubAccDetail: a public account, its application state and a page of articles.
 */
public class SubAccDetail {

    /**
     * Boxed Integer, so a missing code is null; compare with equals or check for null before
     * unboxing.
     */
    private Integer code;
    private String message;
    private String time;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The account; status 0 pending, 1 approved, 2 refused, 3 banned.
     */
    public static class DataBean {

        /**
         * id and userId are separate ints; an unset one reads 0.
         */
        private int id;
        private int userId;
        /**
         * Boxed, so null is possible alongside the four listed values; a switch on it unboxes and
         * throws NullPointerException on null.
         */
        private Integer status;
        private String name;
        private String avatar;
        private String description;
        private String intro;
        /**
         * These verification fields sit in the same bean as the public profile, so whatever passes
         * the DataBean on passes them too.
         */
        private String cellphone;
        private String realName;
        private String idCard;
        private String idPic;
        /**
         * Stored independently of status; nothing here clears it when status changes.
         */
        private String refuseText;
        /**
         * fansCount and papersCount are ints while the article page totals are doubles, so
         * arithmetic that mixes them widens to double.
         */
        private int fansCount;
        private int papersCount;
        /**
         * The is-prefixed flags are primitive ints, so an unset flag reads 0, the same as an
         * explicit 0.
         */
        private int isFollow;
        private int isDisable;
        private int isFans;
        private int receiveMsg;
        /**
         * Null until setPageInfos is called; guard it before calling getList.
         */
        private PageInfosBean pageInfos;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIntro() {
            return intro;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public String getCellphone() {
            return cellphone;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getIdPic() {
            return idPic;
        }

        public void setIdPic(String idPic) {
            this.idPic = idPic;
        }

        public String getRefuseText() {
            return refuseText;
        }

        public void setRefuseText(String refuseText) {
            this.refuseText = refuseText;
        }

        public int getFansCount() {
            return fansCount;
        }

        public void setFansCount(int fansCount) {
            this.fansCount = fansCount;
        }

        public int getPapersCount() {
            return papersCount;
        }

        public void setPapersCount(int papersCount) {
            this.papersCount = papersCount;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsDisable() {
            return isDisable;
        }

        public void setIsDisable(int isDisable) {
            this.isDisable = isDisable;
        }

        public int getIsFans() {
            return isFans;
        }

        public void setIsFans(int isFans) {
            this.isFans = isFans;
        }

        public int getReceiveMsg() {
            return receiveMsg;
        }

        public void setReceiveMsg(int receiveMsg) {
            this.receiveMsg = receiveMsg;
        }

        public PageInfosBean getPageInfos() {
            return pageInfos;
        }

        public void setPageInfos(PageInfosBean pageInfos) {
            this.pageInfos = pageInfos;
        }

        /**
         * One page of the account's articles with the total count and page count.
         */
        public static class PageInfosBean {

            /**
             * Null until setList is called, which differs from a page with no articles.
             */
            private List<ListBean> list;
            /**
             * totalCount and totalPage are doubles, so for example 25 articles read back as 25.0;
             * nothing here checks that totalPage agrees with totalCount.
             */
            private double totalCount;
            private double totalPage;

            public List<ListBean> getList() {
                return list;
            }

            public void setList(List<ListBean> list) {
                this.list = list;
            }

            public double getTotalCount() {
                return totalCount;
            }

            public void setTotalCount(double totalCount) {
                this.totalCount = totalCount;
            }

            public double getTotalPage() {
                return totalPage;
            }

            public void setTotalPage(double totalPage) {
                this.totalPage = totalPage;
            }

            /**
             * One article: id, title, cover, time in seconds, counts, status and refusal reason.
             */
            public static class ListBean {

                /**
                 * Boxed, so an article row may carry a null id; unboxing it into an int without a
                 * check throws.
                 */
                private Integer id;
                private String title;
                private String picture;
                /**
                 * A long in seconds, per the class comment; multiply by 1000 before building a
                 * java.util.Date, so 60 becomes 60000 milliseconds.
                 */
                private long createdAt;
                /**
                 * Counts are doubles, so 7 views read back as 7.0; format or cast before display
                 * to avoid the trailing .0.
                 */
                private double showCount;
                private double likeCount;
                /**
                 * Boxed like the account status, so it can be null; check before unboxing or
                 * switching on it.
                 */
                private Integer status;
                /**
                 * Held independently of status; setting a new status leaves an old refusal text in
                 * place.
                 */
                private String refuseText;

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getPicture() {
                    return picture;
                }

                public void setPicture(String picture) {
                    this.picture = picture;
                }

                public long getCreatedAt() {
                    return createdAt;
                }

                public void setCreatedAt(long createdAt) {
                    this.createdAt = createdAt;
                }

                public double getShowCount() {
                    return showCount;
                }

                public void setShowCount(double showCount) {
                    this.showCount = showCount;
                }

                public double getLikeCount() {
                    return likeCount;
                }

                public void setLikeCount(double likeCount) {
                    this.likeCount = likeCount;
                }

                public Integer getStatus() {
                    return status;
                }

                public void setStatus(Integer status) {
                    this.status = status;
                }

                public String getRefuseText() {
                    return refuseText;
                }

                public void setRefuseText(String refuseText) {
                    this.refuseText = refuseText;
                }
            }
        }
    }
}
