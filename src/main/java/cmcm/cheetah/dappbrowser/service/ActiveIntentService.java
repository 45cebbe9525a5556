/*
 * Reports app activity on a schedule. scheduleActiveReport sets a repeating RTC alarm that fires
 * 15 seconds from now and then every 4 hours, starting this service with ACTION_ACTIVE_REPORT.
 * onHandleIntent acts on that action only while AppProcessUtil reports the process as living in
 * the background. It then calls reportActiveIfStale, which reports through
 * WalletStatsReporter.reportWithAddress only if more than 4 minutes have passed since the
 * application's last active time.
 */
package cmcm.cheetah.dappbrowser.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cmcm.cheetah.analytics.WalletStatsReporter;
import cmcm.cheetah.dappbrowser.util.AppProcessUtil;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

public class ActiveIntentService extends IntentService {

    private static final String ACTION_ACTIVE_REPORT = "cmcm.cheetah.dappbrowser.ACTION_ACTIVE_REPORT";
    /**
     * 4 * 60 * 60 * 1000 = 14,400,000 ms, which is 4 hours.
     */
    private static final long ACTIVE_REPORT_INTERVAL = 4 * 60 * 60 * 1000L;
    /**
     * 4 * 60 * 1000 = 240,000 ms, which is 4 minutes.
     */
    private static final long DELTA_TIME_TO_FIRE_NOW = 4 * 60 * 1000;

    public ActiveIntentService() {
        super("ActiveIntentService");
    }

    public static void scheduleActiveReport(Context context) {
        try {
            Intent intent = new Intent(context, ActiveIntentService.class);
            intent.setAction(ACTION_ACTIVE_REPORT);
            // The same intent and request code 0 always resolve to one PendingIntent. Cancelling
            // it first means repeated calls replace the alarm instead of adding more.
            PendingIntent pendingIntent = PendingIntent.getService(context, 0 /* reuqest code */, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMngr = (AlarmManager) context.getSystemService(ALARM_SERVICE);
            alarmMngr.cancel(pendingIntent);
            // RTC alarms do not wake the device, so an alarm due during sleep is delivered when
            // the device next wakes.
            alarmMngr.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 15000L, ACTIVE_REPORT_INTERVAL, pendingIntent);
        } catch (Exception e) {
            // Any failure is only logged, and no alarm may be set in that case.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (ACTION_ACTIVE_REPORT.equals(action)) {
            final boolean isLiveInBg = AppProcessUtil.isLiveInBackground(this);
            if(isLiveInBg){
                reportActiveIfStale();
            }
        }
    }

    public static void reportActiveIfStale() {
        long elapsed = System.currentTimeMillis() - BaseApplication.getInstance().getLastActiveTime();
        // Example: if the app was last active 3 minutes ago, elapsed is 180,000 ms, which is not
        // above 240,000, so nothing is reported.
        if (elapsed > DELTA_TIME_TO_FIRE_NOW) {
            WalletStatsReporter.reportWithAddress();
        }
    }

}
