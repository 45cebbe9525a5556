package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.wallet.Wallet;

import rx.Completable;

/**
 * The balance of the current wallet.
 */
public class BalanceManager {
	private Wallet wallet;

	public Completable init(Wallet wallet) {
		return Completable.fromAction(() -> this.wallet = wallet);
	}

	public void clear() {
		wallet = null;
	}
}
