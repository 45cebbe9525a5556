package cmcm.cheetah.report.core;

import android.content.Context;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import com.blockchain.dapp.browser.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Sends statistics rows to the statistics endpoint (R.string.stats_url) one after another on a
 * background thread. A failed send is logged and dropped, so no caller ever sees it.
 */
public class ProcessKeeper {
    private static ProcessKeeper instance;

    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "stats-sender");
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
            instance.sender.shutdown();
            instance = null;
        }
    }

    public void report(RequestParams params) {
        sender.execute(() -> post(params));
    }

    private static void post(RequestParams params) {
        HttpURLConnection connection = null;
        try {
            Context context = BaseApplication.getContext();
            if (context == null) {
                return;
            }
            byte[] body = params.toJson().toString().getBytes(UTF_8);
            connection = (HttpURLConnection) new URL(context.getString(R.string.stats_url)).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.warn(ProcessKeeper.class, "report " + params.getTable() + " answered " + code);
            }
        } catch (Exception e) {
            Logger.warn(ProcessKeeper.class, "report " + params.getTable() + " not sent: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
