/*
 * Stand-in for Umeng Share (com.umeng.socialize), which no registry serves and which needs the
 * share platforms' apps: takes the app keys of each platform. No platform is ever reached here,
 * so nothing reads them.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
    }
}
