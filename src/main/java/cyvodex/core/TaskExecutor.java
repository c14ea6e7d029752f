/*
 * Posts each task to one Handler bound to the main looper, so tasks run on the main thread in the
 * order they were posted; getInstance and mainThread both return the one shared instance.
 */
package cyvodex.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the SDK's callbacks to the caller on the main thread.
 */
public class TaskExecutor implements Executor {

    private static final TaskExecutor MAIN = new TaskExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return MAIN;
    }

    public static TaskExecutor mainThread() {
        return MAIN;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
