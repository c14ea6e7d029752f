/*
 * A mutable holder of eight flags and counters with public fields and read-only accessors. There
 * are no setters, so values are written through the public fields, and unset values default to
 * false, 0 and 0L. Nothing here links the flags to each other.
 */
package app.response.state;

public class ResponseState {

    public boolean active;

    public boolean visible;

    public boolean paused;

    public boolean locked;

    public int retryCount;

    public long timeoutMillis;

    public boolean ready;

    public boolean enabled;


    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isActive() {
        return active;
    }
}
