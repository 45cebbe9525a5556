/*
 * Keeps the browser's visited-dapp history in Realm, newest first, capped at 100 entries. Each
 * method opens the app's Realm, works in it and closes it on the io scheduler; callers get Rx
 * types back and must subscribe before anything happens.
 */
package cmcm.cheetah.dappbrowser.manager.store;

import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.List;

import rx.Completable;
import rx.Single;
import rx.schedulers.Schedulers;

public class DappUrlStore{


	public Completable save(DappUrl dappUrl) {

			return  Completable.fromAction(() -> {
				// A null entry completes without touching the database.
				if(dappUrl != null) {
					Realm realm = BaseApplication.getInstance()
							.getRealm();

					// Sorted newest first, so when the store holds 100 entries, index 99 is the
					// oldest.
					RealmResults<DappUrl> queried = realm.where(DappUrl.class)
							.findAllSorted("timeStamp", Sort.DESCENDING);

					realm.beginTransaction();
					// Keeps at most 100 entries by dropping the oldest one.
					if (queried.size() == 100 && queried.get(99) != null) {
						queried.get(99)
								.deleteFromRealm();
					}
					realm.copyToRealm(dappUrl);
					realm.commitTransaction();
					realm.close();

				}
			})
					.subscribeOn(Schedulers.io());
		}



	public Completable clearAll() {

		return  Completable.fromAction(() -> {
			Realm realm = BaseApplication.getInstance()
					.getRealm();

			RealmResults<DappUrl> queried = realm.where(DappUrl.class).findAll();
			realm.beginTransaction();
			queried.deleteAllFromRealm();
			realm.commitTransaction();
			realm.close();
		})
				.subscribeOn(Schedulers.io());
	}


	public Single<List<DappUrl>> getAll() {

		return Single.fromCallable(() -> {
					Realm realm = BaseApplication.getInstance()
							.getRealm();

					// Copied out before the Realm is closed, so the returned list stays usable
					// afterward.
					List<DappUrl> dappUrls = realm.copyFromRealm(realm.where(DappUrl.class)
							.findAllSorted("timeStamp", Sort.DESCENDING));
					realm.close();

					return dappUrls;
				})
				.subscribeOn(Schedulers.io());
	}
}
