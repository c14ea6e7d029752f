/*
 * Drives four parts of the SDK in turn from one Robolectric test, the way a host app would, and
 * prints what each returns, tagged [S], [G] or [V]. Each part that needs a server starts a local
 * HTTP server first and stops it in a finally block, so a failing step still releases it. SDK
 * answers arrive on other threads or through the main looper. Every wait therefore goes through
 * waitFor, which pumps the main looper and polls a condition for up to ten seconds. call wraps one
 * listener-based SDK call the same way.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.core.AdSession;
import app.push.model.PushMessage;
import app.push.work.WorkScheduler;
import app.core.RequestHelper;
import app.core.SessionCallback;
import app.session.DefaultSession;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.stats.StatsReporter;
import com.sun.net.httpserver.HttpServer;
import com.solnevik.login.activity.LoginActivity;
import h.t.overtime.GameSdk;
import h.t.overtime.R;
import h.t.overtime.callback.OnDownloadListener;
import h.t.overtime.callback.OnLoginListener;
import h.t.overtime.callback.OnPayListener;
import h.t.overtime.config.ApiUrls;
import lib.sdk.tools.network.KeyValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.GameServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The host app's part: it starts each part of the SDK the way a host does and prints what comes back.
 * Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

    @Test
    public void run() throws Throwable {
        // All four parts run in one process, so static state set by an earlier part stays set for
        // the parts after it. Examples are ApiUrls or SdkCore's privacy grant.
        sessionLayer();
        game();
        notification();
        verification();
    }

    /** The host app's part for the verification SDK: its start, then getToken on a CMCC SIM. */
    private void verification() throws Exception {
        // start() returns the base URL the verification code is pointed at below. bodies(path) and
        // received are read later to see what the SDK posted.
        standin.VerifyServer server = new standin.VerifyServer();
        String base = server.start();
        try {
            android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) application.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            // Gives the emulated telephony service a ready SIM with an operator code, so the
            // verifier has a SIM to read in the CMCC case this method's doc names.
            shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
            shadowOf(tm).setSimOperator("46000");
            // SdkCore is started with an app key and the privacy grant is set before any verifier
            // object exists.
            sdk.platform.SdkCore.init(application, "example-app-key");
            sdk.platform.SdkCore.setPrivacyGrantStatus(1);
            // Sends the verification code's requests to the local server.
            cyvodex.core.VerifyUtils.serverUrl = base;
            app.cyvodex.MobVerifier verifier = new app.cyvodex.MobVerifier();
            // Nothing is called on the verifier after constructing it. This wait passes only once
            // its config is stored in VerifyPrefs and the server has seen an /api/pv body.
            waitFor(() -> cyvodex.core.VerifyPrefs.getConfig() != null && !server.bodies("/api/pv").isEmpty());
            System.out.println("[V] config applied: preTimeout=" + cyvodex.core.VerifyPrefs.getPreTimeout()
                    + " useWocucc=" + app.cyvodex.SdkSettings.getInstance().isUseWocucc()
                    + " operator blocks=" + cyvodex.core.VerifyPrefs.getConfig().keySet());
            // A one-element array lets the anonymous callback store a result the enclosing method
            // reads; it stays null until a callback runs.
            String[] got = new String[1];
            verifier.getToken(new sdk.verify.app.ResultCallback<sdk.verify.app.model.TokenResponse>() {
                public void onSuccess(sdk.verify.app.model.TokenResponse result) {
                    got[0] = "onSuccess " + result;
                }

                public void onFailure(app.error.VerifyException e) {
                    // Also records whether the failure was delivered on the main looper's thread.
                    got[0] = "onFailure " + e + " (on the main thread: " + (Looper.myLooper() == Looper.getMainLooper()) + ")";
                }
            });
            // waitFor idles the main looper on each pass, so a callback posted there can run while
            // this waits.
            waitFor(() -> got[0] != null);
            System.out.println("[V] getToken on a CMCC SIM: " + got[0]);
            // Waits for at least two /api/log bodies, so the log uploads after getToken reach the
            // server before its records are printed and it is stopped.
            waitFor(() -> server.bodies("/api/log").size() >= 2);
            System.out.println("[V] the server received:");
            for (String r : server.received) {
                // Long records are cut to 300 characters plus an ellipsis; a 450-character record
                // prints its first 300.
                System.out.println("[V]   " + (r.length() > 300 ? r.substring(0, 300) + "…" : r));
            }
        } finally {
            server.stop();
        }
    }

    /** The game schedules a local notification; it is posted after its delay. */
    private void notification() {
        // Registers an activity with a MAIN/LAUNCHER filter in the emulated package manager, so
        // the app has a launch activity to resolve.
        android.app.Application application = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.ComponentName launcher = new android.content.ComponentName(application, "host.GameActivity");
        shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        // The 21 in this JSON matches the notification id looked up below.
        PushMessage message = PushMessage.fromJson("{\"f\":21,\"c\":\"energy\",\"t\":\"体力已满\",\"n\":\"快回来继续冒险吧\",\"i\":\"open=camp\",\"s\":-1,\"l\":-1}");
        // Start time now and a 3000 ms delay make the notification due three seconds after
        // scheduling.
        message.startTime = System.currentTimeMillis();
        message.delayMillis = 3000;
        WorkScheduler.schedule(message);
        android.app.NotificationManager manager = (android.app.NotificationManager) application.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Moves the main looper's clock forward by the full 3000 ms delay, so the scheduled work
        // falls due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(3000));
        // Posting may still finish off the main thread, so this polls until id 21 is present.
        waitFor(() -> shadowOf(manager).getNotification(21) != null);
        android.app.Notification n = shadowOf(manager).getNotification(21);
        // The icon resource id prints in hex, and LNH_DATA is read from the intent saved inside
        // the content PendingIntent.
        System.out.println("[G] notification after 3 s: title=" + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)
                + " text=" + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)
                + " icon=0x" + Integer.toHexString(n.getSmallIcon().getResId())
                + " LNH_DATA=" + shadowOf(n.contentIntent).getSavedIntent().getStringExtra("LNH_DATA"));
    }

    /** The game's part: the Unity game calls GameSdk; the engine's messages are printed by the StatsReporter stand-in. */
    private void game() throws Exception {
        // The server gets the same game id and key that GameSdk.init receives below.
        GameServer server = new GameServer("g100", "secret-key-01");
        String base = server.start();
        try {
            // Both API bases go to the local server; only the log base gets a trailing slash.
            ApiUrls.debugBaseUrl = base;
            ApiUrls.logBaseUrl = base + "/";
            // A fully set-up plain Activity acts as the host game's screen; activities the SDK
            // starts from it are read back through its shadow.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GameSdk.init(activity, "g100", "secret-key-01", true, "official");
            // Start-up counts as done once the engine has received at least one message.
            waitFor(() -> StatsReporter.received.size() > 0);
            phoneLogin(server, activity);
            System.out.println("[G] guest login: " + call(l -> GameSdk.getMarkIdByOs(l)) + " / " + call(l -> GameSdk.getMarkId(l)));
            System.out.println("[G] userId=" + GameSdk.userId + " markId=" + GameSdk.markId);
            System.out.println("[G] verifyIdentity: " + call(l -> GameSdk.verifyIdentity("110101199001011234", "张三", l)));
            // Only the first listener's answer is returned; the extra Listener passed after it is
            // not read here.
            String order = call(l -> GameSdk.purchaseGoods("gem60", "act1", 6, "slot=1", l, new Listener()));
            System.out.println("[G] purchaseGoods: " + order);
            // Reads the activity that the purchase started from the game activity.
            Intent pay = shadowOf(activity).getNextStartedActivity();
            System.out.println("[G] pay page opened: " + pay.getComponent().getShortClassName() + " " + pay.getStringExtra("startUrl") + " (left unpaid)");
            // The order id comes from data.orderid of the purchase answer, so that answer must be
            // JSON of that shape.
            String orderId = JSON.parseObject(order).getJSONObject("data").getString("orderid");
            System.out.println("[G] queryOrder: " + call(l -> GameSdk.queryOrder("gem60", orderId, l)));
            JSONObject labels = new JSONObject();
            labels.put("level", 12);
            // The count is taken first, so the wait below passes only when logEvent adds a new
            // message.
            int before = StatsReporter.received.size();
            GameSdk.logEvent("levelup", "12", "升级", labels);
            waitFor(() -> StatsReporter.received.size() > before);
            System.out.println("[G] the engine received " + StatsReporter.received.size() + " messages:");
            // Each received message holds at least three strings, printed as first.second third.
            for (String[] m : StatsReporter.received) {
                System.out.println("[G]   " + m[0] + "." + m[1] + " " + m[2]);
            }
        } finally {
            server.stop();
        }
    }

    /** The player opens the login screen, types a phone number and the code the server sent. */
    private void phoneLogin(GameServer server, Activity game) {
        Listener listener = new Listener();
        // The listener is put in the static field before the screen is built, so the screen has it
        // from the start.
        LoginActivity.listener = listener;
        // The screen is built from the game activity's context with a type extra of 0.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, new Intent(game, LoginActivity.class).putExtra("type", 0)).setup().get();
        // The privacy button is pressed before the number is entered and next is pressed, in the
        // order a player would.
        screen.findViewById(R.id.solnevik_privacy_btn).performClick();
        ((EditText) screen.findViewById(R.id.solnevik_login_et)).setText("13812345678");
        screen.findViewById(R.id.solnevik_login_next).performClick();
        // Waits until the server holds a code for this number, then types that same code into the
        // verification field.
        waitFor(() -> server.smsCode("13812345678") != null);
        System.out.println("[G] SMS code sent by the server: " + server.smsCode("13812345678"));
        ((EditText) screen.findViewById(R.id.solnevik_verif_et)).setText(server.smsCode("13812345678"));
        screen.findViewById(R.id.solnevik_verif_btn).performClick();
        // finished shows whether the screen closed itself after answering.
        waitFor(() -> listener.answer != null);
        System.out.println("[G] phone login: " + listener.answer + " finished=" + screen.isFinishing());
    }

    /**
     * One SDK call that reports through the Listener it is given.
     */
    interface Call {
        void run(Listener listener);
    }

    /** Runs one SDK call and returns what its listener got. */
    private static String call(Call call) {
        // A fresh listener per call keeps answers from earlier calls out. If ten seconds pass with
        // no answer, waitFor just returns and this returns null.
        Listener listener = new Listener();
        call.run(listener);
        waitFor(() -> listener.answer != null);
        return listener.answer;
    }

    /**
     * One listener type serves login, download and pay callbacks. answer is volatile because SDK
     * threads write it while the main thread polls it.
     */
    static class Listener implements OnLoginListener, OnDownloadListener, OnPayListener {
        volatile String answer;

        public void onSuccess(String s) {
            answer = s;
        }

        /**
         * The "error: " prefix shows in printed answers which callback ran.
         */
        public void onError(String s) {
            answer = "error: " + s;
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // The deadline is fixed once, ten seconds of wall time from the call. The condition is
        // checked first, so one already true returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling runs whatever is queued on the main looper, then the 5 ms sleep gives worker
            // threads time before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Exercises the session classes and RequestHelper against an in-process HttpServer bound to
     * port 0, which picks a free port.
     */
    private void sessionLayer() throws Throwable {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/session", exchange -> {
            // Echoes the posted body back after "received: ", so the printed response shows
            // exactly what RequestHelper sent.
            byte[] body = ("received: " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            DefaultSession session = new DefaultSession();
            session.setListener(new SessionCallback() {
                public void onSuccess(AdSession s, int success, HashMap<String, Object> extra) { }
                public void onFailure(AdSession s, int failure, Throwable t) { }
                public void onCancel(AdSession s, int cancel) { }
            });
            session.setName("example");
            session.setSources(new String[]{"main", "backup"});
            session.setEnabled(true);
            session.updateState(true);

            AdSession.DefaultParams params = new AdSession.DefaultParams();
            params.setUrl("https://example.org/page");
            params.setTitleUrl("Example page");
            ArrayList<KeyValue<String>> form = new ArrayList<>();
            // Turns the params map into the form list, each value as its String.valueOf text, so a
            // null value becomes "null".
            for (Map.Entry<String, Object> e : params.getParams().entrySet()) {
                form.add(new KeyValue<>(e.getKey(), String.valueOf(e.getValue())));
            }
            // The port is read back after start, since binding to port 0 only fixes it then.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/session";
            String answer = RequestHelper.getInstance().request(url, form, "h.t.example", 1);

            System.out.println("[S] session name=" + session.core.name + " ready=" + session.isReady()
                    + " active=" + session.isActive() + " refreshes=" + session.getCount()
                    + " sources=" + session.core.sources.length);
            System.out.println("[S] params " + params);
            System.out.println("[S] response " + answer);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }
}
