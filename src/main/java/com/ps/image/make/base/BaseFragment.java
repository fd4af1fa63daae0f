/*
 * Base for the app's fragments. onCreateView inflates the layout, binds ButterKnife and calls
 * initView, and onViewCreated runs lazyLoad only for the first view made by this instance. Results
 * with request code 1025 go to the permission hook, and onDestroy drops any EventBus registration.
 */
package com.ps.image.make.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {

    /**
     * Cleared after the first lazyLoad, so a later view for the same fragment instance doesn't
     * load again.
     */
    private boolean needInit = true;
    private QMUITipDialog tipDialog;
    private QMUITipDialog progressDialog;
    protected FragmentActivity activity;

    @Override
    protected View onCreateView() {
        activity = getActivity();
        getContext();
        // Inflated without a parent, so the root's layout attributes are not resolved against a
        // container.
        View container = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, container);
        initView();
        return container;
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    protected void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        if (needInit) {
            lazyLoad();
            needInit = false;
        }
    }

    protected void lazyLoad() {
    }

    // 系统自带权限申请回调
    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes reach only super; this class has no hook for them.
        if (requestCode == 1025)
            turnSystemPermissionBack();
    }

    @Override
    public void onDestroy() {
        // Unregistering here keeps the bus from holding a destroyed fragment, so subclasses that
        // register need not unregister themselves.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (null != tipDialog) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (null != progressDialog) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }
}
