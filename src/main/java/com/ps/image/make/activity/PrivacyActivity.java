/*
 * Shows either the privacy policy or the user agreement in a WebView, chosen by the "type" extra
 * that start puts in the intent. Each loader posts to api/getPolicyInfo with a document identifier
 * and the channel id. On code 200 it loads the server page at "m/" plus the returned page URL; on
 * any other code or an error it loads a bundled asset page. After every page finishes loading,
 * JavaScript functions on the page are called to insert the company name and the app name.
 */
package com.ps.image.make.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.ps.image.make.App;
import com.ps.image.make.R;
import com.ps.image.make.base.BaseActivity;
import com.ps.image.make.entity.ChannelIdConfig;
import com.ps.image.make.entity.PolicyInfoModel;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.observers.DefaultObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.webView)
    WebView webView;

    /**
     * RxLife.toMain delivers the callbacks on the main thread and ties the request to this
     * activity's lifecycle, so the WebView can be touched directly in onNext.
     */
    private void loadPolicyInfo() {
        showProgressDialog("加载中...");
        RxHttpFormParam param = RxHttp.postForm("api/getPolicyInfo");
        param.add("umengid", "com.ps.image.make");
        param.add("channelId", ChannelIdConfig.getValue());
        ((ObservableLife) param.asClass(PolicyInfoModel.class).to(RxLife.toMain(this))).subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                System.out.println("onComplete");
                // The progress dialog is closed by whichever callback ends the stream, completion
                // or error.
                dismissProgressDialog();
            }

            @Override
            public void onNext(PolicyInfoModel policyInfoModel) {
                System.out.println("onNext: " + policyInfoModel);
                // Any code other than 200 falls back to the bundled asset, as does a request or
                // parsing failure in onError.
                if (policyInfoModel.getCode() == 200) {
                    webView.loadUrl(App.getServerUrl() + "m/" + policyInfoModel.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }

            @Override
            public void onError(Throwable th) {
                System.out.println("onError: " + th.getMessage());
                webView.loadUrl("file:///android_asset/privacy_policy.html");
                dismissProgressDialog();
            }
        });
    }

    /**
     * Makes the same request as loadPolicyInfo, but with the user agreement identifier and the
     * user agreement fallback asset.
     */
    private void loadUserAgreement() {
        showProgressDialog("加载中...");
        RxHttpFormParam param = RxHttp.postForm("api/getPolicyInfo");
        param.add("umengid", "com.ps.image.make.UserRule");
        param.add("channelId", ChannelIdConfig.getValue());
        ((ObservableLife) param.asClass(PolicyInfoModel.class).to(RxLife.toMain(this))).subscribe(new DefaultObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                System.out.println("onComplete");
                dismissProgressDialog();
            }

            @Override
            public void onNext(PolicyInfoModel policyInfoModel) {
                System.out.println("onNext: " + policyInfoModel);
                if (policyInfoModel.getCode() == 200) {
                    webView.loadUrl(App.getServerUrl() + "m/" + policyInfoModel.getObj().getPageUrl());
                } else {
                    webView.loadUrl("file:///android_asset/user_agreement.html");
                }
            }

            @Override
            public void onError(Throwable th) {
                System.out.println("onError: " + th.getMessage());
                webView.loadUrl("file:///android_asset/user_agreement.html");
                dismissProgressDialog();
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A type of 0 opens the privacy policy, and any other value opens the user agreement.
     */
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
        // JavaScript must be enabled for the setCompany and textModify calls made after each page
        // loads.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDefaultTextEncodingName("UTF-8");
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                // Runs after every finished page, remote or asset, to fill in the company and app
                // names from string resources; the values returned by the scripts are ignored.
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
        // The title and the loader are chosen by the same type value, with 0 as the default when
        // the extra is absent.
        if (intExtra == 0) {
            this.topBar.setTitle("隐私政策");
            loadPolicyInfo();
        } else {
            this.topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        this.topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackClick(view);
            }
        });
    }
}
