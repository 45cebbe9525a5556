/*
 * Exercises the network switch in advanced settings. Clicking the network row opens NetworkDialog,
 * and a row is picked by its name and confirmed. The screen's label, the current network in
 * Networks and the wallet API's base URL must then all follow that choice. The second test
 * destroys the screen while the dialog is open, restores it from saved state and checks that the
 * restored dialog still applies the switch.
 */
package cmcm.cheetah.dappbrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import cmcm.cheetah.dappbrowser.manager.network.WalletApiManager;
import cmcm.cheetah.dappbrowser.model.local.Network;
import cmcm.cheetah.dappbrowser.model.local.Networks;
import cmcm.cheetah.dappbrowser.view.activity.AdvancedSettingsActivity;
import cmcm.cheetah.dappbrowser.view.dialog.NetworkDialog;
import com.blockchain.dapp.browser.R;

@RunWith(RobolectricTestRunner.class)
public class AdvancedSettingsTest {

    @Test
    public void networkSwitchMovesTheWalletApi() throws Exception {
        // The second configured network is the target, while the screen starts on the default one.
        Network test = Networks.getInstance().getNetworks().get(1);
        AdvancedSettingsActivity activity = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup().get();
        TextView current = activity.findViewById(R.id.currentNetwork);
        assertEquals(Networks.getInstance().getDefaultNetwork().getName(), current.getText().toString());

        activity.findViewById(R.id.networkWrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is a fragment found by the tag "NetworkDialog", and it exists only after the
        // looper has run the click's work.
        NetworkDialog dialog = (NetworkDialog) activity.getSupportFragmentManager().findFragmentByTag("NetworkDialog");
        RecyclerView list = dialog.getView().findViewById(R.id.networkList);
        // Rows.row finds the list item showing this name; the confirm click after it applies the
        // choice.
        Rows.row(list, test.getName()).performClick();
        dialog.getView().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(test.getName(), current.getText().toString());
        assertEquals(test.getId(), Networks.getInstance().getCurrentNetwork().getId());
        // baseUrl is a private field of WalletApiManager, so it is read by reflection to check
        // that the API client itself now points at the network's URL.
        Field baseUrl = WalletApiManager.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        assertEquals(test.getUrl(), baseUrl.get(WalletApiManager.getInstance()));
    }

    @Test
    public void networkDialogRestoredWithTheScreenStillSwitches() {
        Network test = Networks.getInstance().getNetworks().get(1);
        ActivityController<AdvancedSettingsActivity> before = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup();
        before.get().findViewById(R.id.networkWrapper).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle saved = new Bundle();
        // Saving state with the dialog showing, then destroying the activity, mimics a
        // configuration change; the Bundle carries the dialog to the rebuilt activity.
        before.saveInstanceState(saved).pause().stop().destroy();

        AdvancedSettingsActivity activity = Robolectric.buildActivity(AdvancedSettingsActivity.class).setup(saved).get();
        // No click here: the dialog must come back from the saved state alone.
        NetworkDialog dialog = (NetworkDialog) activity.getSupportFragmentManager().findFragmentByTag("NetworkDialog");
        Rows.row(dialog.getView().findViewById(R.id.networkList), test.getName()).performClick();
        dialog.getView().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(test.getId(), Networks.getInstance().getCurrentNetwork().getId());
    }
}
