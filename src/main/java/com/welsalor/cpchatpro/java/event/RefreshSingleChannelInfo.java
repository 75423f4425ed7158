/*
 * A receiver matches rows on the int channelId and replaces the title and extra text. The strings
 * stay null until set, and an unset id reads 0, so an event built without setChannelId carries 0
 * as its channel.
 */
package com.welsalor.cpchatpro.java.event;

/**
 * 修改渠道信息后刷新渠道详情与列表
 */
public class RefreshSingleChannelInfo {
    private int channelId;
    private String channelTitle;
    private String channelExtra;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelExtra() {
        return channelExtra;
    }

    public void setChannelExtra(String channelExtra) {
        this.channelExtra = channelExtra;
    }
}
