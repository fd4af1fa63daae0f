/*
 * Shows a feedback screen with a QMUI top bar and a text field. The generated
 * FeedbackActivity_ViewBinding fills topBar and etContent and routes the submit button to
 * onViewClick. Blank text only shows a toast and keeps the screen open. Non-blank text shows a
 * success toast and closes the screen.
 */
package com.ps.image.make.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ps.image.make.R;
import com.ps.image.make.ads.AdBaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity extends AdBaseActivity {

    @BindView(R.id.topbar)
    QMUITopBarLayout    topBar;
    @BindView(R.id.etContent)
    EditText            etContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        topBar.setTitle("问题反馈");
        topBar.addLeftBackImageButton().setOnClickListener(this::onBackClick);
    }

    @OnClick({R.id.btnSubmit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                // Trimming makes input that is only spaces count as empty.
                String content = etContent.getText().toString().trim();
                if (content.isEmpty()) {
                    Toast.makeText(activity, "未输入内容", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    private void onBackClick(View view) {
        finish();
    }
}
