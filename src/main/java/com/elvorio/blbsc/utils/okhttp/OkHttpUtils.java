/*
 * Keeps one shared client behind a lazily created singleton and turns a URL into an asynchronous
 * GET. The flow is get().url(...).build().execute(callback): OkHttp runs the call on its own
 * threads, the callback parses the body there, and both the parsed result and any failure reach
 * the main thread through a Handler. initClient may replace the singleton at any time, and a call
 * uses whichever client is current when execute runs, not when build ran.
 */
package com.elvorio.blbsc.utils.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.elvorio.blbsc.utils.okhttp.callback.GenericsCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the app's one OkHttpClient (every HTTP request of the app goes through it), and builds
 * GET requests whose answers reach a GenericsCallback on the main thread.
 */
public class OkHttpUtils {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile OkHttpUtils mInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient != null ? okHttpClient : new OkHttpClient();
    }

    /**
     * Makes the given client the app's client (a plain one when null).
     */
    public static void initClient(OkHttpClient okHttpClient) {
        // Replaces any earlier instance, including one getInstance created lazily; calls already
        // enqueued stay on their old client.
        mInstance = new OkHttpUtils(okHttpClient);
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                // Checked again under the lock so two threads arriving together create only one
                // instance.
                if (mInstance == null) {
                    mInstance = new OkHttpUtils(null);
                }
            }
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static class GetBuilder {
        private String url;

        public GetBuilder url(String url) {
            this.url = url;
            return this;
        }

        public RequestCall build() {
            return new RequestCall(new Request.Builder().url(url).build());
        }
    }

    public static class RequestCall {
        private Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        /**
         * Sends the request in the background. onResponse gets the body read as T; onError gets a
         * network error, a non-2xx answer or a body that can't be read as T.
         */
        public <T> void execute(final GenericsCallback<T> callback) {
            // Every request reports id 0 to its callback.
            final int id = 0;
            getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    sendError(callback, call, e, id);
                }

                @Override
                public void onResponse(final Call call, Response response) {
                    try {
                        // Any code outside 200–299 is reported as an IOException whose message
                        // carries it, e.g. "HTTP 404", and the body is never parsed.
                        if (!response.isSuccessful()) {
                            sendError(callback, call, new IOException("HTTP " + response.code()), id);
                            return;
                        }
                        // Parsing runs on OkHttp's thread, so the body is read before the finally
                        // closes the response; a ClassCastException or Gson error thrown here goes
                        // to onError.
                        final T result = callback.parseNetworkResponse(response, id);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    } catch (Exception e) {
                        sendError(callback, call, e, id);
                    } finally {
                        response.close();
                    }
                }
            });
        }

        private static void sendError(final GenericsCallback<?> callback, final Call call,
                final Exception e, final int id) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e, id);
                }
            });
        }
    }
}
