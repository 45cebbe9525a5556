/*
 * Saves 101 visits one at a time, waiting for each, then reads the whole history back and empties
 * it. Everything goes through the store the application hands out.
 */
package cmcm.cheetah.dappbrowser.manager.store;

import static org.junit.Assert.assertEquals;

import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The visit history keeps the newest 100 visits, newest first, and clears at once. */
@RunWith(RobolectricTestRunner.class)
public class DappUrlStoreTest {

    @Test
    public void keepsTheNewestHundredAndClears() throws InterruptedException {
        DappUrlStore store = BaseApplication.get().history();
        // i runs from 0 to 100, so 101 visits are saved; site0 must be the one dropped, which
        // leaves site100 first and site1 last.
        for (int i = 0; i <= 100; i++) {
            store.save(new DappUrl("https://site" + i + ".example/")).await();
            // Keeps any two saves from landing in the same millisecond.
            Thread.sleep(2);
        }
        List<DappUrl> all = store.getAll().toBlocking().value();
        assertEquals(100, all.size());
        assertEquals("https://site100.example/", all.get(0).getWeb_history_url());
        assertEquals("https://site1.example/", all.get(99).getWeb_history_url());
        store.clearAll().await();
        assertEquals(0, store.getAll().toBlocking().value().size());
    }
}
