package h.s.a.a0;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Kalle client's result: the success body, or the failure body when there is one.
 */
public class j_2<S, F> {

    private final S succeed;
    private final F failed;

    j_2(b<S, F> builder) {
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
        S succeed;
        F failed;

        /** The status code, headers and cache flag: nothing reads them. */
        public b<S, F> g(int code) {
            return this;
        }

        public b<S, F> j(Map<String, List<String>> headers) {
            return this;
        }

        public b<S, F> i(boolean fromCache) {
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
