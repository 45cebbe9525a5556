/*
 * Feeds push payloads to GcmMessageReceiver the way the messaging event delivers them. It then
 * checks what the notification manager holds (tag, title, text and channel) and what a tap on the
 * content intent opens. Payloads are JSON selected by their type field: token_change, dapp_push,
 * transaction_message or update_message. Later tests turn off preferences, move the clock into
 * quiet hours or set a mobile country code, and check that pushes are then held back.
 */
package cmcm.cheetah.dappbrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import cmcm.cheetah.dappbrowser.model.local.AppsPush;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappstore.core.BaseReportTest;
import cmcm.cheetah.preference.AppPreferences;
import cmcm.cheetah.preference.CubePreferences;
import cmcm.cheetah.preference.WalletManager;
import stubs.server.StubServer;

/** A push handed to the messaging service as the push service hands it, and a tap on what it posts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Recipient address put into the transaction push; the sender is the wallet created during the
     * test.
     */
    private static final String ME = "0x1111111111111111111111111111111111111111";
    /**
     * Looked up again in setUp because each test runs with a new application.
     */
    private NotificationManager manager;

    @Before
    public void setUp() {
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static void push(String msg) {
        // The payload goes in the "msg" extra with "from" set, and the service is created and
        // started with that intent.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("msg", msg).putExtra("from", "sender");
        Robolectric.buildService(GcmMessageReceiver.class, intent).create().startCommand(0, 1);
    }

    /** Turns the main looper while io threads work, until a notification on the channel is posted. */
    private StatusBarNotification await(String channel) throws InterruptedException {
        // Up to 200 rounds 50 ms apart, about 10 s, returning null on timeout so callers can
        // assert with a message; dapp and update pushes are expected on channel "0" and payments
        // on "3".
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (StatusBarNotification n : manager.getActiveNotifications()) if (channel.equals(n.getNotification().getChannelId())) return n;
            Thread.sleep(50);
        }
        return null;
    }

    private static Intent tap(StatusBarNotification n) throws Exception {
        // Fires the notification's PendingIntent and idles the looper so the launch is recorded;
        // getNextStartedActivity also takes that intent off the queue.
        n.getNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String tokenChange(String type) {
        // changetype (raise, fall or uptoken) picks the kind of token push, and title and content
        // end up on the notification.
        return "{\"type\":\"token_change\",\"pushid\":\"t1\",\"content\":{\"changetype\":\"" + type + "\",\"title\":\"ETH up 12%\",\"content\":\"in 3 hours\"}}";
    }

    @Test
    public void eachTypePostsItsNotificationAndTapOpensItsScreen() throws Exception {
        StubServer.ensureRunning();
        push(tokenChange("raise"));
        // Waits for one dappstore_tokens_push report row with type 3; the notification is then
        // read straight away, with no further wait.
        BaseReportTest.rows("dappstore_tokens_push", "type", "3", 1); // a 3-hour rise is push type 3
        StatusBarNotification token = manager.getActiveNotifications()[0];
        // The tag CHANGE_3H_RISE links the notification to the raise change type.
        assertEquals("CHANGE_3H_RISE", token.getTag());
        assertEquals("ETH up 12%", token.getNotification().extras.getString(Notification.EXTRA_TITLE));
        Intent opened = tap(token);
        assertEquals("cmcm.cheetah.dappbrowser.view.activity.MainActivity", opened.getComponent().getClassName());
        assertEquals("extra_action_open_rating_detail", opened.getStringExtra("com.blockchain.dapp.browserextra_action"));
        assertEquals(3, opened.getIntExtra("extra_rating_detail_type", -1));
        // Cleared so the later channel lookups see only the pushes that follow.
        manager.cancelAll();

        push("{\"type\":\"dapp_push\",\"pushid\":\"p1\",\"section\":\"1\",\"action\":\"1\",\"id\":\"42\",\"title\":\"New dapp\","
                + "\"content\":\"Try it\",\"name\":\"Kitties\",\"url\":\"https://kitties.example/\"}");
        StatusBarNotification dapp = await("0");
        assertNotNull("dapp push posted", dapp);
        assertEquals("New dapp", dapp.getNotification().extras.getString(Notification.EXTRA_TITLE));
        // The tap carries the push itself as the AppsPush parcelable, with id 42 and the url from
        // the payload.
        AppsPush dappOpened = tap(dapp).getParcelableExtra("AppsPush");
        assertEquals(42, dappOpened.getDappId());
        assertEquals("https://kitties.example/", dappOpened.getAddress());

        // an outgoing payment of this wallet's, handled once the wallet is ready
        AtomicBoolean ready = new AtomicBoolean();
        BaseApplication.getInstance().getBrowserManagers().initNewWallet()
                .andThen(BaseApplication.getInstance().getBrowserManagers().getWallet()).subscribe(w -> ready.set(true));
        // Gives up after about 20 s without failing, so the assertions below are what report a
        // wallet that never got ready.
        for (int i = 0; i < 400 && !ready.get(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
        String me = WalletManager.getInstance().getAddress();
        // The content is the prefix SOFA::Payment: followed by escaped JSON whose fromAddress is
        // this wallet and whose toAddress is ME.
        push("{\"type\":\"transaction_message\",\"pushid\":\"x1\",\"content\":\"SOFA::Payment:{\\\"status\\\":\\\"unconfirmed\\\","
                + "\\\"txHash\\\":\\\"0xabc\\\",\\\"fromAddress\\\":\\\"" + me + "\\\",\\\"toAddress\\\":\\\"" + ME + "\\\"}\"}");
        StatusBarNotification tx = await("3");
        assertNotNull("transaction posted on the payments channel", tx);
        assertEquals("Tap to see the transaction history", tx.getNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("extra_action_open_tx_history", tap(tx).getStringExtra("com.blockchain.dapp.browserextra_action"));
    }

    @Test
    public void dappPushWithoutSectionPostsNothingAndOneWhoseIconFailsPostsWithout() throws Exception {
        // Has no section, so it must post nothing; the only dapp notification found afterwards has
        // to be the second push's.
        push("{\"type\":\"dapp_push\",\"pushid\":\"p2\",\"action\":\"1\",\"title\":\"No section\"}");
        // Its large icon url cannot be loaded, yet the push must still post, as the title check
        // shows.
        push("{\"type\":\"dapp_push\",\"pushid\":\"p3\",\"section\":\"1\",\"action\":\"1\",\"id\":\"43\",\"title\":\"Icon gone\","
                + "\"large_icon\":\"https://push-images.example/none.png\"}");
        StatusBarNotification dapp = await("0");
        assertNotNull("posted with the default icon", dapp);
        assertEquals("Icon gone", dapp.getNotification().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void updatePushPostsWhenTheServerIsNewerAndTapStartsTheDownload() throws Exception {
        StubServer.ensureRunning();
        push("{\"type\":\"update_message\",\"pushid\":\"u1\",\"title\":\"Version 100\",\"content\":\"Faster\"}");
        StatusBarNotification update = await("0");
        assertNotNull("update push posted", update);
        assertEquals("Version 100", update.getNotification().extras.getString(Notification.EXTRA_TITLE));
        Intent opened = tap(update);
        // MainActivity is then built from this same tap intent, which carries Update_Intent true.
        assertTrue(opened.getBooleanExtra("Update_Intent", false));
        // Drops services started earlier, for example at app start, so nextService sees only what
        // the main screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        Robolectric.buildActivity(MainActivity.class, opened).setup();
        boolean downloading = false;
        // Each round idles the looper and takes the next started service off the queue, and stops
        // once it is ApkLoadService.
        for (int i = 0; i < 200 && !downloading; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            downloading = ApkLoadService.class.getName().equals(nextService());
        }
        assertTrue("the tap starts the download", downloading);
    }

    /** The class of the next service started, null for none. */
    private static String nextService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void disabledTypesPostNothing() {
        // Each push goes out with exactly one switch off: exchange notices for fall, all
        // notifications for raise, new-token notices for uptoken. Each switch is restored before
        // the next push, so only that switch can explain the silence.
        CubePreferences.getInstance().setTokensExchangeNoti(false);
        push(tokenChange("fall"));
        CubePreferences.getInstance().setTokensExchangeNoti(true);
        CubePreferences.getInstance().setNotificationDisabled(true);
        push(tokenChange("raise"));
        CubePreferences.getInstance().setNotificationDisabled(false);
        CubePreferences.getInstance().setNewlyTokensNoti(false);
        push(tokenChange("uptoken"));
        assertEquals(0, manager.getActiveNotifications().length);
    }

    @Test
    public void quietHoursHoldPushesTillSeven() {
        // With do-not-disturb on, a push at local hour 3 must be held and one at hour 12 must
        // post.
        CubePreferences.getInstance().setDoNotDisturb(true);
        TimeZone zone = TimeZone.getDefault();
        try {
            at(3);
            push(tokenChange("raise"));
            assertEquals(0, manager.getActiveNotifications().length);
            at(12);
            push(tokenChange("raise"));
            assertEquals(1, manager.getActiveNotifications().length);
        } finally {
            // Restores the default zone so later tests run in the real zone.
            TimeZone.setDefault(zone);
        }
    }

    /** Moves the default time zone so that the local hour is now about the given one. */
    private static void at(int hour) {
        // Finds the UTC offset that makes the local hour read the given one. For hour 3 at 20:00
        // UTC, floorMod(3 - 20, 24) = 7, giving UTC+7. An offset over 12, such as 17, becomes 17 -
        // 24 = -7 to stay in range. Minutes are ignored, hence "about".
        int offset = Math.floorMod(hour - java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(java.time.ZoneOffset.ofHours(offset > 12 ? offset - 24 : offset)));
    }

    @Test
    @Config(qualifiers = "mcc262")
    public void regionRuleHoldsPushesUntilUnlocked() {
        // Under the mcc262 qualifier the first push stays unposted, and one sent after
        // setGdprAgreed(true) posts.
        push(tokenChange("raise"));
        assertEquals(0, manager.getActiveNotifications().length);
        AppPreferences.setGdprAgreed(true);
        push(tokenChange("raise"));
        assertEquals(1, manager.getActiveNotifications().length);
    }
}
