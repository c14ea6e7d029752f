/*
 * Before each test, besides the host start its Javadoc lists, the base waits for NetworkMonitor to
 * get a TelephonyManager and then wipes state earlier tests leave in prefs, statics and private
 * fields, so each test sees a first start; after each test it stops the server. Answer is the
 * callback the tests hand to SDK calls and then poll with waitFor.
 */
package app.cyvodex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import app.error.VerifyException;

import cyvodex.core.VerifyPrefs;
import cyvodex.core.VerifyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import sdk.platform.SdkCore;
import sdk.verify.app.ResultCallback;
import standin.VerifyServer;

/** The host's start of the verification SDK, before each test: context, app key, privacy grant, server address, SIM. */
@RunWith(RobolectricTestRunner.class)
public abstract class VerifyTestBase {

    /** Records the answers a call gives: the last data or error, how many, and whether on the main thread. */
    public static class Answer<T> implements Callback<T>, ResultCallback<T> {
        /**
         * Volatile because answers can arrive on another thread while the test thread polls these
         * fields.
         */
        public volatile T data;
        public volatile VerifyException error;
        public volatile int calls;
        public volatile boolean onMain;

        public void onSuccess(T d) {
            data = d;
            answered();
        }

        public void onError(VerifyException e) {
            error = e;
            answered();
        }

        /**
         * Both callback interfaces record into the same error field.
         */
        public void onFailure(VerifyException e) {
            onError(e);
        }

        private void answered() {
            calls++;
            // Records whether the latest answer, success or error, came on the main looper.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    protected VerifyServer server;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new VerifyServer();
        VerifyUtils.serverUrl = server.start();
        SdkCore.init(app, "app-key-1");
        SdkCore.setPrivacyGrantStatus(1);
        verify.sdk.SdkHolder.init();
        MobVerifier.startNetworkMonitor();
        // The wait ends once the monitor holds a TelephonyManager, before the SIM is set on that
        // service.
        waitFor(() -> cyvodex.core.NetworkMonitor.getInstance().telephony != null);
        sim("46000");
        // Clears the stored config, token, cached log and pre_timeout so no test sees values left
        // by an earlier one.
        VerifyPrefs.setConfig(null);
        VerifyPrefs.setToken(null);
        VerifyPrefs.setCacheLog(null);
        VerifyPrefs.prefs.remove("pre_timeout");
        ConfigManager.configReady = false;
        SdkSettings.getInstance().setOppoNet(0);
        // Reflection resets ConfigManager's private in-memory config and VerifyCore's static
        // pvStarted, which survive between tests in the same JVM.
        Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(ConfigManager.getInstance(), null);
        Field pvStarted = VerifyCore.class.getDeclaredField("pvStarted");
        pvStarted.setAccessible(true);
        pvStarted.set(null, false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Puts a ready SIM of this MCC-MNC in the device, or none for null. */
    protected void sim(String mccMnc) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Null gives an absent SIM with an empty operator; any other value gives a ready SIM with
        // that operator.
        shadowOf(tm).setSimState(mccMnc == null ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator(mccMnc == null ? "" : mccMnc);
    }

    protected static void waitFor(BooleanSupplier condition) {
        h.t.overtime.GameTestBase.waitFor(condition);
    }
}
