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

			return  Completable.a(() -> {
				// A null dappUrl completes without touching the database.
				if(dappUrl != null) {
					Realm realm = BaseApplication.getInstance()
							.getRealm();

					// Sorted newest first, so index 99 is the oldest entry once the table holds
					// 100.
					RealmResults<DappUrl> queried = realm.a(DappUrl.class)
							.a("timeStamp", Sort.DESCENDING);

					realm.b();
					// Keeps at most 100 entries by dropping the oldest one.
					if (queried.size() == 100 && queried.get(99) != null) {
						queried.get(99)
								.deleteFromRealm();
					}
					realm.b(dappUrl);
					realm.c();
					realm.close();

				}
			})
					.b(Schedulers.b());
		}



	public Completable clearAll() {

		// Deletes every DappUrl inside one transaction.
		return  Completable.a(() -> {
			Realm realm = BaseApplication.getInstance()
					.getRealm();

			RealmResults<DappUrl> queried = realm.a(DappUrl.class).a();
			realm.b();
			queried.a();
			realm.c();
			realm.close();
		})
				.b(Schedulers.b());
	}


	public Single<List<DappUrl>> getAll() {

		return Single.a(() -> {
					Realm realm = BaseApplication.getInstance()
							.getRealm();

					// The list is built newest first, before the instance is closed.
					List<DappUrl> dappUrls = realm.a(realm.a(DappUrl.class)
							.a("timeStamp", Sort.DESCENDING));
					realm.close();

					return dappUrls;
				})
				.b(Schedulers.b());
	}
}
