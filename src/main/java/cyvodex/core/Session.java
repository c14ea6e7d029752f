package cyvodex.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import app.cyvodex.LogDispatcher;
import app.error.VerifyException;
import app.model.ReportInfo;
import sdk.platform.SdkCore;

/**
 * One init or token request of the verification SDK, as its event log records it: its type, its
 * last step, its timing, the network state and the error it ended with. finish() hands the log to
 * LogDispatcher once; an aborted session sends nothing.
 */
public class Session {

    public final ReportInfo info = new ReportInfo();
    public boolean aborted;
    public boolean finished;

    public Session() {
        // The constructor starts the clock, so a session that never calls a begin method still has
        // a start time.
        start();
    }

    public void beginInit() {
        info.setDeviceId("init");
        // Restarting the clock makes the duration count from this call, not from construction.
        start();
    }

    public void beginToken() {
        info.setDeviceId("token");
        start();
    }

    /** (Re)starts the session's clock. */
    public void start() {
        info.setStartTime(System.currentTimeMillis());
    }

    /** Records the step the session has reached. */
    public void log(String step) {
        info.setSimId(step);
    }

    /** Marks the session as not to be reported. */
    public void abort() {
        aborted = true;
    }

    /** Records the error the session ended with: its report code, the error's message, code and cause. */
    public void fail(int code, VerifyException e) {
        // Each call overwrites the previous error, so only the last failure is reported.
        info.setWifi(true);
        info.setNetworkType(code);
        info.setOperator(e.getMessage());
        info.setSignalLevel(e.getCode());
        // A cause whose message is null is stored as the text "null".
        info.setCarrierName(e.getCause() == null ? null : String.valueOf(e.getCause().getMessage()));
    }

    public void reportError(int code, VerifyException e) {
        fail(code, e);
    }

    /** Records an error in getting the operator's token. */
    public void reportTokenError(VerifyException e) {
        fail(6119163, e);
    }

    /**
     * Synchronized with the finished flag, so concurrent callers enqueue the log at most once.
     */
    public synchronized void finish() {
        if (aborted || finished) {
            return;
        }
        finished = true;
        long end = System.currentTimeMillis();
        info.setEndTime(end);
        info.setDuration(end - info.getStartTime());
        // Network state is read at finish, so it reflects the end of the session.
        readNetwork();
        LogDispatcher.getInstance().enqueueLog(info);
    }

    private void readNetwork() {
        Context context = SdkCore.getContext();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
            info.setVpn(caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            info.setRoaming(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).isNetworkRoaming());
        } catch (SecurityException e) {
            info.setVpn(false);
        }
    }
}
