package cmcm.cheetah.dappbrowser.view.activity;

import static cmcm.cheetah.dappbrowser.view.activity.WalletScreensTest.createWallet;
import static cmcm.cheetah.dappbrowser.view.activity.WalletScreensTest.layout;
import static cmcm.cheetah.dappbrowser.view.activity.WalletScreensTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blockchain.dapp.browser.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cmcm.cheetah.dappbrowser.model.network.token.ERCToken;
import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.wallet.transactions.TransactionDetailFragment;
import cmcm.cheetah.dappbrowser.view.wallet.transactions.TransactionHistoryFragment;
import cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView;
import cmcm.cheetah.dappbrowser.viewModel.TransactionsHistoryViewModel;
import cmcm.cheetah.dappbrowser.viewModel.WalletViewModel;
import cmcm.cheetah.dappstore.core.BaseReportTest;
import stubs.server.StubServer;

/** Send, confirm-sign-send, history, detail, status sync and the scanner, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaymentsTest {
    /**
     * Recipient for every payment; the ledger checks look up this address after the sends.
     */
    static final String TO = "0x00000000000000000000000000000000000000b0";
    /**
     * Contract address of the test token; setUp funds it and the ledger keys token balances by it.
     */
    static final String STB = "0x5a17c0a1e0000000000000000000000000000001";
    /**
     * Address of the wallet created in setUp; one test replaces it after logging out.
     */
    String me;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureRunning();
        // Reset must come before the wallet and funding calls, or balances and nonces left by an
        // earlier test would leak into this one's ledger checks.
        admin("POST", "reset");
        me = createWallet().getAddress();
        // 2·10^18 wei is enough for the 0.5 and 0.25 sends plus gas, but not for the 5-unit send
        // the refusal test expects to fail.
        admin("POST", "fund?address=" + me + "&wei=2000000000000000000");
        // 100·10^18 token units with 18 decimals is 100 STB; one test sends 10 of them and expects
        // 90·10^18 left.
        admin("POST", "fund-token?address=" + me + "&contract=" + STB + "&amount=100000000000000000000");
    }

    static String admin(String method, String path) throws Exception {
        // Every control call goes to the fixed local port under /_stub/; the path carries its
        // query string already encoded by the caller.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/_stub/" + path).openConnection();
        c.setRequestMethod(method);
        // For status 400 and above getInputStream would throw, so the error stream is read instead
        // and the server's error body is returned like a normal answer.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token; an empty body
            // makes next() throw NoSuchElementException.
            return new Scanner(in).useDelimiter("\\A").next();
        }
    }

    static Intent send(int type, String amount) {
        // Both amount extras get the same value, so one builder serves ETH and token sends; the
        // token extra always carries STB with 18 decimals, even for ETH.
        return new Intent(RuntimeEnvironment.getApplication(), SendTokenActivity.class)
                .putExtra(SendTokenActivity.EXTRA_TOKEN_TYPE, type)
                .putExtra(SendTokenActivity.EXTRA_TOKEN_AMOUNT, amount)
                .putExtra(SendTokenActivity.EXTRA_ETH_AMOUNT, amount)
                .putExtra(ERCToken.EXTRA_TOKEN, new ERCToken(STB, "STB", 18));
    }

    /** Types the address, taps send and returns the confirmation once the server's skeleton is shown (or refused). */
    static DialogFragment confirm(SendTokenActivity activity, String address) {
        ((EditText) activity.findViewById(R.id.recipientAddress)).setText(address);
        // Clicking send shows the dialog through a fragment transaction, so pending transactions
        // must run before the tag lookup can find it.
        activity.findViewById(R.id.sendButton).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PaymentConfirmationFragment");
        assertNotNull(dialog);
        TextView status = dialog.getView().findViewById(R.id.paymentStatus);
        // Either outcome ends the wait: an enabled confirm button means the server answered with a
        // skeleton, and "failed" in the status means it refused, which the refusal test relies on.
        until(() -> dialog.getView().findViewById(R.id.confirmButton).isEnabled() || status.getText().toString().contains("failed"));
        return dialog;
    }

    /**
     * gasTier is the view id of one of the dialog's gas options; the send must succeed or the
     * assertion fails with the status text as its message.
     */
    static String pay(int type, String amount, int gasTier) {
        SendTokenActivity activity = Robolectric.buildActivity(SendTokenActivity.class, send(type, amount)).setup().get();
        DialogFragment dialog = confirm(activity, TO);
        // The gas option is picked before confirming so the signed transaction carries that tier's
        // price.
        dialog.getView().findViewById(gasTier).performClick();
        dialog.getView().findViewById(R.id.confirmButton).performClick();
        TextView status = dialog.getView().findViewById(R.id.paymentStatus);
        // Waits for either final status so a failure is reported by the next assertion rather than
        // by a timeout.
        until(() -> status.getText().toString().matches("(Sent|Payment failed).*"));
        assertTrue(status.getText().toString(), status.getText().toString().startsWith("Sent. Transaction hash: 0x"));
        // After a successful send the same button closes the dialog, and the screen is then
        // expected to finish.
        dialog.getView().findViewById(R.id.confirmButton).performClick();
        assertTrue(activity.isFinishing());
        // Returns text such as "Sent. Transaction hash: 0x…"; callers cut the hash out from the
        // first "0x".
        return status.getText().toString();
    }

    @Test
    public void sendsEthAndATokenAndBothBalancesChangeOnTheServer() throws Exception {
        // Two sends from one wallet, so the server ledger should show nonce 2 afterwards.
        pay(SendTokenActivity.ETH_TYPE, "0.5", R.id.gasLow);
        pay(SendTokenActivity.TOKEN_ERC20_TYPE, "10", R.id.gasHigh);

        String to = admin("GET", "ledger?address=" + TO);
        // 0.5 ETH at 18 decimals is 500000000000000000 wei.
        assertTrue(to, to.contains("\"wei\":\"500000000000000000\""));
        assertTrue(to, to.contains("\"" + STB + "\":\"10000000000000000000\""));
        String mine = admin("GET", "ledger?address=" + me);
        // 100·10^18 funded minus the 10·10^18 sent leaves 90000000000000000000 token units.
        assertTrue(mine, mine.contains("\"nonce\":2") && mine.contains("\"" + STB + "\":\"90000000000000000000\""));
        assertEquals(2, BaseReportTest.rows("dappstore_wallet_pay_token", "token", "STB", 1).getJSONObject(0).getInt("page"));
    }

    @Test
    public void refusesATooLargeAmountAndABadAddress() {
        // 5 ETH exceeds the 2 ETH funded in setUp, so the server refuses the skeleton and the
        // dialog shows its reason.
        SendTokenActivity activity = Robolectric.buildActivity(SendTokenActivity.class, send(SendTokenActivity.ETH_TYPE, "5")).setup().get();
        DialogFragment dialog = confirm(activity, TO);
        assertEquals("Payment failed: balance below value + gas * gas_price",
                ((TextView) dialog.getView().findViewById(R.id.paymentStatus)).getText().toString());
        assertFalse(dialog.getView().findViewById(R.id.confirmButton).isEnabled());
        dialog.dismiss();

        ((EditText) activity.findViewById(R.id.recipientAddress)).setText("0x12345678901234567890");
        activity.getSupportFragmentManager().executePendingTransactions();
        // Runs the dismissal and any posted main-thread work before the second send is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(activity.getString(R.string.invalid_payment_address), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("PaymentConfirmationFragment"));
    }

    @Test
    public void historyListsThePaymentsAndTheDetailOpens() {
        // Medium gas this time; the returned status text supplies the hash the detail views must
        // show.
        String sent = pay(SendTokenActivity.ETH_TYPE, "0.25", R.id.gasMedium);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TransactionHistoryFragment history = new TransactionHistoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        RecyclerView list = ((cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView)
                history.getView().findViewById(R.id.loadMoreRecyclerView)).getRecyclerView();
        until(() -> list.getAdapter().getItemCount() == 4);   // a date row, the payment and the two fundings
        layout(list);
        // Child 0 is the date row, so child 1 is the newest entry, the payment just made.
        TextView title = list.getChildAt(1).findViewById(R.id.transactionTitle);
        assertEquals(host.getString(R.string.tx_status_sent), title.getText().toString());
        // Outgoing values are shown negative with six decimals: 0.25 becomes "-0.250000 ETH".
        assertEquals("-0.250000 ETH", ((TextView) list.getChildAt(1).findViewById(R.id.transactionValue)).getText().toString());

        list.getChildAt(1).performClick();
        history.getChildFragmentManager().executePendingTransactions();
        TransactionDetailFragment detail = (TransactionDetailFragment) history.getChildFragmentManager()
                .findFragmentByTag("TransactionDetailFragment");
        // Strips "Sent. Transaction hash: " to compare the bare hash.
        assertEquals(sent.substring(sent.indexOf("0x")), ((TextView) detail.getView().findViewById(R.id.txHash)).getText().toString());
        assertEquals(TO, ((TextView) detail.getView().findViewById(R.id.txTo)).getText().toString());
        assertEquals(host.getString(R.string.tx_detail_success), ((TextView) detail.getView().findViewById(R.id.txStatus)).getText().toString());
        detail.getView().findViewById(R.id.txWeb).performClick();
        // The explorer button starts an activity from the host; building the next started intent
        // shows where it leads.
        TransactionHistoryActivity explorer = Robolectric.buildActivity(TransactionHistoryActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("https://explorer.example/tx/" + sent.substring(sent.indexOf("0x")),
                shadowOf((android.webkit.WebView) explorer.findViewById(R.id.webView)).getLastLoadedUrl());

        // The activity form of the history opens the detail as a separate activity through an
        // intent instead of a child fragment.
        TransactionsHistoryActivity other = Robolectric.buildActivity(TransactionsHistoryActivity.class).setup().get();
        RecyclerView rows = ((cmcm.cheetah.dappbrowser.view.widget.PullLoadMoreRecyclerView) other.findViewById(R.id.loadMoreRecyclerView)).getRecyclerView();
        until(() -> rows.getAdapter().getItemCount() == 4);
        layout(rows);
        rows.getChildAt(1).performClick();
        Intent next = shadowOf(other).getNextStartedActivity();
        TransactionDetailActivity page = Robolectric.buildActivity(TransactionDetailActivity.class, next).setup().get();
        assertEquals(TO, ((TextView) page.findViewById(R.id.txTo)).getText().toString());
        // The item travels serialized in the intent, so it can be changed and sent again to check
        // how an unconfirmed entry shows its creation time.
        TransactionItem pending = (TransactionItem) next.getSerializableExtra(TransactionDetailActivity.TX_DETAIL);
        pending.setStatus("unconfirmed");
        pending.setCreated_data("2018-05-01T12:00:00");
        page = Robolectric.buildActivity(TransactionDetailActivity.class, next.putExtra(TransactionDetailActivity.TX_DETAIL, pending)).setup().get();
        // The creation time is expected exactly as the item carries it, with no reformatting.
        assertEquals("2018-05-01T12:00:00", ((TextView) page.findViewById(R.id.txCreatedTime)).getText().toString());
    }

    @Test
    public void aRetryAfterAFailedFetchBringsBackPullToRefreshAndARecreatedViewAddsAPageOnce() throws Exception {
        BaseApplication.getInstance().getBrowserManagers().logout();   // no address: the fetch fails
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TransactionHistoryFragment history = new TransactionHistoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        ViewGroup layout = history.getView().findViewById(R.id.transactionHistoryLayout);
        // The retry view is the layout's last child; its child 1 is the button clicked after the
        // wallet exists again.
        ViewGroup retry = (ViewGroup) layout.getChildAt(layout.getChildCount() - 1);
        until(() -> retry.getVisibility() == View.VISIBLE);
        me = createWallet().getAddress();
        // Twelve 1-wei fundings: the first page holds 10 of them under one date row, leaving two
        // for the next page.
        for (int i = 0; i < 12; i++) admin("POST", "fund?address=" + me + "&wei=1");
        retry.getChildAt(1).performClick();
        PullLoadMoreRecyclerView pull = history.getView().findViewById(R.id.loadMoreRecyclerView);
        until(() -> pull.getRecyclerView().getAdapter().getItemCount() == 11);   // a date row and 10
        // Child 0 of the pull view is the SwipeRefreshLayout; being enabled again shows the retry
        // brought back pull-to-refresh.
        assertTrue(pull.getChildAt(0).isEnabled());

        // Detach and attach recreate the fragment's view while the view model survives, which is
        // where a second observer could add a page twice.
        host.getSupportFragmentManager().beginTransaction().detach(history).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(history).commitNow();
        PullLoadMoreRecyclerView again = history.getView().findViewById(R.id.loadMoreRecyclerView);
        until(() -> !((SwipeRefreshLayout) again.getChildAt(0)).isRefreshing());
        ViewModelProviders.of(history).get(TransactionsHistoryViewModel.class).loadMore();
        until(() -> again.getRecyclerView().getAdapter().getItemCount() > 11);
        // 13 is one date row plus all twelve fundings: the two remaining entries were added
        // exactly once.
        assertEquals(13, again.getRecyclerView().getAdapter().getItemCount());
    }

    @Test
    public void aNewTransactionOnTheServerRaisesTheStatusChangeAndARefreshClearsIt() throws Exception {
        List<Boolean> changes = new ArrayList<>();
        // Collects every status-change value the facade emits, in order.
        BaseApplication.getInstance().getManagerFacade().getTransactionsStatusChangeObservable().subscribe(changes::add);
        // This model is cleared before any change happens, so it must never receive one.
        WalletViewModel cleared = new WalletViewModel();
        cleared.onCleared();
        // The wallet was funded in setUp, so the server holds transactions the store has not seen
        // and the check is expected to raise TRUE.
        BaseApplication.getInstance().getManagerFacade().transactionStore().checkTransaction(me);
        until(() -> changes.size() == 1);
        assertEquals(Boolean.TRUE, changes.get(0));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TransactionHistoryFragment history = new TransactionHistoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        // Opening the history refreshes the list, which is expected to emit FALSE and clear the
        // change.
        until(() -> changes.size() == 2);
        assertEquals(Boolean.FALSE, changes.get(1));
        BaseApplication.getInstance().getManagerFacade().transactionStore().checkTransaction(me);
        // A second check with nothing new on the server; the pause gives any emission time to
        // arrive before the count is checked.
        Thread.sleep(300);
        until(() -> true);
        assertEquals(2, changes.size());
        assertNull(cleared.getTransactionsStatusChange().getValue());   // a cleared model hears nothing

        host.getSupportFragmentManager().beginTransaction().remove(history).commitNow();
        List<Intent> sentBroadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Removing the history fragment is expected to send this broadcast last, after all earlier
        // ones.
        assertEquals("action_check_transaction", sentBroadcasts.get(sentBroadcasts.size() - 1).getAction());
    }

    @Test
    public void aQrImageWithAnAddressDecodesIntoSend() throws Exception {
        SendTokenActivity activity = Robolectric.buildActivity(SendTokenActivity.class, send(SendTokenActivity.ETH_TYPE, "0.1")).setup().get();
        activity.findViewById(R.id.scan).performClick();
        // The scan button starts the scanner for a result; the same intent is used later to route
        // that result back.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();

        BitMatrix m = new QRCodeWriter().encode("ethereum:" + TO, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Set modules are painted black (0) and clear ones white, so the PNG decodes like a
        // printed code.
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        File png = File.createTempFile("qrcode", ".png");
        ImageIO.write(image, "png", png);
        Uri uri = Uri.fromFile(png);
        // Registers the file's bytes under its Uri so the scanner can open it through the content
        // resolver as a picked image would be opened.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(png));
        cmcm.cheetah.dappbrowser.social.ImagesTest.installGallery();
        scanner.getImagePicker().pick();
        Intent pick;
        // Skips any other started activities until the picker's chooser intent appears; a chooser
        // that never starts ends this loop with a NullPointerException.
        do pick = shadowOf(scanner).getNextStartedActivity(); while (!Intent.ACTION_CHOOSER.equals(pick.getAction()));
        // Answers the chooser with the PNG's Uri as if the user had picked it.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        until(scanner::isFinishing);

        // Hands the scanner's result code and intent to the send screen under the original scan
        // request.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        // The field receives the decoded text unchanged, including the "ethereum:" prefix.
        assertEquals("ethereum:" + TO, ((EditText) activity.findViewById(R.id.recipientAddress)).getText().toString());
        assertTrue(activity.findViewById(R.id.sendButton).isEnabled());
    }
}
