// Stand-in for RxHttp (not served): form POSTs to the server address, over OkHttp.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

public final class RxHttp {
    static final OkHttpClient CLIENT = new OkHttpClient();
    static final Gson GSON = new Gson();
    private static String baseUrl = "";

    private RxHttp() {
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static RxHttpFormParam postForm(String url) {
        // Always puts baseUrl in front here, even before a full address; RxHttp adds its domain
        // only to urls that do not start with http.
        return new RxHttpFormParam(baseUrl + url);
    }
}
