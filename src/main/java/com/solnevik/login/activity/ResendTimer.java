/*
 * Drives the resend button's countdown: each tick stores the remaining time in the activity and,
 * while fewer than four code characters are typed, shows the seconds and disables the button. When
 * it finishes, the button becomes a resend button that uses ResendClickListener.
 */
package com.solnevik.login.activity;

import android.os.CountDownTimer;
import android.widget.EditText;

class ResendTimer extends CountDownTimer {
    final EditText codeInput;
    final LoginActivity activity;

    ResendTimer(LoginActivity activity, long millisInFuture, long countDownInterval, EditText codeInput) {
        super(millisInFuture,  countDownInterval);
        this.activity = activity;
        this.codeInput = codeInput;
    }

    @Override
    public void onFinish() {
        // Once a full code is typed, the button is left alone so the login button set by the code
        // watcher is not overwritten.
        if(activity.code.length() < 4){
            activity.sendButton.setText("重新发送");
            activity.sendButton.setBackgroundResource(activity.getDrawableIdOf("youlfot_shape_btn"));
            activity.sendButton.setOnClickListener(new ResendClickListener(this));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Written on every tick, even with a full code, so a later visit to the verification panel
        // resumes from this value.
        activity.countdownMillis = millisUntilFinished;
        if(activity.code.length() < 4){
            activity.sendButton.setText("正在发送  " + millisUntilFinished / 1000 + "s");
            activity.sendButton.setBackgroundResource(activity.getDrawableIdOf("youlfot_shape_btn_no"));
            activity.sendButton.setOnClickListener(null);
        }
    }
}
