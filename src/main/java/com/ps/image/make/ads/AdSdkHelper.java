/*
 * Wraps TTAdSdk setup. It builds the SDK config from AdConfig.adMode and a stored personalization
 * choice, and it calls init only on the first request. The choice lives in the ADNotice
 * preferences under isOpen and defaults to true. setAdEnabled writes that choice and pushes a new
 * personalization setting to the running SDK. FullScreenAdManager gets its TTAdManager through
 * getAdManager.
 */
package com.ps.image.make.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ps.image.make.App;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 穿山甲 (广告提供方) SDK辅助类
 */
public class AdSdkHelper {
    /**
     * Set as soon as init is requested, before its callback reports; later calls report success
     * straight away without calling init again.
     */
    private static boolean initialized = false;// 是否已初始化

    private static void doInitSdk(final TTAdSdk.InitCallback callback) {
        if (!initialized) {
            // Application应用程序上下文,AdConfig广告配置,callback初始化结果回调
            TTAdSdk.init(App.getContext(), buildAdConfig(), callback);
            initialized = true;
        } else {
            // A null callback is accepted: the first call hands it to init, and later calls just
            // skip it.
            if (callback != null) {
                callback.success();
            }
        }
    }

    private static TTAdConfig buildAdConfig() {
        boolean adEnabled = isAdEnabled();
        TTAdConfig.Builder builder;
        // Mode 2 leaves out directDownloadNetworkType; otherwise both branches set the same app
        // id, personalization data, TextureView and notification options.
        if (AdConfig.adMode == 2) {
            builder = new TTAdConfig.Builder()
                    .appId(AdConfig.getAppId())
                    .data(buildPersonalizationData(adEnabled))  // 设置个性化推荐
                    // 使用TextureView控件播放视频
                    .useTextureView(true)
                    .debug(false)// 禁用调试
                    .allowShowNotify(true);  //是否允许sdk展示通知栏提示
        } else {
            builder = new TTAdConfig.Builder()
                    .appId(AdConfig.getAppId())
                    .directDownloadNetworkType()
                    .data(buildPersonalizationData(adEnabled))  // 设置个性化推荐
                    // 使用TextureView控件播放视频
                    .useTextureView(true)
                    .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                    .debug(false); // 禁用调试
        }
        // Multi-process support is turned off for both modes.
        return builder.supportMultiProcess(false)
                .build();
    }

    // 个性化广告开关数据：允许时为"1"，否则为"0"
    private static String buildPersonalizationData(boolean enable) {
        // Example: enable=true yields [{"name":"personal_ads_type","value":"1"}] as a JSON string.
        try {
            JSONArray personalizationArr = new JSONArray();
            JSONObject openOpt = new JSONObject();
            openOpt.put("name", "personal_ads_type");
            openOpt.put("value", enable ? "1" : "0");

            personalizationArr.put(openOpt);
            return personalizationArr.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws; the SDK then gets an empty data string.
        return "";
    }


    public static boolean isAdEnabled() {
        Context ctx = App.getContext();
        SharedPreferences p = ctx.getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // A missing key reads as true, so personalization stays on until setAdEnabled(false) is
        // called.
        return p.getBoolean("isOpen", true);
    }

    public static void initAds(final TTAdSdk.InitCallback callback) {
        doInitSdk(callback);
    }

    public static void setAdEnabled(boolean isOpen) {
        Context ctx = App.getContext();
        SharedPreferences p = ctx.getSharedPreferences("ADNotice", Context.MODE_PRIVATE);
        // apply writes asynchronously; the SDK update below does not wait for it and uses isOpen
        // directly.
        p.edit().putBoolean("isOpen", isOpen).apply();

        // This config carries only the personalization data and goes to updateAdConfig, not to
        // init.
        TTAdConfig config = new TTAdConfig.Builder()
                .data(buildPersonalizationData(isOpen))
                .build();
        //更新adSdk的配置
        TTAdSdk.updateAdConfig(config);
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
