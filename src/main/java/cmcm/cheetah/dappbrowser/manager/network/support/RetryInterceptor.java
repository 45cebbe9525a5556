/*
 * Makes one more attempt at a request after the first attempt throws an I/O error.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tries a request once more when the connection fails.
 */
public class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException first) {
            // Only an IOException leads to the second attempt, which is made once; if it fails
            // too, its exception reaches the caller. HTTP error replies are returned without a
            // retry.
            return chain.proceed(chain.request());
        }
    }
}
