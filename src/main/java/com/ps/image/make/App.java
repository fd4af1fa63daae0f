package com.ps.image.make;

import android.app.Application;
import android.content.Context;

import rxhttp.wrapper.param.RxHttp;

public class App extends Application {
    private static App instance;

    public static Context getContext() {
        return instance;
    }

    /** The config server's address, ending in "/": the system property server.url when set, else the string server_url. */
    public static String getServerUrl() {
        String url = System.getProperty("server.url");
        if (url == null) url = getContext().getString(R.string.server_url);
        return url.endsWith("/") ? url : url + "/";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        RxHttp.setBaseUrl(getServerUrl());
    }
}
