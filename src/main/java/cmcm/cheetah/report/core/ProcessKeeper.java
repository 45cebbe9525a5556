/*
 * getInstance() builds one instance lazily under the class lock. report() only queues a row and
 * returns; the single worker thread turns each row into a JSON POST in queue order. After
 * release(), the next getInstance() builds a new client and a new thread.
 */
package cmcm.cheetah.report.core;

import android.content.Context;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends statistics rows to the statistics endpoint (R.string.stats_url) one after another on a
 * background thread. A failed send is logged and dropped, so no caller ever sees it.
 */
public class ProcessKeeper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static ProcessKeeper instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stats-sender");
        // A daemon thread, so a pending send never keeps the process from exiting.
        t.setDaemon(true);
        return t;
    });

    public static synchronized ProcessKeeper getInstance() {
        if (instance == null) {
            instance = new ProcessKeeper();
        }
        return instance;
    }

    /** Lets the rows already queued go out, then drops the sender; the next report starts a new one. */
    public static synchronized void release() {
        if (instance != null) {
            // shutdown() refuses new tasks but lets queued ones finish. A ProcessKeeper reference
            // kept from before release() must not be used: its report() would be rejected with
            // RejectedExecutionException.
            instance.sender.shutdown();
            instance = null;
        }
    }

    public void report(RequestParams params) {
        sender.execute(() -> post(params));
    }

    private void post(RequestParams params) {
        Context context = BaseApplication.getContext();
        // With no application context, the URL string resource cannot be read, so the row is
        // dropped without a log.
        if (context == null) {
            return;
        }
        try {
            Request request = new Request.Builder()
                    .url(context.getString(R.string.stats_url))
                    .post(RequestBody.create(JSON, params.toJson().toString()))
                    .build();
            // try-with-resources closes the response and frees the connection; a non-2xx answer is
            // only logged.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    Logger.warn(ProcessKeeper.class, "report " + params.getTable() + " answered " + response.code());
                }
            }
        } catch (Exception e) {
            // Catches JSON building errors as well as network failures and timeouts (10 s to
            // connect, 20 s to read), so the worker thread goes on to the next row.
            Logger.warn(ProcessKeeper.class, "report " + params.getTable() + " not sent: " + e);
        }
    }
}
