package cyvodex.core;

/**
 * How the SDK obtains its token, as reported in its logs: 1 is one-key login through the operator.
 */
public class SdkMode {

    /**
     * A compile-time constant, so it is inlined into the classes that use it.
     */
    public static final int MODE = 1;
}
