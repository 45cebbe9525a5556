/*
 * Checks where the Rating tab leads, reusing RatingTabTest for its setup and helpers. One test
 * taps a token row and follows it to the web page in the Browser tab. The other replays the intent
 * that Navigator.openRatingDetail starts into a new MainActivity, then checks the detail screen's
 * title and sort.
 */
package cmcm.cheetah.dappbrowser.view.dapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cmcm.cheetah.dappbrowser.util.Navigator;
import cmcm.cheetah.dappbrowser.view.activity.MainActivity;
import cmcm.cheetah.dappbrowser.view.notification2.TokenChangeNotification;
import com.blockchain.dapp.browser.R;
import com.evrencoskun.tableview.TableView;

/** Where the Rating tab leads: a token's market page, and the detail a token change notification opens. */
@RunWith(RobolectricTestRunner.class)
public class RatingLinksTest {
    final RatingTabTest rating = new RatingTabTest();

    @Test
    public void tappingATokenOpensItsMarketPageInTheBrowserTab() {
        rating.openRatingTab();
        ExpandableListView list = rating.list;
        RatingTabTest.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 5);
        // Child 0 of group 0 is turned into a flat list position; subtracting the first visible
        // position gives its index among the laid-out rows.
        int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap switches the main pager to item 0 and opens the token's market page there.
        assertEquals(0, ((ViewPager) rating.activity.findViewById(R.id.fragmentContainer)).getCurrentItem());
        Fragment page = rating.activity.getSupportFragmentManager().findFragmentByTag("LollipopWebViewFragment");
        // The web page fragment gets the URL under "address", and it must be the tapped token's
        // market source URL.
        assertEquals(rating.row(0, 0).getMarket_source_url(), page.getArguments().getString("address"));
    }

    @Test
    public void notificationDeepLinkOpensTheDetailWithItsFilter() {
        // No RatingTabTest setup runs in this test, so the server is started here.
        stubs.server.StubServer.ensureRunning();
        Navigator.openRatingDetail(RuntimeEnvironment.getApplication(), TokenChangeNotification.ChangeType.CHANGE_3H_FALL);
        // Robolectric records started activities instead of launching them, so the recorded intent
        // is built into a fresh MainActivity, which handles the link at startup.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));   // the link's retry when the page was not made yet
        View detail = activity.getSupportFragmentManager().findFragmentByTag("RatingDetailFragment").getView();
        // The title shows that the 3h-fall filter chosen by the link reached the detail screen.
        assertEquals(activity.getString(R.string.three_h_downs), ((TextView) detail.findViewById(R.id.toolbarTitle)).getText());
        TableView table = detail.findViewById(R.id.tableView);
        RatingTabTest.waitFor(() -> table.getAdapter().getRowCount() == 20);
        assertEquals("OLDT", rating.firstCoin(table.getAdapter()));      // 3h change, ascending
    }
}
