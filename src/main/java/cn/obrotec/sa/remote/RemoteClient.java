/*
 * Builds request URLs from the stored server address and token, runs each request on one
 * background thread and reports on the main thread. get and post first post onStart, then queue
 * the blocking execute and hand its Response or RemoteException to the callback. Because the
 * executor has a single thread, requests and queued jobs run strictly in the order they were
 * queued. A queued job may also call execute directly.
 */
package cn.obrotec.sa.remote;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.obrotec.sa.App;
import cn.obrotec.sa.dto.ErrorDTO;
import cn.obrotec.sa.util.PreferencesUtil;
import cn.obrotec.sa.util.http.AsyncCallBack;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one HTTP helper of the remote services. Requests run one after another off the main thread;
 * the callback runs on the main thread. The signed-in token goes as parameter "auth".
 */
public class RemoteClient {
    /** The preference that holds the server's base URL. */
    public static final String KEY_SERVER_URL = "key_server_url";
    /**
     * Used when the preference holds no URL; path is appended directly, so a stored base URL must
     * end with a slash.
     */
    public static final String DEFAULT_SERVER_URL = "https://admin.app.example/back/api/";

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs the job after the requests already queued. */
    public static void queue(Runnable job) {
        EXECUTOR.execute(job);
    }

    /** The URL of path with the token and the given name/value pairs as parameters. */
    public static String url(String path, Object... params) {
        Uri.Builder b = Uri.parse(PreferencesUtil.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL) + path).buildUpon();
        b.appendQueryParameter("auth", App.getToken());
        // params must come in name/value pairs, so their count must be even; a null value drops
        // its pair, so url("x", "name", null, "size", 20) adds only auth and size=20.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                b.appendQueryParameter((String) params[i], String.valueOf(params[i + 1]));
            }
        }
        return b.build().toString();
    }

    public static void get(String url, AsyncCallBack<Response<String>> cb) {
        send("GET", url, null, cb);
    }

    public static void post(String url, String body, AsyncCallBack<Response<String>> cb) {
        send("POST", url, body, cb);
    }

    private static void send(final String method, final String url, final String body, final AsyncCallBack<Response<String>> cb) {
        // Posted before the job is queued, so onStart runs on the main thread ahead of onSuccess
        // or onFailure.
        MAIN.post(cb::onStart);
        queue(() -> {
            final Response<String> response;
            try {
                response = execute(method, url, body);
            } catch (final RemoteException e) {
                // Only RemoteException is caught; the callback gets its errorNo and body.
                MAIN.post(() -> cb.onFailure(e, e.errorNo, e.body));
                return;
            }
            MAIN.post(() -> cb.onSuccess(response));
        });
    }

    /** Sends the request on this thread. */
    public static Response<String> execute(String method, String url, String body) throws RemoteException {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // 15 s to connect and 30 s between reads; a timeout ends as a RemoteException with
            // errorNo 0.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // A non-null body, even an empty one, makes the request carry JSON content.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            // A status of 400 or above is read from the error stream, which may be null; the body
            // is then empty.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
                in.close();
            }
            String text = bytes.toString("UTF-8");
            if (status >= 400) {
                throw new RemoteException(status, text);
            }
            return new Response<>(text);
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new RemoteException(e);
        }
    }

    /** A failed request; errorNo is the body's code when it has one, else the HTTP status. */
    public static class RemoteException extends Exception {
        /**
         * For a 401 whose body is {"code":1001,...}, errorNo is 1001; with an unreadable body or
         * one without a code, it is 401.
         */
        final int errorNo;
        final String body;

        RemoteException(int status, String body) {
            super("HTTP " + status);
            int errorNo = status;
            try {
                ErrorDTO error = new Gson().fromJson(body, ErrorDTO.class);
                if (error != null && error.getCode() != null) {
                    errorNo = error.getCode();
                }
            } catch (Exception ignored) {
            }
            this.errorNo = errorNo;
            this.body = body;
        }

        /**
         * Transport failures such as timeouts or bad URLs get errorNo 0 and the cause's text as
         * body.
         */
        RemoteException(Exception cause) {
            super(cause);
            this.errorNo = 0;
            this.body = cause.toString();
        }
    }
}
