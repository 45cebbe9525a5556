/*
 * Starts what the app sets going at launch and checks the effects from outside. Push registration
 * is checked in the stub server's push reports. A cloud config file's flag is read back through
 * CubeConfig. Preference values written through the cross-process provider client are read by
 * CubePreferences. All three tests wait with the same polling helper.
 */
package cmcm.cheetah.dappbrowser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cmcm.cheetah.dappbrowser.service.mipush.MipushMessageReceiver;
import cmcm.cheetah.preference.CubePreferences;
import cmcm.cheetah.preference.cross.constants.ProviderConstants;
import cmcm.cheetah.preference.cross.provider.ProviderClient;
import cmcm.cheetah.task.CubeManager;
import cmcm.cube.config.CubeConfig;
import com.ijinshan.cloudconfig.deepcloudconfig.CloudConfigManager;
import stubs.server.StubServer;

/** Push registration, the cloud config sync and the cross-process preferences, as the app's start sets them going. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Up to 200 rounds of idling and 50 ms sleeps, about 10 s; it returns the final check so the
     * caller can assert on it.
     */
    private static boolean until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    private static String pushReports() throws Exception {
        // NO_PROXY keeps the loopback request from going through any configured proxy; the body,
        // read whole as UTF-8, holds what the stub has recorded of push reports.
        try (InputStream in = new URL("http://127.0.0.1:8089/_stub/push").openConnection(java.net.Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void registrationIsReportedToThePushServer() throws Exception {
        StubServer.ensureRunning();
        // the service the app launches on start registers with Xiaomi push (no Play services here)
        Robolectric.buildService(PermanentService.class).create().startCommand(0, 1);
        // First waits for a registration ID to exist; it is then copied to a local variable
        // because the lambda below needs a fixed value.
        assertTrue(until(() -> MipushMessageReceiver.getRegId() != null));
        String regId = MipushMessageReceiver.getRegId();
        // Fetching the reports may throw before anything has been sent, so an exception counts as
        // not done and polling goes on.
        assertTrue(until(() -> {
            try {
                return pushReports().contains(regId);
            } catch (Exception e) {
                return false;
            }
        }));
        String reports = pushReports();
        // The reports double as the failure message, so a failed check shows what was recorded.
        assertTrue(reports, reports.contains("/rpc/mireport/"));
    }

    @Test
    public void cloudConfigFlagReachesCubeConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CubeManager sets up once per process, and Robolectric's process outlives each test's application
        CubeManager.shutdown();
        CubeManager.init(app);
        // Baseline: before the config file is written, the flag reads true.
        assertTrue(CubeConfig.isRatingTokenTabShown());
        // Writes the config into the app's files dir, setting main_page_rating_token_tab_show to
        // false under the keys "3" and "rating".
        Files.write(new File(app.getFilesDir(), "cloudconfig.json").toPath(),
                "{\"3\":{\"rating\":{\"main_page_rating_token_tab_show\":false}}}".getBytes(StandardCharsets.UTF_8));
        // the cloud-config SDK pulls the new values and announces them
        CloudConfigManager.getInstance().sync();
        // The new value reaches CubeConfig asynchronously, so it is polled for rather than checked
        // at once.
        assertTrue(until(() -> !CubeConfig.isRatingTokenTabShown()));
    }

    @Test
    public void providerServesThePreferenceFiles() {
        ProviderClient client = ProviderClient.getInstance();
        // Written through the provider into cube_preferences, the value must be seen by
        // CubePreferences, so both go through the same preference file.
        client.putBoolean(ProviderConstants.contentUri, "do_not_disturb", true, "cube_preferences");
        assertTrue(CubePreferences.getInstance().isDoNotDisturb());
        assertTrue(client.getBoolean(ProviderConstants.contentUri, "do_not_disturb", false, "cube_preferences"));
        // A second file name, "other", shows the provider serving any named file; putInt and
        // getInt round-trip 7.
        client.putInt(ProviderConstants.contentUri, "n", 7, "other");
        assertEquals(7, client.getInt(ProviderConstants.contentUri, "n", 0, "other"));
        // Once the key is removed, isDoNotDisturb must read false again.
        client.removeKey(ProviderConstants.contentUri, "do_not_disturb", "cube_preferences");
        assertFalse(CubePreferences.getInstance().isDoNotDisturb());
    }
}
