/*
 * Lazily builds and caches two Retrofit service proxies, one for the main API and one for chat,
 * each on its own OkHttp client and each converting XML with Simple XML. Both proxies sit in
 * static fields shared by the whole process. invalidate clears them so the next getter rebuilds
 * them from the URL UrlHelper then returns, and setupBaseUrl stores a manual URL with Pref before
 * clearing and rebuilding both. The chat client is kept in its own field so cancelChatRequests can
 * stop its calls and drop its connections.
 */
package com.ut.eld.api;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.intercept.EldHeadersInterceptor;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.UrlHelper;

import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.core.Persister;
import org.simpleframework.xml.transform.RegistryMatcher;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RetrofitManager {
    /**
     * Null means the proxy has not been built yet or was cleared by invalidate.
     */
    private static EldAPI api;
    private static ChatApi chatApi;
    private static final int READ_TIMEOUT_CASUAL = 120;//in seconds
    /**
     * Ten minutes converts to 600 seconds, five times the 120-second read timeout of the main API
     * client.
     */
    private static final long READ_TIMEOUT_CHAT = TimeUnit.MINUTES.toSeconds(10);//in seconds
    private static final int CONNECT_TIMEOUT = 20;//in seconds
    private static final String TAG = RetrofitManager.class.getSimpleName();

    public static ChatApi getChatAPI() {
        // The base URL is read only while a proxy is being built, so a later URL change takes
        // effect only after invalidate.
        if (chatApi == null) {
            final Retrofit retrofit = initRetrofitChat(UrlHelper.Companion.getTrackerUrl());
            chatApi = retrofit.create(ChatApi.class);
        }
        return chatApi;
    }

    public static EldAPI getApi() {
        if (api == null) {
            final Retrofit retrofit = initRetrofit(UrlHelper.Companion.getApiUrl());
            api = retrofit.create(EldAPI.class);
        }
        return api;
    }

    /**
     * Proxies already handed out keep their old client and URL, and only later getter calls see
     * rebuilt ones. The chat client field is left as it is until the chat proxy is built again.
     */
    public static void invalidate() {
        api = null;
        chatApi = null;
    }

    /**
     * Calling both getters right after invalidate rebuilds the proxies at once rather than on
     * first use, and it also replaces the stored chat client.
     */
    public static void setupBaseUrl(@NonNull String baseUrl) {
        Pref.saveManualBaseUrl(baseUrl);
        RetrofitManager.invalidate();
        RetrofitManager.getApi();
        RetrofitManager.getChatAPI();
    }

    @NonNull
    private static OkHttpClient getUnsafeOkHttpClient(long connectTimeout, long readTimeout) {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new X509TrustManager() {
                        @SuppressLint("TrustAllX509TrustManager")
                        @Override
                        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @SuppressLint("TrustAllX509TrustManager")
                        @Override
                        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return new X509Certificate[0];
                        }
                    }
            };

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new SecureRandom());
            // Create an ssl socket factory with our all-trusting manager
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            final OkHttpClient.Builder builder = new OkHttpClient.Builder();
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(new EldHeadersInterceptor()).addInterceptor(interceptor);
            builder.sslSocketFactory(sslSocketFactory);
            builder.hostnameVerifier((hostname, session) -> true);
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(false);

            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The client carries the shared headers interceptor and the given timeouts in seconds.
     * Retrying is off, so a failed connection reaches the caller at once instead of being tried
     * again on another route.
     */
    @NonNull
    private static OkHttpClient getSafeHttpClient(long connectTimeout, long readTimeout) {
        final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new EldHeadersInterceptor());
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(false);
        return builder.build();
    }

    @NonNull
    private static Retrofit initRetrofit(@NonNull final String baseUrl) {
        // Binding Long routes every Long value through DateFormatTransformer when XML is read or
        // written. Non-strict conversion lets responses carry elements and attributes the model
        // classes do not declare without failing.
        final RegistryMatcher rm = new RegistryMatcher();
        rm.bind(Long.class, new DateFormatTransformer());
        final Persister p = new Persister(rm);
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(getSafeHttpClient(CONNECT_TIMEOUT, READ_TIMEOUT_CASUAL));
        return builder.baseUrl(baseUrl).addConverterFactory(SimpleXmlConverterFactory.createNonStrict(p)).build();
    }

    private static Retrofit initRetrofitChat(@NonNull final String baseUrl) {
        final RegistryMatcher rm = new RegistryMatcher();
        rm.bind(Long.class, new DateFormatTransformer());
        final Persister p = new Persister(rm);
        final Retrofit.Builder builder = new Retrofit.Builder();
        // The client is stored so cancelChatRequests can reach it. With setMaxRequests(1) its
        // dispatcher runs one asynchronous call at a time and queues the rest, while synchronous
        // execute calls are not limited.
        chatOkHttpClient = getSafeHttpClient(CONNECT_TIMEOUT, READ_TIMEOUT_CHAT);
        chatOkHttpClient.dispatcher().setMaxRequests(1);
        builder.client(chatOkHttpClient);
        return builder.baseUrl(baseUrl).addConverterFactory(SimpleXmlConverterFactory.createNonStrict(p)).build();
    }

    /**
     * Set each time the chat proxy is built, and null until the first build.
     */
    @Nullable
    private static OkHttpClient chatOkHttpClient;

    /**
     * Cancels all calls of the chat client and evicts its pooled connections.
     */
    public static void cancelChatRequests() {
        // There is nothing to cancel before the chat proxy has been built.
        if (chatOkHttpClient == null) {
            return;
        }

        log("CHAT :: connectionPool --> connectionCount " + chatOkHttpClient.connectionPool().connectionCount());
        log("CHAT :: connectionPool --> idle count " + chatOkHttpClient.connectionPool().idleConnectionCount());

        log("CHAT :: dispatcher --> cancelling runningCalls ");
        // runningCalls covers only calls already in progress. cancelAll then also cancels queued
        // calls, and evictAll closes idle pooled connections so the next chat request has to open
        // a new one.
        for (Call call : chatOkHttpClient.dispatcher().runningCalls()) {
            call.cancel();
        }

        log("CHAT :: dispatcher --> cancelAll ");
        chatOkHttpClient.dispatcher().cancelAll();

        log("CHAT :: dispatcher --> evictAll ");
        chatOkHttpClient.connectionPool().evictAll();

        log("CHAT :: connectionPool --> after cancelAll " + chatOkHttpClient.connectionPool().connectionCount());
        log("CHAT :: connectionPool --> after evictAll " + chatOkHttpClient.connectionPool().idleConnectionCount());
    }
    private static void log(@NonNull String message) {
        Logger.d(TAG, message);
    }
}
