package h.l.a.a;

/**
 * Stand-in for CUCC's result callback: a() on success, b() on failure.
 */
public interface a<T> {

    void a(int code, String resultCode, int requestCode, T data, String msg);

    void b(int code, int requestCode, String msg, String failResultCode);
}
