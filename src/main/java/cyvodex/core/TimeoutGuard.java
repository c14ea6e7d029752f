/*
 * Reports a timeout to a callback if the work it guards does not finish in time. The constructor
 * starts a "monitor" thread that waits on a one-count latch for the threshold. If release() counts
 * the latch down first, the thread exits quietly. Otherwise handleTimeout sends a timeout error to
 * the target and records a failure in a Session, after which isActive returns true. The listener
 * has to be set before the wait ends for the failure to be recorded on it.
 */
package cyvodex.core;

import android.os.Looper;

import sdk.verify.app.ResultCallback;
import app.cyvodex.ConfigManager;
import app.cyvodex.Callback;
import app.cyvodex.RequestType;
import app.error.ErrorCode;
import app.error.VerifyException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TimeoutGuard {
    public CountDownLatch latch;
    public AtomicBoolean active;
    public Object target;
    /**
     * Replaces the caller's threshold only for INIT requests that already have a config in
     * ConfigManager or in VerifyPrefs.
     */
    public int timeoutMillis = 2000;
    public Session listener;

    public TimeoutGuard(Object cb, long threshold, RequestType type) {
        target = cb;
        latch = new CountDownLatch(1);
        active = new AtomicBoolean(false);
        // Example: an INIT guard built with 8000 ms waits only 2000 ms once a config is cached;
        // without a cached config, or for any other request type, it waits the full 8000 ms.
        if (type == RequestType.INIT && (ConfigManager.getInstance().getCachedConfig() != null || VerifyPrefs.getConfig() != null)) {
            threshold = timeoutMillis;
        }
        startMonitor(threshold);
    }

    public final void startMonitor(final long when) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // active reads false while the wait is in progress. It becomes true only after
                    // a timeout has been handled. After a normal release it stays false.
                    active.set(false);
                    latch.await(when, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // A count still at 1 means release() did not happen within the wait. An interrupt
                // also reaches this point and is handled as a timeout unless the latch was
                // released.
                if (latch.getCount() == 1) {
                    handleTimeout();
                    active.set(true);
                }
            }
        }, "monitor").start();
    }

    public void setListener(Session listener) {
        this.listener = listener;
    }

    public boolean isActive() {
        return active.get();
    }

    /**
     * Extra calls have no effect, and a call after the timeout has been handled does not undo the
     * failure already reported.
     */
    public void release() {
        latch.countDown();
    }

    /**
     * Runs on the "monitor" thread. Only ResultCallback and Callback targets are reported; any other
     * target is silently ignored.
     */
    public final void handleTimeout() {
        if (target instanceof ResultCallback) {
            // On the monitor thread myLooper() is null, so the callback goes through TaskExecutor
            // there; the direct call is used only when handleTimeout runs on the main thread.
            if (Looper.myLooper()!= Looper.getMainLooper()){
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        ResultCallback cb = (ResultCallback) target;
                        cb.onFailure(new VerifyException(ErrorCode.C_GETTOKEN_TIMEOUT));
                    }
                });
            } else {
                ResultCallback cb = (ResultCallback) target;
                cb.onFailure(new VerifyException(ErrorCode.C_GETTOKEN_TIMEOUT));
            }

            if (listener != null) {
                listener.start();
                // ResultCallback timeouts are logged as GETTOKEN timeouts. With no listener, a fresh
                // Session is created for this one failure.
                listener.fail(6119164, new VerifyException(ErrorCode.C_GETTOKEN_TIMEOUT));
                listener.finish();
            } else {
                Session session = new Session();
                session.start();
                session.fail(6119164, new VerifyException(ErrorCode.C_GETTOKEN_TIMEOUT));
                session.finish();
            }
        } else if (target instanceof Callback) {
            if (Looper.myLooper()!= Looper.getMainLooper()){
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        Callback cb = (Callback) target;
                        cb.onError(new VerifyException(ErrorCode.C_INIT_TIMEOUT));
                    }
                });
            } else {
                Callback cb = (Callback) target;
                cb.onError(new VerifyException(ErrorCode.C_INIT_TIMEOUT));
            }

            // Unlike the ResultCallback branch, start() is not called here. The session records
            // C_INIT_TIMEOUT, as the callback received.
            if (listener != null) {
                listener.fail(6119104, new VerifyException(ErrorCode.C_INIT_TIMEOUT));
                listener.finish();
            } else {
                Session session = new Session();
                session.fail(6119104, new VerifyException(ErrorCode.C_INIT_TIMEOUT));
                session.finish();
            }
        }
    }
}
