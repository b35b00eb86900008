/*
 * Sends one JSON POST per call and reports the result back on the main thread. Calls go in a fixed
 * order: getWebServiceCallInstance, then postMethodWithArgs, then executeAsync. The worker thread
 * writes the body that postMethodWithArgs stored, so that step must come first. Each executeAsync
 * starts its own thread and opens its own connection, and exactly one callback is posted per call.
 * Instances share no state, so concurrent requests do not interfere.
 */
package nic.in.jsagramsabha.Util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a JSON body to a service off the main thread and hands the outcome back on the main
 * thread: a 2xx answer to onServiceCallSucceed, any other status (with its body) to
 * onServiceStatusFailed, a transport failure to onServiceCallFailed.
 * <p>
 * The system property {@value #SERVICE_BASE_PROPERTY} (for example http://127.0.0.1:8765), when
 * set, replaces the scheme, host and port of every URL and keeps its path.
 */
public class WebServiceCall {
    public static final String SERVICE_BASE_PROPERTY = "jsa.service.base";
    /**
     * A connect that takes longer than 15 seconds, or a read that stalls for 60 seconds, raises
     * SocketTimeoutException. That is an IOException, so it is reported through
     * onServiceCallFailed.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;

    public interface WebServiceCallBackHandler {
        void onServiceCallSucceed(String requestTag, String responseBody);

        void onServiceStatusFailed(String requestTag, String responseBody);

        void onServiceCallFailed(String requestTag, Exception exception);
    }

    private final String url;
    private String jsonBody;

    private WebServiceCall(String url) {
        this.url = url;
    }

    public static WebServiceCall getWebServiceCallInstance(String url) {
        return new WebServiceCall(url);
    }

    /**
     * Stores the body and returns this, which allows the calls to be chained.
     */
    public WebServiceCall postMethodWithArgs(String json, Context context) {
        this.jsonBody = json;
        return this;
    }

    public void executeAsync(final WebServiceCallBackHandler handler, final String requestTag) {
        // Created before the thread starts; it posts to the main looper whichever thread calls
        // executeAsync.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A malformed URL or base property raises MalformedURLException, an
                    // IOException, and lands in the failure callback.
                    HttpURLConnection connection = (HttpURLConnection) serviceUrl().openConnection();
                    try {
                        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                        connection.setReadTimeout(READ_TIMEOUT_MS);
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                        out.close();
                        // Blocks until the status line arrives, which also sends the request
                        // written above.
                        final int status = connection.getResponseCode();
                        final boolean succeeded = status >= 200 && status < 300;
                        // A non-2xx status has its body in the error stream. For example, a 401
                        // hands its error body to onServiceStatusFailed, or "" if there is no
                        // error stream.
                        final String body = read(succeeded ? connection.getInputStream() : connection.getErrorStream());
                        // The body is read in full before posting, so the callback gets a finished
                        // String and disconnect in finally cannot cut it off.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (succeeded) {
                                    handler.onServiceCallSucceed(requestTag, body);
                                } else {
                                    handler.onServiceStatusFailed(requestTag, body);
                                }
                            }
                        });
                    } finally {
                        connection.disconnect();
                    }
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onServiceCallFailed(requestTag, e);
                        }
                    });
                }
            }
        }, requestTag).start();
    }

    /**
     * Any trailing slashes are trimmed from the base, then getFile (the path plus query) is
     * appended. So a base ending in "8765/" and a path of "/service/login" join as
     * "8765/service/login", with no double slash.
     */
    private URL serviceUrl() throws IOException {
        URL named = new URL(url);
        String base = System.getProperty(SERVICE_BASE_PROPERTY);
        if (base == null || base.isEmpty()) {
            return named;
        }
        return new URL(base.replaceAll("/+$", "") + named.getFile());
    }

    /**
     * A null stream yields "". Bytes are collected in 8 KB chunks and decoded as UTF-8 only once
     * at the end, so a multi-byte character split across two chunks still decodes correctly.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
