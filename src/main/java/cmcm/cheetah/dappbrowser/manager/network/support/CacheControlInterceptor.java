/*
 * Rewrites each network reply so that it can be cached for sixty seconds, unless the request opted
 * out with the cache marker.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Network interceptor that makes replies cacheable for a minute, except for requests that carry
 * the header "cache: 0", which are never stored. The marker header itself is not sent.
 */
public class CacheControlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only the exact value "0" turns caching off; a missing header or any other value gets
        // max-age 60.
        boolean noCache = "0".equals(request.header("cache"));
        Response response = chain.proceed(request.newBuilder().removeHeader("cache").build());
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", noCache ? "no-store" : "public, max-age=60")
                .build();
    }
}
