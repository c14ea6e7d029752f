/*
 * Runs phone-number and guest login in one activity whose three panels (login, code verification,
 * privacy policy) share one layout and are switched by visibility. onCreate picks the starting
 * panel from the intent's "type" extra. Guest login asks GameSdk for a mark id by device, and
 * phone login asks by phone and SMS code. When either succeeds, getMarkId fetches the account
 * state, the activity finishes, an active state is applied through OvertimeManager, and the result
 * goes to the static listener if one is set. The SMS resend countdown lives in countdown and
 * countdownMillis, which ResendTimer writes on each tick and which phone edits reset.
 */
package com.solnevik.login.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import h.t.overtime.GameSdk;
import h.t.overtime.OvertimeManager;
import h.t.overtime.callback.OnLoginListener;
import h.t.overtime.callback.OnPayListener;
import app.response.state.ResponseState;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.PrefsStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends Activity {

    /**
     * Copy of the phone field kept current by its text watcher; showVerifPage, the SMS sends and
     * the phone login all read this field rather than the view.
     */
    public String phone = "";
    /**
     * Latest text of the code field; ResendTimer checks its length, so once four or more
     * characters are typed its ticks stop repainting the button.
     */
    public String code = "";
    public EditText phoneInput;
    public Button nextButton;
    public CheckBox agreeCheck;
    public Button sendButton;
    public FrameLayout loginLayout;
    public FrameLayout verifLayout;
    /**
     * Static, so it is shared by every instance and may be null; each use goes through getListener
     * behind a null check, and it receives either the raw response text or an error string.
     */
    public static OnPayListener listener;
    /**
     * Set when the privacy button is pressed after the login panel has been shown; the next
     * showLoginPage then ticks the agreement box.
     */
    public boolean privacyAccepted;
    public FrameLayout privacyLayout;
    public ProgressBar progressBar;

    public static OnPayListener getListener(){
        return listener;
    }

    /**
     * Every show method and loginWithToken call this first, so at most one panel is visible at a
     * time.
     */
    public final void hidePanels() {
        loginLayout.setVisibility(View.GONE);
        verifLayout.setVisibility(View.GONE);
        privacyLayout.setVisibility(View.GONE);
    }

    /**
     * Accepts 11 digits that start with 1 and have 3 to 9 as the second digit; because of the
     * anchors, find() must match the whole string, so "13812345678" passes while "12812345678" and
     * a 12-digit string fail.
     */
    public final boolean isValidPhone(String phone) {
        String regexAccount = "^[1]([3-9])[0-9]{9}$";
        Pattern pAccount = Pattern.compile(regexAccount);
        Matcher mAccount = pAccount.matcher(phone);
        return mAccount.find();
    }

    /**
     * Only recolors the button; it does not block taps, which the next button's click handler
     * checks again on its own.
     */
    public final void refreshNextButton(){
        if(isValidPhone(phone) && agreeCheck.isChecked()){
            nextButton.setBackgroundResource(getDrawableIdOf("youlfot_shape_btn"));
        }else {
            nextButton.setBackgroundResource(getDrawableIdOf("youlfot_shape_btn_no"));
        }
    }

    /**
     * Tells the privacy panel's buttons whether to return to the login panel or to finish the
     * activity.
     */
    public boolean loginShown  = false;
    public final void showLoginPage() {
        loginShown = true;
        hidePanels();
        loginLayout.setVisibility(View.VISIBLE);
        // Views are looked up by name at run time, so each of these names must exist in the layout
        // loaded in onCreate.
        View cancelView = findViewById(resolveId("solnevik_login_cancel"));
        phoneInput = findViewById(resolveId("solnevik_login_et"));
        nextButton = findViewById(resolveId("solnevik_login_next"));
        TextView guestBtn = findViewById(resolveId("solnevik_login_guest"));
        agreeCheck = findViewById(resolveId("solnevik_login_check"));
        TextView privacyTextview = findViewById(resolveId("solnevik_login_privacy"));
        if(privacyAccepted){
            agreeCheck.setChecked(true);
        }
        privacyTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPrivacyPage();
            }
        });
        // Guest login needs the box ticked; it calls getMarkIdByOs first and continues to
        // getMarkId only on status 0 with a non-empty markid.
        guestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeCheck.isChecked()){
                    // The spinner stays up until an error path hides it or the activity finishes;
                    // the success path never hides it.
                    setProgressVisible(true);
                    GameSdk.getMarkIdByOs(new OnLoginListener() {
                        @Override
                        public void onSuccess(String value) {
                            JSONObject state = JSON.parseObject(value);
                            Integer status = state.getInteger("status");
                            String markid = state.getString("markid");
                            // A response without "status" takes the else branch.
                            if(status != null && status == 0 && !TextUtils.isEmpty(markid)){
                                GameSdk.getMarkId(new OnLoginListener() {
                                    @Override
                                    public void onSuccess(String value) {
                                        // Finishing comes first; a null or inactive state skips
                                        // OvertimeManager, but the listener still gets the raw
                                        // response.
                                        finish();
                                        ResponseState state = JSON.parseObject(value, ResponseState.class);
                                        if(state != null && state.isActive()){
                                            OvertimeManager.applyConfig(state);
                                            OvertimeManager.checkOvertime();
                                        }
                                        if(getListener() != null){
                                            getListener().onSuccess(value);
                                        }
                                    }
                                    @Override
                                    public void onError(String error) {
                                        setProgressVisible(false);
                                        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
                                        if(getListener() != null){
                                            getListener().onError(error);
                                        }
                                    }
                                });
                            }else {
                                setProgressVisible(false);
                                // The toast shows the server's "msg", but the listener is given
                                // the whole response string, not that message.
                                Toast.makeText(LoginActivity.this, state.getString("msg"), Toast.LENGTH_SHORT).show();
                                if(getListener() != null){
                                    getListener().onError(value);
                                }
                            }
                        }

                        @Override
                        public void onError(String error) {
                            setProgressVisible(false);
                            if(getListener() != null){
                                getListener().onError(error);
                            }
                        }
                    });
                }else {
                    Toast.makeText(LoginActivity.this, "请先勾选隐私政策", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The span ranges are character indices into this text: 8 to 12 covers 隐私政策 and 15 to 19
        // covers 用户协议, so changing the wording means recomputing them.
        SpannableString ss = new SpannableString("我已同意并阅读 隐私政策 及 用户协议");
        UnderlineSpan what = new UnderlineSpan();
        ForegroundColorSpan fgs = new ForegroundColorSpan(Color.BLUE);
        //点击并阅读的文本设置下划线和颜色
        ss.setSpan(what, 8, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(fgs, 8, 12, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        //服务协议文本设置下划线和颜色
        UnderlineSpan what2 = new UnderlineSpan();
        // A fresh span object is needed for the second range, since calling setSpan again with the
        // same object would move it rather than add a copy.
        fgs = new ForegroundColorSpan(Color.BLUE);
        ss.setSpan(fgs, 15, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ss.setSpan(what2, 15, 19, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        privacyTextview.setText(ss);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString();
                // A changed number gets its own SMS and countdown.
                countdownMillis = 0;
                // Cancelling stops the old timer from writing countdownMillis again, so it stays 0
                // and the next visit to the verification panel sends an SMS and starts at 60 s.
                if (countdown != null) {
                    countdown.cancel();
                }
                refreshNextButton();
            }
        });

        // Ticking or unticking the box recolors the next button the same way a phone edit does.
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshNextButton();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Reads the field itself rather than the phone copy, and opens the verification panel only
        // for a valid number with the box ticked.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = phoneInput.getText().toString();
                if (!isValidPhone(phone)) {
                    phoneInput.setError("手机号不正确");
                    return;
                } else if (!agreeCheck.isChecked()) {
                    Toast.makeText(LoginActivity.this, "请先勾选隐私政策", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    showVerifPage();
                }
            }
        });

        // The flag is stored before the page opens, so the privacy page opens on its own only
        // while the stored flag is unset; after that it is reached through the policy link.
        if(!PrefsStore.getInstance().getBoolean("SHOWPRIVACYPOLICY", false)){
            PrefsStore.getInstance().putBoolean("SHOWPRIVACYPOLICY", true);
            showPrivacyPage();
        }
    }

    /**
     * The policy HTML is read from PrefsStore under "PRIVACYPOLICY" and loaded with no base URL.
     */
    public final void showPrivacyPage() {
        hidePanels();
        privacyLayout.setVisibility(View.VISIBLE);
        View cancelView = findViewById(resolveId("solnevik_privacy_cancel"));
        WebView webView = findViewById(resolveId("solnevik_privacy_tv"));
        Button privacyBtn = findViewById(resolveId("solnevik_privacy_btn"));
        webView.getSettings().setDefaultTextEncodingName("UTF -8");
        webView.loadDataWithBaseURL(null,  PrefsStore.getInstance().getString("PRIVACYPOLICY"), "text/html; charset=UTF-8", "utf-8",null);
        privacyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened from the login panel, accepting marks the policy as accepted and returns
                // there; opened first (intent type 2), it just closes the activity.
                if(loginShown){
                    privacyAccepted = true;
                    hidePanels();
                    showLoginPage();
                }else {
                    finish();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes back the same way but leaves privacyAccepted unchanged.
                if(loginShown){
                    hidePanels();
                    showLoginPage();
                }else {
                    finish();
                }
            }
        });
    }

    public final void setProgressVisible(boolean visible){
        if(visible){
            progressBar.setVisibility(View.VISIBLE);
        }else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Milliseconds left on the resend countdown as of the last tick; 0 before any countdown and
     * after a phone edit. Anything under 2000 counts as expired wherever it is tested, since for
     * example 1500 / 1000 gives 1.
     */
    public long countdownMillis;
    /**
     * The running ResendTimer, kept so that a new countdown, a phone edit or onDestroy can cancel
     * it.
     */
    public CountDownTimer countdown;
    public final void showVerifPage() {
        hidePanels();
        verifLayout.setVisibility(View.VISIBLE);
        View cancelView = findViewById(resolveId("solnevik_verif_cancel"));
        EditText codeInput = findViewById(resolveId("solnevik_verif_et"));
        sendButton = findViewById(resolveId("solnevik_verif_btn"));
        // An SMS goes out only when no countdown is left: returning with 30000 ms remaining gives
        // 30 here, so no SMS is sent and the timer below resumes from 30 s.
        if(countdownMillis / 1000 <= 1){
            GameSdk.sendLoginSms(phone, new OnLoginListener() {
                @Override
                public void onSuccess(String value) {

                }

                @Override
                public void onError(String error) {
                    codeInput.setError(error);
                }
            });
        }
        // Placeholder label until the timer's first tick writes the seconds.
        sendButton.setText("正在发送  s");
        // Each visit starts another timer; startCountdown cancels the earlier one.
        startCountdown(codeInput);

        // Cancel only swaps visibility; it neither calls showLoginPage nor stops the countdown, so
        // coming back within the minute resumes it.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanels();
                loginLayout.setVisibility(View.VISIBLE);
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString();
                // Four or more characters turn the button into a login button; its handler reads
                // the phone and code fields when tapped, not their values at this moment.
                if(code.length() >= 4){
                    sendButton.setText("立即登录");
                    sendButton.setBackgroundResource(getDrawableIdOf("youlfot_shape_btn"));
                    sendButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same two-step flow as guest login, but starting from the phone and
                            // code; failures show on the code field instead of as a toast.
                            GameSdk.getMarkIdByPhone(phone, code, new OnLoginListener() {
                                @Override
                                public void onSuccess(String value) {
                                    JSONObject state = JSON.parseObject(value);
                                    Integer status = state.getInteger("status");
                                    String markid = state.getString("markid");
                                    if(status != null && status == 0 && !TextUtils.isEmpty(markid)){
                                        GameSdk.getMarkId(new OnLoginListener() {
                                            @Override
                                            public void onSuccess(String value) {
                                                Logger.debug(value);
                                                finish();
                                                ResponseState state = JSON.parseObject(value, ResponseState.class);
                                                if(state != null && state.isActive()){
                                                    OvertimeManager.applyConfig(state);
                                                    OvertimeManager.checkOvertime();
                                                }
                                                if(getListener() != null){
                                                    getListener().onSuccess(value);
                                                }
                                            }
                                            @Override
                                            public void onError(String error) {
                                                codeInput.setError(error);
                                                if(getListener() != null){
                                                    getListener().onError(error);
                                                }
                                            }
                                        });
                                    }else {
                                        codeInput.setError(state.getString("msg"));
                                        if(getListener() != null){
                                            getListener().onError(value);
                                        }
                                    }
                                }
                                @Override
                                public void onError(String error) {
                                    codeInput.setError(error);
                                    if(getListener() != null){
                                        getListener().onError(error);
                                    }
                                }
                            });
                        }
                    });
                }else {
                    // With fewer than four characters, the resend button is offered only once the
                    // countdown has expired; while it runs, the timer's ticks control the button.
                    if(countdownMillis / 1000 <= 1){
                        sendButton.setText("重新发送");
                        sendButton.setBackgroundResource(getDrawableIdOf("youlfot_shape_btn"));
                        sendButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The countdown has run out, so this starts a fresh 60 s one.
                                startCountdown(codeInput);
                                GameSdk.sendLoginSms(phone, new OnLoginListener() {
                                    @Override
                                    public void onSuccess(String value) {

                                    }

                                    @Override
                                    public void onError(String error) {
                                        codeInput.setError(error);
                                    }
                                });
                                // Clearing the listener stops a second SMS from a double tap, and
                                // the new timer's ticks keep it cleared until the timer finishes.
                                sendButton.setOnClickListener(null);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are looked up by name through DensityUtils.
        setContentView(DensityUtils.getResourceId(this, "activity_login", "layout"));
        loginLayout = findViewById(resolveId("solnevik_login_fl"));
        verifLayout = findViewById(resolveId("solnevik_verif_fl"));
        privacyLayout = findViewById(resolveId("solnevik_privacy_fl"));
        progressBar = findViewById(resolveId("solnevik_loading"));
        // A type other than 0, 1 or 2 calls no panel method, so the views keep the visibility the
        // layout gives them.
        int type = getIntent().getIntExtra("type", 0);
        switch (type){
            case 0:
                showLoginPage();
                break;
            case 1:
                loginWithToken();
                break;
            case 2:
                showPrivacyPage();
                break;
        }
    }

    /**
     * On error the progress bar is hidden and the login panel is shown.
     */
    public final void loginWithToken() {
        // Calls getMarkId directly with no phone or code, leaving only the progress bar visible
        // until the call returns.
        hidePanels();
        progressBar.setVisibility(View.VISIBLE);
        GameSdk.getMarkId(new OnLoginListener() {
            @Override
            public void onSuccess(String value) {
                ResponseState state = JSON.parseObject(value, ResponseState.class);
                if(state != null && state.isActive()){
                    OvertimeManager.applyConfig(state);
                    OvertimeManager.checkOvertime();
                }
                if(getListener() != null){
                    getListener().onSuccess(value);
                }
                // Unlike the other success paths, this one tells the listener before calling
                // finish().
                finish();
            }
            @Override
            public void onError(String error) {
                setProgressVisible(false);
                showLoginPage();
                if(getListener() != null){
                    getListener().onError(error);
                }
            }
        });
    }

    public final CountDownTimer startCountdown(EditText codeInput){
        // a remaining countdown is resumed; otherwise a fresh 60 s one starts
        long millis = countdownMillis;
        // For example, 42000 resumes at 42 s, while 0 or 1800 (1800 / 1000 = 1) starts over at
        // 60000.
        if(millis / 1000 <= 1){
            millis = 60 * 1000;
        }
        // Keeps a single timer alive, so two timers never write countdownMillis and the button
        // label at the same time.
        if (countdown != null) {
            countdown.cancel();
        }
        // Ticks every 1000 ms; each tick writes countdownMillis and, while the code is short, the
        // seconds on the button.
        CountDownTimer timer =  new ResendTimer(this, millis, 1000, codeInput);
        timer.start();
        countdown = timer;
        return timer;

    }

    /**
     * Looks resources up by name and type, so renaming a drawable or id means changing the string
     * passed here.
     */
    public final int getDrawableIdOf(String name){
        return DensityUtils.getResourceId(this, name, "drawable");
    }
    public int resolveId(String name){
        return DensityUtils.getResourceId(this, name, "id");
    }

    /**
     * Back does nothing, so the activity closes only through the cancel views, the privacy buttons
     * or a successful login.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its ticks no longer write to this activity's fields and views after
        // it is destroyed.
        if (countdown != null) {
            countdown.cancel();
        }
    }
}
