package h.s.a.x;

import android.content.Context;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Stand-in for the Kalle client's cookie store: keeps the cookies the servers set, in memory, and
 * sends them back with later requests.
 */
public class d_2 {

    public final CookieManager manager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public static Builder d(Context context) {
        return new Builder();
    }

    public static class Builder {
        public d_2 b() {
            return new d_2();
        }
    }
}
