/*
 * Tests OvertimeManager's play-time rules and ResponseConverter's sorting of HTTP answers.
 * OvertimeManager keeps its state in static fields that the tests set directly, plus PrefsStore
 * keys "OVERTIME" (seconds left) and "LAST_GAME_TIME"; setUp clears the timer and remaining
 * seconds, and tests that enable overtime switch it off again at the end so later tests start with
 * it off. Timers are read through Robolectric's ShadowCountDownTimer.
 */
package h.t.overtime;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.response.ResponseConverter;
import app.util.PrefsStore;

import com.alibaba.fastjson.JSON;

import com.solnevik.base.VerifiedActivity;

import h.s.a.a0.j_2;
import h.s.a.r;

import lib.common.base.util.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCountDownTimer;

import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Before
    public void setUp() {
        AppContext.setContext(RuntimeEnvironment.getApplication());
        OvertimeManager.countDownTimer = null;
        OvertimeManager.remainingSeconds = 0;
    }

    @Test
    public void canPlayFollowsTheFeatureVipAndTheCap() {
        // Feature off, VIP, and limit off each allow any amount of play.
        OvertimeManager.overtimeEnabled = false;
        assertTrue(OvertimeManager.canPlay(1000));
        OvertimeManager.overtimeEnabled = true;
        OvertimeManager.vip = true;
        assertTrue(OvertimeManager.canPlay(1000));
        OvertimeManager.vip = false;
        OvertimeManager.limitEnabled = false;
        assertTrue(OvertimeManager.canPlay(1000));
        OvertimeManager.limitEnabled = true;
        // The cap is inclusive: 50 against a limit of 50 passes, 50.5 does not, and a limit of -1
        // removes the cap even for 1e9.
        OvertimeManager.overtimeLimit = 50;
        assertTrue(OvertimeManager.canPlay(50));
        assertFalse(OvertimeManager.canPlay(50.5));
        OvertimeManager.overtimeLimit = -1;
        assertTrue(OvertimeManager.canPlay(1e9));
        OvertimeManager.overtimeEnabled = false;
    }

    @Test
    public void sameDayIsTheLocalDate() {
        TimeZone plus8 = TimeZone.getTimeZone("GMT+08:00");
        // The literal is already a multiple of 86 400 000 ms, so the modulo is 0 and utcMidnight
        // is that UTC day start.
        long utcMidnight = 1_700_006_400_000L - 1_700_006_400_000L % 86_400_000L;
        // 16:00 UTC is 00:00 of the next day at GMT+8.
        long localMidnight = utcMidnight + 16 * 3_600_000L;
        // One millisecond before local midnight is still the previous local day; 23 hours after it
        // is the same day, and a full 24 hours later is the next.
        assertFalse(OvertimeManager.isSameDay(localMidnight - 1, localMidnight, plus8));
        assertTrue(OvertimeManager.isSameDay(localMidnight, localMidnight + 23 * 3_600_000L, plus8));
        assertTrue(OvertimeManager.isSameDay(utcMidnight, utcMidnight + 10 * 3_600_000L, TimeZone.getTimeZone("UTC")));
        assertFalse(OvertimeManager.isSameDay(localMidnight, localMidnight + 86_400_000L, plus8));
    }

    @Test
    public void timerTakesRunningThenTodaysSavedThenDefaultDuration() {
        // A saved 120 s from two days ago is ignored, so the 600 s default gives 600 000 ms.
        OvertimeManager.defaultDuration = 600;
        PrefsStore.getInstance().putInt("OVERTIME", 120);
        PrefsStore.getInstance().putLong("LAST_GAME_TIME", System.currentTimeMillis() - 2 * 86_400_000L);
        assertEquals(600_000, startedMillis());
        // A saved value from today wins over the default: 120 s gives 120 000 ms.
        PrefsStore.getInstance().putLong("LAST_GAME_TIME", System.currentTimeMillis());
        assertEquals(120_000, startedMillis());
        // Seconds left on a running count win over both: 30 gives 30 000 ms.
        OvertimeManager.remainingSeconds = 30;
        assertEquals(30_000, startedMillis());
        OvertimeManager.remainingSeconds = 0;
        OvertimeManager.countDownTimer = null;
        // With a default of -1, no saved day and nothing remaining, no timer is created.
        OvertimeManager.defaultDuration = -1;
        PrefsStore.getInstance().putLong("LAST_GAME_TIME", 0);
        OvertimeManager.startTimer();
        assertNull(OvertimeManager.countDownTimer);
    }

    /**
     * Starts a timer, reads its length in ms from the shadow and cancels it so it does not keep
     * running.
     */
    private static long startedMillis() {
        OvertimeManager.startTimer();
        ShadowCountDownTimer timer = Shadow.extract(OvertimeManager.countDownTimer);
        OvertimeManager.countDownTimer.cancel();
        return timer.getMillisInFuture();
    }

    @Test
    public void saveStateKeepsTheRemainderForResume() {
        OvertimeManager.overtimeEnabled = true;
        OvertimeManager.vip = false;
        OvertimeManager.defaultDuration = 600;
        // With no timer running, OVERTIME reads 0 after saving.
        OvertimeManager.saveState();
        assertEquals(0, PrefsStore.getInstance().getInt("OVERTIME"));
        OvertimeManager.startTimer();
        OvertimeManager.remainingSeconds = 45;
        // Saving with 45 s left and then clearing memory forces the resume to take the 45 s from
        // prefs.
        OvertimeManager.saveState();
        OvertimeManager.remainingSeconds = 0;
        OvertimeManager.countDownTimer = null;
        OvertimeManager.resumeTimerIfNeeded();
        ShadowCountDownTimer timer = Shadow.extract(OvertimeManager.countDownTimer);
        assertEquals(45_000, timer.getMillisInFuture());
        OvertimeManager.overtimeEnabled = false;
        // Once overtime is switched off, cancelIfInactive cancels the resumed timer.
        OvertimeManager.cancelIfInactive();
        assertTrue(timer.isCancelled());
    }

    @Test
    public void timeUpOpensTheFormForUnverifiedPlayersAndNothingRunsForVip() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The form is started from GameSdk.activity.
        GameSdk.activity = game;
        OvertimeManager.overtimeEnabled = true;
        OvertimeManager.vip = true;
        // For a VIP player checkOvertime starts no timer.
        OvertimeManager.checkOvertime();
        assertNull(OvertimeManager.countDownTimer);
        OvertimeManager.vip = false;
        OvertimeManager.verifiedMode = false;
        OvertimeManager.showOnFinish = true;
        // For a player outside verified mode with showOnFinish set, checkOvertime starts the form
        // at once in MODE_VERIFY and leaves no timer.
        OvertimeManager.checkOvertime();
        assertNull(OvertimeManager.countDownTimer);
        Intent form = shadowOf(game).getNextStartedActivity();
        assertEquals(VerifiedActivity.MODE_VERIFY, form.getIntExtra(VerifiedActivity.EXTRA_MODE, -1));
        OvertimeManager.showOnFinish = false;
        OvertimeManager.overtimeEnabled = false;
    }

    @Test
    public void converterSortsAnswersByHttpAndServerCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ResponseConverter converter = new ResponseConverter(context);
        // A 200 status whose body carries code 200 is accepted with the body unchanged.
        j_2<String, String> ok = converter.a(String.class, String.class, raw(200, "{\"code\":200,\"data\":\"x\"}"), true);
        assertTrue(ok.b());
        assertEquals("{\"code\":200,\"data\":\"x\"}", ok.d());
        // Each row is {HTTP status, body, expected code, expected data}: under status 200 the
        // server codes 4003, 4007 and 1 get fixed messages, while 404 and 502 keep the status as
        // code and the body as data.
        String[][] cases = {{"200", "{\"code\":4003}", "4003", "错误的签名"}, {"200", "{\"code\":4007}", "4007", " 错误的标识"},
                {"200", "{\"code\":1}", "1", "服务器访问成功，返回数据异常"}, {"404", "gone", "404", "gone"}, {"502", "bad", "502", "bad"}};
        for (String[] c : cases) {
            j_2<String, String> failed = converter.a(String.class, String.class, raw(Integer.parseInt(c[0]), c[1]), true);
            assertFalse(failed.b());
            assertEquals(Integer.parseInt(c[2]), JSON.parseObject(failed.a()).getIntValue("code"));
            assertEquals(c[3], JSON.parseObject(failed.a()).getString("data"));
        }
    }

    private static r raw(int code, String body) {
        return new r(code, Collections.emptyMap(), body);
    }
}
