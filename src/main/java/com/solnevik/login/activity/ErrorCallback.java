/*
 * Shows a failed SMS send as an error on the verification code field, which it reaches through the
 * resend listener's timer; success is ignored.
 */
package com.solnevik.login.activity;

import h.t.overtime.callback.OnLoginListener;

class ErrorCallback implements OnLoginListener {


    private final ResendClickListener clickListener;

    public ErrorCallback(ResendClickListener resendClickListener) {
        clickListener = resendClickListener;
    }

    @Override
    public void onSuccess(String value) {

    }

    @Override
    public void onError(String error) {
        clickListener.timer.codeInput.setError(error);
    }
}
