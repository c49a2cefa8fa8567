package com.eldatro.app.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The text view shows the remaining seconds while counting down. cancel() does not call
 * onFinish, so a cancelled timer leaves the view unclickable and selected.
 */
public class TextViewCountDownTimer extends CountDownTimer {
    private TextView textView;
    /**
     *
     * @param textView   文本框
     * @param millisInFuture   时长
     * @param countDownInterval  回调时间间隔
     */
    public TextViewCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // 重新设置文本框内容
        textView.setText(millisUntilFinished/1000+"S重新获取");
        textView.setSelected(true);
    }

    @Override
    public void onFinish() {
        textView.setClickable(true);
        textView.setText("获取验证码");
        textView.setSelected(false);
    }
}
