/*
 * Sends a URL-encoded form by POST and reads the whole response body as UTF-8 text. post builds
 * the form from the params plus the optional single value. It takes its timeouts from Options or
 * their defaults and adds the caller's headers after the default Content-Type. It throws on an
 * error status before reading the body. The connection is disconnected on every path, including
 * when a write or read throws.
 */
package lib.sdk.tools.network;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Form POST over HttpURLConnection; the answer comes back as text.
 */
public class HttpHelper {

    public static class Options {
        /**
         * Both timeouts are in milliseconds, 10 seconds each by default.
         */
        public int connectionTimeout = 10000;
        public int readTimeout = 10000;
    }

    /**
     * Posts params (and the single value, when given) as a form with the given headers and returns
     * the response text; a status of 400 or above throws.
     */
    public String post(String url, ArrayList<KeyValue<String>> params, KeyValue<String> value,
                       ArrayList<KeyValue<String>> headers, Options options) throws Throwable {
        Options opt = options == null ? new Options() : options;
        StringBuilder form = new StringBuilder();
        // Copying params keeps the caller's list unchanged when value is appended.
        ArrayList<KeyValue<String>> fields = params == null ? new ArrayList<KeyValue<String>>() : new ArrayList<KeyValue<String>>(params);
        if (value != null) {
            fields.add(value);
        }
        for (KeyValue<String> kv : fields) {
            if (form.length() > 0) {
                form.append('&');
            }
            // Names and values are encoded as UTF-8 by URLEncoder, which turns a space into '+',
            // so "1 2" is sent as "1+2"; a null value is sent as an empty field, such as "a=".
            form.append(URLEncoder.encode(kv.name, "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv.value == null ? "" : kv.value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(opt.connectionTimeout);
            conn.setReadTimeout(opt.readTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (KeyValue<String> h : headers) {
                    // A caller's Content-Type header replaces the default one, since
                    // setRequestProperty overwrites a property of the same name.
                    conn.setRequestProperty(h.name, h.value);
                }
            }
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            if (code >= 400) {
                throw new java.io.IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
