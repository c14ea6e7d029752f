package app.cyvodex;

/**
 * Whether finished sessions upload their event logs.
 */
public class LogSwitch {

    /**
     * On by default until something sets it to false.
     */
    public static boolean enabled = true;
}
