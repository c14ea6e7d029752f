package androidx.work;

import android.content.Context;

import java.util.Set;

/**
 * Stand-in for androidx.work's Worker (not on Maven Central): work run by WorkManager on a
 * background thread, with the tags of its request.
 */
public abstract class Worker {

    private final Context context;
    private final WorkerParameters params;

    public Worker(Context context, WorkerParameters params) {
        this.context = context.getApplicationContext();
        this.params = params;
    }

    public abstract Result doWork();

    public final Context getApplicationContext() {
        return context;
    }

    public final Set<String> getTags() {
        return params.tags;
    }

    /** The outcome of doWork. */
    public static final class Result {
        /**
         * Unlike androidx's Result, there is no retry outcome.
         */
        private final boolean success;

        private Result(boolean success) {
            this.success = success;
        }

        public static Result success() {
            return new Result(true);
        }

        public static Result failure() {
            return new Result(false);
        }
    }
}
