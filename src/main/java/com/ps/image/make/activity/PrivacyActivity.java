package com.ps.image.make.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ps.image.make.R;
import com.ps.image.make.base.BaseActivity;
import com.ps.image.make.entity.ChannelIdConfig;
import com.ps.image.make.entity.PolicyInfoModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import k.f.i.p;
import k.f.i.r;

public class PrivacyActivity extends BaseActivity {
    @BindView
    QMUITopBarLayout topBar;
    @BindView
    WebView webView;

    private void loadPolicyInfo() {
        showProgressDialog("加载中...");
        r param = p.n("api/getPolicyInfo");
        param.q("umengid", "com.ps.image.make");
        param.q("channelId", ChannelIdConfig.getValue());
        ((f_2) param.b(PolicyInfoModel.class).g(h_2.c(this))).a(new g.a.a.g.a<PolicyInfoModel>() {
            @Override
            public void b() {
                System.out.println("onComplete");
                dismissProgressDialog();
            }

            @Override
            public void f(PolicyInfoModel policyInfoModel) {
                System.out.println("onNext: " + policyInfoModel);
                if (policyInfoModel.getCode() == 200) {
                    webView.loadUrl("http://203.0.113.10/m/" + policyInfoModel.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onError(Throwable th) {
                System.out.println("onError: " + th.getMessage());
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }
        });
    }

    private void loadUserAgreement() {
        showProgressDialog("加载中...");
        r param = p.n("api/getPolicyInfo");
        param.q("umengid", "com.ps.image.make.UserRule");
        param.q("channelId", ChannelIdConfig.getValue());
        ((f_2) param.b(PolicyInfoModel.class).g(h_2.c(this))).a(new g.a.a.g.a<PolicyInfoModel>() {
            @Override
            public void b() {
                System.out.println("onComplete");
                dismissProgressDialog();
            }

            @Override
            public void f(PolicyInfoModel policyInfoModel) {
                System.out.println("onNext: " + policyInfoModel);
                if (policyInfoModel.getCode() == 200) {
                    webView.loadUrl("http://203.0.113.10/m/" + policyInfoModel.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/user_agreement.html");
                }
            }

            @Override
            public void onError(Throwable th) {
                System.out.println("onError: " + th.getMessage());
                webView.loadUrl("file:///android_asset/user_agreement.html");
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    public static void start(Context context, int i) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("type", i);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    protected void initView() {
        int intExtra = getIntent().getIntExtra("type", 0);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                PrivacyActivity.this.webView.evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String str) {
                    }
                });
                PrivacyActivity.this.webView.evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String str) {
                    }
                });
            }
        });
        if (intExtra == 0) {
            this.topBar.o("隐私政策");
            loadPolicyInfo();
        } else {
            this.topBar.o("用户协议");
            loadUserAgreement();
        }
        this.topBar.g().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
    }
}
