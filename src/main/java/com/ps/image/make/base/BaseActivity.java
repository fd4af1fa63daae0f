/*
 * Base for the app's activities. onCreate styles the status bar, inflates the layout, binds
 * ButterKnife and calls initView, and subclasses plug in through hooks. It holds at most one
 * progress dialog and one tip dialog, and each new one replaces any that is open. Activity results
 * go either to a permission hook or to handleActivityResult.
 */
package com.ps.image.make.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.ps.image.make.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import core.common.base.util.StatusBarUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {
    protected Context context;
    protected BaseActivity activity;
    private QMUITipDialog tipDialog;
    private QMUITipDialog progressDialog;

    protected abstract void initView();

    protected abstract int getLayoutId();

    /**
     * Runs before setContentView, so work that must come before the layout is inflated goes here.
     */
    protected void onPreInit() {
    }

    /**
     * Dismisses the previous progress dialog first so the field never loses track of an open one.
     */
    protected void showProgressDialog(String message) {
        dismissProgressDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(message);
        progressDialog = builder.create();
        progressDialog.show();
    }

    /**
     * Same as showProgressDialog except that the dialog is built with create(false).
     */
    protected void showUnCancelableProgressDialog(String message) {
        dismissProgressDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(1);
        builder.setTipWord(message);
        progressDialog = builder.create(false);
        progressDialog.show();
    }

    /**
     * v serves only to post the dismiss, which runs 1000 ms later.
     */
    protected void showTipDialog(View v, String message) {
        dismissTipDialog();
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(4);
        builder.setTipWord(message);
        tipDialog = builder.create();
        tipDialog.show();
        v.postDelayed(() -> {
            dismissTipDialog();
        }, 1000);
    }

    protected void dismissProgressDialog() {
        if (null != progressDialog)
            progressDialog.dismiss();
    }

    private void dismissTipDialog() {
        if (null != tipDialog && tipDialog.isShowing())
            tipDialog.dismiss();
    }

    /**
     * Subclasses return true to get the transparent status bar style in onCreate.
     */
    protected boolean isTransparentStatusBar() {
        return false;
    }

    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // 系统自带权限申请回调
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1025 always goes to turnSystemPermissionBack, so a subclass that uses 1025
        // for its own request never sees it in handleActivityResult.
        if (requestCode == 1025)
            turnSystemPermissionBack();
        else
            handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isTransparentStatusBar()) {
            StatusBarUtils.applyTransparentStyle(this);
        } else {
            StatusBarUtils.applyDefaultStyle(this);
        }
        context = this;
        activity = this;
        // The hooks then run in a fixed order. ButterKnife.bind needs the views that
        // setContentView inflates, and initView comes last so it can use the bound fields.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        onPreInit();
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any EventBus registration so the bus keeps no reference to a destroyed activity,
        // and subclasses need not unregister themselves.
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
