/*
 * Process-wide singleton that issues the ad SDK calls. It handles the watch-ad prompt, full-screen
 * video loading and showing, and banner loading into a caller's container. Callers chain
 * setActivity before each call, because dialogs and video playback use the stored activity. The
 * end of each full-screen flow is broadcast as AdCloseEvent, which the base activity and fragment
 * match against currentActivityName. After a shown video closes, the next ad is preloaded into
 * fullScreenAd, so the following showFullScreenVideo can play it without a network wait.
 */
package com.ps.image.make.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ps.image.make.App;
import com.ps.image.make.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class FullScreenAdManager {
    /**
     * Created on the first getInstance call; that method has no locking.
     */
    private static FullScreenAdManager instance = null;

    /**
     * Last activity passed to setActivity, held until replaced.
     */
    private Activity activity;
    /**
     * Preloaded ad ready to show, or null; filled only by loadFullScreenAd(false) and cleared when
     * that ad closes.
     */
    private TTFullScreenVideoAd fullScreenAd;
    private TTAdNative adNative;

    /**
     * Built from the application context, not an activity, so the loader is not tied to one
     * screen.
     */
    private FullScreenAdManager() {
        // 穿山甲 TT Pangle
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    private void postAdCloseEvent() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    public static FullScreenAdManager getInstance() {
        if (instance == null) {
            instance = new FullScreenAdManager();
        }
        // Rebuilds the loader whenever it is null, so each returned instance has one unless
        // createAdNative itself returns null.
        if (instance.adNative == null) {
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    private void showFullScreenVideo() {
        // 展示广告
        if (fullScreenAd == null) {
            // No preloaded ad, so one is loaded and shown as soon as it arrives.
            loadFullScreenAd(true);
        } else {
            // 设置全屏视频广告交互回调
            fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared before posting the close event, so a show started by that event
                    // cannot replay the used ad.
                    fullScreenAd = null;
                    postAdCloseEvent();
                    // Silent preload: with showAd false, a load error posts nothing.
                    loadFullScreenAd(false);// 加载下一个广告
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            fullScreenAd.showFullScreenVideoAd(activity);
        }
    }

    /**
     * showAd chooses the mode: true plays the loaded ad at once and posts AdCloseEvent on failure,
     * so the waiting screen still finishes; false only stores the ad in fullScreenAd.
     */
    public void loadFullScreenAd(final boolean showAd) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .build();
        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                if (showAd) {
                    postAdCloseEvent();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // 加载成功回调
                if (!showAd) {
                    // Replaces any ad preloaded earlier.
                    fullScreenAd = ad;
                } else {
                    // 设置全屏视频广告交互回调
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // fullScreenAd was never set on this path, so there is nothing to
                            // clear before posting and preloading.
                            postAdCloseEvent();
                            loadFullScreenAd(false);// 加载下一个广告
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    // Plays on whichever activity is stored when the load completes, not when it
                    // was requested.
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // 视频广告素材加载到本地回调
            }
        });
    }

    public FullScreenAdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /**
     * description: 展示Banner广告
     */
    public void showBanner(final ViewGroup adBoardLayout) {
        // Both switches are checked here, even though the base classes have already checked
        // adsBlocked.
        if (!AdConfig.adsEnabled || AdConfig.adsBlocked) {
            return;
        }
        String bannerCodeId = AdConfig.getBannerCodeId();
        // Asks for up to 3 banner ads at an expected 600x90 dp; only the first returned ad is used
        // below.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerCodeId) //广告位id
                .setSupportDeepLink(true)// 支持deeplink跳转
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(600, 90)//期望模板广告view的size,单位dp
                .build();
        //请求Banner模板广告
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result, or a null first entry, leaves the container unchanged.
                if (ads == null || ads.isEmpty() || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // The banner rotates every 3000 ms.
                ad.setSlideIntervalTime(3 * 1000);// banner轮播时间
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The container is filled only after render succeeds and replaces whatever
                        // it held, so a render failure leaves the old banner in place.
                        if (adBoardLayout != null) {
                            adBoardLayout.removeAllViews();
                            adBoardLayout.addView(view);
                        }
                    }
                });
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dialog is attached only when there are filter words to list;
                // otherwise no custom dialog is set.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    final DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setFilterListener(new DislikeDialog.FilterListener() {
                        @Override
                        public void onFilterSelected(FilterWord filterWord) {
                            // Picking any reason removes the banner from the container.
                            adBoardLayout.removeAllViews();
                        }
                    });
                    dislikeDialog.setDislikeCallback(new DislikeDialog.DislikeCallback() {

                    });
                    ad.setDislikeDialog(dislikeDialog);
                }
                // The rendered view reaches the container only through onRenderSuccess above.
                ad.render();
            }
        });
    }

    /**
     * 展示广告提示框
     */
    public void showWatchAdDialog() {
        // All four conditions must hold to prompt; otherwise the close event is posted at once, so
        // the waiting screen's onAdFinished still runs.
        if (adNative != null && AdConfig.adsEnabled && !AdConfig.adsBlocked && AdBaseActivity.showAdPrompt) {
            // setCancelable(false) blocks dismissal by back press or an outside tap, so the user
            // must pick a button.
            AlertDialog quitDialog = new AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage("观看广告可以解锁所有功能哦！")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Nothing in these classes sets the flag back to true, so later calls
                            // skip the prompt and post the close event straight away.
                            AdBaseActivity.showAdPrompt = false;// 置false
                            showFullScreenVideo();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling posts no close event, so onAdFinished does not run and
                            // currentActivityName keeps its value.
                            dialog.cancel();
                        }
                    })
                    .create();
            // 显示
            quitDialog.show();
        } else {
            postAdCloseEvent();
        }
    }
}
