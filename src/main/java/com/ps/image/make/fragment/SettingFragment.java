/*
 * Runs the settings screen. initView sets the notice switch icon from AdSdkHelper's enabled flag
 * and hides the switch on all but three build channels. viewClick toggles that flag, or opens the
 * feedback screen or one of two privacy screens. The annotations name the views and click ids that
 * the matching binding class wires up.
 */
package com.ps.image.make.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.image.make.R;
import com.ps.image.make.ads.AdBaseFragment;
import com.ps.image.make.ads.AdSdkHelper;
import com.ps.image.make.activity.FeedbackActivity;
import com.ps.image.make.activity.PrivacyActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdBaseFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initView() {
        topBar.setTitle("个人中心");
        // The icon reflects the flag as read when the view is set up. After that, only viewClick
        // keeps the icon and the flag in step.
        qib_user_notice.setImageResource(AdSdkHelper.isAdEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);
        // The switch is only shown on these channels
        qib_user_notice.setVisibility("vivo".equals(getString(R.string.channel))
                || "xiaomi".equals(getString(R.string.channel))
                || "baidu".equals(getString(R.string.channel))
                ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.qib_user_notice, R.id.feedback, R.id.policy, R.id.layoutPrivacy})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.qib_user_notice:
                // Reads the current flag, writes its opposite, swaps the icon to match and shows a
                // short toast confirming the new state.
                if (AdSdkHelper.isAdEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkHelper.setAdEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkHelper.setAdEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.policy:
                // Both entries open PrivacyActivity and differ only in the number passed: 1 for
                // policy and 0 for layoutPrivacy.
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.layoutPrivacy:
                PrivacyActivity.start(getContext(), 0);
                break;
            default:
                break;
        }

    }
}
