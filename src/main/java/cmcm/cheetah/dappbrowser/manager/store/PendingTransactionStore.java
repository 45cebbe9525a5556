/*
 * Pending transactions passed to save go to the subscribers of an in-memory publish subject; get
 * and getAll wrap their lookups in Singles that run only when subscribed.
 */
package cmcm.cheetah.dappbrowser.manager.store;

import cmcm.cheetah.dappbrowser.model.local.PendingTransaction;

import java.util.ArrayList;
import java.util.List;

import rx.Single;

public class PendingTransactionStore {

	/**
	 * A PublishSubject: a subscriber sees only transactions saved after it subscribed.
	 */
	private final rx.subjects.PublishSubject<PendingTransaction> subject;

	public PendingTransactionStore() {

		subject = rx.subjects.PublishSubject.create();
	}















	public Single<PendingTransaction> get(String txHash) {

		return Single.fromCallable(() -> find("txHash", txHash));
	}

	public Single<List<PendingTransaction>> getAll() {

		return Single.fromCallable(() -> loadAll());
	}

	public void save(PendingTransaction tx) {

		emit(tx);
	}

	private PendingTransaction find(String columnName, String id) {

		return null;
	}

	private List<PendingTransaction> loadAll() {

		return new ArrayList<PendingTransaction>();
	}

	private void emit(PendingTransaction tx) {

		subject.onNext(tx);
	}
}
