/*
 * Runs the launch screen: it resets the shared ad timers and requests ad settings from the server,
 * keyed by the app id. When the app id is "1" or no native code id is set, it instead first
 * fetches the app's own ad ids. Either reply is folded into static AdConfig and AdBaseActivity
 * fields, and then scheduleSplashFlow waits 500 ms before startSplashFlow picks between a splash
 * ad and MainActivity. Blocked ads, SDK init failure and splash load, render or close all leave
 * through goToMain, which opens MainActivity and finishes this activity.
 */
package com.ps.image.make.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ps.image.make.MainActivity;
import com.ps.image.make.R;
import com.ps.image.make.ads.AdBaseActivity;
import com.ps.image.make.ads.AdConfig;
import com.ps.image.make.ads.AdSdkHelper;
import com.ps.image.make.ads.ScreenUtils;
import com.ps.image.make.base.BaseActivity;
import com.ps.image.make.entity.AdConfigModel;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Shared by both fetch methods, though initView starts only one of them. Trace for repeated
     * failures: 1 becomes 2 with a retry, 2 becomes 3 with a retry, then 3 > 2 moves on, so three
     * requests are made at most.
     */
    private int retryCount = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initView() {
        // 已有任务被带到前台时直接关闭
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Returning here skips the timer resets and the config fetch, so a task that is only
            // brought back keeps its current ad state.
            finish();
            return;
        }

        // Fresh launch: these statics are shared with AdBaseActivity and are cleared so earlier
        // show and request times do not carry over.
        AdBaseActivity.lastRequestTime = 0;
        AdBaseActivity.lastAdShownTime = 0;
        AdBaseActivity.showAdPrompt=true;
        // The app-config path fills in the app id and code ids that fetchAdConfig and showSplashAd
        // rely on.
        if ("1".equals(AdConfig.getAppId()) || TextUtils.isEmpty(AdConfig.getNativeCodeId())) {
            fetchAppConfig();
        } else {
            // 请求广告配置
            fetchAdConfig();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit transition when handing over to
        // MainActivity.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so both window calls
        // come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    private void goToMain() {
        startActivity(new Intent(LauncherActivity.this, MainActivity.class));
        // Guarded because the binding may not have set the container on every path that reaches
        // here.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    private void fetchAdConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key",AdConfig.getAppId());

        // RxLife ties the subscription to this activity's lifecycle and delivers results on the
        // main thread, so the callbacks below may touch views and start activities.
        ObservableLife<AdConfigModel> fLife = request.asClass(AdConfigModel.class).to(RxLife.toMain(this));

        fLife.subscribe(new DefaultObserver<AdConfigModel>() {

            @Override
            public void onNext(AdConfigModel config) {
                if (config.getCode() == 200) {
                    Map<String, String> obj = config.getObj();
                    if (obj != null) {
                        String status = (String) obj.get("status");
                        // Blocks ads only when status is "0" and the entry keyed by this build's
                        // channel string equals "1.7", ignoring case.
                        if ("0".equals(status) && "1.7".equalsIgnoreCase(obj.get(getString(R.string.channel)))) {
                            AdConfig.adsBlocked = true;
                        }
                        if (config.getCloseAd()==1) {
                            AdConfig.adsBlocked = true;
                        }
                        // Precedence runs from lowest to highest: vacation, then status "0"
                        // forcing 0, then an explicit adMode of "1" or "2". For example, vacation
                        // 2, status "0" and adMode "1" end with 1.
                        AdConfig.adMode = config.getVacation();
                        if ("0".equals(status)) {
                            AdConfig.adMode = 0;
                        }
                        String adMode = (String) obj.get("adMode");
                        if ("1".equals(adMode)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AdConfig.adMode = 2;
                        }
                        String adDelay = (String) obj.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                // Minutes become milliseconds, so "5" gives 300000. A non-numeric
                                // value leaves the previous interval in place.
                                AdBaseActivity.adIntervalMs = Integer.parseInt(adDelay) * 60 * 1000;
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // Without obj, closeAd alone decides, and this assignment can also clear
                        // an earlier true.
                        AdConfig.adsBlocked=config.getCloseAd() == 1;
                    }
                } else {
                    AdConfig.adsBlocked=config.getCloseAd() == 1;
                }
                // Runs whatever the response code is, so a non-200 reply still continues to the
                // splash flow.
                scheduleSplashFlow();
            }

            @Override
            public void onError(Throwable ex) {
                // Once the retries are used up, the app goes on with whatever AdConfig already
                // holds.
                if(retryCount>2) {
                    scheduleSplashFlow();
                }else{
                    retryCount++;
                    fetchAdConfig();
                }
            }

            // Left empty because onNext already moves the flow forward.
            @Override
            public void onComplete() {

            }
        });
    }


    // 初始化友盟统计分析（Umeng Analytics）的 SDK
    private void initUmengAnalytics() {
        UMConfigure.init(this, AdConfig.projectId, getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//统计模式
    }




    // 开始开屏广告相关业务
    private void startSplashFlow() {
        // A blocked config also skips Umeng initialisation.
        if (!AdConfig.adsBlocked) {
            initUmengAnalytics();
            Log.i("广告TAG","开始初始化");
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG","初始化成功1");
                showSplashAd();
            } else {
                AdSdkHelper.initAds(new TTAdSdk.InitCallback() {
                    @Override
                    public void success() {
                        Log.i("广告TAG","初始化成功");
                        showSplashAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("广告TAG","初始化失败");
                        // Marks ads as blocked before leaving, so the shared flag matches the
                        // failed SDK.
                        AdConfig.adsBlocked = true;
                        goToMain();
                    }
                });
            }
        } else {
            goToMain();
        }
    }

    /**
     * 显示开屏广告
     */
    private void showSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int imageWidth = ScreenUtils.getScreenWidth(this);
        int imageHeight = ScreenUtils.getScreenHeight(this);

        // The express size is given in dp and the image size in raw pixels, both covering the full
        // screen.
        float expressViewWidth = ScreenUtils.getScreenWidthDp(this);
        float expressViewHeight = ScreenUtils.pxToDp(this,imageHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getNativeCodeId())
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        TTAdNative ttAdNativeSDK = AdSdkHelper.getAdManager().createAdNative(this);
        // 3500 is the load timeout in milliseconds. Load failure, render failure and close each
        // move on to MainActivity.
        ttAdNativeSDK.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {


            @Override
            public void onSplashRenderSuccess(final CSJSplashAd csjSplashAd) {
                if (csjSplashAd == null) {
                    return;
                }
                //展示开屏广告
                mSplashContainer.setVisibility(View.VISIBLE);
                //展示广告，并且传入广告展示的容器
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closetType) {
                        // The close type is ignored, so every way of closing leads to
                        // MainActivity.
                        goToMain();
                    }
                });
            }

            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                goToMain();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError error) {
                goToMain();
            }
        }, 3500);
    }

    /**
     * Same flow as fetchAdConfig, but keyed by the package name, and without the channel check.
     */
    private void fetchAppConfig() {
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key","com.ps.image.make");

        ObservableLife<AdConfigModel> fLife = request.asClass(AdConfigModel.class).to(RxLife.toMain(this));

        fLife.subscribe(new DefaultObserver<AdConfigModel>() {


            @Override
            public void onNext(AdConfigModel config) {
                if (config.getCode() == 200) {
                    Map<String, String> obj = config.getObj();
                    if (obj != null) {
                        // Sets the app id and five ad code ids from the entries read here. A
                        // missing entry passes null to its setter.
                        AdConfig.setAppId(obj.get("appName"));
                        AdConfig.setNativeCodeId(obj.get("huawei"));
                        AdConfig.setFullScreenCodeId(obj.get("vivo"));
                        AdConfig.setSplashCodeId(obj.get("xiaomi"));
                        AdConfig.setBannerCodeId(obj.get("oppo"));
                        AdConfig.setRewardCodeId(obj.get("three"));
                        if (config.getCloseAd()==1) {
                            AdConfig.adsBlocked = true;
                        }
                        AdConfig.adMode = config.getVacation();
                        String status = (String) obj.get("status");
                        if ("0".equals(status)) {
                            AdConfig.adMode = 0;
                        }
                        String adMode = (String) obj.get("adMode");
                        if ("1".equals(adMode)) {
                            AdConfig.adMode = 1;
                        } else if ("2".equals(adMode)) {
                            AdConfig.adMode = 2;
                        }
                        String adDelay = (String) obj.get("adDelay");
                        if (!TextUtils.isEmpty(adDelay)) {
                            try {
                                AdBaseActivity.adIntervalMs = Integer.parseInt(adDelay) * 60 * 1000;
                            }catch (NumberFormatException e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        AdConfig.adsBlocked=config.getCloseAd()==1;
                    }
                }else{
                    AdConfig.adsBlocked=config.getCloseAd()==1;
                }
                scheduleSplashFlow();
            }

            @Override
            public void onError(Throwable ex) {
                if(retryCount>2){
                    scheduleSplashFlow();
                }else {
                    retryCount++;
                    fetchAppConfig();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 延时启动开屏广告流程
     */
    private void scheduleSplashFlow() {

        // Without a native code id no splash slot can be requested, so startSplashFlow will go
        // straight to MainActivity.
        if(TextUtils.isEmpty(AdConfig.getNativeCodeId())){
            // 没有广告位时不展示广告
            AdConfig.adsBlocked=true;
        }
        // Created from a main-thread callback, so this Handler posts the delayed start back to the
        // main thread.
        new Handler().postDelayed(() -> {

            startSplashFlow();

        }, 500);
    }
}
