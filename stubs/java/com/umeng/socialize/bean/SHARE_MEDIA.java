/* Stand-in for umeng social share SDK (not served on Maven Central): only the members the app calls. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA,
    WEIXIN
}
