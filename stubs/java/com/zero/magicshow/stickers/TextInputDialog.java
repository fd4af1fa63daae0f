// Stand-in for MagicShow's TextInputDialog (not served here): a text field and a confirm button, built in code.
package com.zero.magicshow.stickers;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputDialog extends Dialog {
    public interface OnConfirmListener {
        void onConfirm(TextInputDialog dialog);
    }

    private final EditText input;
    private OnConfirmListener listener;

    public TextInputDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        input = new EditText(context);
        input.setHint("请输入文字");
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> {
            if (listener != null) listener.onConfirm(this);
        });
        root.addView(input, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        root.addView(confirm, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(root);
    }

    public void setOnConfirmListener(OnConfirmListener l) {
        listener = l;
    }

    public String getInputText() {
        return input.getText().toString();
    }
}
