/*
 * Shows one screen in one of three modes chosen by the mode extra: the real-name form, or a
 * play-time or spending limit notice. The launch helpers put the mode on an intent started from
 * the caller's activity, and onCreate reads it with MODE_VERIFY as default. In notice modes the
 * name and ID fields are hidden and the button only closes the screen. In form mode the button
 * sends the trimmed ID number and name to GameSdk.verifyIdentity. It closes on success and shows
 * the error text otherwise.
 */
package com.solnevik.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.PrefsStore;
import h.t.overtime.GameSdk;
import h.t.overtime.R;
import h.t.overtime.callback.OnLoginListener;

/**
 * The real-name form (the stored VERIFIEDCONTENT text, name and ID number, submitted through
 * GameSdk.verifyIdentity) and the play-time and spending limit notices.
 */
public class VerifiedActivity extends Activity {

    public static final String EXTRA_MODE = "mode";
    public static final int MODE_VERIFY = 0;
    public static final int MODE_PLAY_TIME_LIMIT = 1;
    public static final int MODE_SPENDING_LIMIT = 2;

    public static void launchVerify(Activity activity) {
        launch(activity, MODE_VERIFY);
    }

    public static void launchPlayTimeLimit(Activity activity) {
        launch(activity, MODE_PLAY_TIME_LIMIT);
    }

    public static void launchSpendingLimit(Activity activity) {
        launch(activity, MODE_SPENDING_LIMIT);
    }

    private static void launch(Activity activity, int mode) {
        Intent intent = new Intent(activity, VerifiedActivity.class);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solnevik_verified);
        TextView content = findViewById(R.id.solnevik_verified_content);
        final EditText name = findViewById(R.id.solnevik_verified_name);
        final EditText idCard = findViewById(R.id.solnevik_verified_idcard);
        final TextView error = findViewById(R.id.solnevik_verified_error);
        Button submit = findViewById(R.id.solnevik_verified_submit);
        // A missing extra gives the form. Any value other than 0 or 1, such as 5, shows the
        // spending limit text.
        int mode = getIntent().getIntExtra(EXTRA_MODE, MODE_VERIFY);
        if (mode != MODE_VERIFY) {
            content.setText(mode == MODE_PLAY_TIME_LIMIT ? R.string.solnevik_play_time_limit : R.string.solnevik_spending_limit);
            name.setVisibility(View.GONE);
            idCard.setVisibility(View.GONE);
            submit.setText(R.string.solnevik_confirm);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Returning here keeps the form's text and submit listener from being set in a notice
            // mode.
            return;
        }
        // An unset VERIFIEDCONTENT shows empty text, since PrefsStore reads a missing string as
        // "".
        content.setText(PrefsStore.getInstance().getString("VERIFIEDCONTENT"));
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the last error before each submit, so an old message doesn't stay while
                // the new request runs.
                error.setText("");
                // The ID number goes first and the name second, the same order the example passes
                // to verifyIdentity.
                GameSdk.verifyIdentity(idCard.getText().toString().trim(), name.getText().toString().trim(), new OnLoginListener() {
                    @Override
                    public void onSuccess(String s) {
                        Toast.makeText(VerifiedActivity.this, R.string.solnevik_verified_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(String s) {
                        // An error keeps the screen open with the message shown, so the user can
                        // correct the fields and submit again.
                        error.setText(s);
                    }
                });
            }
        });
    }
}
