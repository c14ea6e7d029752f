/*
 * Handles a tap on the resend button after a countdown ends: restarts the countdown, sends a new
 * SMS with errors shown on the code field, then clears itself.
 */
package com.solnevik.login.activity;

import android.view.View;

import h.t.overtime.GameSdk;

class ResendClickListener implements View.OnClickListener {


    final ResendTimer timer;

    public ResendClickListener(ResendTimer resendTimer) {
        timer = resendTimer;
    }

    @Override
    public void onClick(View view) {
        timer.activity.startCountdown(timer.codeInput);
        GameSdk.sendLoginSms(timer.activity.phone, new ErrorCallback(this));
        timer.activity.sendButton.setOnClickListener(null);
    }
}
