package h.s.a;

/**
 * Stand-in for the Kalle HTTP client (not served on Maven Central), under the names the game SDK
 * calls: the client's entry, which keeps the configuration and starts requests.
 */
public class k_2 {

    private static l_2 config = l_2.q().s();

    /** Sets the configuration that every later request uses. */
    public static void c(l_2 config) {
        k_2.config = config;
    }

    /** A POST request to the URL. */
    public static h.s.a.a0.g_2.b b(String url) {
        return new h.s.a.a0.g_2.b(url, config);
    }
}
