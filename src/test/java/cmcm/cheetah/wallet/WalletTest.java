/*
 * Checks the wallet end to end: WalletLoader creating, reloading, restoring and clearing the
 * stored wallet, Wallet.fromMasterSeed refusing bad phrases, and a signed transaction whose
 * signature must recover to the wallet's own address. Loader results are read synchronously with
 * toBlocking().value(). The first test relies on loadWallet returning whichever wallet was created
 * or restored last, and on it throwing IllegalStateException once that wallet is cleared.
 */
package cmcm.cheetah.wallet;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

import cmcm.cheetah.wallet.exception.InvalidMasterSeedException;
import cmcm.cheetah.wallet.rlp.RlpCodec;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * The well-known BIP-39 test phrase: eleven "abandon" words and then "about", whose last word
     * completes a valid checksum.
     */
    static final String PHRASE = "abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon abandon about";

    @Test
    public void createLoadRestoreAndClear() {
        WalletLoader loader = new WalletLoader();
        Wallet created = loader.createWallet().toBlocking().value();
        assertEquals(12, created.getMasterSeed().split(" ").length);
        assertTrue(created.getAddress().matches("0x[0-9a-f]{40}"));
        assertEquals(created.getAddress(), loader.loadWallet().toBlocking().value().getAddress());

        // The standard path m/44'/60'/0'/0/0 of the well-known test phrase.
        Wallet restored = loader.restoreWallet(" Abandon  " + PHRASE.substring(8)).toBlocking().value();
        assertEquals("0x9858effd232b4033e47d90003d41ec34ecaeda94", restored.getAddress());
        assertEquals(restored.getAddress(), loader.loadWallet().toBlocking().value().getAddress());

        restored.clear();
        try {
            loader.loadWallet().toBlocking().value();
            fail("cleared wallet still loads");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void badPhraseIsRefused() {
        // The three inputs are the last word swapped so the checksum no longer matches, a word
        // that is not in the list, and an empty phrase. fail(bad) names whichever one was
        // accepted.
        for (String bad : new String[] {PHRASE.replace("about", "abandon"), "abandon nothing", ""}) {
            try {
                Wallet.fromMasterSeed(bad);
                fail(bad);
            } catch (InvalidMasterSeedException expected) {
            }
        }
    }

    @Test
    public void signsSkeletonRecoverablyAndRlpRoundTrips() throws Exception {
        Wallet wallet = Wallet.fromMasterSeed(PHRASE);
        // nonce, gasPrice, gas, to, value, data, v=chainId, r="", s=""
        Object[] fields = {BigInteger.ZERO, BigInteger.valueOf(20_000_000_000L), 21000,
                Numeric.hexStringToByteArray("0x3535353535353535353535353535353535353535"), BigInteger.TEN.pow(18), "", 1, "", ""};
        byte[] skeleton = RlpCodec.encode(fields);
        Object[] decoded = (Object[]) RlpCodec.decode(skeleton, 0).getDecoded();
        assertEquals(9, decoded.length);
        // RLP encodes zero as an empty string, and the decoder gives empty items back as "", so
        // the Java types are not kept. Re-encoding below must still reproduce the exact bytes.
        assertEquals("", decoded[0]);
        assertEquals(1, RlpCodec.decodeInt((byte[]) decoded[6], 0));
        assertArrayEquals(skeleton, RlpCodec.encode(decoded));

        String sig = wallet.signTransaction(Numeric.toHexString(skeleton));
        // The signature is "0x", then 64 hex digits of r, 64 of s and 2 of the recovery id: 2 + 64
        // + 64 + 2 = 132.
        assertEquals(132, sig.length());
        byte recId = (byte) Integer.parseInt(sig.substring(130), 16);
        assertTrue(recId == 0 || recId == 1);
        // web3j takes v as 27 plus the recovery id. signedMessageToKey hashes the skeleton with
        // Keccak-256 itself, so a matching address means the wallet signed that hash with its own
        // key.
        Sign.SignatureData data = new Sign.SignatureData((byte) (27 + recId),
                Numeric.hexStringToByteArray(sig.substring(2, 66)), Numeric.hexStringToByteArray(sig.substring(66, 130)));
        BigInteger pub = Sign.signedMessageToKey(skeleton, data);
        assertEquals(wallet.getAddress(), "0x" + org.web3j.crypto.Keys.getAddress(pub));
    }
}
