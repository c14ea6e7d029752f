package g.a.a.a.c;

/**
 * Stand-in for CTCC's request settings: connect, read and total timeouts in milliseconds.
 */
public class c {

    public final int totalTimeout;

    public c(int connectTimeout, int readTimeout, int totalTimeout) {
        this.totalTimeout = totalTimeout;
    }
}
