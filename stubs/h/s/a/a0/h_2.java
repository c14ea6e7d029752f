package h.s.a.a0;

/**
 * Stand-in for the Kalle client's callback; it gets the result on the main thread.
 */
public abstract class h_2<S> {

    public abstract void f(j_2<S, String> response);
}
