/*
 * Exercises the settings tab of the main screen. Setup switches MainActivity to tab 3 and takes
 * that fragment's settings list, tap presses a row by its label through Rows and drains the main
 * looper, and opened pops the next started activity. The feedback tests drive FeedbackFragment
 * against StubServer, run the upload service by hand and poll for the result toast. Started
 * intents, services and toasts pile up in shared Robolectric state, so tests clear or consume them
 * before asserting.
 */
package cmcm.cheetah.dappbrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.blockchain.dapp.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import cmcm.cheetah.dappbrowser.view.activity.AdvancedSettingsActivity;
import cmcm.cheetah.dappbrowser.view.activity.CurrencyActivity;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.activity.NotiConfigActivity;
import cmcm.cheetah.dappbrowser.view.adapter.MainPagerAdapter;
import cmcm.cheetah.feedback.FeedbackAttachment;
import cmcm.cheetah.feedback.FeedbackLogFiles;
import cmcm.cheetah.feedback.MultipartUploader;
import cmcm.cheetah.feedback.Util.LocalService;
import cmcm.cheetah.feedback.fragment.FeedbackFragment;
import stubs.server.StubServer;

/** The Settings tab of the main screen: its items open their screens, copy, and send feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openSettingsTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling before and after the tab switch lets the pager create and attach the fragment, so
        // getView below is not null; index 3 is used for both the navigation item and the pager
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        ((AHBottomNavigation) main.findViewById(R.id.navBar)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.fragmentContainer);
        list = ((MainPagerAdapter) pager.getAdapter()).getFragment(3).getView().findViewById(R.id.settings);
    }

    private void tap(String text) {
        Rows.row(list, text).performClick();
        // Clicks post activity starts and toasts to the main looper, so these are visible only
        // after it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Class<?> opened() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Returns null instead of failing when nothing was started, so assertEquals reports the
        // missing screen.
        return intent == null ? null : classOf(intent);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Wrapped as an AssertionError so callers need not declare the checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void itemsOpenTheirScreensAndCopyContacts() {
        tap("Notifications");
        // Each opened call consumes one started intent, so every tap is checked before the next
        // one.
        assertEquals(NotiConfigActivity.class, opened());
        tap("Local currency");
        assertEquals(CurrencyActivity.class, opened());
        tap("Advanced settings");
        assertEquals(AdvancedSettingsActivity.class, opened());
        tap("Email");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@dappbrowser.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to the clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRefusesEmptyTextAndUploadsTextAndLog() throws Exception {
        StubServer.ensureRunning();
        tap("Feedback");
        FeedbackFragment feedback = (FeedbackFragment) main.getSupportFragmentManager().findFragmentByTag("FeedBackFragment");
        assertNotNull(feedback);
        assertTrue(feedback.isVisible());
        Application app = RuntimeEnvironment.getApplication();

        // Services started earlier are cleared so that the null check below sees only what an
        // empty submit starts.
        shadowOf(app).clearStartedServices();
        feedback.getView().findViewById(R.id.btn_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());

        // The nanoTime suffix makes this run's text unique among the requests the stub server has
        // recorded.
        String text = "Settings feedback " + System.nanoTime();
        ((EditText) feedback.getView().findViewById(R.id.edit_des)).setText(text);
        ((EditText) feedback.getView().findViewById(R.id.edit_connect)).setText("me@mail.example");
        // A log archive is written before sending; the recorded request is then expected to carry
        // havelog yes.
        try (FileOutputStream log = new FileOutputStream(FeedbackLogFiles.getLogZipPath())) {
            log.write("log".getBytes());
        }
        shadowOf(app).clearStartedServices();
        feedback.getView().findViewById(R.id.btn_commit).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull(intent);
        // The started intent is handed to LocalService and handled on the test thread; the
        // thank-you toast arrives through the main looper, hence the polling.
        Robolectric.buildIntentService(LocalService.class, intent).create().handleIntent();
        waitFor(() -> "Thank you, your feedback was sent".equals(ShadowToast.getTextOfLatestToast()));
        try (InputStream in = new URL("http://127.0.0.1:8089/_stub/feedback").openStream()) {
            // The \A delimiter makes next return the whole response body.
            String recorded = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(recorded, recorded.contains(text) && recorded.contains("me@mail.example"));
            assertTrue(recorded, recorded.contains("\"havelog\":\"yes\""));
        }
    }

    @Test
    public void feedbackCanBeSentAgainAfterTheTimeout() {
        tap("Feedback");
        View view = main.getSupportFragmentManager().findFragmentByTag("FeedBackFragment").getView();
        ((EditText) view.findViewById(R.id.edit_des)).setText("No reply");
        ((EditText) view.findViewById(R.id.edit_connect)).setText("me@mail.example");
        View send = view.findViewById(R.id.btn_commit);
        send.performClick();
        // The button stays disabled while the send is pending.
        assertFalse(send.isEnabled());
        // Thirty-nine seconds of main-looper time is enough for the send to time out, after which
        // the failure toast shows and the button is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(39));
        assertEquals(main.getString(R.string.feedback_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
    }

    @Test
    public void feedbackClosedBeforeItsView() {
        // The activity is only created, never started or resumed; the test passes as long as
        // destroying it with the fragment attached throws nothing.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).create();
        other.get().getSupportFragmentManager().beginTransaction().add(new FeedbackFragment(), "FeedBackFragment").commitNow();
        other.destroy();
    }

    @Test
    public void unreadableAttachmentIsLeftOutOfTheUpload() {
        StubServer.ensureRunning();
        FeedbackAttachment missing = new FeedbackAttachment();
        // The cache file is never written, so the attachment has nothing to read; the upload must
        // still return the success reply.
        missing.setFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "image_0.jpg"));
        missing.setName("image_0");
        String reply = MultipartUploader.upload("https://feedback.example/report",
                Collections.singletonMap("app_id", "54"), new FeedbackAttachment[]{missing});
        assertEquals("{\"code\":0}", reply);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls for up to 8000 ms, idling the main looper before each check and sleeping 20 ms
        // between checks; on timeout, the message names the last toast.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out, last toast: " + ShadowToast.getTextOfLatestToast());
    }
}
