/*
 * Sets Accept to application/json on every request; header() replaces any Accept value the caller
 * had set.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Asks the app's servers for JSON.
 */
public class RequestHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("Accept", "application/json").build());
    }
}
