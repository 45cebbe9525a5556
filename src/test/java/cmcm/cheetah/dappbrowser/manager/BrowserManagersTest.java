/*
 * Checks the wallet's lifecycle. A wallet created through the application's managers is recorded
 * in preferences. A second, freshly initialised BrowserManagers loads the same address, and logout
 * clears both the preference flag and the stored wallet. The await helpers turn asynchronous rx
 * results into plain return values, and other tests in the package use them too.
 */
package cmcm.cheetah.dappbrowser.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.preference.WalletManager;
import cmcm.cheetah.wallet.Wallet;
import cmcm.cheetah.wallet.WalletLoader;
import rx.Completable;

@RunWith(RobolectricTestRunner.class)
public class BrowserManagersTest {

    /** Runs the work on its threads while the main looper turns, and returns its result. */
    static <T> T await(rx.Single<T> single) {
        // Holds a one-element array wrapping the value, or the error itself; the wrapper keeps a
        // null result apart from "nothing yet", and instanceof Throwable separates the two
        // outcomes.
        AtomicReference<Object> out = new AtomicReference<>();
        single.subscribe(v -> out.set(new Object[] {v}), out::set);
        // Idles the main looper every 10 ms for up to 30 s so results observed on it can arrive;
        // on timeout the loop just ends and the assertNotNull below reports it.
        for (long end = System.currentTimeMillis() + 30_000; out.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        if (out.get() instanceof Throwable) throw new AssertionError((Throwable) out.get());
        assertNotNull("timed out", out.get());
        return (T) ((Object[]) out.get())[0];
    }

    static void await(Completable c) {
        // A Completable carries no value, so it is mapped to true on completion and awaited as a
        // Single.
        await(c.toSingleDefault(true));
    }

    @Test
    public void createdWalletLoadsOnNextStartAndLogoutClearsIt() {
        BrowserManagers first = BaseApplication.getInstance().getBrowserManagers();
        assertFalse(NetworkStatus.hasWallet());
        await(first.initNewWallet());
        String address = await(first.getWallet()).getAddress();
        assertTrue(NetworkStatus.hasWallet());
        assertEquals(address, WalletManager.getInstance().getAddress());

        BrowserManagers next = new BrowserManagers();   // the next start
        next.init();
        Wallet loaded = await(next.getWallet());
        assertEquals(address, loaded.getAddress());

        next.logout();
        assertFalse(NetworkStatus.hasWallet());
        assertNull(WalletManager.getInstance().getAddress());
        try {
            // Once logout has run, loading straight from storage must throw IllegalStateException.
            new WalletLoader().loadWallet().toBlocking().value();
            fail("wallet still stored after logout");
        } catch (IllegalStateException expected) {
        }
    }
}
