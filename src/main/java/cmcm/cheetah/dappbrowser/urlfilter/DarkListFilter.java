/*
 * Builds a GET to the configured check service with the page URL as a query parameter, reads the
 * JSON answer's "safe" field, and wraps that blocking call in an Observable that fails open.
 */
package cmcm.cheetah.dappbrowser.urlfilter;

import com.blockchain.dapp.browser.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;

/**
 * Asks the URL dark-list service (R.string.url_check_url, GET ?url=) whether a page is listed.
 * Emits true for a listed (unsafe) page. A check that cannot be made lets the page through.
 */
public class DarkListFilter {
    private final OkHttpClient client = new OkHttpClient();

    public Observable<Boolean> checkUrlAsync(String url) {
        // The blocking request runs at subscription time, on whichever scheduler the subscriber
        // chooses.
        return Observable.fromCallable(() -> isListed(url))
                .onErrorReturn(error -> {
                    Logger.error(DarkListFilter.class, "url check failed: " + error);
                    return false;
                });
    }

    public Observable<Boolean> check(String url) {
        return checkUrlAsync(url);
    }

    private boolean isListed(String url) throws Exception {
        HttpUrl checkUrl = HttpUrl.get(BaseApplication.getAppContext().getString(R.string.url_check_url))
                .newBuilder().addQueryParameter("url", url).build();
        // try-with-resources closes the response and its body on every path, including the thrown
        // status error.
        try (Response response = client.newCall(new Request.Builder().url(checkUrl).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("url check answered " + response.code());
            }
            JsonObject answer = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // Inverted: {"safe": true} gives false (not listed), and {"safe": false} gives true.
            return !answer.get("safe").getAsBoolean();
        }
    }
}
