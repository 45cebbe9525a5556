/*
 * Saves and reads transaction items in Realm by hash, replacing any stored copy on save. save runs
 * on the io scheduler once subscribed; get runs on the caller's thread.
 */
package cmcm.cheetah.dappbrowser.manager.store;

import cmcm.cheetah.dappbrowser.model.network.transaction.TransactionItem;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import io.realm.Realm;

import rx.Completable;
import rx.schedulers.Schedulers;

public class TransactionStore  {


	public Completable save(TransactionItem transactionItem) {

		return Completable.fromAction(() -> {
			Realm realm = BaseApplication.getInstance()
					.getRealm();

			realm.beginTransaction();
			// No primary key: the older copy of this hash goes first, so get() finds the newest.
			realm.where(TransactionItem.class).equalTo("hash", transactionItem.getHash()).findAll().deleteAllFromRealm();
			realm.copyToRealm(transactionItem);
			realm.commitTransaction();
			realm.close();
		})
				.subscribeOn(Schedulers.io());
	}

	public TransactionItem get(String txHash) {

		// Runs synchronously and returns null when no row has this hash; a found row is copied out
		// before close, so it stays usable afterward.
		Realm realm = BaseApplication.getInstance()
				.getRealm();

		realm.beginTransaction();
		TransactionItem transactionItem = realm.where(TransactionItem.class)
				.equalTo("hash", txHash)
				.findFirst();

		TransactionItem queried = transactionItem == null ? null : realm.copyFromRealm(transactionItem);

		realm.commitTransaction();
		realm.close();

		return queried;
	}
}
