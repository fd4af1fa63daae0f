// Stand-in for the Pangle ad SDK (not served; no ad network here): init succeeds at once.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static boolean initialized;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initialized = true;
        callback.success();
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    // The settings have no ad network to go to.
    public static void updateAdConfig(TTAdConfig config) {
    }
}
