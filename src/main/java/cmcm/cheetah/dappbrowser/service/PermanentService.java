/*
 * Runs a sticky background service. On creation it starts a thread that sends a wallet stats
 * report after a delay, schedules the active report, and registers with MiPush when FirebaseUtils
 * says push is not supported. Start requests register one broadcast receiver, whose single action
 * triggers a WalletStatsReporter upload. onDestroy wakes the delay thread early, unregisters the
 * receiver and releases ProcessKeeper.
 */
package cmcm.cheetah.dappbrowser.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import cmcm.cheetah.report.core.ProcessKeeper;
import cmcm.cheetah.analytics.WalletStatsReporter;
import cmcm.cheetah.dappbrowser.service.binder.PermanentBinder;
import cmcm.cheetah.dappbrowser.service.mipush.MipushRegistrar;
import cmcm.cheetah.dappbrowser.util.FirebaseUtils;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

public class PermanentService extends Service {

    /**
     * Each onBind call replaces it with a new PermanentBinder.
     */
    private PermanentBinder binder;
    /**
     * onStartCommand runs on every start request, so this flag keeps resetReceiver from being
     * registered twice; onDestroy clears it before unregistering.
     */
    private boolean receiverRegistered = false;
    /**
     * Non-null while the delay thread is alive. The thread clears it when it ends, which lets a
     * later startAsyncInit start a new one.
     */
    private Thread initThread;


    private BroadcastReceiver resetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Intents whose action is null or empty are ignored.
            if (!TextUtils.isEmpty(action)) {
                switch (action) {
                    case "com.blockchain.dapp.browser.reset.public.data":
                        WalletStatsReporter.upload(getApplicationContext());
                        break;
                }
            }
        }
    };

    private void startAsyncInit() {
        if (initThread == null) {
            initThread = new Thread("AsyncInitThread") {
                @Override
                public void run() {
                    // Inside the anonymous class, this is the Thread itself, so this monitor is
                    // the same object that onDestroy locks and notifies. wait also requires
                    // holding it.
                    synchronized (this) {
                        try {
                            // waits up to four minutes, or until onDestroy wakes the thread
                            this.wait(4 * 60 * 1000);
                            // This runs both after a timeout and after an early wake-up. An
                            // interrupt throws before this line, so the report is skipped.
                            WalletStatsReporter.reportWithAddress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    initThread = null;
                }
            };
            initThread.start();
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        startAsyncInit();
        ActiveIntentService.scheduleActiveReport(this);
        if (!FirebaseUtils.isPushSupported()) {
            MipushRegistrar.register(this);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!receiverRegistered) {
            BaseApplication.getContext().registerReceiver(resetReceiver, createIntentFilter());
            receiverRegistered = true;
        }
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    protected IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.blockchain.dapp.browser.reset.public.data");
        return intentFilter;
    }


    @Override
    public IBinder onBind(Intent i) {
        binder = new PermanentBinder();
        return binder;
    }

    @Override
    public void onDestroy() {
        Thread thread = initThread;
        if (thread != null) {
            // notifyAll is only legal while holding the thread's monitor, and that is the lock the
            // waiting thread waits on.
            synchronized (thread) {
                try {
                    thread.notifyAll();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (receiverRegistered) {
            receiverRegistered = false;
            BaseApplication.getContext().unregisterReceiver(resetReceiver);
        }
        ProcessKeeper.release();
        super.onDestroy();
    }

    /**
     * A null context returns silently, and exceptions from startService are printed, so callers
     * never see a failure.
     */
    public static void launch(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PermanentService.class);
        try {
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
