package com.ut.eld.api.intercept;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.BuildConfig;
import com.ut.eld.gpstab.common.HeaderUtil;
import com.ut.eld.shared.Pref;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the headers every EldAPI and ChatApi request carries: the user agent and device id the
 * tracker client also sends (HeaderUtil), the app flag and version from BuildConfig, and the
 * session id saved at login. The session header is left out while no session exists, for example
 * on session/logon itself.
 */
public class EldHeadersInterceptor implements Interceptor {

    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_APP = "Eld-App";
    public static final String HEADER_APP_VERSION = "Eld-App-Version";
    public static final String HEADER_SESSION_ID = "Eld-Session-Id";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request original = chain.request();
        final Request.Builder builder = original.newBuilder()
                .header(HEADER_USER_AGENT, HeaderUtil.getUserAgent())
                .header(HEADER_APP, BuildConfig.HEADER_FLAG)
                .header(HEADER_APP_VERSION, BuildConfig.VERSION_NAME);

        // App is set in onCreate; requests made before that go without a device id, and so do
        // devices that report no ANDROID_ID (getDeviceUID cannot encode a null id).
        final App app = App.getInstance();
        if (app != null) {
            try {
                builder.header(HeaderUtil.GPSTAB_DEVICE_ID, HeaderUtil.getDeviceUID(app));
            } catch (NullPointerException ignored) {
            }
        }

        final String sessionId = Pref.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            builder.header(HEADER_SESSION_ID, sessionId);
        }
        return chain.proceed(builder.build());
    }
}
