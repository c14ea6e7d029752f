/*
 * Before each test, starts a fresh GameServer, points ApiUrls at it and clears static recorder and
 * countdown state. It then runs GameSdk.init on a bare activity and blocks until the copy-config
 * answer appears in StatsReporter. Tests wait with waitFor, which pumps the main looper.
 */
package h.t.overtime;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sdk.stats.StatsReporter;

import h.t.overtime.callback.OnConfigListener;
import h.t.overtime.callback.OnDownloadListener;
import h.t.overtime.callback.OnLoginListener;
import h.t.overtime.callback.OnPayListener;
import h.t.overtime.config.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import standin.GameServer;

/** Starts the game-server stand-in and the SDK as the game does, before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected GameServer server;
    protected Activity game;

    @Before
    public void startGame() throws Exception {
        server = new GameServer("g100", "secret-key-01");
        String base = server.start();
        // These URLs are set before init, because init's first request already goes to this
        // server.
        ApiUrls.debugBaseUrl = base;
        ApiUrls.logBaseUrl = base + "/";
        StatsReporter.received.clear();
        // These fields are static, so values left by an earlier test are cleared first.
        OvertimeManager.countDownTimer = null;
        OvertimeManager.remainingSeconds = 0;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        GameSdk.init(game, "g100", "secret-key-01", true, "ch1");
        waitFor(() -> engineGot("GetCopyConfig") != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The deadline uses wall-clock time, while idle only runs main-looper tasks already due on
        // Robolectric's clock. The 5 ms sleep gives background threads time between polls.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The last message the engine got for this method, or null. */
    protected static String engineGot(String method) {
        synchronized (StatsReporter.class) {
            // Scans newest first, so when one method has two messages the later one wins. Index 1
            // of an entry is compared with the method, and index 2 is returned.
            for (int i = StatsReporter.received.size() - 1; i >= 0; i--) {
                if (StatsReporter.received.get(i)[1].equals(method)) {
                    return StatsReporter.received.get(i)[2];
                }
            }
        }
        return null;
    }

    /**
     * The second call starts only after the first one has answered.
     */
    protected void guestLogin() {
        Result markid = new Result();
        GameSdk.getMarkIdByOs(markid);
        markid.await();
        Result login = new Result();
        GameSdk.getMarkId(login);
        login.await();
    }

    /** Records the one answer a call gives. */
    public static class Result implements OnLoginListener, OnDownloadListener, OnPayListener, OnConfigListener {
        public String success;
        public String error;

        public void onSuccess(String s) {
            success = s;
        }

        public void onError(String s) {
            error = s;
        }

        public Result await() {
            // Ends on whichever callback comes first. A Result that already holds an answer
            // returns at once unless the field is cleared, as LoginScreensTest does with error.
            waitFor(() -> success != null || error != null);
            return this;
        }
    }
}
