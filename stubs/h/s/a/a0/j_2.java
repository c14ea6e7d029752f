package h.s.a.a0;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Kalle client's result: the success body, or the failure body when there is one.
 */
public class j_2<S, F> {

    private final int code;
    private final Map<String, List<String>> headers;
    private final boolean fromCache;
    private final S succeed;
    private final F failed;

    j_2(b<S, F> builder) {
        code = builder.code;
        headers = builder.headers;
        fromCache = builder.fromCache;
        succeed = builder.succeed;
        failed = builder.failed;
    }

    public static <S, F> b<S, F> c() {
        return new b<S, F>();
    }

    /** Whether the request succeeded: there is no failure body. */
    public boolean b() {
        return failed == null;
    }

    /** The failure body. */
    public F a() {
        return failed;
    }

    /** The success body. */
    public S d() {
        return succeed;
    }

    public static class b<S, F> {
        int code;
        Map<String, List<String>> headers;
        boolean fromCache;
        S succeed;
        F failed;

        public b<S, F> g(int code) {
            this.code = code;
            return this;
        }

        public b<S, F> j(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public b<S, F> i(boolean fromCache) {
            this.fromCache = fromCache;
            return this;
        }

        @SuppressWarnings("unchecked")
        public b<S, F> k(Object succeed) {
            this.succeed = (S) succeed;
            return this;
        }

        @SuppressWarnings("unchecked")
        public b<S, F> h(Object failed) {
            this.failed = (F) failed;
            return this;
        }

        public j_2<S, F> f() {
            return new j_2<S, F>(this);
        }
    }
}
