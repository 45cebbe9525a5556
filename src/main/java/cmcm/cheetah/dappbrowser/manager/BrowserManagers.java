/*
 * Holds the app's wallet-bound managers and drives their start-up and teardown. init() first sets
 * up the Realm database on a single background executor, then tries to load an existing wallet;
 * initNewWallet and initWithWallet instead create a wallet or take one from the caller. Each path
 * stores the wallet through updateWallet, which also pushes it to walletSubject, then starts the
 * transaction facade and the balance manager once, marking initialized on the main thread. A
 * failure in any of these chains runs logout(), which clears the managers and the wallet and
 * pushes null, so getWallet waits again.
 */
package cmcm.cheetah.dappbrowser.manager;

import android.widget.Toast;

import cmcm.cheetah.dappbrowser.manager.store.DatabaseMigration;
import cmcm.cheetah.dappbrowser.util.ImageLoader;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.NetworkStatus;
import cmcm.cheetah.preference.WalletManager;
import cmcm.cheetah.wallet.Wallet;
import cmcm.cheetah.wallet.WalletLoader;

import com.blockchain.dapp.browser.R;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Completable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;

public class BrowserManagers {

	/**
	 * Replays the latest wallet to new subscribers; null means no wallet, and getWallet skips it.
	 */
	private final BehaviorSubject<Wallet>  walletSubject = BehaviorSubject.create();
	private       Wallet            wallet;
	/**
	 * One thread runs Realm setup and the wallet start-up chains, so queued work runs one task at
	 * a time, in the order it was submitted.
	 */
	private       ExecutorService   executor    = Executors.newSingleThreadExecutor();
	/**
	 * Set only after both managers finish in initUserManagers and reset by logout; together with
	 * wallet it makes the init methods return at once.
	 */
	private boolean      initialized = false;
	private BalanceManager balanceManager;
	private ManagerFacade transactionFacade;
	private AppManager    appManager;
	private RatingTokenManager ratingTokenManager;
	private RealmConfiguration realmConfiguration;

	public BrowserManagers() {
		balanceManager     = new BalanceManager();
		transactionFacade  = new ManagerFacade();
		appManager         = new AppManager();
		ratingTokenManager = new RatingTokenManager();

		// Seeds the subject with null so it holds a value from the start; getWallet filters it
		// out.
		walletSubject.onNext(null);
	}





	public void init() {
		// Realm must be ready before the wallet managers load, so initTransactionManagers runs
		// only after initRealm completes; a failure there shows a toast instead.
		Completable.fromAction(() -> initRealm()).subscribeOn(Schedulers.from(executor))
				.subscribe(() -> initTransactionManagers(), throwable -> logInitError(throwable));
	}

	private void initTransactionManagers() {
		// Nothing waits on this result; a failure is only logged here, and initWalletManagers has
		// already logged out by then.
		initWalletManagers().subscribe(() -> {
		}, throwable -> Logger.error(getClass(), "Transaction related Managers Early init failed."));
	}

	public Completable initNewWallet() {
		if (wallet != null && initialized) {
			return Completable.complete();
		} else {
			// Creating the wallet, storing it, telling NetworkStatus and starting the managers run
			// in that order; a failure anywhere in the chain logs out.
			return new WalletLoader().createWallet().doOnSuccess(w -> {
				updateWallet(w);
			}).doOnSuccess(w -> {
				NetworkStatus.onWalletCreated();
			}).flatMapCompletable(w -> {
				return initUserManagers();
			}).doOnError(throwable -> {
				logout();
			}).subscribeOn(Schedulers.from(executor));
		}
	}

	public Completable initWithWallet(Wallet w) {
		// The wallet is stored at once on the caller's thread, before the returned Completable is
		// subscribed.
		updateWallet(w);
		return initUserManagers().doOnError(throwable -> {
			logout();
		}).subscribeOn(Schedulers.from(executor));
	}

	public Completable initWalletManagers() {
		if (wallet != null && initialized) {
			return Completable.complete();
		} else {
			// Loads the stored wallet instead of creating one; otherwise the same chain as
			// initNewWallet.
			return new WalletLoader().loadWallet().doOnSuccess(w -> {
				updateWallet(w);
			}).flatMapCompletable(w -> {
				return initUserManagers();
			}).doOnError(throwable -> {
				logout();
			}).subscribeOn(Schedulers.from(executor));
		}
	}

	private void updateWallet(Wallet w) {
		wallet = w;
		// Every change of wallet, including logout's null, reaches getWallet subscribers through
		// here.
		walletSubject.onNext(w);
	}





	private Completable initUserManagers() {
		// Both managers start in parallel via merge, and initialized is set only when both
		// complete; with no wallet, or when already initialized, it completes at once and changes
		// nothing.
		return (wallet == null || initialized) ? Completable.complete()
				: Completable
				.merge(transactionFacade.initWallet(wallet), balanceManager.init(wallet))
				.observeOn(AndroidSchedulers.mainThread())
				.doOnCompleted(() -> initialized = true);
	}

	/**
	 * Reports a failed Realm setup both in the log and to the user.
	 */
	private void logInitError(Throwable throwable) {
		Logger.error(getClass(), "User related Managers Early init failed. " + throwable);
		Toast.makeText(BaseApplication.getInstance(), R.string.init_user_managers_error, Toast.LENGTH_SHORT)
			 .show();
	}








	private void initRealm() {
		// Stops Realm from being set up twice; realmAsync also polls this field to learn that
		// setup is done.
		if(realmConfiguration == null) {
			Realm.init(BaseApplication.getInstance());
			// Schema version 3 is the version DatabaseMigration's last step, the one from version
			// 2, reaches.
			realmConfiguration = new RealmConfiguration.Builder()
					.schemaVersion(3L)
					.migration(new DatabaseMigration())
					.build();

			Realm.setDefaultConfiguration(realmConfiguration);
		}
	}

	// Waits until initRealm() has set up the configuration.
	public final Single<Realm> realmAsync() {
		// Polls every 100 ms until realmConfiguration is set. An interrupt surfaces as a RuntimeException.
		return Single.fromCallable(() -> {
			while (realmConfiguration == null) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			return Realm.getDefaultInstance();
		});
	}










	public final ManagerFacade getTransactionFacade() {
		return transactionFacade;
	}

	public final BalanceManager getBalanceManager() {

		return balanceManager;
	}

	public final AppManager getAppManager() {
		return appManager;
	}

	public final RatingTokenManager getRatingTokenManager() {
		return ratingTokenManager;
	}

	/** True once a wallet is loaded and its managers have started. */
	public boolean isEnabled() {
		return initialized;
	}

	/** The wallet loaded now, or null when there is none; unlike getWallet it does not wait. */
	public Wallet getCurrentWallet() {
		return wallet;
	}

	public Single<Wallet> getWallet() {
		// Emits the first non-null wallet, waiting until one is set, and records its address in
		// WalletManager; an error turns into a null result instead of a failure.
		return walletSubject.filter(w -> w != null).doOnError(throwable -> {
			Logger.exception(getClass(), "Wallet is null", throwable);
		}).doOnNext(w -> {
			WalletManager.getInstance().setAddress(w.getAddress());
		}).onErrorReturn(throwable -> null).first().toSingle();
	}


	public void logout() {
		// Clears the managers first and the wallet after them; publishing null last makes
		// getWallet wait for the next wallet.
		balanceManager.clear();
		transactionFacade.clearSession();
		initialized = false;
		if (wallet != null) {
			wallet.clear();
		}
		NetworkStatus.clear();
		NetworkStatus.reset();
		ImageLoader.clear();
		updateWallet(null);
	}
}
