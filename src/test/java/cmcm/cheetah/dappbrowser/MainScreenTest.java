/*
 * Starts MainActivity under Robolectric and checks its tabs, the GDPR consent dialog and the
 * update dialog. startMain builds and resumes the activity and runs what is queued on the main
 * looper. The dialog checks then search ShadowDialog's record of shown dialogs: gdprDialog matches
 * by type, and shown matches by the text in a dialog's view tree. Two tests call
 * StubServer.ensureRunning before starting the activity.
 */
package cmcm.cheetah.dappbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.blockchain.dapp.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.StubServer;

import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.adapter.MainPagerAdapter;
import cmcm.cheetah.dappbrowser.view.dapp.DappBrowserFragment;
import cmcm.cheetah.dappbrowser.view.dapp.RatingTokenFragment;
import cmcm.cheetah.dappbrowser.view.dapp.SettingFragment;
import cmcm.cheetah.dappbrowser.view.dapp.WalletFragment;
import cmcm.cheetah.dappbrowser.view.gdpr.GdprDialog;
import cmcm.cheetah.preference.AppPreferences;
import cmcm.cheetah.dappstore.core.BaseReportTest;

/** The main screen: its four tabs, tab switching, back, and the GDPR consent. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idle runs only what is due now, not delayed posts, so the update test keeps idling on
        // its own.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void tabsAttachSwitchAndBackLeaves() throws Exception {
        StubServer.ensureRunning();
        MainActivity main = startMain();
        AHBottomNavigation navBar = main.findViewById(R.id.navBar);
        ViewPager pager = main.findViewById(R.id.fragmentContainer);
        assertEquals(4, navBar.getItemsCount());
        MainPagerAdapter pages = (MainPagerAdapter) pager.getAdapter();
        assertEquals(4, pages.getCount());
        // Each page must hold the expected fragment type and already be added, so all four are
        // attached at start without being visited.
        assertTrue(pages.getFragment(0) instanceof DappBrowserFragment && pages.getFragment(0).isAdded());
        assertTrue(pages.getFragment(1) instanceof WalletFragment && pages.getFragment(1).isAdded());
        assertTrue(pages.getFragment(2) instanceof RatingTokenFragment && pages.getFragment(2).isAdded());
        assertTrue(pages.getFragment(3) instanceof SettingFragment && pages.getFragment(3).isAdded());

        // The current row counts are read first, so the checks after the switch can ask for
        // exactly one more of each.
        int switches = BaseReportTest.rows("dappstore_tab_switch", "page", "4", 0).length();
        int clicks = BaseReportTest.rows("dappstore_tab_click", "tab", "5", 0).length();
        // Selecting a tab on the bar must move the pager to the same index.
        navBar.setCurrentItem(3);
        assertEquals(3, pager.getCurrentItem());
        BaseReportTest.rows("dappstore_tab_switch", "page", "4", switches + 1);   // settings in the layout with the rating tab
        BaseReportTest.rows("dappstore_tab_click", "tab", "5", clicks + 1);
        navBar.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void gdprRegionAsksForConsentOnce() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Set before startMain, since this test expects this operator code to bring up the consent
        // dialog at start.
        shadowOf(tm).setSimOperator("23201");
        startMain();
        Dialog dialog = gdprDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.continueBtn).performClick();
        assertFalse(dialog.isShowing());
        // Continue both dismisses the dialog and records the unlock in preferences.
        assertTrue(AppPreferences.isRegionUnlocked());

        // Clears the record of shown dialogs, so the null below means the second start showed no
        // consent dialog because the unlock was remembered.
        ShadowDialog.reset();
        startMain();
        assertEquals(null, gdprDialog());
    }

    @Test
    public void startOffersTheServersNewerVersion() throws Exception {
        StubServer.ensureRunning();
        startMain();
        String title = RuntimeEnvironment.getApplication().getString(R.string.dialog_update_title);
        // Polls for up to 8000 ms. Each round sleeps 20 ms to give background work time, then runs
        // whatever that work posted to the main looper.
        long end = System.currentTimeMillis() + 8000;
        while (!shown(title)) {
            assertTrue("no update dialog", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean shown(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing count, and each is searched through its whole
            // decor view.
            if (dialog.isShowing() && contains(dialog.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    private static boolean contains(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text matches by its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The GDPR dialog among those shown (the update check may show its own). */
    private static Dialog gdprDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof GdprDialog) return dialog;
        }
        return null;
    }
}
