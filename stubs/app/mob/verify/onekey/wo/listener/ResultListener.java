package app.mob.verify.onekey.wo.listener;

/**
 * Stand-in for the Wo SDK's result listener: the answer as JSON text.
 */
public interface ResultListener {

    void onResult(String result);
}
