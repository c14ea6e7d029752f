/*
 * Delays run on a main-looper Handler, so under Robolectric they pass only as that looper
 * advances. doWork's Result is ignored, unlike androidx, which records the outcome.
 */
package androidx.work;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for androidx.work's WorkManager (not on Maven Central): runs each enqueued request's
 * worker on a background thread once its initial delay has passed, in this process only.
 */
public class WorkManager {

    private static WorkManager instance;

    private final Context context;
    private final Handler timer = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private WorkManager(Context context) {
        this.context = context;
    }

    /** The instance for the running application. */
    public static synchronized WorkManager getInstance() {
        Context app = ActivityThread.currentApplication();
        if (instance == null || instance.context != app) {
            instance = new WorkManager(app);
        }
        return instance;
    }

    public void enqueue(final OneTimeWorkRequest request) {
        timer.postDelayed(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Worker worker = request.workerClass.getConstructor(Context.class, WorkerParameters.class)
                                    .newInstance(context, new WorkerParameters(request.tags));
                            worker.doWork();
                        } catch (ReflectiveOperationException e) {
                            Log.e("WorkManager", "cannot run " + request.workerClass, e);
                        }
                    }
                });
            }
        }, request.delayMillis);
    }
}
