/*
 * Tests local push notifications and the permission screen. WorkScheduler.schedule posts a
 * notification after the message's delay or at its next period boundary,
 * TriggerNotificationWorker.buildNotification picks title, icon and the activity to open, and
 * PermissionUtils.request starts PermissionActivity, which asks only for permissions not yet
 * granted. setUp registers "host.GameActivity" as the launcher activity, which the tests expect
 * notifications to open when no other target applies.
 */
package com.solnevik.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;

import app.push.model.PushMessage;
import app.push.work.WorkScheduler;

import com.solnevik.base.notification.local.workers.TriggerNotificationWorker;
import com.solnevik.base.utils.permission.PermissionUtils;
import com.solnevik.base.webview.WebViewActivity;

import lib.common.base.util.app.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationAndPermissionTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The code under test reaches the application through AppContext.
        AppContext.setContext(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The host app's launcher activity.
        ComponentName launcher = new ComponentName(app, "host.GameActivity");
        // Registering the MAIN/LAUNCHER filter lets a launcher lookup for this package find the
        // activity.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /**
     * The JSON "f" becomes the notification id, "n" its text and "i" the LNH_DATA extra;
     * expireTime serves as the repeat period in the repeating test.
     */
    private static PushMessage message(int id, long delay, long expire) {
        PushMessage m = PushMessage.fromJson("{\"f\":" + id + ",\"c\":\"daily\",\"n\":\"体力已回满\",\"i\":\"lnh-" + id + "\",\"s\":-1,\"l\":-1}");
        m.startTime = System.currentTimeMillis();
        m.delayMillis = delay;
        m.expireTime = expire;
        return m;
    }

    /**
     * Polls up to 2000 times, idling the main looper and sleeping 5 ms each time, because the work
     * can post from another thread; returns null if nothing appeared.
     */
    private Notification waitForNotification(int id) {
        for (int i = 0; i < 2000 && shadowOf(notifications).getNotification(id) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    public void scheduledMessageIsPostedAfterItsDelay() {
        WorkScheduler.schedule(message(7, 5000, 0));
        // After 4000 of the 5000 ms delay nothing is posted; the next 1000 ms reach the delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(notifications).getNotification(7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Notification n = waitForNotification(7);
        // A message with no title gets "Security" as its title.
        assertEquals("Security", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("体力已回满", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0x7f0800ff, n.getSmallIcon().getResId());
        Intent launch = shadowOf(n.contentIntent).getSavedIntent();
        // The tap opens the launcher activity with the message's "i" value as LNH_DATA.
        assertEquals("host.GameActivity", launch.getComponent().getClassName());
        assertEquals("lnh-7", launch.getStringExtra("LNH_DATA"));
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void repeatingMessageIsScheduledForItsNextBoundary() throws InterruptedException {
        // Delay 0 posts at once, and the period of 1000 ms starts counting from a start 10 500 ms
        // ago.
        PushMessage m = message(8, 0, 1000);
        m.startTime = System.currentTimeMillis() - 10_500;
        WorkScheduler.schedule(m);
        assertNotNull(waitForNotification(8));
        // Polls up to 2000 times, 5 ms apart, until the main looper has a task scheduled.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero(); i++) {
            Thread.sleep(5);
        }
        // 10 500 ms after the start with a 1 000 ms period, the next boundary is 500 ms away.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        // The lower bound of 200 ms leaves room for time spent between scheduling and this check.
        assertTrue(String.valueOf(next), next > 200 && next <= 500);
    }

    @Test
    public void notificationTakesTheGivenIconTitleAndActivity() {
        PushMessage m = message(9, 0, 0);
        m.title = "活动";
        // style becomes the small icon, and account names the activity class the tap opens.
        m.style = android.R.drawable.ic_dialog_info;
        m.account = WebViewActivity.class.getName();
        Notification n = TriggerNotificationWorker.buildNotification(app, m);
        assertEquals("活动", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(android.R.drawable.ic_dialog_info, n.getSmallIcon().getResId());
        assertEquals(WebViewActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // An account naming no known class falls back to the launcher activity, and this intent
        // carries no LNH_DATA even though the message has "i".
        m.account = "no.such.Activity";
        m.iconUrl = null;
        Intent launch = shadowOf(TriggerNotificationWorker.buildNotification(app, m).contentIntent).getSavedIntent();
        assertEquals("host.GameActivity", launch.getComponent().getClassName());
        assertFalse(launch.hasExtra("LNH_DATA"));
    }

    @Test
    public void permissionScreenAsksForWhatIsNotGrantedThenCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // INTERNET is granted beforehand, so it is left out of the request.
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        PermissionUtils.request(game, null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        PermissionUtils.PermissionActivity screen = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, intent).setup().get();
        // The three ungranted permissions are asked in this order.
        assertEquals(Arrays.asList("android.permission.ACCESS_NETWORK_STATE", "android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        // The empty result arrays show that the list is rebuilt from the current grant state: only
        // the two still ungranted remain, and the screen finishes.
        screen.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(Arrays.asList("android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS"), PermissionUtils.getInstance().permissions);
        assertTrue(screen.isFinishing());
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.POST_NOTIFICATIONS");
        // With everything granted the screen finishes without asking for anything.
        PermissionUtils.request(game, null);
        PermissionUtils.PermissionActivity none = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertTrue(none.isFinishing());
        assertNull(shadowOf(none).getLastRequestedPermission());
    }
}
