/*
 * Base for server-backed services: each subclass names an action, and updateConfig POSTs to it and
 * parses the answer into the subclass's config type T. Requests run on a shared thread pool, and
 * their results are posted back to the main looper, so handlers and the config field are only
 * touched on the main thread. A config counts as expired when it is absent or its timestamp is not
 * today, and updateConfig does nothing while it is fresh. Subclasses may override expiry, the
 * blocking of duplicate requests and the success hook.
 */
package com.valrera.android.xsbusi.service;

import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.alibaba.fastjson.JSON;
import com.valrera.android.sdk.R;
import com.valrera.android.xsbusi.XSBusi;
import com.valrera.android.xsbusi.XSSdk;
import com.valrera.android.xsbusi.module.BaseRespBean;
import com.valrera.android.xsbusi.utils.XSSDKDebug;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service of the business layer: requests to the server, and the config of type T that it fetches
 * from getRequestAction().
 */
public abstract class BaseService<T extends BaseRespBean> {
    /**
     * Shared by all services, and a cached pool starts a new thread when every existing one is
     * busy with a request.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected T config;
    /**
     * Set while a config request is in flight, but it only stops a new request when
     * isUpdateBlocked returns true.
     */
    private boolean updating;

    /**
     * By default a config holds for the day of its timestamp.
     */
    protected boolean isExpired() {
        return config == null || !isToday(config.timeStamp);
    }

    protected abstract String getRequestAction();

    protected void onUpdateConfigSuccess() {
    }

    /**
     * True: while a request for the config is on its way, no other is sent.
     */
    protected boolean isUpdateBlocked() {
        return false;
    }

    /**
     * Treats time as milliseconds since the epoch and compares it with today in the device's time
     * zone.
     */
    protected boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /**
     * The config is missing when needed: report it and ask for it again.
     */
    protected void reportConfigError() {
        XSSDKDebug.onError("ERROR_CONFIG_MISSING:" + getRequestAction());
        // Sends a request only if the config is still expired when this runs.
        updateConfig();
    }

    public void updateConfig() {
        // With the default isUpdateBlocked of false, a call while one request is in flight sends
        // another, and whichever answer arrives last sets the config.
        if (!isExpired() || (updating && isUpdateBlocked())) {
            return;
        }
        updating = true;
        postRequest(getRequestAction(), new HashMap<String, Object>(), new RequestHandler<BaseRespBean>() {
            @Override
            public void onPostRequestSuccess(String url, BaseRespBean resp, String content) {
                updating = false;
                // The config type is the type argument of the subclass's direct superclass, so
                // InitConfigService, which extends BaseService<InitConfig>, gets an InitConfig. A
                // service must therefore extend BaseService<X> directly, with a concrete X.
                config = JSON.parseObject(content, ((ParameterizedType) BaseService.this.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                onUpdateConfigSuccess();
            }

            @Override
            public void onPostRequestFail(String url, int statusCode, String result) {
                updating = false;
                XSSDKDebug.onError("ERROR_CONFIG_UPDATE:" + url + ":" + statusCode);
            }

            @Override
            public void onPostRequestServerError(String url, String result, String msgFromServer) {
                updating = false;
                XSSDKDebug.onError("ERROR_CONFIG_UPDATE:" + url + ":" + msgFromServer);
            }
        });
    }

    /**
     * POSTs the params, with the user id, as JSON to the server setting's action, off the main thread.
     */
    protected static <V> void postRequest(String action, Map<String, Object> params, final RequestHandler<V> handler) {
        final String url = XSBusi.context.getString(R.string.server_url) + "/" + action;
        // The answer type is read from the handler class's first generic interface, so a handler
        // must implement RequestHandler<X> directly. The anonymous RequestHandler<BaseRespBean>
        // above gives BaseRespBean.
        final Type type = ((ParameterizedType) handler.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
        // Writes into the caller's map, so the map passed in must be mutable.
        params.put("userId", XSSdk.userId);
        final byte[] body = JSON.toJSONString(params).getBytes(StandardCharsets.UTF_8);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays -1 when the connection throws before a status is read, and the handler
                // then gets a failure with that code.
                int status = -1;
                String content;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                    status = connection.getResponseCode();
                    // A non-200 answer reads the error stream, which can be null, and read then
                    // returns an empty string.
                    content = read(status == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream());
                } catch (Exception e) {
                    content = e.toString();
                }
                final int statusCode = status;
                final String result = content;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (statusCode != HttpURLConnection.HTTP_OK) {
                            handler.onPostRequestFail(url, statusCode, result);
                            return;
                        }
                        // Only a 200 answer is parsed. A body whose code is not 0 goes to
                        // onPostRequestServerError with the server's msg.
                        BaseRespBean resp = JSON.parseObject(result, BaseRespBean.class);
                        if (resp.code != 0) {
                            handler.onPostRequestServerError(url, result, resp.msg);
                        } else {
                            handler.onPostRequestSuccess(url, JSON.<V>parseObject(result, type), result);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Stops when read returns -1, and a null stream gives an empty string.
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
