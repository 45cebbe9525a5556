/*
 * Rewrites every outgoing request so its User-Agent header is the app label plus the device's
 * Android release, e.g. "DappBrowser Android/9"; header() replaces any earlier value.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Names the app and the Android version to the server.
 */
public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header("User-Agent", "DappBrowser Android/" + Build.VERSION.RELEASE).build());
    }
}
