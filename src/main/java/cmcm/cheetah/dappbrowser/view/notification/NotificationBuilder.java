/*
 * Shared base for the notification senders: createBuilder turns a BaseNotification into a
 * NotificationCompat.Builder with title, text, style, sound, colour and lights, and
 * postNotification hands the result to the system NotificationManager. Senders call createBuilder,
 * add their own intents, then call postNotification. On Android O and later each createBuilder
 * call first runs the one-time channel wipe and then registers both channels, so the id from
 * getChannelId exists before posting.
 */
package cmcm.cheetah.dappbrowser.view.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.notification2.BaseNotification;
import cmcm.cheetah.preference.NetworkStatus;

import com.blockchain.dapp.browser.R;

import java.util.Arrays;
import java.util.List;

public class NotificationBuilder {

    static NotificationCompat.Builder createBuilder(BaseNotification notification, boolean group) {

        // Channels must exist before a channel-bound notification is shown on O and later.
        // Registering existing ids again is allowed, so this runs on every build.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            recreateChannels();
            createChannels();
        }

        int color = ContextCompat.getColor(BaseApplication.getInstance(), R.color.safe_dapp_blue);

        String soundPath = "android.resource://" + BaseApplication.getInstance().getPackageName() + "/" + R.raw.messagereceive;

        //Setup the notification style
        NotificationCompat.Style style = createStyle(notification);

        String displayText = notification.getDisplayText();
        String channelId = getChannelId(notification);
        //Create notification builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(BaseApplication.getInstance(), channelId)
          .setSmallIcon(R.drawable.notification_smallicon)
          .setLargeIcon(notification.getImage())
          .setContentTitle(notification.getTitle())
          .setContentText(displayText)
          .setTicker(displayText)
          .setAutoCancel(true)
          .setSound(Uri.parse(soundPath))
          .setColor(color)
          .setLights(color, 2000, 15000)
          .setPriority(NotificationCompat.PRIORITY_HIGH)
          .setStyle(style)
          .setOngoing(false);

        // The badge count is set only when group is true, and every sender in this package passes
        // false.
        if (group) {
            notificationBuilder.setNumber(notification.getMessageCount());
        }

        // With more than three messages the notification is silent: a count of 4 clears both sound
        // and vibration, while 3 keeps the sound set above.
        if (notification.getMessageCount() > 3) {
            notificationBuilder.setSound((Uri)null).setVibrate((long[])null);
        }
        return notificationBuilder;
    }

    /**
     * Category 3 maps to channel "3", the Payments channel. Every other category, 0 included, goes
     * to channel "0", Messages.
     */
    private static String getChannelId(BaseNotification notification) {
        return notification.getCategory() == 3 ? String.valueOf(3) : String.valueOf(0);
    }

    private static void createChannels() {
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            List<NotificationChannel> channels = Arrays.asList(
              createMessagesChannel(),
              createPaymentsChannel()
            );
            notificationManager.createNotificationChannels(channels);
        }
    }

    private static NotificationChannel createMessagesChannel() {
        String channelId = String.valueOf(0);
        NotificationChannel channel = new NotificationChannel(channelId, "Messages", NotificationManager.IMPORTANCE_HIGH);
        return configureChannel(channel);
    }

    private static NotificationChannel createPaymentsChannel() {
        String channelId = String.valueOf(3);
        NotificationChannel channel = new NotificationChannel(channelId, "Payments", NotificationManager.IMPORTANCE_HIGH);
        return configureChannel(channel);
    }

    /**
     * Both channels get this setup: lights in colorPrimary, vibration on, and the same raw sound
     * as createBuilder with sonification content type. On O and later the channel's sound and
     * lights apply, not the builder's.
     */
    private static NotificationChannel configureChannel(NotificationChannel channel) {
        int colour = ContextCompat.getColor(BaseApplication.getInstance(), R.color.colorPrimary);
        String soundPath = "android.resource://" + BaseApplication.getInstance().getPackageName() + "/" + R.raw.messagereceive;

        channel.enableLights(true);
        channel.setLightColor(colour);
        channel.enableVibration(true);

        AudioAttributes att = new AudioAttributes.Builder()
          .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
          .setFlags(5)
          .build();

        channel.setSound(Uri.parse(soundPath), att);

        return channel;
    }

    /**
     * Deletes every channel the app has, once, behind a persisted flag, so the createChannels call
     * that follows registers them again with current settings. The flag is set only after a
     * non-null manager did the deletion, so with a null manager the wipe is tried again on the
     * next build.
     */
    private static void recreateChannels()
    {
        // Delete all existing channels once so that they get created again
        if (!NetworkStatus.isChannelsRecreated())
        {
            NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
            {
                for (NotificationChannel channel : notificationManager.getNotificationChannels()) notificationManager.deleteNotificationChannel(channel.getId());
                NetworkStatus.markChannelsRecreated();
            }
        }
    }

    /**
     * A count of exactly 1 gives big-text style with the display text. Any other count, 0
     * included, gives inbox style with one line per body from getMessages.
     */
    private static NotificationCompat.Style createStyle(BaseNotification notification) {
        //Setup the notification style
        NotificationCompat.Style style;
        if (notification.getMessageCount() == 1) {
            style = new NotificationCompat.BigTextStyle()
              .setBigContentTitle(notification.getTitle())
              .bigText(notification.getDisplayText());
        } else {
            List<String> messageBodies = notification.getMessages();
            style = new NotificationCompat.InboxStyle()
              .setBigContentTitle(notification.getTitle());
            for (String body : messageBodies) {
                ((NotificationCompat.InboxStyle) style).addLine(body);
            }
        }
        return style;
    }

    /**
     * Posts with the notification's key as tag and a fixed id of 1, so a later post with the same
     * key replaces the one already shown.
     */
    static void postNotification(BaseNotification notification, NotificationCompat.Builder builder) {
        NotificationManager notificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);

        if (null != notificationManager) {
            notificationManager.notify(notification.getKey(), 1, builder.build());
        }
    }
}
