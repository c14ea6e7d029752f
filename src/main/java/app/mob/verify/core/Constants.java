package app.mob.verify.core;

/**
 * Fixed settings of the operator SDKs.
 */
public class Constants {

    /** CTCC's request settings: connect, read and total timeouts in milliseconds. */
    public static final g.a.a.a.c.c CTCC_CONFIG = new g.a.a.a.c.c(3000, 3000, 4000);
}
