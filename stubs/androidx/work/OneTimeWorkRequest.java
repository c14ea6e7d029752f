/*
 * Keeps only the worker class, the copied tags and the delay in milliseconds, unlike androidx
 * requests, which also carry an id and constraints.
 */
package androidx.work;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for androidx.work's OneTimeWorkRequest (not on Maven Central): a worker class, its tags
 * and its initial delay.
 */
public class OneTimeWorkRequest {

    final Class<? extends Worker> workerClass;
    final Set<String> tags;
    final long delayMillis;

    OneTimeWorkRequest(Builder builder) {
        workerClass = builder.workerClass;
        tags = new LinkedHashSet<String>(builder.tags);
        delayMillis = builder.delayMillis;
    }

    public static class Builder {
        private final Class<? extends Worker> workerClass;
        private final Set<String> tags = new LinkedHashSet<String>();
        private long delayMillis;

        public Builder(Class<? extends Worker> workerClass) {
            this.workerClass = workerClass;
        }

        public Builder addTag(String tag) {
            tags.add(tag);
            return this;
        }

        public Builder setInitialDelay(long duration, TimeUnit unit) {
            delayMillis = unit.toMillis(duration);
            return this;
        }

        public OneTimeWorkRequest build() {
            return new OneTimeWorkRequest(this);
        }
    }
}
