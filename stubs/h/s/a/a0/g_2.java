/*
 * Performs each body request as a real HTTP POST on a shared cached thread pool and posts the
 * result to the main thread, with the common params appended to the query string and cookies sent
 * from and stored into the configured store. Failures, including no network, come back as a
 * failure body {"code":-1,"data":message} rather than as an exception. When a converter is
 * configured its result is returned as is; otherwise a 2xx body becomes the success body and any
 * other the failure body.
 */
package h.s.a.a0;

import android.os.Handler;
import android.os.Looper;

import h.s.a.l_2;
import h.s.a.r;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Kalle client's body request: a real HTTP POST on a background thread, the
 * configured converter applied, and the callback run on the main thread.
 */
public class g_2 {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static class b {
        private final String url;
        private final l_2 config;
        private h.s.a.j_2 body;

        public b(String url, l_2 config) {
            this.url = url;
            this.config = config;
        }

        /** Sets the request body. */
        public b l(h.s.a.j_2 body) {
            this.body = body;
            return this;
        }

        /** Performs the request; the callback gets the result on the main thread. */
        public <S> void p(final h_2<S> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    final j_2<S, String> response = perform();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.f(response);
                        }
                    });
                }
            });
        }

        private <S> j_2<S, String> perform() {
            try {
                if (config.network != null && !config.network.isAvailable()) {
                    return failure("网络不可用");
                }
                StringBuilder target = new StringBuilder(url);
                for (Map.Entry<String, String> param : config.params.entrySet()) {
                    target.append(target.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                            .append(param.getValue() == null ? "" : URLEncoder.encode(param.getValue(), "UTF-8"));
                }
                URI uri = new URI(url);
                HttpURLConnection conn = (HttpURLConnection) new URL(target.toString()).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=" + body.charset.name());
                if (config.cookieStore != null) {
                    for (Map.Entry<String, java.util.List<String>> h : config.cookieStore.manager.get(uri, conn.getRequestProperties()).entrySet()) {
                        for (String v : h.getValue()) {
                            conn.addRequestProperty(h.getKey(), v);
                        }
                    }
                }
                log("--> POST " + target + " " + body.content);
                OutputStream out = conn.getOutputStream();
                out.write(body.bytes());
                out.close();
                int code = conn.getResponseCode();
                InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        text.write(buf, 0, n);
                    }
                    in.close();
                }
                if (config.cookieStore != null) {
                    config.cookieStore.manager.put(uri, conn.getHeaderFields());
                }
                r raw = new r(code, conn.getHeaderFields(), text.toString("UTF-8"));
                conn.disconnect();
                log("<-- " + code + " " + raw.n().R());
                if (config.converter != null) {
                    return config.converter.a(String.class, String.class, raw, true);
                }
                j_2.b<S, String> builder = j_2.c();
                builder.g(code).j(raw.r()).i(true);
                if (code >= 200 && code < 300) {
                    builder.k(raw.n().R());
                } else {
                    builder.h(raw.n().R());
                }
                return builder.f();
            } catch (Exception e) {
                log("<-- " + e);
                return failure(String.valueOf(e.getMessage()));
            }
        }

        private void log(String message) {
            if (config.interceptor != null) {
                config.interceptor.log(message);
            }
        }

        private static <S> j_2<S, String> failure(String message) {
            com.alibaba.fastjson.JSONObject failed = new com.alibaba.fastjson.JSONObject();
            failed.put("code", -1);
            failed.put("data", message);
            j_2.b<S, String> builder = j_2.c();
            return builder.g(-1).h(failed.toJSONString()).f();
        }
    }
}
