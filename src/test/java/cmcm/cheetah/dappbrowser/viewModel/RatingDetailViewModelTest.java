package cmcm.cheetah.dappbrowser.viewModel;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cmcm.cheetah.dappbrowser.manager.payment.SortOrder;
import cmcm.cheetah.dappbrowser.model.local.TokenBean;
import cmcm.cheetah.dappbrowser.view.adapter.RatingTableAdapter;
import com.blockchain.dapp.browser.R;
import com.evrencoskun.tableview.TableView;
import stubs.server.StubServer;

/** The detail table's data without its screen (which waits for MainActivity): sorted pages from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RatingDetailViewModelTest {

    /**
     * Polls done every 20 ms for up to 10 seconds, then fails with "timed out". Each round first
     * runs the main looper's queued tasks through Robolectric's idle, so results posted to the
     * main thread arrive before the next check. A condition that is already true returns at once,
     * without idling.
     */
    static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    @Test
    public void pagesComeSortedBothWaysARefusedSortIsAnErrorAndPriceCellsShowInTheTable() {
        StubServer.ensureRunning();
        RatingDetailViewModel vm = new RatingDetailViewModel();
        // Builds the headers for the sorted column up front, because the table binding at the end
        // reads them back through getColumnHeaders.
        vm.buildColumnHeaders("token_price_change_3h");
        SortOrder desc = new SortOrder("token_price_change_3h", "desc", "", "");
        vm.refresh(desc);
        waitFor(() -> vm.getRefreshRatingList().getValue() != null);
        List<TokenBean> page = vm.getRefreshRatingList().getValue();
        assertEquals(20, page.size());
        assertEquals("MOONSHOT", page.get(0).getToken_coin());
        vm.loadMore(new SortOrder("no_such_column", "desc", "", ""));    // a page that fails is asked for again
        waitFor(() -> vm.getFetchError().getValue() != null);
        // Clears the old failure so that the later wait on getFetchError can only be ended by the
        // refused refresh.
        vm.getFetchError().setValue(null);
        vm.loadMore(desc);
        waitFor(() -> vm.getLoadMoreRatingList().getValue() != null);
        assertEquals(2, vm.getLoadMoreRatingList().getValue().size());

        vm.refresh(new SortOrder("token_price_change_3h", "asc", "", ""));
        // Compares by identity with the first page, so the wait needs a new list object from the
        // ascending refresh even if its contents were equal.
        waitFor(() -> vm.getRefreshRatingList().getValue() != page);
        assertEquals("OLDT", vm.getRefreshRatingList().getValue().get(0).getToken_coin());

        vm.refresh(new SortOrder("no_such_column", "desc", "", ""));       // the server refuses the key
        waitFor(() -> vm.getFetchError().getValue() != null);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TableView table = new TableView(activity);
        activity.setContentView(table);
        table.setAdapter(new RatingTableAdapter(activity));
        RatingTableAdapter adapter = (RatingTableAdapter) table.getAdapter();
        adapter.setAllItems(vm.getColumnHeaders(), vm.toRowHeaders(page), vm.toCells(page));
        // Rows are laid out and bound on the main looper, so this idles until the first row has a
        // view holder.
        waitFor(() -> table.getCellRecyclerView().findViewHolderForAdapterPosition(0) != null);
        // The price is expected in the first view with the cellText id under the first row's item
        // view.
        TextView price = table.getCellRecyclerView().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cellText);
        assertEquals(page.get(0).getToken_price(), price.getText().toString());
    }
}
