/*
 * Sends asynchronous GET requests on one shared static OkHttpClient and reports each outcome to a
 * StringRequestDataBack on the main thread. get() returns a GetBuilder that collects a url and an
 * id, build() turns them into a RequestCall, the optional timeout setters adjust that call, and
 * execute() enqueues it. execute starts from client.newBuilder(), so initClient must have run
 * before any request is executed.
 */
package com.zenreno.zal.picturesedit.wallpaper.okhttp3;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests on the one client that MyApplication hands in; results come back on
 * the main thread.
 */
public class OkHttpUtils {
    private static OkHttpClient client;
    /**
     * Bound to the main looper; every callback is posted through it, so callers always get their
     * result on the UI thread, never on OkHttp's worker thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;
        private int id;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public GetBuilder id(int id) {
            this.id = id;
            return this;
        }

        public RequestCall build() {
            // The request is built here, so a url that was never set or is not a valid HTTP URL
            // makes Request.Builder throw at build() rather than at execute().
            return new RequestCall(new Request.Builder().url(url).get().build(), id);
        }
    }

    public static class RequestCall {
        private final Request request;
        private final int id;
        /**
         * Zero means "not set": execute only overrides a timeout when its value is above zero,
         * otherwise the shared client's own timeout applies.
         */
        private long readTimeOut, connTimeOut, writeTimeOut;

        RequestCall(Request request, int id) {
            this.request = request;
            this.id = id;
        }

        public RequestCall readTimeOut(long millis) {
            readTimeOut = millis;
            return this;
        }

        public RequestCall connTimeOut(long millis) {
            connTimeOut = millis;
            return this;
        }

        public RequestCall writeTimeOut(long millis) {
            writeTimeOut = millis;
            return this;
        }

        /**
         * A response other than 2xx is reported to onError, like a failed connection.
         */
        public void execute(final StringRequestDataBack callback) {
            // newBuilder shares the shared client's connection pool and dispatcher, so per-call
            // timeouts apply only to this call and leave the shared client untouched.
            OkHttpClient.Builder builder = client.newBuilder();
            if (readTimeOut > 0) builder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (connTimeOut > 0) builder.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) builder.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            builder.build().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(final Call call, final IOException e) {
                    mainHandler.post(() -> callback.onError(call, e, id));
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("request failed, response code " + response.code());
                        }
                        // The whole body is read into a String on OkHttp's thread before posting,
                        // so the main thread never does network reads.
                        final String body = response.body().string();
                        mainHandler.post(() -> callback.onResponse(body, null, id));
                    } catch (final IOException e) {
                        // Catches both the non-2xx case thrown above and a failure while reading
                        // the body; the builder's id is passed through so the caller can tell
                        // which request failed.
                        mainHandler.post(() -> callback.onError(call, e, id));
                    } finally {
                        // Closes the response on every path, including the non-2xx one where the
                        // body is never read.
                        response.close();
                    }
                }
            });
        }
    }
}
