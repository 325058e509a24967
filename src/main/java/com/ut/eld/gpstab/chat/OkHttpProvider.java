/*
 * Builds one OkHttp client on the first call to getHttpClient and returns that same instance
 * afterwards. An interceptor adds a User-Agent and a device-ID header to every request, and debug
 * builds can also log full bodies. closeConnections cancels the client's calls and empties its
 * pool but keeps the client, so a later getHttpClient still returns it.
 */
package com.ut.eld.gpstab.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ut.eld.gpstab.common.HeaderUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpProvider {

    private static final String TAG = "CHAT";
    private static OkHttpClient mClient = null;
    /**
     * Gates both body logging and the LOG_ helpers; body logging also needs a debuggable app.
     */
    private static boolean DEBUG = true;
    private static String userAgent;

    private static final int CONNECT_TIMEOUT = 20;
    /**
     * Read timeout in seconds: 2 * 60 gives 120, against 20 seconds to connect.
     */
    private static final int READ_TIMEOUT = 2 * 60;

    /**
     * Only the first call's context is used: the interceptor keeps it to read the device ID, and
     * later contexts are ignored once the client exists.
     */
    public static OkHttpClient getHttpClient(final Context context) {
        if (mClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            userAgent = HeaderUtil.getUserAgent();

            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request original = chain.request();
                    // Copies the request with its method and body and adds the two headers;
                    // addHeader appends, so any value the request already carries stays beside the
                    // new one.
                    Request.Builder requestBuilder = original.newBuilder()
                            .addHeader("User-Agent", userAgent)
                            .addHeader(HeaderUtil.GPSTAB_DEVICE_ID, HeaderUtil.getDeviceUID(context))
                            .method(original.method(), original.body());
                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });


            // FLAG_DEBUGGABLE is clear in release builds, so they skip body logging even with
            // DEBUG on. The logger is added after the header interceptor, so it sees the added
            // headers.
            if (DEBUG && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor);
            }

            mClient = builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .build();

            // The dispatcher then runs one enqueued call at a time and queues the rest;
            // synchronous execute calls are not limited by this.
            mClient.dispatcher().setMaxRequests(1);
        }
        return mClient;
    }

    public static void closeConnections() {
        if (mClient == null) {
            return;
        }
        LOG_D("connectionPool --> connectionCount " + mClient.connectionPool().connectionCount());
        LOG_D("connectionPool --> idle count " + mClient.connectionPool().idleConnectionCount());
        LOG_D("dispatcher --> cancelling runningCalls ");
        // Running calls are cancelled first, cancelAll then covers queued ones, and evictAll
        // closes idle pooled connections; counts are logged before and after.
        for (Call call: mClient.dispatcher().runningCalls()) {
            call.cancel();
        }
        LOG_D("dispatcher --> cancelAll ");
        mClient.dispatcher().cancelAll();
        LOG_D("dispatcher --> evictAll ");
        mClient.connectionPool().evictAll();
        LOG_D("connectionPool --> after cancelAll " + mClient.connectionPool().connectionCount());
        LOG_D("connectionPool --> after evictAll " + mClient.connectionPool().idleConnectionCount());
    }

    private static void LOG_E(String msg) {
        if (DEBUG)
            Log.e(TAG, msg);
    }

    private static void LOG_D(String msg) {
        if (DEBUG)
            Log.d(TAG, msg);
    }
}
