package cmcm.cheetah.dappbrowser.manager.store;

import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import io.realm.Realm;

import rx.Completable;
import rx.schedulers.Schedulers;

public class TransactionStore  {


	/**
	 * Opens its own Realm instance, writes inside a transaction and closes the instance on a
	 * background scheduler.
	 */
	public Completable save(TransactionItem transactionItem) {

		return Completable.a(() -> {
			Realm realm = BaseApplication.getInstance()
					.getRealm();

			realm.b();
			realm.b(transactionItem);
			realm.c();
			realm.close();
		})
				.b(Schedulers.b());
	}

	public TransactionItem get(String txHash) {

		Realm realm = BaseApplication.getInstance()
				.getRealm();

		realm.b();
		TransactionItem transactionItem = realm.a(TransactionItem.class)
				.a("hash", txHash)
				.b();

		// Converted before the close below, since the instance is closed before returning. Null
		// when no item has this hash.
		TransactionItem queried = transactionItem == null ? null : realm.c(transactionItem);

		realm.c();
		realm.close();

		return queried;
	}
}
