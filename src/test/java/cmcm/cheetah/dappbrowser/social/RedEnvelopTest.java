/*
 * Checks the red envelope flow. RedEnvelopIndexActivity hosts a WebView page whose RedEnvelopeHost
 * bridge receives a share call, which starts RedEnvelopShareActivity. That screen shows the
 * envelope with a QR code and shares it as a PNG through a FileProvider. Other tests cover
 * rotation, the reload of the page activity after a pause, and the share screen with no envelope.
 * The bridge is called directly with JSON, as the page's script would call it.
 */
package cmcm.cheetah.dappbrowser.social;

import static cmcm.cheetah.dappbrowser.social.Social.shown;
import static cmcm.cheetah.dappbrowser.social.Social.text;
import static cmcm.cheetah.dappbrowser.social.Social.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.blockchain.dapp.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cmcm.cheetah.dappbrowser.redenvelope.RedEnvelopeWrapper;
import cmcm.cheetah.dappbrowser.redenvelope.ui.RedEnvelopIndexActivity;
import cmcm.cheetah.dappbrowser.view.activity.RedEnvelopShareActivity;
import cmcm.cheetah.dappbrowser.view.activity.RedEnvelopWebActivity;
import cmcm.cheetah.dappbrowser.view.fragment.redenvelope.RedEnvelopFragment;

/** The red envelope page, its share bridge and the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedEnvelopTest {

    @Test
    public void anEnvelopeFromThePageIsSharedAsAnImage() {
        RedEnvelopIndexActivity index = Robolectric.buildActivity(RedEnvelopIndexActivity.class).setup().get();
        RedEnvelopFragment page = (RedEnvelopFragment) index.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // The fragment's own view is the WebView, so the shadow can report the loaded URL and the
        // registered bridge objects.
        WebView web = (WebView) page.getView();
        assertEquals(index.getString(R.string.red_envelop_url), shadowOf(web).getLastLoadedUrl());
        ((RedEnvelopeWrapper.RedEnvelopeHost) shadowOf(web).getJavascriptInterface("RedEnvelopeHost"))
                .share("{\"money\":\"0.5\",\"count\":\"3\",\"word\":\"Happy new year\",\"time\":\"1780000000000\"}");
        // Idling runs any work the bridge posted, so the share screen's start intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent open = shadowOf(index).getNextStartedActivity();
        RedEnvelopShareActivity share = Robolectric.buildActivity(RedEnvelopShareActivity.class, open).setup().get();
        // The QR code is set asynchronously, so the checks wait for it.
        until(() -> ((ImageView) share.findViewById(R.id.red_envelop_qr_code)).getDrawable() != null);
        View root = share.getWindow().getDecorView();
        // Amount and count come from the money and count fields with their labels added; the word
        // field is shown as is.
        assertEquals("Amount: 0.5 ETH", text(root, R.id.red_envelop_with_order_amount));
        assertEquals("Envelopes: 3", text(root, R.id.red_envelop_with_order_count));
        assertEquals("Happy new year", text(root, R.id.red_envelop_with_order_order));
        assertTrue(text(root, R.id.red_envelop_with_order_expire_time).contains("2026"));
        // With an envelope present, the invitation hint stays hidden.
        assertFalse(shown(root, R.id.red_envelop_eth_encourage_hint));

        share.findViewById(R.id.red_envelop_share_button).performClick();
        // The share is started for result as an image/png send whose stream is a content URI under
        // the app's FileProvider authority.
        Intent send = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.blockchain.dapp.browser.fileProvider", image.getAuthority());
    }

    @Test
    public void theEnvelopePageRecreatedAfterRotationHoldsOnePage() {
        org.robolectric.android.controller.ActivityController<RedEnvelopIndexActivity> controller =
                Robolectric.buildActivity(RedEnvelopIndexActivity.class).setup().recreate();
        // recreate rebuilds the activity as a rotation would; one fragment means the restored page
        // is reused rather than a second one added.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void theEnvelopePageActivityHasTheBridgeAndReloadsASecondAfterAPause() {
        org.robolectric.android.controller.ActivityController<RedEnvelopWebActivity> controller =
                Robolectric.buildActivity(RedEnvelopWebActivity.class).setup();
        WebView web = controller.get().getBinding().webView;
        assertEquals(controller.get().getString(R.string.red_envelop_url), shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("RedEnvelopeHost"));
        controller.pause();
        // The reload falls between 900 and 1100 ms after the pause: there is none at 900 ms, and
        // one 200 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
        assertEquals(0, shadowOf(web).getReloadInvocations());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void withoutAnEnvelopeTheShareScreenInvitesAndScalesItsMargins() {
        RedEnvelopShareActivity share = Robolectric.buildActivity(RedEnvelopShareActivity.class,
                new Intent().putExtra("extra_key_js_str", "{\"money\":null}")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = share.getWindow().getDecorView();
        assertTrue(shown(root, R.id.red_envelop_eth_encourage_hint));
        assertTrue(shown(root, R.id.scan_to_enter_hint));
        assertFalse(shown(root, R.id.red_envelop_with_order_amount));
        // The title line's top margin must be 20 pixels at the test's default display density.
        assertEquals(20, ((android.view.ViewGroup.MarginLayoutParams) root.findViewById(R.id.title_line).getLayoutParams()).topMargin);
        root.findViewById(R.id.closeButton).performClick();
        assertTrue(share.isFinishing());
    }
}
