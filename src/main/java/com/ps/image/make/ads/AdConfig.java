/*
 * Static ad settings read by the other ad classes: SDK app and slot ids behind getters and
 * setters, plus public switches that decide whether ads run and in which mode.
 */
package com.ps.image.make.ads;

public class AdConfig {
    public static String projectId = "YOUR_PROJECT_ID";


    private static String appId = "YOUR_APP_ID";// 官方应用id
    private static String nativeCodeId = "YOUR_NATIVE_CODE_ID";// 原生信息流模板ID
    private static String fullScreenCodeId = "YOUR_FULLSCREEN_CODE_ID";// 全屏视频广告位ID
    private static String bannerCodeId = "YOUR_BANNER_CODE_ID";// 穿山甲底部Banner广告


    /**
     * Checked with adsBlocked by FullScreenAdManager for banners and the prompt; the base activity
     * and fragment check only adsBlocked.
     */
    public static boolean adsEnabled = true;
    public static boolean adsBlocked = false;// 可以由服务器指令直接开关广告
    // 2：观看全屏视频广告解锁；不为0时额外显示第二个横幅
    public static int adMode;

    public static String getAppId() {
        return appId;
    }

    public static String getBannerCodeId() {
        return bannerCodeId;
    }

    public static String getNativeCodeId() {
        return nativeCodeId;
    }

    public static String getFullScreenCodeId() {
        return fullScreenCodeId;
    }


    public static void setAppId(String appId) {
        AdConfig.appId = appId;
    }

    public static void setBannerCodeId(String bannerCodeId) {
        AdConfig.bannerCodeId = bannerCodeId;
    }

    public static void setSplashCodeId(String splashCodeId) {
    }
    public static void setRewardCodeId(String appId) {
    }

    public static void setNativeCodeId(String nativeCodeId) {
        AdConfig.nativeCodeId = nativeCodeId;
    }

    public static void setFullScreenCodeId(String fullScreenCodeId) {
        AdConfig.fullScreenCodeId = fullScreenCodeId;
    }

}
