/*
 * Drives the wallet's token list against the local HTTP stub on port 8089. A fresh wallet is
 * created and the stub is told to fund it with ether and one token. The token fragment is shown in
 * a bare activity, and its rows are read in USD and then again after a switch to EUR. The helper
 * until idles the main looper until a condition holds, and row forces a layout so the RecyclerView
 * has child views to read.
 */
package cmcm.cheetah.dappbrowser.manager;

import static cmcm.cheetah.dappbrowser.manager.BrowserManagersTest.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.dappbrowser.view.wallet.TokensFragment;
import cmcm.cheetah.preference.NetworkStatus;
import com.blockchain.dapp.browser.R;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceManagerTest {
    /**
     * Contract address passed to the stub's fund-token call; the second list row must show this
     * token as STB.
     */
    static final String STB = "0x5a17c0a1e0000000000000000000000000000001";

    /**
     * Posts a control call to the stub and fails unless it answers 200; the call string already
     * holds its query, and nothing here URL-encodes it.
     */
    static void stub(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/_stub/" + call).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    static String row(RecyclerView list, int position, int id) {
        // A Robolectric activity does not lay out the list by itself, so it is measured and laid
        // out at an exact 1080x2000. Both rows then exist as children, and getChildAt(position)
        // matches the adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for up to 30 s and idles the main looper each round so posted UI work
        // runs; it fails with "timed out" instead of returning false.
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tokenListShowsBalanceAndTokensInTheChosenCurrency() throws Exception {
        StubServer.ensureRunning();
        NetworkStatus.setupDefaults();
        BrowserManagers managers = BaseApplication.getInstance().getBrowserManagers();
        await(managers.initNewWallet());
        String address = await(managers.getWallet()).getAddress();
        // 2000000000000000000 wei is 2 ether at 10^18 wei each, which the first row must show as
        // amount 2.
        stub("fund?address=" + address + "&wei=2000000000000000000");
        stub("fund-token?address=" + address + "&contract=" + STB + "&amount=5000000000000000000");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TokensFragment tokens = new TokensFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tokens).commitNow();
        BalanceManager balances = BaseApplication.getInstance().getBalanceManager();
        balances.saveBalance(await(balances.getBalance()));
        RecyclerView list = activity.findViewById(R.id.tokenList);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("ETH", row(list, 0, R.id.token_symbol));
        assertEquals("2", row(list, 0, R.id.token_amount));
        // 904.74 USD for 2 ether means 452.37 USD per ether at the stub's rate; fiat text has two
        // decimals and then the currency code.
        assertEquals("904.74 USD", row(list, 0, R.id.token_fiat));
        assertEquals("STB", row(list, 1, R.id.token_symbol));
        assertEquals("5.00 USD", row(list, 1, R.id.token_fiat));

        NetworkStatus.setCurrencyUnit("EUR");
        // refreshData makes the fragment show the new unit; the wait ends once the first row's
        // fiat text ends in EUR.
        tokens.refreshData();
        until(() -> row(list, 0, R.id.token_fiat).endsWith("EUR"));
        // Same amounts at another rate: 777.67 EUR for the 2 ether and 4.30 EUR for the token.
        assertEquals("777.67 EUR", row(list, 0, R.id.token_fiat));
        assertEquals("4.30 EUR", row(list, 1, R.id.token_fiat));
    }
}
