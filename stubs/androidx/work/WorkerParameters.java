package androidx.work;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for androidx.work's WorkerParameters (not on Maven Central): the tags of the request
 * that runs the worker.
 */
public class WorkerParameters {

    /**
     * Only the tags are kept, unlike androidx's WorkerParameters.
     */
    final Set<String> tags;

    WorkerParameters(Set<String> tags) {
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
    }
}
