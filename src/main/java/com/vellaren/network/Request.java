/*
 * Sends form-encoded GET and POST calls to the backend on a shared cached thread pool. Each
 * outcome reaches an AsyncHttpResponseHandler on that pool's thread, not the main thread. Get and
 * Post only build the query or body with encode. send reads the User-Agent on the caller's thread;
 * the worker then opens the connection, writes any body, reads the reply and checks it before
 * choosing onSuccess or onFailure.
 */
package com.vellaren.network;

import com.vellaren.ta.util.http.AsyncHttpResponseHandler;
import com.vellaren.utils.InitClass;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the backend at InitClass.API_URL off the main thread, signed by InitClass.getUserAgent().
 * Only a 2xx reply holding a JSON object reaches onSuccess; the rest reach onFailure.
 */
public class Request {

    /**
     * A cached pool starts a new thread whenever all are busy, so concurrent requests don't wait
     * on each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public Request(String appkey, String secret) {
    }

    public void Get(String path, AsyncHttpResponseHandler handler) {
        send("GET", path, null, handler);
    }

    public void Get(String path, Map<String, String> params, AsyncHttpResponseHandler handler) {
        // An empty map yields the path followed by a bare "?".
        send("GET", path + "?" + encode(params), null, handler);
    }

    public void Post(String path, Map<String, String> params, AsyncHttpResponseHandler handler) {
        send("POST", path, encode(params), handler);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            // Pairs are joined by & in the map's iteration order; e.g. {"q": "a b"} becomes
            // "q=a+b", and a null value is sent as the text "null".
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private void send(final String method, final String path, final String body,
                      final AsyncHttpResponseHandler handler) {
        // Read and trimmed on the calling thread, so the request carries the User-Agent current
        // when it was made.
        final String userAgent = InitClass.getUserAgent().trim();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String content = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(InitClass.API_URL + path).openConnection();
                    conn.setRequestMethod(method);
                    conn.setRequestProperty("User-Agent", userAgent);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = conn.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    // A status of 400 and above has its body on the error stream, which can be
                    // null; the body is kept either way for onFailure.
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    content = in == null ? "" : read(in);
                    // Any non-2xx code, a 3xx included, fails the call along with its body.
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code);
                    }
                    // The backend answers with one JSON object; anything else, such as an error
                    // page, fails the call before a screen parses it.
                    new JSONObject(content);
                } catch (IOException | JSONException e) {
                    // content is null when the failure came before the reply was read, such as a
                    // refused connection or a timeout.
                    handler.onFailure(e, content);
                    return;
                }
                handler.onSuccess(content);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
