/*
 * Drives the Rating tab of MainActivity under Robolectric with StubServer running. openRatingTab
 * builds the activity and switches the bottom navigation to the tab. It keeps the activity, the
 * tab's view and its expandable token list in fields that these tests and RatingLinksTest read.
 * Loads finish on background threads, so the checks go through waitFor, and refreshes call the
 * swipe layout's listener directly. The tests cover the grouped top-five list, the sortable and
 * paged detail table, and the offline case.
 */
package cmcm.cheetah.dappbrowser.view.dapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cmcm.cheetah.dappbrowser.model.local.TokenBean;
import cmcm.cheetah.dappbrowser.model.ratingdetail.RowHeader;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.adapter.TokenExpandAdapter;
import cmcm.cheetah.dappbrowser.viewModel.RatingDetailViewModel;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.blockchain.dapp.browser.R;
import stubs.server.StubServer;

/** The Rating tab against the server stand-in's token market data. */
@RunWith(RobolectricTestRunner.class)
public class RatingTabTest {
    /**
     * The fields are package-private so RatingLinksTest can read them through its own instance.
     */
    MainActivity activity;
    View tab;
    ExpandableListView list;

    @Before
    public void openRatingTab() {
        StubServer.ensureRunning();
        open();
    }

    void open() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AHBottomNavigation) activity.findViewById(R.id.navBar)).setCurrentItem(2);     // the Rating tab
        // The Rating fragment is found by type among the activity's fragments; get() throws if
        // selecting the tab did not create it.
        tab = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RatingTokenFragment).findFirst().get().getView();
        list = tab.findViewById(R.id.expendlist);
    }

    static void waitFor(BooleanSupplier done) {
        // The condition is checked before any idle, so one that already holds returns at once.
        // Otherwise the looper is idled every 20 ms until the condition holds, or until ten
        // seconds pass and the assertion fails.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** What the pull-to-refresh gesture calls. */
    void pull(int layoutId) throws Exception {
        // Reflection reads SwipeRefreshLayout's private listener, so a refresh runs without a
        // drag. Calling onRefresh does not show the spinner, so a test that checks that it stops
        // must set refreshing itself first.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.findViewById(layoutId))).onRefresh();
    }

    TokenBean row(int group, int child) {
        // The cast assumes the list's adapter is a TokenExpandAdapter and that its children are
        // TokenBeans.
        return (TokenBean) ((TokenExpandAdapter) list.getExpandableListAdapter()).getChild(group, child);
    }

    View groupView(int group) {
        // The flat position minus the first visible position gives the group's index among the
        // laid-out rows, which is only right while that group's row is on screen.
        return list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - list.getFirstVisiblePosition());
    }

    @Test
    public void groupsLoadTheirTopFiveRefreshShowsTimeAndInfoOpensPopup() throws Exception {
        TokenExpandAdapter adapter = (TokenExpandAdapter) list.getExpandableListAdapter();
        // All eight groups exist at once, but their children load separately, so the first group's
        // count has to be waited on.
        assertEquals(8, adapter.getGroupCount());
        waitFor(() -> adapter.getChildrenCount(0) == 5);
        assertTrue(list.isGroupExpanded(0));
        assertEquals("STB", row(0, 0).getToken_coin());          // listed on the most exchanges
        assertEquals(12, row(0, 0).getToken_coin_contract_count());
        assertEquals(6, row(0, 4).getToken_coin_contract_count());

        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3));
        // Clicking a collapsed group expands it and loads its five rows.
        list.performItemClick(groupView(3), pos, 3);            // 3h gainers
        waitFor(() -> adapter.getChildrenCount(3) == 5);
        assertEquals("MOONSHOT", row(3, 0).getToken_coin());
        assertEquals("+18.30%", row(3, 0).getToken_price_change_3h());

        ShadowToast.reset();
        ((SwipeRefreshLayout) tab.findViewById(R.id.swipeLayout)).setRefreshing(true);
        pull(R.id.swipeLayout);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Updated 2018/"));
        assertFalse(((SwipeRefreshLayout) tab.findViewById(R.id.swipeLayout)).isRefreshing());

        groupView(0).findViewById(R.id.icon_info).performClick();
        // Robolectric records the popup that the info icon opened; its hint must be the pairs sort
        // text for group 0.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(R.string.token_sort_hint_pairs),
                ((TextView) popup.getContentView().findViewById(R.id.sortHint)).getText().toString());

        TokenBean fresh = new TokenBean();        // a token without its 3h change yet
        fresh.setToken_coin("NEW");
        // Group 3's children are replaced directly and child 0 is rendered with no convertView, to
        // check how a missing 3h change is shown.
        adapter.setChildren(java.util.Collections.singletonList(fresh), 3);
        assertEquals("-", ((TextView) adapter.getChildView(3, 0, true, null, list).findViewById(R.id.precent)).getText().toString());
    }

    static View find(View v, int id, String text) {
        // Any view with the id is cast to TextView, so the id must only be on text views; the
        // first depth-first match is returned.
        if (v.getId() == id && ((TextView) v).getText().toString().equals(text)) return v;
        if (!(v instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    String firstCoin(AbstractTableAdapter<?, ?, ?> table) {
        // The row header of row 0 carries the TokenBean shown first, so this reads the table's
        // current top coin.
        return ((TokenBean) ((RowHeader) table.getRowHeaderRecyclerViewAdapter().getItem(0)).getData()).getToken_coin();
    }

    void tapAndLoad(TableView table, View view, String firstCoin) {
        view.performClick();
        // The first coin is checked as well as the 20 rows because a re-sort keeps the count at
        // 20; only the new top coin shows that the reload finished.
        waitFor(() -> table.getAdapter().getRowCount() == 20 && firstCoin.equals(firstCoin(table.getAdapter())));
    }

    @Test
    public void moreOpensTableThatSortsByColumnBothWaysAndByCoinAndLoadsPages() throws Exception {
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 5);
        // More opens RatingDetailFragment, whose toolbar and table are then found inside the tab's
        // view.
        groupView(0).findViewById(R.id.more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.cross_exchange_price), ((TextView) tab.findViewById(R.id.toolbarTitle)).getText());
        TableView table = tab.findViewById(R.id.tableView);
        waitFor(() -> table.getAdapter().getRowCount() == 20);
        assertEquals("STB", firstCoin(table.getAdapter()));          // the group's order: most exchanges first
        View firstRow = table.getCellRecyclerView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0.00221", ((TextView) firstRow.findViewById(R.id.cellText)).getText().toString());   // STB / ETH's price

        View header = find(table, R.id.columnText, activity.getString(R.string.exchange_3h));
        tapAndLoad(table, (View) header.getParent(), "MOONSHOT");     // 3h change, descending
        // Tapping the same header a second time reverses the order and puts OLDT first; the header
        // is looked up again rather than reusing the earlier result.
        tapAndLoad(table, (View) find(table, R.id.columnText, activity.getString(R.string.exchange_3h)).getParent(), "OLDT");
        // The corner cell sorts by the coin column.
        tapAndLoad(table, table.getAdapter().getTableView().getCornerViewHolder().itemView, "VOTE");   // coin, descending

        table.getCellRecyclerView().scrollToPosition(19);            // the end of the first page loads the next
        // 22 rows means the second page added two to the first page's 20.
        waitFor(() -> table.getAdapter().getRowCount() == 22);

        pull(R.id.refreshLayout);
        waitFor(() -> table.getAdapter().getRowCount() == 20);       // a refresh starts paging again
        // The refresh kept the coin sort chosen before it.
        assertEquals("VOTE", firstCoin(table.getAdapter()));

        android.support.v4.app.Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("RatingDetailFragment");
        // setValue delivers to the active observer synchronously on the main thread, so the empty
        // table can be asserted without idling.
        android.arch.lifecycle.ViewModelProviders.of(detail).get(RatingDetailViewModel.class).getRefreshRatingList()
                .setValue(new java.util.ArrayList<>());               // a refresh that finds no rows
        assertEquals(0, table.getAdapter().getRowCount());
    }

    @Test
    public void offlineNothingLoadsAndEmptyGroupsStayClosedUntilARefreshOnline() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is saved so it can be restored before the refresh at the end.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // open() runs again with no active network, replacing the activity and the fields that
        // @Before set up while online.
        open();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(groupView(3), list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(3)), 3);
        // With no rows loaded, clicking the group leaves it closed.
        assertFalse(list.isGroupExpanded(3));

        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, a refresh reloads the groups, and the first one fills with five rows.
        pull(R.id.swipeLayout);
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 5);
    }
}
