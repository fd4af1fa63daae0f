/*
 * Builds the consent text with two clickable policy links and shows it in an AlertDialog, keeping
 * the user's agreement in the "privacy" SharedPreferences. Only the agree button writes the
 * "agreed" flag, before calling onPositiveClick. The disagree button calls onNegtiveClick and
 * stores nothing, so the dialog comes back on the next call. When the flag is already set, the
 * method returns false without calling the listener.
 */
package com.ps.image.make.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ps.image.make.R;
import com.ps.image.make.activity.PrivacyActivity;

import core.common.base.util.DensityUtils;

/** The consent dialog shown at start until the user has agreed once. */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /** Shows the dialog unless the user agreed before; returns whether it showed. */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences prefs = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (prefs.getBoolean("agreed", false)) return false;

        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用" + activity.getString(R.string.app_name)
                + "！使用前请仔细阅读");
        appendLink(text, "《用户协议》", activity, 1);
        text.append("和");
        appendLink(text, "《隐私政策》", activity, 0);
        text.append("，点击“同意”即表示您已阅读并同意上述条款。");
        TextView message = new TextView(activity);
        int padding = DensityUtils.dp2px(activity, 20);
        // 20 dp on the sides, half of that on top, and none at the bottom.
        message.setPadding(padding, padding / 2, padding, 0);
        message.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        message.setMovementMethod(LinkMovementMethod.getInstance());

        // With setCancelable(false), back and outside touches do not close the dialog, so it
        // closes only through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("用户协议与隐私政策")
                .setView(message)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> {
                    // apply updates the in-memory value at once and writes to disk in the
                    // background.
                    prefs.edit().putBoolean("agreed", true).apply();
                    listener.onPositiveClick();
                })
                .setNegativeButton("不同意", (dialog, which) -> listener.onNegtiveClick())
                .show();
        return true;
    }

    // A clickable label that opens the policy page of the given type (0 privacy policy, 1 user agreement)
    private static void appendLink(SpannableStringBuilder text, String label, Context context, int type) {
        // start is taken before the append, so the span covers exactly the label;
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later outside it.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(context, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
