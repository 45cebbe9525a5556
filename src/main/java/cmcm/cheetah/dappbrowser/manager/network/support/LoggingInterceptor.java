/*
 * Times each request around chain.proceed and logs the method, URL, reply code and duration at
 * debug level.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import cmcm.cheetah.dappbrowser.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with its reply code and the time it took.
 */
public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        // Elapsed nanoseconds divided by 1,000,000 give whole milliseconds, so 2,500,000 ns logs
        // "in 2 ms". A request that throws is not logged.
        Logger.debug("Http", request.method() + " " + request.url() + " -> " + response.code()
                + " in " + (System.nanoTime() - start) / 1000000 + " ms");
        return response;
    }
}
