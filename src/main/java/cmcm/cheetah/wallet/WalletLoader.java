/*
 * Turns a mnemonic phrase into a Wallet inside a deferred Single, so no work runs until something
 * subscribes. createWallet and restoreWallet both save the wallet they build, and loadWallet
 * rebuilds it from the words Wallet.stored() returns.
 */
package cmcm.cheetah.wallet;

import java.security.SecureRandom;

import org.web3j.crypto.MnemonicUtils;

import rx.Single;

/**
 * Creates, restores and loads the wallet kept on the device.
 */
public class WalletLoader {

	/** A new wallet from 128 bits of entropy (12 words), stored on the device. */
	public Single<Wallet> createWallet() {
		return Single.fromCallable(() -> {
			byte[] entropy = new byte[16];
			new SecureRandom().nextBytes(entropy);
			Wallet wallet = Wallet.fromMasterSeed(MnemonicUtils.generateMnemonic(entropy));
			// Saved before it is emitted, so a later loadWallet finds these same words.
			wallet.save();
			return wallet;
		});
	}

	/** The wallet from typed words; fails with InvalidMasterSeedException on a bad phrase. */
	public Single<Wallet> restoreWallet(String words) {
		return Single.fromCallable(() -> {
			Wallet wallet = Wallet.fromMasterSeed(words);
			wallet.save();
			return wallet;
		});
	}

	/** The stored wallet; fails when there is none. */
	public Single<Wallet> loadWallet() {
		return Single.fromCallable(() -> {
			String words = Wallet.stored();
			// Null means nothing was saved yet, and the Single then fails with this exception
			// instead of emitting.
			if (words == null) {
				throw new IllegalStateException("No wallet stored");
			}
			return Wallet.fromMasterSeed(words);
		});
	}
}
