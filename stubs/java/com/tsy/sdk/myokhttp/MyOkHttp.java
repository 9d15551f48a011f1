// Stand-in for the MyOkHttp library (a small client over OkHttp 3): one shared client,
// GET with query params, POST of JSON text, replies handed to the main thread.
package com.tsy.sdk.myokhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tsy.sdk.myokhttp.response.ResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MyOkHttp {
    private static MyOkHttp instance;
    /** Cookies by name, kept for the life of the process and sent on every request. */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();
    private final OkHttpClient client;

    private MyOkHttp() {
        client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> list) {
                synchronized (cookies) {
                    for (Cookie c : list) {
                        if (c.expiresAt() <= System.currentTimeMillis()) {
                            cookies.remove(c.name());
                        } else {
                            cookies.put(c.name(), c);
                        }
                    }
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                synchronized (cookies) {
                    return new ArrayList<>(cookies.values());
                }
            }
        }).build();
    }

    public static synchronized MyOkHttp get() {
        if (instance == null) {
            instance = new MyOkHttp();
        }
        return instance;
    }

    public void get(Context context, String url, Map<String, String> params, ResponseHandler handler) {
        HttpUrl.Builder builder = target(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                builder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), handler);
    }

    public void post(Context context, String url, String json, ResponseHandler handler) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        send(new Request.Builder().url(target(url)).post(body).build(), handler);
    }

    /** The URL, or, when the system property app.server is set, the same path and query on that server. */
    private static HttpUrl target(String url) {
        HttpUrl u = HttpUrl.parse(url);
        // The library sends each request to the URL as given. Here, any path in app.server is
        // dropped, and only its scheme, host and port are used.
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl s = HttpUrl.parse(server);
            u = u.newBuilder().scheme(s.scheme()).host(s.host()).port(s.port()).build();
        }
        return u;
    }

    private void send(Request request, final ResponseHandler handler) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onFailure(0, "fail to request: " + e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final String body = text;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code >= 200 && code < 300) {
                            handler.handleBody(code, body);
                        } else {
                            handler.onFailure(code, "fail status=" + code);
                        }
                    }
                });
            }
        });
    }
}
