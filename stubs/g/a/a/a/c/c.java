package g.a.a.a.c;

/**
 * Stand-in for CTCC's request settings: connect, read and total timeouts in milliseconds.
 */
public class c {

    public final int connectTimeout;
    public final int readTimeout;
    public final int totalTimeout;

    public c(int connectTimeout, int readTimeout, int totalTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.totalTimeout = totalTimeout;
    }
}
