/*
 * Drives DAppLaunchActivity under Robolectric through each start path and checks where it leads.
 * launch() builds and resumes the launcher and advances the main looper by one second.
 * assertOpenedMain then checks that MainActivity was started, that the launcher is finishing and
 * that the onboarding flag is set. The tests differ only in what happens between those two steps:
 * nothing, next-button clicks, a preset flag, or the privacy page's result.
 */
package cmcm.cheetah.dappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import cmcm.cheetah.dappbrowser.view.activity.DAppLaunchActivity;
import cmcm.cheetah.dappbrowser.view.activity.DappPrivacyActivity;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.preference.NetworkStatus;
import com.blockchain.dapp.browser.databinding.DappWelcomeBinding;

/** The launcher: walkthrough on the first start, straight to the main screen afterwards. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static DAppLaunchActivity launch() {
        DAppLaunchActivity activity = Robolectric.buildActivity(DAppLaunchActivity.class).setup().get();
        // Running the looper for a simulated second lets any work the launcher posts with a delay
        // of up to a second happen before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static void assertOpenedMain(Activity activity) {
        // This removes the intent from Robolectric's record, so a second call would see the next
        // intent or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(NetworkStatus.isOnboardingFinished());
    }

    @Test
    public void firstStartShowsWalkthrough() {
        DAppLaunchActivity activity = launch();
        DappWelcomeBinding binding = activity.getBinding();
        // This test never sets the onboarding flag, so the walkthrough is shown instead of the
        // splash.
        assertEquals(View.VISIBLE, binding.welcomeLayout.getVisibility());
        assertEquals(View.GONE, binding.splashLayout.getVisibility());
        assertEquals(3, binding.viewPager.getAdapter().getCount());
        assertEquals("A safe DApp platform", ((TextView) binding.viewPager.getChildAt(0).findViewById(
                com.blockchain.dapp.browser.R.id.main_title)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void nextNextStartOpensMain() {
        DAppLaunchActivity activity = launch();
        DappWelcomeBinding binding = activity.getBinding();
        binding.nextButton.performClick();
        // Each click is followed by a simulated second so the page change settles before the next
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        binding.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two clicks move from page 0 to page 2, the last of three, where the agreement links
        // appear.
        assertEquals(2, binding.viewPager.getCurrentItem());
        assertEquals(View.VISIBLE, binding.agreementLinks.getVisibility());
        // A click on the last page ends onboarding instead of moving to another page.
        binding.nextButton.performClick();
        assertOpenedMain(activity);
    }

    @Test
    public void secondStartGoesStraightToMain() {
        // Set before launch, so the launcher reads it at start and skips the walkthrough.
        NetworkStatus.setOnboardingFinished();
        DAppLaunchActivity activity = launch();
        assertEquals(View.VISIBLE, activity.getBinding().splashLayout.getVisibility());
        assertOpenedMain(activity);
    }

    @Test
    public void privacyLinkOpensPrivacyAndAgreeingOpensMain() {
        DAppLaunchActivity activity = launch();
        activity.getBinding().privacyPolicyText.performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DappPrivacyActivity.class.getName(), request.intent.getComponent().getClassName());
        assertTrue(request.intent.getStringExtra("request_url").endsWith("/privacy-policy/"));

        DappPrivacyActivity privacy = Robolectric.buildActivity(DappPrivacyActivity.class, request.intent).setup().get();
        privacy.getBinding().closeButton.performClick();
        assertTrue(privacy.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());

        // Hands RESULT_OK back to the launcher as if the privacy page had returned it.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertOpenedMain(activity);
    }
}
