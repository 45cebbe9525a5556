/*
 * Runs a cloud-config refresh on a repeating wake-up alarm. start registers a broadcast receiver
 * and schedules a PendingIntent that carries a Messenger wrapping a main-thread Handler. On each
 * alarm, the receiver sends message 32 through that Messenger, and handleMessage calls onTick.
 * onTick loads the cloud config and then syncs it, on the main looper. stop cancels the alarm and
 * unregisters the receiver, so it assumes start already ran.
 */
package cmcm.cheetah.task.alarm;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cmcm.cheetah.dappbrowser.util.Logger;

import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigLoader;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigManager;

public class AlarmScheduleStrategy implements Handler.Callback, AlarmStrategy {
    private final Application application;
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private AlarmReceiver receiver;

    public AlarmScheduleStrategy(Application application) {
        this.application = application;
        alarmManager = (AlarmManager) this.application.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public void start() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ksmobile.action.cloudconfig.alarm");
        receiver = new AlarmReceiver();
        // The receiver is registered before the alarm is scheduled, because the first alarm fires
        // immediately at the current time.
        application.registerReceiver(receiver, intentFilter);

        Intent intent = new Intent("com.ksmobile.action.cloudconfig.alarm");
        Handler handler = new Handler(Looper.getMainLooper(), this);

        // The receiver forwards each alarm to this handler on the main thread
        intent.putExtra("messenger_key", new Messenger(handler));
        // FLAG_UPDATE_CURRENT replaces the extras of any matching existing PendingIntent, so the
        // latest Messenger is the one delivered.
        pendingIntent = PendingIntent.getBroadcast(
                application,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // Any earlier alarm for the same PendingIntent is cancelled before rescheduling, and
            // any failure from the cancel is only printed. The repeat then starts now and recurs
            // every INTERVAL_MILLIS, which is one hour.
            alarmManager.cancel(pendingIntent);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        alarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                INTERVAL_MILLIS,
                pendingIntent
        );
    }

    public void onTick() {
        // Load runs before sync, and any Throwable is printed rather than rethrown onto the main
        // thread.
        try {
            Logger.log("Cube", "AlarmScheduleStrategy:onTickAction()");
            CloudConfigLoader.getInstance().load();
            CloudConfigManager.getInstance().sync();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }

        if (receiver != null) {
            application.unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 32:
                onTick();
            default:
                return false;
        }
    }

    private static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The message goes only to a Messenger found in the intent extras. An intent without
            // one is ignored.
            if (intent != null) {
                Messenger messenger = intent.getParcelableExtra("messenger_key");
                if (messenger != null) {
                    Message message = Message.obtain();
                    message.what = 32;
                    try {
                        messenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
