package g.a.a.a.c;

/**
 * Stand-in for CTCC's result callback: the answer as JSON text.
 */
public interface b {

    void a(String data);
}
