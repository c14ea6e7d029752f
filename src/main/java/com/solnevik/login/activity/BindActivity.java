/*
 * An Android screen that binds a phone number to the account with an SMS code through GameSdk. A
 * watcher on the phone field checks each edit and recolors the next button. That button first
 * requests an SMS and starts a 60-second countdown. Once the code field holds four or more
 * characters, the button's click handler is swapped for one that calls GameSdk.bindPhone. The
 * watchers, timer and handlers share the phone, code and countDown fields, and the bind outcome is
 * passed to the static onConfigListener.
 */
package com.solnevik.login.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import h.t.overtime.GameSdk;
import h.t.overtime.callback.OnConfigListener;
import h.t.overtime.callback.OnLoginListener;
import app.util.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindActivity extends Activity {


    /**
     * Milliseconds left on the last countdown tick; it starts at 0, so 0 / 1000 = 0 passes the `<=
     * 1` check and the first click sends an SMS.
     */
    public long countDown;
    /**
     * Both start empty rather than null, so the length and pattern checks work before the user has
     * typed anything.
     */
    public String code = "";
    public String phone = "";
    public CountDownTimer timer;
    /**
     * Static, so it is shared by every instance and set from outside this class; it is told about
     * bind success and bind errors.
     */
    public static OnConfigListener onConfigListener;

    public BindActivity() {

    }


    /**
     * Resources are found by name at runtime through DensityUtils instead of by generated R
     * constants.
     */
    public final int getDrawableRes(String str) {
        return DensityUtils.getResourceId(this, str, "drawable");
    }

    public int getIdRes(String str) {
        return DensityUtils.getResourceId(this, str, "id");
    }

    public final void initViews() {
        View cancel = findViewById(getIdRes("solnevik_bind_cancel"));
        EditText phoneET = findViewById(getIdRes("solnevik_bind_et"));
        EditText codeET = findViewById(getIdRes("solnevik_verif_et"));
        Button next = findViewById(getIdRes("solnevik_bind_next"));

        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored on every edit because the click handlers read the field rather than the
                // EditText.
                phone = editable.toString();
                if (!isValidPhone(phone)) {
                    next.setBackgroundResource(getDrawableRes("youlfot_shape_btn_no"));
                } else {
                    next.setBackgroundResource(getDrawableRes("youlfot_shape_btn"));
                }
            }
        });
        final View.OnClickListener send = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isValidPhone(phone)) {
                    phoneET.setError("请输入正确的手机号");
                    return;
                }
                // Only request a new SMS once the previous countdown has run out
                if (countDown / 1000 <= 1) {
                    GameSdk.sendLoginSms(phone, new OnLoginListener() {
                        @Override
                        public void onSuccess(String code) {

                        }

                        @Override
                        public void onError(String msg) {
                            codeET.setError(msg);
                        }
                    });
                }
                // A new timer is created on every click that passes phone validation, even when no
                // SMS was requested above; the field keeps only the newest one.
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds are used, so a tick of 1999 ms gives 1 and already allows
                        // a resend during the final stretch.
                        countDown = millisUntilFinished;
                        // Once four code characters are entered, ticks stop changing the button,
                        // so the countdown does not overwrite the bind label.
                        if (code.length() < 4) {
                            next.setText("正在发送  " + millisUntilFinished / 1000 + "s");
                            next.setBackgroundResource(getDrawableRes("youlfot_shape_btn_no"));
                            next.setClickable(false);
                        }

                    }

                    @Override
                    public void onFinish() {
                        // countDown is not reset here; it keeps the last tick's value, and the `<=
                        // 1` check reads that value.
                        if (code.length() < 4) {
                            next.setText("重新发送");
                            next.setBackgroundResource(getDrawableRes("youlfot_shape_btn"));
                            next.setClickable(true);
                        }


                    }

                }.start();


            }
        };
        next.setOnClickListener(send);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        codeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                code = editable.toString();
                // Four characters is the threshold used both here and in the timer callbacks to
                // decide between send mode and bind mode.
                if (code.length() >= 4) {
                    next.setText("绑定");
                    next.setBackgroundResource(getDrawableRes("youlfot_shape_btn"));
                    // Replaces the send-SMS click handler; deleting back below 4 chars puts the
                    // send handler back.
                    next.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            GameSdk.bindPhone(phone, code, new OnLoginListener() {
                                @Override
                                public void onSuccess(String s) {
                                    // The bind response is JSON; a bindstatus of 0 means success,
                                    // and any other value shows the server's msg on the code
                                    // field.
                                    JSONObject obj = JSON.parseObject(s);
                                    if (obj.getInteger("bindstatus").intValue() == 0) {
                                        Toast.makeText(BindActivity.this, "绑定成功！", Toast.LENGTH_SHORT).show();
                                        // The activity finishes before the listener is notified,
                                        // so the listener runs after this screen has started
                                        // closing.
                                        finish();
                                        if (null != onConfigListener) {
                                            onConfigListener.onSuccess(s);
                                        }

                                    } else {
                                        codeET.setError(obj.getString("msg"));
                                    }
                                }

                                @Override
                                public void onError(String s) {
                                    // Errors go both to the external listener and to the code
                                    // field, so the user sees them even when no listener is set.
                                    if (null != onConfigListener) {
                                        onConfigListener.onError(s);
                                    }
                                    codeET.setError(s);
                                }
                            });
                        }
                    });
                } else {
                    next.setOnClickListener(send);
                    // The resend label is restored only when the countdown is nearly over;
                    // otherwise the next onTick sets the countdown text again.
                    if (countDown / 1000 <= 1) {
                        next.setText("重新发送");
                        next.setBackgroundResource(getDrawableRes("youlfot_shape_btn"));
                    }
                }

            }
        });
    }

    // 11-digit mobile number starting with 13-19
    public final boolean isValidPhone(String phone) {
        // The pattern is anchored with ^ and $, so find() requires the whole string to match:
        // "13812345678" passes, while "12812345678" and a 12-digit string fail.
        String rule = "^[1]([3-9])[0-9]{9}$";
        Pattern pattern = Pattern.compile(rule);
        Matcher matcher = pattern.matcher(phone);
        return matcher.find();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is also resolved by name through DensityUtils.
        setContentView(DensityUtils.getResourceId(this, "activity_bind", "layout"));
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching this activity's views after it is
        // destroyed; only the timer held in the field is cancelled.
        if (timer != null) {
            timer.cancel();
        }
    }
}
