/*
 * Passes every reply on unchanged and logs a warning only for the unsuccessful ones.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import cmcm.cheetah.dappbrowser.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Logs the replies that failed.
 */
public class ResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Any code outside 200–299 is logged with the URL at warn level.
        if (!response.isSuccessful()) {
            Logger.warn("Http", chain.request().url() + " -> " + response.code());
        }
        return response;
    }
}
