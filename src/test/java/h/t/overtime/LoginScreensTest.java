/*
 * Exercises the login and phone-binding activities on top of the base setup: the privacy page,
 * guest, phone-code and token logins, binding a phone, and the resend countdown. The tests type
 * into fields, click views and check what the local server received. The main looper is advanced
 * by hand, so every countdown follows Robolectric's clock.
 */
package h.t.overtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.login.activity.BindActivity;
import com.solnevik.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginScreensTest extends GameTestBase {

    /**
     * listener is static, so it is set before the activity is built. In these tests, type 0 opens
     * on the privacy page, type 1 logs in by token on its own, and type 2 shows only the privacy
     * page.
     */
    private LoginActivity open(int type, Result listener) {
        LoginActivity.listener = listener;
        return Robolectric.buildActivity(LoginActivity.class, new Intent(game, LoginActivity.class).putExtra("type", type)).setup().get();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private long smsSent() {
        return server.received.stream().filter(r -> r.startsWith("/api/Login/Sendmsg")).count();
    }

    @Test
    public void privacyShowsOnceThenGuestLoginNeedsTheBoxTicked() {
        Result listener = new Result();
        LoginActivity screen = open(0, listener);
        assertEquals(View.VISIBLE, screen.privacyLayout.getVisibility());
        WebView policy = screen.findViewById(R.id.solnevik_privacy_tv);
        assertEquals(server.privacyPolicy, shadowOf(policy).getLastLoadDataWithBaseURL().data);
        screen.findViewById(R.id.solnevik_privacy_cancel).performClick();
        assertEquals(View.VISIBLE, screen.loginLayout.getVisibility());
        // Even after the privacy page is dismissed, guest login is blocked with a toast until the
        // box is ticked.
        screen.findViewById(R.id.solnevik_login_guest).performClick();
        assertEquals("请先勾选隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.solnevik_login_check)).setChecked(true);
        // A wrong game id makes the server refuse the guest login. The error must reach the
        // listener, and the progress bar must be hidden again.
        GameSdk.gameId = "other";
        screen.findViewById(R.id.solnevik_login_guest).performClick();
        assertNotNull(listener.await().error);
        assertEquals(View.GONE, screen.progressBar.getVisibility());
        GameSdk.gameId = "g100";
        // await returns once either field is set, so the old error is cleared before the retry.
        listener.error = null;
        screen.findViewById(R.id.solnevik_login_guest).performClick();
        listener.await();
        assertEquals(GameSdk.userId, com.alibaba.fastjson.JSON.parseObject(listener.success).getString("userid"));
        assertTrue(screen.isFinishing());
        waitFor(() -> server.received.stream().anyMatch(r -> r.startsWith("/api/app/sourcedata/datareport") && r.contains("loginin")));
        // A second screen in mode 0 must open without the privacy page, which is shown only the
        // first time.
        assertEquals(View.GONE, open(0, listener).privacyLayout.getVisibility());
    }

    @Test
    public void privacyPageAloneConfirmsAndCloses() {
        LoginActivity screen = open(2, null);
        assertEquals(View.GONE, screen.loginLayout.getVisibility());
        screen.findViewById(R.id.solnevik_privacy_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneLoginWithTheCodeTheServerSent() {
        Result listener = new Result();
        LoginActivity screen = open(0, listener);
        screen.findViewById(R.id.solnevik_privacy_btn).performClick();
        // A 10-digit number fails the phone rule and marks the field with an error, while the
        // 11-digit one opens the code page.
        type(screen, R.id.solnevik_login_et, "1381234567");
        screen.findViewById(R.id.solnevik_login_next).performClick();
        assertEquals("手机号不正确", ((EditText) screen.findViewById(R.id.solnevik_login_et)).getError().toString());
        type(screen, R.id.solnevik_login_et, "13812345678");
        screen.findViewById(R.id.solnevik_login_next).performClick();
        assertEquals(View.VISIBLE, screen.verifLayout.getVisibility());
        waitFor(() -> server.smsCode("13812345678") != null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Cancelling and entering another number means the code that counts below is the one sent
        // to the second phone.
        screen.findViewById(R.id.solnevik_verif_cancel).performClick();
        type(screen, R.id.solnevik_login_et, "13912345678");
        screen.findViewById(R.id.solnevik_login_next).performClick();
        waitFor(() -> server.smsCode("13912345678") != null);
        String code = server.smsCode("13912345678");
        // Picks a code that cannot match: 1001 when the server's code is 1000, otherwise 1000.
        type(screen, R.id.solnevik_verif_et, code.equals("1000") ? "1001" : "1000");
        TextView login = screen.findViewById(R.id.solnevik_verif_btn);
        assertEquals("立即登录", login.getText().toString());
        login.performClick();
        // The server refuses the wrong code. The error appears on the code field later, and the
        // listener gets no success.
        waitFor(() -> ((EditText) screen.findViewById(R.id.solnevik_verif_et)).getError() != null);
        assertNull(listener.success);
        type(screen, R.id.solnevik_verif_et, code);
        screen.findViewById(R.id.solnevik_verif_btn).performClick();
        waitFor(() -> listener.success != null);
        assertTrue(screen.isFinishing());
        assertNotNull(GameSdk.token);
    }

    @Test
    public void tokenLoginUsesTheSavedMarkid() {
        // Mode 1 uses the markid saved by this guest login, logs in without any clicks, and
        // closes.
        guestLogin();
        Result listener = new Result();
        LoginActivity screen = open(1, listener);
        listener.await();
        assertNotNull(listener.success);
        assertTrue(screen.isFinishing());
        // An unknown markid is refused with 4007. The screen then stays open, shows the login page
        // and hides the progress bar.
        GameSdk.markId = "unknown";
        Result refused = new Result();
        LoginActivity again = open(1, refused);
        refused.await();
        assertTrue(refused.error.contains("4007"));
        assertFalse(again.isFinishing());
        assertTrue(again.loginShown);
        assertEquals(View.GONE, again.progressBar.getVisibility());
    }

    @Test
    public void bindPhoneSendsTheCodeAndBinds() {
        guestLogin();
        Result listener = new Result();
        BindActivity.onConfigListener = listener;
        BindActivity screen = Robolectric.buildActivity(BindActivity.class).setup().get();
        type(screen, R.id.solnevik_bind_et, "12345678901");
        screen.findViewById(R.id.solnevik_bind_next).performClick();
        assertEquals("请输入正确的手机号", ((EditText) screen.findViewById(R.id.solnevik_bind_et)).getError().toString());
        type(screen, R.id.solnevik_bind_et, "13900001111");
        screen.findViewById(R.id.solnevik_bind_next).performClick();
        waitFor(() -> server.smsCode("13900001111") != null);
        // With only two digits left in the field, after 61 seconds the same button resends instead
        // of binding, so a second Sendmsg request is awaited.
        type(screen, R.id.solnevik_verif_et, "1234");
        type(screen, R.id.solnevik_verif_et, "12");
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        screen.findViewById(R.id.solnevik_bind_next).performClick();
        waitFor(() -> smsSent() == 2);
        type(screen, R.id.solnevik_verif_et, server.smsCode("13900001111"));
        // With the full code typed, the button shows the bind label. Binding must give bindstatus
        // 0 and a toast, then close the screen.
        TextView bind = screen.findViewById(R.id.solnevik_bind_next);
        assertEquals("绑定", bind.getText().toString());
        bind.performClick();
        listener.await();
        assertEquals(0, com.alibaba.fastjson.JSON.parseObject(listener.success).getIntValue("bindstatus"));
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsIsResentOnlyWhenUnderTwoSecondsRemain() {
        LoginActivity screen = open(0, null);
        // Calling showVerifPage with 30000 ms left sends nothing. With 1500 ms, under two seconds,
        // it sends a new code.
        screen.phone = "13700000000";
        screen.countdownMillis = 30000;
        screen.showVerifPage();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, smsSent());
        screen.countdownMillis = 1500;
        screen.showVerifPage();
        waitFor(() -> smsSent() == 1);
        // After 61 seconds the countdown is over and the button offers a resend. Right after the
        // click it must have no click listener.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        TextView button = screen.sendButton;
        assertEquals("重新发送", button.getText().toString());
        button.performClick();
        assertFalse(button.hasOnClickListeners());
        waitFor(() -> smsSent() == 2);
        // The label follows the field. With 2 digits it shows the countdown, at 59 s one second
        // after the resend, and with 4 digits it shows the login label.
        type(screen, R.id.solnevik_verif_et, "12");
        assertEquals("正在发送  59s", settle(button));
        type(screen, R.id.solnevik_verif_et, "1234");
        assertEquals("立即登录", settle(button));
    }

    @Test
    public void destroyStopsTheCountdown() {
        org.robolectric.android.controller.ActivityController<LoginActivity> opened = Robolectric.buildActivity(LoginActivity.class, new Intent(game, LoginActivity.class)).setup();
        LoginActivity screen = opened.get();
        screen.countdownMillis = 30000;
        screen.showVerifPage();
        settle(screen.sendButton);
        opened.pause().stop().destroy();
        // After destroy, a further second of looper time must leave countdownMillis where it was.
        long left = screen.countdownMillis;
        settle(screen.sendButton);
        assertEquals(left, screen.countdownMillis);
    }

    private static String settle(TextView button) {
        // Advances the looper clock by one second and returns the label at that point.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        return button.getText().toString();
    }

    @Test
    public void phoneRuleIsElevenDigitsFrom13To19() {
        LoginActivity screen = open(0, null);
        assertTrue(screen.isValidPhone("13812345678"));
        assertTrue(screen.isValidPhone("19912345678"));
        assertFalse(screen.isValidPhone("12812345678"));
        assertFalse(screen.isValidPhone("138123456789"));
        assertFalse(screen.isValidPhone("1381234567a"));
    }
}
