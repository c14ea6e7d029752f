package h.s.a.a0.l;

/**
 * Stand-in for the Kalle client's disk cache store: the folder its cache would use. No request of
 * the SDK asks for caching, so nothing is written there.
 */
public class d_2 {

    public final String directory;

    d_2(String directory) {
        this.directory = directory;
    }

    public static Builder d(String directory) {
        return new Builder(directory);
    }

    public static class Builder {
        private final String directory;

        Builder(String directory) {
            this.directory = directory;
        }

        public d_2 c() {
            return new d_2(directory);
        }
    }
}
