/*
 * Sends each line from HttpLoggingInterceptor to Logger.debug under the "Http" tag;
 * UserApiClient's client uses it.
 */
package cmcm.cheetah.dappbrowser.manager.network.support;

import cmcm.cheetah.dappbrowser.util.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * The sink of HttpLoggingInterceptor: its lines go to the app's Logger.
 */
public class HttpLogger implements HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Logger.debug("Http", message);
    }
}
