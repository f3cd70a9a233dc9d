/*
 * Issues blocking GET requests. get builds the URL from the configured base, the path and the
 * query parameters, runs it on one lazily created OkHttpClient with ten-second connect and read
 * timeouts, and reports through HttpClientCallback. The client field is shared by all calls and
 * only touched inside the synchronized client().
 */
package com.daltedex.business.net.okhttp;

import com.daltedex.business.bbase;
import com.norsadex.digital.timer.R;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * GET requests against the app's API base (R.string.api_base_url).
 */
public class HttpClient {
    private OkHttpClient client;

    /**
     * Built on first use, off the app's start-up path.
     */
    private synchronized OkHttpClient client() {
        // Synchronized so that two first calls on different threads still end up sharing one
        // client.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    /**
     * Blocking: resolves {@code path} against the API base, adds {@code params} (may be null) as
     * query, and calls back on the calling thread before returning. Call it off the main thread
     * (RemoteDataLoader runs inside DataManager's background task).
     */
    public void get(String path, Map<String, String> params, HttpClientCallback callback) {
        HttpUrl base = HttpUrl.parse(bbase.app().getString(R.string.api_base_url));
        HttpUrl url = base == null ? null : base.resolve(path);
        if (url == null) {
            callback.onError(new IllegalArgumentException("bad url for " + path));
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        int code;
        String body;
        Response response = null;
        try {
            response = client().newCall(request).execute();
            code = response.code();
            // The body is read into a string and the response is closed before the callback runs,
            // so the connection is released even if the callback throws.
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            callback.onError(e);
            return;
        } finally {
            if (response != null) {
                response.close();
            }
        }
        callback.onResponse(code, body);
    }
}
