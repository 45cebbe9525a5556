/*
 * Runs the app update flow against the local stub. checkUpdate must offer an update with an APK
 * URL, and startApkDownload must start ApkLoadService. That service, run by hand, downloads and
 * checks the file and reports the outcome in a toast. The callback's three values are kept as
 * strings: index 0 is the offer flag, 1 the URL and 2 the size passed back to the download.
 */
package cmcm.cheetah.dappbrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cmcm.cheetah.dappbrowser.manager.ApkUpdateManager;
import cmcm.cheetah.dappbrowser.service.ApkLoadService;
import com.blockchain.dapp.browser.R;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    @Test
    public void updateIsOfferedDownloadedAndChecked() throws Exception {
        StubServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<String[]> offer = new AtomicReference<>();
        // Up to 100 checks 50 ms apart; the callback returns kotlin.Unit because it implements a
        // Kotlin function type.
        for (int i = 0; i < 100 && offer.get() == null; i++) {
            // ignored while an earlier test's main screen still has its own check in flight: asked again
            ApkUpdateManager.Companion.getInstance().checkUpdate((isUpdate, url, size) -> {
                offer.set(new String[]{String.valueOf(isUpdate), url, size});
                return kotlin.Unit.INSTANCE;
            });
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("true", offer.get()[0]);
        assertTrue(offer.get()[1], offer.get()[1].endsWith("/apk/dappbrowser-update.apk"));

        shadowOf(app).clearStartedServices();   // the app start's own (PermanentService)
        // Takes size and then URL, the reverse of the order the callback delivered them in.
        ApkUpdateManager.Companion.getInstance().startApkDownload(app, offer.get()[2], offer.get()[1]);
        Intent started;
        // Takes started services off the queue until the ApkLoadService intent turns up.
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!ApkLoadService.class.getName().equals(started.getComponent().getClassName()));
        // Robolectric does not run started services by itself, so the service is built from the
        // captured intent and its onStartCommand is called directly.
        Robolectric.buildIntentService(ApkLoadService.class, started).create().get().onStartCommand(started, 0, 1);
        // The service's outcome shows only as a toast, so this waits up to about 5 s for one.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The stand-in's package is unsigned: downloaded, checked and refused before the installer.
        assertEquals(app.getString(R.string.update_wrongapk), ShadowToast.getTextOfLatestToast());
    }
}
