package cmcm.cheetah.dappbrowser.manager;

import static cmcm.cheetah.dappbrowser.manager.BrowserManagersTest.await;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cmcm.cheetah.dappbrowser.model.network.Balance;
import cmcm.cheetah.dappbrowser.model.network.token.ERCToken;
import cmcm.cheetah.dappbrowser.model.network.token.EtherToken;
import cmcm.cheetah.dappbrowser.model.network.token.Token;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.NetworkStatus;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceManagerTest {
    static final String STB = "0x5a17c0a1e0000000000000000000000000000001";

    static void stub(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/_stub/" + call).openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void balanceAndTokensCarryFiatValuesInTheChosenCurrency() throws Exception {
        StubServer.ensureRunning();
        NetworkStatus.setupDefaults();
        BrowserManagers managers = BaseApplication.getInstance().getBrowserManagers();
        await(managers.initNewWallet());
        String address = await(managers.getWallet()).getAddress();
        stub("fund?address=" + address + "&wei=2000000000000000000");
        stub("fund-token?address=" + address + "&contract=" + STB + "&amount=5000000000000000000");

        BalanceManager balances = BaseApplication.getInstance().getBalanceManager();
        Balance balance = await(balances.getBalance());
        assertEquals(new BigInteger("2000000000000000000"), balance.getUnconfirmedBalance());
        List<Token> usd = await(balances.getTokens(balance));
        assertEquals(0, new BigDecimal("904.74").compareTo(((EtherToken) usd.get(0)).getFiatValue()));
        ERCToken stb = (ERCToken) usd.get(1);
        assertEquals("STB", stb.getSymbol());
        assertEquals(0, new BigDecimal("5").compareTo(stb.getFiatValue()));

        NetworkStatus.setCurrencyUnit("EUR");
        List<Token> eur = await(balances.getTokens(balance));
        BigDecimal eth = ((EtherToken) eur.get(0)).getFiatValue();
        assertEquals(0, new BigDecimal("777.67").compareTo(eth.setScale(2, BigDecimal.ROUND_HALF_UP)));
        assertEquals(0, new BigDecimal("4.30").compareTo(((ERCToken) eur.get(1)).getFiatValue().setScale(2, BigDecimal.ROUND_HALF_UP)));
    }
}
