package h.s.a;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Kalle client's configuration: cookie store, cache store, network check, logging
 * interceptor, response converter and the common params sent with every request.
 */
public class l_2 {

    public final h.s.a.x.d_2 cookieStore;
    public final h.s.a.w.a network;
    public final h.s.a.w.h.e_2 interceptor;
    public final h.s.a.a0.e_2 converter;
    public final Map<String, String> params;

    l_2(b builder) {
        cookieStore = builder.cookieStore;
        network = builder.network;
        interceptor = builder.interceptor;
        converter = builder.converter;
        params = new LinkedHashMap<String, String>(builder.params);
    }

    public static b q() {
        return new b();
    }

    public static class b {
        h.s.a.x.d_2 cookieStore;
        h.s.a.w.a network;
        h.s.a.w.h.e_2 interceptor;
        h.s.a.a0.e_2 converter;
        final Map<String, String> params = new LinkedHashMap<String, String>();

        /** Adds a common param. */
        public b q(String key, String value) {
            params.put(key, value);
            return this;
        }

        public b r(h.s.a.w.h.e_2 interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public l_2 s() {
            return new l_2(this);
        }

        /** The cache store: no request asks for caching. */
        public b t(h.s.a.a0.l.d_2 cacheStore) {
            return this;
        }

        public b u(h.s.a.a0.e_2 converter) {
            this.converter = converter;
            return this;
        }

        public b v(h.s.a.x.d_2 cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public b w(h.s.a.w.a network) {
            this.network = network;
            return this;
        }
    }
}
