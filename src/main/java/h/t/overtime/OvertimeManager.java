/*
 * Keeps play-time limit state in static fields shared by every caller: applyConfig loads flags and
 * numbers from a ResponseState, canPlay and isOvertimeEnabled gate on them, and startTimer runs a
 * CountDownTimer that tracks remainingSeconds. saveState writes the remaining count and the
 * current time to PrefsStore, so a later startTimer on the same local day resumes from the saved
 * count. When time runs out, onTimeUp, like notifyTimeUp, opens a VerifiedActivity screen chosen
 * by verifiedMode.
 */
package h.t.overtime;

import android.os.CountDownTimer;
import android.util.Log;

import app.response.state.ResponseState;
import app.util.PrefsStore;

import com.solnevik.base.VerifiedActivity;

import java.util.TimeZone;

public class OvertimeManager {
    /**是否是VIP用户 */
    public static boolean vip = false;
    /**
     * Chooses the screen onTimeUp and notifyTimeUp open; when false both open the verify screen.
     */
    public static boolean verifiedMode = false;
    /**是否限制游戏时长 */
    public static boolean limitEnabled = false;
    public static boolean autoTrigger = false;
    /**是否打开超时验证 */
    public static boolean overtimeEnabled = false;
    /**
     * When true, checkOvertime calls onTimeUp at once instead of starting a timer.
     */
    public static boolean showOnFinish = false;
    /**允许游玩的时长上限，-1 表示不限 */
    public static int overtimeLimit = 0;
    /**默认计时时长（秒） */
    public static long defaultDuration = 0;
    /**
     * Refreshed on each 30-second tick and set to 0 on finish; a positive value overrides every
     * other duration in startTimer.
     */
    public static int remainingSeconds = 0;//秒
    public static CountDownTimer countDownTimer;

    public static void applyConfig(ResponseState config) {
        vip = config.isEnabled();
        verifiedMode = config.isReady();
        limitEnabled = config.isLocked();
        autoTrigger = config.isVisible();
        overtimeEnabled = config.isActive();
        showOnFinish = config.isPaused();
        overtimeLimit = config.getRetryCount();
        defaultDuration = config.getTimeoutMillis();
        // Runs after the fields change, so a config that turns the feature off or marks the user
        // VIP stops any running timer.
        cancelIfInactive();
    }

    /**
     * @param totalPlayedTime 游戏已经游玩的时长
     * */
    public static boolean canPlay(double totalPlayedTime) {
        // The disabled and VIP checks return before the limit is read, so a VIP with 5000 played
        // against a limit of 3600 may still play, while a non-VIP with limiting on and 3601 played
        // may not.
        if (!overtimeEnabled) {
            return true;
        }
        if (vip) {
            return true;
        }
        // If limiting is off, play is allowed. Otherwise -1 means no cap, and equal to the cap
        // still counts as allowed.
        return !limitEnabled || totalPlayedTime <= overtimeLimit || overtimeLimit == -1;
    }

    /**该功能是否打开 */
    public static boolean isOvertimeEnabled() {
        return overtimeEnabled && !vip;
    }

    public static boolean isSameDay(long time1, long time2, TimeZone zone) {
        long diffTime = time1 - time2;
        // Example in a UTC+8 zone: 23:00 and 01:00 the next local day are two hours apart, inside
        // the window, but their day indices differ, so the result is false.
        return diffTime < DAY_MILLIS && diffTime > -DAY_MILLIS && dayIndex(time1, zone) == dayIndex(time2, zone);
    }

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static long dayIndex(long millis, TimeZone zone) {
        // Adds the zone's offset at that instant to the UTC millis, then divides by the day
        // length; with offset 0, 86,400,000 gives day 1.
        return (zone.getOffset(millis) + millis) / DAY_MILLIS;
    }

    public static void saveState() {
        if (countDownTimer != null) {
            countDownTimer.cancel();

            // Does nothing if no timer was ever created; the saved count can lag real time by up
            // to one 30-second tick.
            PrefsStore.getInstance().putInt("OVERTIME", remainingSeconds);
            PrefsStore.getInstance().putLong("LAST_GAME_TIME", System.currentTimeMillis());
        }
    }

    public static void resumeTimerIfNeeded() {
        if (isOvertimeEnabled() && (remainingSeconds > 0 || PrefsStore.getInstance().getInt("OVERTIME") > 0)) {
            startTimer();
        }
    }

    /** 开启计时任务 */
    public static void startTimer() {
        // Precedence is the default, then the same-day saved count, then a positive in-memory
        // count; e.g. default 3600, saved 1200 today and remainingSeconds 0 yields 1200.
        long duration = defaultDuration;
        // 如果是同一天，则使用上次保存的剩余时长
        if (isSameDay(System.currentTimeMillis(), PrefsStore.getInstance().getLong("LAST_GAME_TIME"), TimeZone.getDefault())) {
            duration = PrefsStore.getInstance().getInt("OVERTIME");
        }
        // 运行中
        if (remainingSeconds > 0) {
            duration = remainingSeconds;
        }
        // 无效配置，不做计时
        if (duration < 0) {
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(duration * 1000L, 30000) {
            public void onTick(long millisUntilFinished) {
                long secondsRemaining = millisUntilFinished / 1000;
                Log.e("TAG", "seconds remaining: " + secondsRemaining);
                remainingSeconds = (int) secondsRemaining;
            }

            public void onFinish() {
                Log.e("TAG", "done!");
                remainingSeconds = 0;
                onTimeUp();
            }
        }.start();
    }

    /**
     * 游戏时长到
     */
    public static void onTimeUp() {
        cancelIfInactive();
        if (verifiedMode) {
            VerifiedActivity.launchPlayTimeLimit(GameSdk.activity);
        } else {
            VerifiedActivity.launchVerify(GameSdk.activity);
        }
    }

    public static void notifyTimeUp(String message) {
        cancelIfInactive();
        if (verifiedMode) {
            VerifiedActivity.launchSpendingLimit(GameSdk.activity);
        } else {
            VerifiedActivity.launchVerify(GameSdk.activity);
        }
    }

    public static void checkOvertime() {
        if (isOvertimeEnabled()) {
            if (showOnFinish) {
                onTimeUp();
            } else {
                startTimer();
            }
        }
    }

    // 无效时，停止任务
    public static void cancelIfInactive() {
        // Only cancels; countDownTimer and remainingSeconds keep their values.
        if (!overtimeEnabled || vip) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

}
