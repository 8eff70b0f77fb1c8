// Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (the Umeng share SDK is
// not served): the share platforms the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE,
    SINA
}
