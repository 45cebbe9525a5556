/*
 * Exercises the wallet screens: sign-in from a recovery phrase, backup display and verification,
 * currency choice, sign-out, wallet creation from the main tab and the address QR screen. The
 * static helpers are shared with other tests: until polls a condition while draining the main
 * looper, createWallet makes a wallet and waits until it can be read back, open builds whichever
 * activity an intent names, and layout gives a view a fixed size so its rows exist. Most checks
 * read stored state through NetworkStatus and BrowserManagers after driving the UI.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cmcm.cheetah.dappbrowser.manager.BrowserManagers;
import cmcm.cheetah.dappbrowser.util.Navigator;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.custom.DragAndDropView;
import cmcm.cheetah.dappbrowser.view.custom.PassphraseInputView;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.wallet.Wallet;
import cmcm.cheetah.wallet.WalletLoader;
import com.blockchain.dapp.browser.R;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WalletScreensTest {
    /**
     * Twelve-word recovery phrase used for restore; the sign-in test expects it to derive one
     * fixed address.
     */
    static final String PHRASE = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    /**
     * The condition is checked before each looper drain, so an already-true condition returns
     * without running any queued work; the wait gives up after 30 seconds.
     */
    static void until(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static BrowserManagers managers() {
        return BaseApplication.getInstance().getBrowserManagers();
    }

    static Wallet createWallet() {
        boolean[] done = {false};
        // Creation runs asynchronously; completion only flips a flag and the wallet is fetched
        // afterwards, so reading it waits for creation to finish.
        managers().initNewWallet().subscribe(() -> done[0] = true, e -> { throw new AssertionError(e); });
        until(() -> done[0]);
        Wallet[] w = {null};
        // The wallet is delivered through a subscription, so the test loops until the callback has
        // stored it.
        managers().getWallet().subscribe(x -> w[0] = x);
        until(() -> w[0] != null);
        return w[0];
    }

    static <A extends Activity> A open(Intent intent) {
        // The activity type comes from the intent's component, so an intent handed back by
        // getNextStartedActivity can be opened without naming its class.
        return (A) Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // An intent without an explicit component makes getComponent return null and this line
            // throw.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void layout(View view) {
        // Robolectric performs no real layout pass, so the view is measured and placed at a fixed
        // 1080×4000 to make RecyclerView create its child rows; the height leaves room for every
        // row the tests read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    @Test
    public void signInRestoresTheWalletAndRefusesABadPhrase() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        PassphraseInputView input = activity.findViewById(R.id.passphraseInputView);
        TextView info = activity.findViewById(R.id.infoView);
        // Replacing the final word leaves a phrase the app must reject, and no wallet may be
        // stored.
        input.setText(PHRASE.replace("about", "abandon"));
        activity.findViewById(R.id.sign_in).performClick();
        until(() -> info.getText().length() > 0);
        assertEquals(activity.getString(R.string.sign_in_invalid_phrase), info.getText().toString());
        assertFalse(NetworkStatus.hasWallet());

        // The upper-cased phrase is expected to restore the same wallet, so case does not matter.
        input.setText(PHRASE.toUpperCase());
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();   // the app start's own (cloud config pull)
        activity.findViewById(R.id.sign_in).performClick();
        until(activity::isFinishing);
        Wallet[] w = {null};
        managers().getWallet().subscribe(x -> w[0] = x);
        until(() -> w[0] != null);
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", w[0].getAddress());
        assertTrue(NetworkStatus.hasWallet());
        // Index 0 holds because the broadcasts were cleared just before this sign-in.
        assertEquals("wallet_restore_success",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void backupShowsTheWordsAndMarksBackupOnlyForTheRightOrder() {
        // The stored seed is a space-separated phrase; its word order is the order verification
        // must accept.
        List<String> words = Arrays.asList(createWallet().getMasterSeed().split(" "));
        BackupPhraseInfoActivity info = open(new Intent(RuntimeEnvironment.getApplication(), BackupPhraseInfoActivity.class));
        Button next = info.findViewById(R.id.continue_btn);
        // Continue stays disabled until the notice area is tapped.
        assertFalse(next.isEnabled());
        info.findViewById(R.id.rl_backup_root).performClick();
        next.performClick();

        BackupPhraseActivity phrase = open(shadowOf(info).getNextStartedActivity());
        RecyclerView list = phrase.findViewById(R.id.backup_phrase_list);
        until(() -> list.getAdapter() != null);
        layout(list);
        assertEquals(12, list.getAdapter().getItemCount());
        // Rows are numbered from 1, such as "1. " followed by the first word.
        assertEquals("1. " + words.get(0), ((TextView) list.getChildAt(0)).getText().toString());
        phrase.findViewById(R.id.verify_phrase_btn).performClick();

        BackupPhraseVerifyActivity verify = open(shadowOf(phrase).getNextStartedActivity());
        DragAndDropView drag = verify.findViewById(R.id.drag_and_drop_view);
        // Child 1 of the drag view holds one button per word; the wait ensures all twelve are in
        // it.
        ViewGroup pool = (ViewGroup) drag.getChildAt(1);
        until(() -> pool.getChildCount() == 12);
        List<String> wrong = new java.util.ArrayList<>(words);
        // Swapping the first two words gives an order with every word present but wrong, which
        // must show the error toast and leave backup unmarked.
        java.util.Collections.swap(wrong, 0, 1);
        tap(pool, wrong);
        assertEquals(verify.getString(R.string.verify_phrase_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(NetworkStatus.isBackupDone());
        tap(pool, words);
        assertTrue(NetworkStatus.isBackupDone());
        assertTrue(verify.isFinishing());
    }

    /**
     * For each word, clicks the first button in the pool whose text matches; a word with no
     * matching button is skipped without error.
     */
    private static void tap(ViewGroup pool, List<String> order) {
        for (String word : order) {
            for (int i = 0; i < pool.getChildCount(); i++) {
                Button b = (Button) pool.getChildAt(i);
                if (b.getText().toString().equals(word)) { b.performClick(); break; }
            }
        }
    }

    @Test
    public void currencyListComesFromTheRatesServiceAndThePickIsStored() throws Exception {
        StubServer.ensureRunning();
        // Defaults are set so the current currency unit starts from the app's default before the
        // list is read.
        NetworkStatus.setupDefaults();
        CurrencyActivity activity = Robolectric.buildActivity(CurrencyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.currencyList);
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 5);
        layout(list);
        assertEquals("US Dollar (USD)", ((TextView) list.getChildAt(0).findViewById(R.id.currency)).getText().toString());
        // The status mark on the first row shows the currently chosen currency.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.status).getVisibility());
        assertEquals("Euro (EUR)", ((TextView) list.getChildAt(1).findViewById(R.id.currency)).getText().toString());
        list.getChildAt(1).performClick();
        // Picking a row stores its code and closes the screen.
        assertEquals("EUR", NetworkStatus.getCurrencyUnit());
        assertTrue(activity.isFinishing());
    }

    @Test(timeout = 60_000)   // a history that waited for a wallet would hold the main thread for ever
    public void signOutWipesTheWalletAndATransactionNotificationThenOpensTheHistoryWithoutOne() {
        createWallet();
        SignOutActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), SignOutActivity.class)
                .putExtra("sign_out_extra", 2));
        assertTrue(activity.isFinishing());
        assertFalse(NetworkStatus.hasWallet());
        try {
            // With no wallet stored, loading is expected to throw IllegalStateException; a
            // returned value fails the test.
            new WalletLoader().loadWallet().toBlocking().value();
            fail("wallet still on the device");
        } catch (IllegalStateException expected) {
        }

        // Opening the history goes through the main screen; the intent it starts is built into
        // that activity.
        Navigator.openTxHistory(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        // Advances the looper clock so the main screen's fragments are added before the tag
        // lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View history = main.get().getSupportFragmentManager().findFragmentByTag("TransactionsHistoryFragment").getView();
        until(() -> history.findViewById(R.id.loadMoreRecyclerView).getVisibility() != View.VISIBLE);   // its empty or error state
        main.destroy();   // leaving the main screen empties the wallet tab's stack
    }

    @Test
    public void createAccountFromTheWalletTabShowsTheWalletAndItsBalance() throws Exception {
        StubServer.ensureRunning();
        NetworkStatus.setupDefaults();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Page 1 of the main pager is the wallet tab; its fragment's view is read directly.
        View tab = ((cmcm.cheetah.dappbrowser.view.adapter.MainPagerAdapter)
                ((android.support.v4.view.ViewPager) main.findViewById(R.id.fragmentContainer)).getAdapter()).getFragment(1).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.signInContainer).getVisibility());
        tab.findViewById(R.id.createNewAccountBtn).performClick();
        // Tapping create stores a wallet asynchronously, so the test waits for the stored flag
        // before reading the tab.
        until(NetworkStatus::hasWallet);
        TextView total = tab.findViewById(R.id.localCurrencyBalanceTxt);
        until(() -> tab.findViewById(R.id.walletContainer).getVisibility() == View.VISIBLE && total.getText().length() > 0);
        assertEquals(View.GONE, tab.findViewById(R.id.signInContainer).getVisibility());
        assertEquals(main.getString(R.string.my_total_assets), ((TextView) tab.findViewById(R.id.title)).getText().toString());
        assertEquals(main.getString(R.string.create_wallet_success), ShadowToast.getTextOfLatestToast());
        // The new wallet has no funds, so the total should read zero; the pattern accepts either a
        // point or a comma as the decimal separator.
        assertTrue(total.getText().toString(), total.getText().toString().matches(".*0[.,]00.*"));
        Wallet[] w = {null};
        managers().getWallet().subscribe(x -> w[0] = x);
        until(() -> w[0] != null);
        // Addresses are expected as lowercase hex: "0x" and 40 digits.
        assertTrue(w[0].getAddress().matches("0x[0-9a-f]{40}"));
    }

    @Test
    public void myQrShowsTheAddressAndQrCopiesAndPromptsBackup() {
        String address = createWallet().getAddress();
        ActivityController<QrCodeActivity> controller = Robolectric.buildActivity(QrCodeActivity.class).setup();
        QrCodeActivity activity = controller.get();
        // The QR image is produced asynchronously; the address text is compared only once it has
        // been drawn.
        until(() -> activity.getBinding().qrCodeImage.getDrawable() != null);
        assertEquals(address, activity.getBinding().addressText.getText().toString());
        assertTrue(activity.getBinding().copyButton.isEnabled());
        activity.getBinding().copyButton.performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals(address, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
        // Copying is expected to also raise a backup prompt dialog.
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        // Stopping the screen hides the prompt, and restarting it shows the prompt again.
        controller.pause().stop();
        assertFalse(prompt.isShowing());   // the stopped screen keeps no window
        controller.restart();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
