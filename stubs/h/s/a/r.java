package h.s.a;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Kalle client's raw response: status code, headers and body text.
 */
public class r {

    private final int code;
    private final Map<String, List<String>> headers;
    private final Body body;

    public r(int code, Map<String, List<String>> headers, String body) {
        this.code = code;
        this.headers = headers;
        this.body = new Body(body);
    }

    public int o() {
        return code;
    }

    public Map<String, List<String>> r() {
        return headers;
    }

    public Body n() {
        return body;
    }

    public static class Body {
        private final String text;

        Body(String text) {
            this.text = text;
        }

        /** The body as a string. */
        public String R() {
            return text;
        }
    }
}
