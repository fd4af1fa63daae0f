/*
 * Base activity that controls ads for its subclasses. It decides when to request bottom banners
 * and whether to open the watch-ad prompt on start, and it hears the result back through EventBus.
 * The interval, the prompt flag and the currentActivityName marker are static, so every activity
 * and AdBaseFragment share them. showAdOnStart records the subclass name before asking
 * FullScreenAdManager for the prompt. When the manager posts AdCloseEvent, the subscriber whose
 * class name matches clears the marker and runs onAdFinished.
 */
package com.ps.image.make.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.ps.image.make.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdBaseActivity extends BaseActivity {

    /**
     * Class name of the activity or fragment waiting for the current ad to close, or null when
     * none waits; one shared slot, so a newer request overwrites an older one.
     */
    public static String currentActivityName;
    protected boolean dialogShowing = false;
    /**
     * Cleared when the user taps to watch in the prompt; while false, showWatchAdDialog posts
     * AdCloseEvent at once instead of prompting.
     */
    public static boolean showAdPrompt = true;
    /** 两次广告之间的间隔时间 */
    public static long adIntervalMs = 3600 * 1000L;// 广告间隔时间 1小时 3600*1000
    public static long lastRequestTime = 0L;
    /**
     * Starts at 0, so the first showBannerIfDue call always passes the interval check.
     */
    public static long lastAdShownTime = 0L;// 最后一次广告显示时间


    private void preloadAd() {
    }

    /**
     * Hook run when the ad flow ends: ads blocked, adMode other than 2, or an AdCloseEvent
     * matching this class.
     */
    protected void onAdFinished() {

    }

    /**
     * 显示横幅广告
     */
    private void showBannerAd(ViewGroup adBoardLayout) {
        FullScreenAdManager.getInstance()
                .setActivity(AdBaseActivity.this)
                .showBanner(adBoardLayout);
    }

    /***
     * description: 按间隔时间显示底部横幅广告
     */
    protected void showBannerIfDue(ViewGroup adBoardLayout, ViewGroup adRewardBoardLayout) {
        // Blocked ads leave lastAdShownTime untouched, so banners resume once the block is lifted.
        if (AdConfig.adsBlocked) {
            return;
        }
        // Example: with the 1-hour interval and a banner shown at 10:00, a call at 10:59 does
        // nothing and a call at 11:00 shows again; the time is stamped before the request, so a
        // failed load still uses up the slot.
        if (System.currentTimeMillis() - lastAdShownTime >= adIntervalMs) {
            lastAdShownTime = System.currentTimeMillis();
            preloadAd();
            // adMode 不为0时额外显示第二个横幅
            if (AdConfig.adMode != 0) {
                showBannerAd(adRewardBoardLayout);
            }
            showBannerAd(adBoardLayout);
        }
    }

    /***
     * description: 启动页展示广告...
     */
    protected void showAdOnStart() {
        if (AdConfig.adsBlocked) {
            onAdFinished();
            return;
        }

        // Stored before the prompt so the close event can be matched back here; getClass gives the
        // runtime subclass, not AdBaseActivity.
        currentActivityName = getClass().getName();
        if (AdConfig.adMode == 2) {
            // 奖励观看广告
            FullScreenAdManager.getInstance()
                    .setActivity(AdBaseActivity.this)
                    .showWatchAdDialog();
        } else {
            onAdFinished();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration must happen before any ad can close, or the AdCloseEvent for this screen is
        // never delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //----------------------------------------------------------------------------------------------------------------
    //---------------------------------   Event  event  event  event  event   ----------------------------------------
    //----------------------------------------------------------------------------------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Clearing the marker before onAdFinished means a second delivery, or a close posted while
        // the marker is null, does not run it again.
        if (getClass().getName().equals(currentActivityName)) {
            currentActivityName = null;
            onAdFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (dialogShowing) {
            dialogShowing = false;
        }
    }

}
