/*
 * Checks the notification settings screen: each row tapped through Rows flips one push preference
 * in CubePreferences, and turning notifications off collapses the list. The activity and the
 * preference singleton are shared across the steps, so the assertions depend on tapping in this
 * order, starting from the defaults.
 */
package cmcm.cheetah.dappbrowser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cmcm.cheetah.dappbrowser.view.activity.NotiConfigActivity;
import cmcm.cheetah.preference.CubePreferences;
import com.blockchain.dapp.browser.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void togglesAreStoredUnderThePushKeys() {
        NotiConfigActivity activity = Robolectric.buildActivity(NotiConfigActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_settings);
        CubePreferences prefs = CubePreferences.getInstance();

        // One tap each implies the defaults: transaction and dapp pushes start on, and quiet mode
        // starts off.
        Rows.row(list, activity.getString(R.string.transaction_noti)).performClick();
        assertFalse(prefs.isTransactionPushEnabled());
        Rows.row(list, activity.getString(R.string.system_noti)).performClick();
        assertFalse(prefs.isDappPushEnabled());
        Rows.row(list, activity.getString(R.string.do_not_disturb)).performClick();
        assertTrue(prefs.isQuietModeEnabled());

        // Turning notifications off leaves one row, which explains why nothing arrives.
        Rows.row(list, activity.getString(R.string.enable_notification)).performClick();
        // The row count is read only after the main looper runs the posted work that rebuilds the
        // list.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isPushDisabled());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
