/*
 * Sends a map as a JSON POST and hands back the parsed answer as a HashMap. post starts a new
 * thread per call; request does the blocking work there, and the callback runs on that same
 * thread, not the caller's. HTTP errors, empty bodies and non-object answers all end in onError
 * with a VerifyException.
 */
package app.network;

import app.error.ErrorCode;
import app.error.VerifyException;
import sdk.base.utils.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * JSON POST to the verification server. Each request runs on a thread of its own and answers from
 * there, so a caller may wait for the answer.
 */
public class HttpClient {

    public interface ResponseCallback<T> {
        void onSuccess(T response);

        void onError(VerifyException e);
    }

    /** Every caller passes false; the flag is unused. */
    public static HttpClient create(boolean flag) {
        return new HttpClient();
    }

    public void post(HashMap params, String url, ResponseCallback<HashMap> callback) {
        post(params, url, false, callback);
    }

    /**
     * With allowEmpty, an empty answer counts as success and gives an empty map.
     */
    public void post(final HashMap params, final String url, final boolean allowEmpty, final ResponseCallback<HashMap> callback) {
        // One plain thread per request, so a caller on the main thread is not blocked; callbacks
        // that touch the UI must move to the main thread themselves.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap response;
                try {
                    response = request(params, url, allowEmpty);
                } catch (VerifyException e) {
                    callback.onError(e);
                    return;
                } catch (Throwable e) {
                    callback.onError(new VerifyException(e));
                    return;
                }
                // onSuccess runs outside the try, so an exception thrown by the callback does not
                // become an onError call.
                callback.onSuccess(response);
            }
        }, "HttpClient").start();
    }

    private HashMap request(HashMap params, String url, boolean allowEmpty) throws Exception {
        JsonParser json = new JsonParser();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connect and read each get ten seconds, so an unresponsive server fails within about
            // that time per phase.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.toJson(params).getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            // Status 400 and above reads the error stream, which may be null; the body is then
            // empty.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                in.close();
            }
            String text = body.toString("UTF-8").trim();
            // A 404 with body "no" throws VerifyException(404, "HTTP 404: no").
            if (status >= 400) {
                throw new VerifyException(status, "HTTP " + status + ": " + text);
            }
            // The text was trimmed above, so a body of only whitespace counts as empty here.
            if (text.isEmpty()) {
                if (allowEmpty) {
                    return new HashMap();
                }
                throw new VerifyException(ErrorCode.C_RESPONSE_DATA_ABNORMAL);
            }
            Object parsed = json.fromJson(text, Object.class);
            // Only a result the parser gives as a HashMap is accepted; arrays and plain values are
            // rejected.
            if (!(parsed instanceof HashMap)) {
                throw new VerifyException(ErrorCode.C_RESPONSE_DATA_ABNORMAL);
            }
            return (HashMap) parsed;
        } finally {
            // disconnect runs on every path, including thrown errors.
            conn.disconnect();
        }
    }
}
