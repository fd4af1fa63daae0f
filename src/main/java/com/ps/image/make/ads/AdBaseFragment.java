/*
 * Fragment counterpart of AdBaseActivity: showFullScreenAd either finishes at once or opens the
 * watch-ad prompt on the host activity, then waits for AdCloseEvent over EventBus. It writes the
 * same static AdBaseActivity.currentActivityName marker, so activities and fragments share one
 * pending-ad slot.
 */
package com.ps.image.make.ads;

import android.os.Bundle;

import com.ps.image.make.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 带有广告功能的Fragment父类
 */
public abstract class AdBaseFragment extends BaseFragment {

    private boolean dialogShowing = false;

    protected void onAdFinished() {
    }

    /**
     * 显示全屏广告
     */
    protected void showFullScreenAd() {
        if (AdConfig.adsBlocked) {
            onAdFinished();
            return;
        }

        // The fragment's own class name is stored, so this fragment class reacts to the close and
        // its host activity does not.
        AdBaseActivity.currentActivityName = getClass().getName();
        if (AdConfig.adMode == 2) {
            // requireActivity throws when the fragment is not attached, so this must run while
            // attached.
            FullScreenAdManager.getInstance().setActivity(requireActivity())
                    .showWatchAdDialog();
        } else {
            onAdFinished();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // Same matching as in AdBaseActivity: the marker is cleared first, so a repeated close
        // event does not run onAdFinished twice.
        if (getClass().getName().equals(AdBaseActivity.currentActivityName)) {
            AdBaseActivity.currentActivityName = null;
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
