package com.lanvelor.zhiqiu.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The "获取验证码" button of the SMS-code dialogs: after a click it is disabled for 60 seconds,
 * showing the seconds left, then it can be clicked again.
 */
public class CountdownView extends AppCompatTextView {

    private final CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division floors: 4999 ms left shows "4秒后重新获取".
            setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            setEnabled(true);
            setText("获取验证码");
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        // Stays disabled until onFinish, so taps during the countdown do not restart it.
        setEnabled(false);
        timer.start();
        return handled;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the ticks from updating a view that is no longer shown.
        timer.cancel();
        super.onDetachedFromWindow();
    }
}
