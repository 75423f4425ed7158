// Stand-in for the UMeng share SDK (not served; sharing is a host service): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    MORE
}
