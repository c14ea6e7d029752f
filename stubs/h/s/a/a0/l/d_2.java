package h.s.a.a0.l;

/**
 * Stand-in for the Kalle client's disk cache store. No request of the SDK asks for caching, so the
 * folder it is given is not used.
 */
public class d_2 {

    public static Builder d(String directory) {
        return new Builder();
    }

    public static class Builder {

        public d_2 c() {
            return new d_2();
        }
    }
}
