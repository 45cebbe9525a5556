/*
 * Drives the Browser tab under Robolectric, with StubServer started before each test. Host
 * attaches DappBrowserFragment under the tag "browser", and openTab builds it and waits until a
 * catalogue entry is on screen. Each test then taps, types or posts events and checks the view
 * tree, the stored history, the report rows or the latest toast. Replies arrive on background
 * threads, so any check that depends on them goes through waitFor, which keeps idling the main
 * looper until its condition holds. Screens opened inside the tab are children of the browser
 * fragment, which is where childFragments looks them up.
 */
package cmcm.cheetah.dappbrowser.view.dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cmcm.cheetah.dappbrowser.manager.network.DAppApiClient;
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl;
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp;
import cmcm.cheetah.dappbrowser.model.network.dapp.DappItem;
import cmcm.cheetah.dappbrowser.view.custom.loopviewpager.LoopViewPager;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView;
import cmcm.cheetah.dappstore.core.BaseReportTest;
import cmcm.cheetah.feedback.Util.LocalService;

import com.blockchain.dapp.browser.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** The Browser tab against the server stand-in's catalogue. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabTest {

    /** Hosts the tab the way the main screen does. */
    public static class Host extends AppCompatActivity implements DappBrowserFragment.BrowserFragmentInterface {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is applied before super.onCreate so that the AppCompat views built
            // afterwards use it.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
            // commitNow attaches the fragment synchronously, so right after setup() the "browser"
            // tag resolves and the tab's view is already in the window; childFragments and the
            // back-press test both look it up by that tag.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DappBrowserFragment(), "browser").commitNow();
        }

        /**
         * Ignores the tab's visibility requests; no test here checks them.
         */
        @Override
        public void setBrowserVisible(boolean visible) {
        }
    }

    /**
     * The activity of the running test, set by openTab or directly by a test; find and list start
     * every lookup from it.
     */
    private Host host;

    @Before
    public void startServer() {
        // Called before each test, so the requests the tab makes while it is being created have a
        // server to reach.
        StubServer.ensureRunning();
    }

    private void openTab() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        // Once this catalogue entry is on screen, the catalogue has been loaded and rendered, so
        // later lookups can run without waiting.
        waitFor(() -> find("Swap Square") != null);
    }

    @Test
    public void catalogueShowsSectionsBannerAndLinks() {
        openTab();
        // Each label must be on a visible TextView; the label doubles as the assertion message, so
        // a failure names the missing one.
        for (String text : new String[]{"Hot dapps", "Exchanges", "Games", "Relay Dex", "Dragon Eggs", "All dapps", "Submit a dapp"}) {
            assertNotNull(text, find(text));
        }
        assertEquals(View.VISIBLE, host.findViewById(R.id.bannerParent).getVisibility());
        View banner = host.findViewById(R.id.vp_pager);
        // The DOWN and the UP share one point and come 50 ms apart, so the pager takes them as a
        // tap on its current page rather than a swipe.
        long now = SystemClock.uptimeMillis();
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Idling runs the click handling posted by the UP; the description appearing shows that
        // the tapped banner opened its dapp's detail.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find("A decentralized exchange: swap ERC20 tokens straight from your wallet, no sign-up."));
    }

    @Test
    public void bannerScrollsOnAfterATouchTakenOverAndStopsOffTheWindow() {
        openTab();
        ViewPager banner = host.findViewById(R.id.vp_pager);
        long now = SystemClock.uptimeMillis();
        // A DOWN ended by CANCEL, as when a scrolling parent takes the gesture over, must not
        // leave the auto-scroll paused.
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_CANCEL, 10, 10, 0));   // the list took it
        // Five seconds of looper time give the auto-scroll room to move; the expected item shows
        // that the pager advanced after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, banner.getCurrentItem());
        // Removing the loopViewPager view from its parent takes the banner off the window; the
        // item staying the same through another five seconds shows the scroll stopped on detach.
        View pager = host.findViewById(R.id.loopViewPager);
        ((ViewGroup) pager.getParent()).removeView(pager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, banner.getCurrentItem());
    }

    @Test
    public void aBannerThatCannotSwipeStillTakesTaps() {
        // A bare Activity is used rather than Host, so the pager is tested alone, with only the
        // canSwipe attribute set to false.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create();
        LoopViewPager<?> pager = new LoopViewPager<>(screen.get(), Robolectric.buildAttributeSet().addAttribute(R.attr.canSwipe, "false").build());
        List<DappItem> items = Arrays.asList(new DappItem(), new DappItem());
        List<CategoryDapp> tapped = new ArrayList<>();
        pager.setItems(items).start();
        pager.setOnItemClickListener((view, item) -> tapped.add(item));
        screen.get().setContentView(pager);
        // start, resume and visible attach the pager to a window, and the idle lets its first
        // layout and any posted work finish before it is touched.
        screen.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A single tap must reach the listener exactly once, with the first item, even though
        // swiping is turned off.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(items.subList(0, 1), tapped);
    }

    @Test
    public void allDappsLinkOpensThePagedCategoryList() {
        openTab();
        tap("All dapps");
        // The paged list exists only after the click's fragment transaction and its load, so the
        // wait checks for the view before it reads the adapter's count.
        waitFor(() -> list(R.id.pullLoadMoreRecyclerView) != null && list(R.id.pullLoadMoreRecyclerView).getAdapter().getItemCount() == 18);
        // The search is scoped to DappMoreFragment's view, so the catalogue's own Relay Dex row,
        // still in the window, cannot satisfy it.
        assertNotNull(find("Relay Dex", host.getSupportFragmentManager().findFragmentByTag("browser")
                .getChildFragmentManager().findFragmentByTag("DappMoreFragment").getView()));
    }

    @Test
    public void dappDetailShowsTheDappEnterOpensAndSavesItAndBackIsThePages() throws Exception {
        openTab();
        // The number of report rows already stored for this dapp id gives the index where this
        // test's own rows begin.
        int visits = BaseReportTest.rows("dappstore_dapp_detail", "dappid", "102", 0).length();
        tap("Relay Dex");
        assertNotNull(find("By Relay Team"));
        assertNotNull(find("https://relaydex.example/"));
        assertNotNull(find("An on-chain order book with off-chain relayers."));
        // Enter opens the dapp's URL in a LollipopWebViewFragment inside the browser fragment and
        // saves it to history; the save completes off the main thread, hence the wait on
        // history().
        host.findViewById(R.id.enter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = childFragments().findFragmentByTag("LollipopWebViewFragment");
        waitFor(() -> history().contains("https://relaydex.example/"));
        // The two rows after the baseline are the ones this visit added, in the order they were
        // reported.
        JSONArray reports = BaseReportTest.rows("dappstore_dapp_detail", "dappid", "102", visits + 2);
        assertEquals(1, reports.getJSONObject(visits).getInt("action"));
        assertEquals(2, reports.getJSONObject(visits + 1).getInt("action"));
        assertEquals(2, reports.getJSONObject(visits + 1).getInt("source"));   // the catalogue's list

        // Back with the page open is the page's (the main screen stays): it goes back in the page, then asks to exit.
        WebView web = page.getView().findViewById(R.id.webview);
        // The two pushed entries give the shadow WebView a history to step back through, with the
        // second as the current URL.
        shadowOf(web).pushEntryToHistory("https://relaydex.example/");
        shadowOf(web).pushEntryToHistory("https://relaydex.example/trade");   // a link followed in the page
        DappBrowserFragment browser = (DappBrowserFragment) host.getSupportFragmentManager().findFragmentByTag("browser");
        // The back press is sent to the browser fragment directly, not through an activity back
        // press.
        assertFalse(browser.onBackPressed());
        assertEquals("https://relaydex.example/", web.getUrl());
        assertFalse(browser.onBackPressed());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchListsHistoryFindsDappsAndClearsHistory() throws Exception {
        openTab();
        // await() blocks until the URL is stored, so it is already in the history when the search
        // screen reads it.
        BaseApplication.get().history().save(new DappUrl("https://peep.example/")).await();
        // Rows with action 3 stored so far; opening search must add one on top of this count.
        int taps = BaseReportTest.rows("dappstore_browser_action", "action", "3", 0).length();
        // Before anything is typed, opening search lists the saved history, which is why the saved
        // URL shows up.
        host.findViewById(R.id.searchLayout).performClick();
        waitFor(() -> find("https://peep.example/") != null);
        BaseReportTest.rows("dappstore_browser_action", "action", "3", taps + 1);
        EditText input = host.findViewById(R.id.userInput);
        input.setText("no such dapp");
        // Text that matches no dapp leaves the result list empty instead of keeping the history
        // rows.
        waitFor(() -> list(R.id.searchDapps).getAdapter().getItemCount() == 0);
        input.setText("dice");
        waitFor(() -> find("Lucky Dice") != null);
        // Emptying the text and moving focus away and back makes the history list show again.
        input.setText("");
        input.clearFocus();
        input.requestFocus();
        waitFor(() -> find("https://peep.example/") != null);
        host.findViewById(R.id.deleteHistory).performClick();
        // Clearing must empty both the stored history and the list on screen.
        waitFor(() -> history().isEmpty() && list(R.id.searchDapps).getAdapter().getItemCount() == 0);
    }

    @Test
    public void failedLoadShowsRetryAndLosingTheNetworkWarns() throws Exception {
        // A fresh client, so no pooled connection or cached reply from an earlier test answers.
        Field client = DAppApiClient.class.getDeclaredField("instance");
        // Setting the static field to null drops the shared client, so the next use builds a new
        // one.
        client.setAccessible(true);
        client.set(null, null);
        String port = System.getProperty("https.proxyPort");
        // With the HTTPS proxy pointed at port 1, the loads made while the activity is created
        // fail, as the wait for the retry text confirms; the try confines that setting to creation
        // and the first load.
        System.setProperty("https.proxyPort", "1");
        try {
            host = Robolectric.buildActivity(Host.class).setup().get();
            waitFor(() -> find("Nothing loaded, try again") != null);
        } finally {
            // Restoring the saved port lets the Retry tap below reach the server again.
            System.setProperty("https.proxyPort", port);
        }
        tap("Retry");
        waitFor(() -> find("Swap Square") != null);
        assertEquals(null, find("Nothing loaded, try again"));
        // A false on the app's network subject is handled as a lost connection; idling delivers
        // it, and the tab then shows the offline toast.
        BaseApplication.get().getNetworkSubject().onNext(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.error_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitRefusesABadUrlAndSendsAGoodOne() {
        openTab();
        // The form opens as SubmitDappFragment in the browser fragment's child manager, which is
        // where its removal is checked at the end.
        tap("Submit a dapp");
        ((EditText) host.findViewById(R.id.edit_dapp_name)).setText("My Dapp");
        ((EditText) host.findViewById(R.id.edit_url)).setText("my dapp");
        submit();
        waitFor(() -> "Submit failed".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) host.findViewById(R.id.edit_url)).setText("https://mydapp.example/");
        submit();
        waitFor(() -> "Submitted, thank you".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful send, the form closes itself and its fragment is removed.
        waitFor(() -> childFragments().findFragmentByTag("SubmitDappFragment") == null);
    }

    @Test
    public void closingTheFormBeforeItsAnswerDropsTheTimeout() {
        openTab();
        tap("Submit a dapp");
        ((EditText) host.findViewById(R.id.edit_dapp_name)).setText("My Dapp");
        ((EditText) host.findViewById(R.id.edit_url)).setText("https://mydapp.example/");
        // The click starts the send and its timeout; closing the form at once, before any answer,
        // must cancel that timeout.
        host.findViewById(R.id.btn_commit).performClick();
        host.findViewById(R.id.close_button).performClick();
        // Nothing is asserted: the test passes as long as running the looper past the timeout
        // throws nothing after the form is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));   // past the 39 s timeout
    }

    /**
     * Sends the form the way the app does: the button must be enabled, and its click starts
     * LocalService. Robolectric only records started services, so the recorded intent is handed to
     * a freshly built LocalService and handled synchronously.
     */
    private void submit() {
        View button = host.findViewById(R.id.btn_commit);
        assertTrue(button.isEnabled());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();   // the app start's own
        button.performClick();
        // The next recorded service is the one the click started, because the list was cleared
        // just before it.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(LocalService.class, intent).create().handleIntent();
    }

    /**
     * Screens opened inside the tab, such as the web page and the submit form, are children of the
     * "browser" fragment, not of the activity.
     */
    private FragmentManager childFragments() {
        return host.getSupportFragmentManager().findFragmentByTag("browser").getChildFragmentManager();
    }

    /**
     * Blocks on the history store's read and returns the saved URLs, for the checks on what Enter
     * saved and what clearing removed.
     */
    private static List<String> history() {
        List<String> urls = new ArrayList<>();
        for (DappUrl url : BaseApplication.get().history().getAll().toBlocking().value()) urls.add(url.getWeb_history_url());
        return urls;
    }

    /**
     * A PullLoadMoreRecyclerView wraps its RecyclerView, so that case is unwrapped. Any other id
     * must name a RecyclerView, and a missing view casts to null, which the callers' null checks
     * rely on.
     */
    private RecyclerView list(int id) {
        View view = host.findViewById(id);
        return view instanceof PullLoadMoreRecyclerView ? ((PullLoadMoreRecyclerView) view).getRecyclerView() : (RecyclerView) view;
    }

    /** Taps the row that shows text, then lets the screen it opens come up. */
    private void tap(String text) {
        View view = find(text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View find(String text) {
        // The search starts at this activity's decor view, so views in other windows, such as
        // dialogs, are not seen.
        return find(text, host.getWindow().getDecorView());
    }

    private static View find(String text, View root) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        // The last match in depth-first order is returned; a screen added later comes after the
        // one beneath it in child order, so the top screen's copy of a label wins.
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    private static void collect(View view, String text, List<View> out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so labels
        // on hidden screens never match.
        if (view.getVisibility() != View.VISIBLE) return;
        // contentEquals compares characters, so styled text matches too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, out);
        }
    }

    /** Runs the main looper until the condition holds (io work answers within seconds). */
    static void waitFor(BooleanSupplier condition) {
        // Eight seconds of wall time; when they run out, an AssertionError fails the test.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs whatever background threads have posted, and only then is the
            // condition checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                // The short sleep gives the io threads time to post their results before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }
}
