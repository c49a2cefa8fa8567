// Part of the WheelPicker stand-in: ModalDialog (com.github.gzuliyujiang.dialog), the modal dialog both
// pickers share, a body of wheels under a 取消 / 确定 bar. 确定 hands the picked value on.
package com.github.gzuliyujiang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class ModalDialog extends Dialog {
    private int bodyWidthDp = -1;

    protected ModalDialog(Activity activity) {
        super(activity);
    }

    /** Width of the dialog in dp. */
    public void setBodyWidth(int widthDp) {
        bodyWidthDp = widthDp;
    }

    protected abstract View body();

    protected abstract void onOk();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(getContext());
        bar.addView(button("取消", v -> dismiss()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(button("确定", v -> {
            dismiss();
            onOk();
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        View body = body();
        if (body.getParent() != null) ((ViewGroup) body.getParent()).removeView(body);
        root.addView(body);
        setContentView(root);
        if (bodyWidthDp > 0 && getWindow() != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            getWindow().setLayout((int) (bodyWidthDp * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, View.OnClickListener click) {
        TextView b = new TextView(getContext());
        b.setText(text);
        b.setTextColor(Color.DKGRAY);
        b.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        b.setPadding(pad, pad, pad, pad);
        b.setOnClickListener(click);
        return b;
    }
}
