package cmcm.cheetah.dappbrowser.view.dapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cmcm.cheetah.dappbrowser.model.local.TokenBean;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.adapter.TokenExpandAdapter;
import com.blockchain.dapp.browser.R;
import stubs.server.StubServer;

/** The Rating tab against the server stand-in's token market data. */
@RunWith(RobolectricTestRunner.class)
public class RatingTabTest {
    MainActivity activity;
    ExpandableListView list;

    @Before
    public void openRatingTab() {
        StubServer.ensureRunning();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.expendlist);
    }

    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    TokenBean row(int group, int child) {
        return (TokenBean) ((TokenExpandAdapter) list.getExpandableListAdapter()).getChild(group, child);
    }

    View groupView(int group) {
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - list.getFirstVisiblePosition());
    }

    @Test
    public void groupsLoadTheirTopFiveRefreshShowsTimeAndInfoOpensPopup() {
        TokenExpandAdapter adapter = (TokenExpandAdapter) list.getExpandableListAdapter();
        assertEquals(8, adapter.getGroupCount());
        waitFor(() -> adapter.getChildrenCount(0) == 5);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("STB", row(0, 0).getToken_coin());          // listed on the most exchanges
        assertEquals(12, row(0, 0).getToken_coin_contract_count());
        assertEquals(6, row(0, 4).getToken_coin_contract_count());

        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3));
        list.performItemClick(groupView(3), pos, 3);            // 3h gainers
        waitFor(() -> adapter.getChildrenCount(3) == 5);
        assertEquals("MOONSHOT", row(3, 0).getToken_coin());
        assertEquals("+18.30%", row(3, 0).getToken_price_change_3h());

        ShadowToast.reset();
        ((SwipeRefreshLayout) activity.findViewById(R.id.swipeLayout)).setRefreshing(true);
        activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RatingTokenFragment)
                .map(f -> (RatingTokenFragment) f).findFirst().get().onRefresh();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Updated 2018/"));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeLayout)).isRefreshing());

        groupView(0).findViewById(R.id.icon_info).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.token_sort_hint_pairs),
                ((TextView) popup.getContentView().findViewById(R.id.sortHint)).getText().toString());
    }
}
