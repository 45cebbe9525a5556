/*
 * The constructor derives the account key once, from the phrase through the BIP39 seed and the
 * BIP32 path, and keeps the key and the address for signing. fromMasterSeed() normalises and
 * checks the phrase before construction. save() and stored() move the phrase in and out of private
 * preferences with synchronous commits. After clear() the address remains but the key is gone, so
 * neither sign method may be called.
 */
package cmcm.cheetah.wallet;

import android.content.Context;
import android.content.SharedPreferences;

import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.wallet.exception.InvalidMasterSeedException;

import org.web3j.crypto.Bip32ECKeyPair;
import org.web3j.crypto.Keys;
import org.web3j.crypto.MnemonicUtils;
import org.web3j.crypto.Sign;
import org.web3j.utils.Numeric;

/**
 * The user's Ethereum wallet: a BIP39 phrase of 12 words, its seed, and the key at the standard
 * path m/44'/60'/0'/0/0. The phrase is kept in the app's private preferences until clear().
 */
public class Wallet {
	static final String PREFS = "wallet_seed";
	static final String KEY_WORDS = "master_seed";
	private static final int[] ETH_PATH = {44 | Bip32ECKeyPair.HARDENED_BIT, 60 | Bip32ECKeyPair.HARDENED_BIT,
			Bip32ECKeyPair.HARDENED_BIT, 0, 0};

	private String masterSeed;
	private Bip32ECKeyPair key;
	private final String address;

	private Wallet(String masterSeed) {
		this.masterSeed = masterSeed;
		// The seed is generated with no passphrase, so the same words always yield the same key
		// and address.
		Bip32ECKeyPair master = Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(masterSeed, ""));
		key = Bip32ECKeyPair.deriveKeyPair(master, ETH_PATH);
		address = "0x" + Keys.getAddress(key.getPublicKey());
	}

	/** Builds the wallet from typed words; a phrase that fails the BIP39 word list or checksum is refused. */
	public static Wallet fromMasterSeed(String words) throws InvalidMasterSeedException {
		// For example "  Apple  Banana ..." becomes "apple banana ...", so case and spacing never
		// change the derived wallet.
		String phrase = words == null ? "" : words.trim().toLowerCase().replaceAll("\\s+", " ");
		try {
			if (!MnemonicUtils.validateMnemonic(phrase)) {
				throw new IllegalArgumentException("Invalid phrase");
			}
		} catch (RuntimeException e) {
			// A false check and any runtime exception from the library both end here, so callers
			// only ever see InvalidMasterSeedException.
			throw new InvalidMasterSeedException(e);
		}
		return new Wallet(phrase);
	}

	public String getAddress() {
		return address;
	}

	/** The backup words, in order. */
	public String getMasterSeed() {
		return masterSeed;
	}

	/**
	 * Signs keccak256 of the RLP skeleton. Returns "0x" + r (32 bytes) + s (32 bytes) + recovery id
	 * ("00"/"01"), the form EthUtils.signTransaction merges into the skeleton.
	 */
	public String signTransaction(String skeletonHex) {
		Sign.SignatureData sig = Sign.signMessage(Numeric.hexStringToByteArray(skeletonHex), key, true);
		// Sign.signMessage with true hashes the bytes with keccak256 first. v comes back as 27 or
		// 28, so subtracting 27 gives the recovery id; v 28 becomes "01".
		int recId = (sig.getV()[0] & 0xff) - 27;
		return "0x" + Numeric.toHexStringNoPrefix(sig.getR()) + Numeric.toHexStringNoPrefix(sig.getS())
				+ String.format("%02x", recId);
	}

	/**
	 * Signs message as an Ethereum signed message (the "\u0019Ethereum Signed Message:\n" + length
	 * prefix that personal_sign and eth_sign use). Returns "0x" + r + s + v (v 27 or 28).
	 */
	public String signMessage(byte[] message) {
		Sign.SignatureData sig = Sign.signPrefixedMessage(message, key);
		return "0x" + Numeric.toHexStringNoPrefix(sig.getR()) + Numeric.toHexStringNoPrefix(sig.getS())
				+ Numeric.toHexStringNoPrefix(sig.getV());
	}

	void save() {
		// commit() writes synchronously, so the phrase is on disk when save() returns.
		prefs().edit().putString(KEY_WORDS, masterSeed).commit();
	}

	static String stored() {
		return prefs().getString(KEY_WORDS, null);
	}

	/** Wipes the stored phrase and drops the keys. */
	public void clear() {
		// Empties the whole "wallet_seed" file, not just the phrase key.
		prefs().edit().clear().commit();
		masterSeed = null;
		key = null;
	}

	private static SharedPreferences prefs() {
		return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
