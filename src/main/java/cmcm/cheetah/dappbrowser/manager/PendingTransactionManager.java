/*
 * Groups four static helpers that share a PendingTransactionStore or a Wallet. Erc20Store replays
 * stored pending transactions onto a subject, and TransactionItemManager copies them into a locked
 * list. TransactionSender signs a task's skeleton with the wallet and posts the result stamped
 * with the server's time. TransactionSigner keeps outgoing payments and requests and announces
 * each payment on its subject. TransactionSender.init must run before a sign Single is subscribed,
 * because the wallet field is read then.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.network.WalletApiManager;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRecord;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRequest;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentTask;
import cmcm.cheetah.dappbrowser.manager.store.PendingTransactionStore;
import cmcm.cheetah.dappbrowser.model.local.OutgoingPaymentResult;
import cmcm.cheetah.dappbrowser.model.local.PendingTransaction;
import cmcm.cheetah.dappbrowser.model.network.SentTransaction;
import cmcm.cheetah.dappbrowser.model.network.SignedTransaction;
import cmcm.cheetah.dappbrowser.util.EthUtils;
import cmcm.cheetah.wallet.Wallet;

import java.util.ArrayList;
import java.util.List;

import rx.Single;
import rx.subjects.PublishSubject;

/**
 * The parts ManagerFacade joins for one wallet: the pending stores, the signer and the sender.
 */
public class PendingTransactionManager {

	/** ERC20 payments seen for the pending transactions. */
	public static class Erc20Store {
		private final PendingTransactionStore store;
		/**
		 * A PublishSubject keeps no history, so a subscriber that attaches after load sees only
		 * later items.
		 */
		private final PublishSubject<Object> subject = PublishSubject.create();

		public Erc20Store(PendingTransactionStore store) {
			this.store = store;
		}

		public void load() {
			// Each stored transaction is pushed onto the subject in list order.
			store.getAll().subscribe(list -> { for (PendingTransaction tx : list) subject.onNext(tx); }, e -> { });
		}

		public void clear() {
		}

		public PublishSubject<Object> getSubject() {
			return subject;
		}
	}

	/** The pending transactions of the wallet, loaded from the store. */
	public static class TransactionItemManager {
		private final PendingTransactionStore store;
		private final List<PendingTransaction> pending = new ArrayList<>();

		public TransactionItemManager(PendingTransactionStore store) {
			this.store = store;
		}

		public void loadPending() {
			// The loaded list is appended, not swapped in, so calling loadPending twice holds each
			// transaction twice until clear runs.
			store.getAll().subscribe(list -> { synchronized (pending) { pending.addAll(list); } }, e -> { });
		}

		public void load() {
		}

		public void clear() {
			// Locks the same list that loadPending's callback appends to, and that callback may
			// run on another thread.
			synchronized (pending) {
				pending.clear();
			}
		}
	}

	/** Signs payment skeletons with the wallet's key. */
	public static class TransactionSender {
		private Wallet wallet;

		public void init(Wallet wallet) {
			this.wallet = wallet;
		}

		public Single<SignedTransaction> sign(PaymentTask task) {
			// The skeleton and the wallet are read when the Single is subscribed, not when sign is
			// called.
			return Single.fromCallable(() -> {
				String skeleton = task.skeleton();
				// The wallet signs the skeleton string. EthUtils then joins the skeleton and the
				// signature into the encoded transaction, and the raw signature is stored beside
				// it.
				String signature = wallet.signTransaction(skeleton);
				return new SignedTransaction().setEncodedTransaction(EthUtils.signTransaction(skeleton, signature))
						.setSignature(signature);
			});
		}

		/**
		 * fetchServerTime runs first and its value becomes sendTransaction's first argument, so
		 * the send waits on that request and fails if it fails.
		 */
		public Single<SentTransaction> send(SignedTransaction transaction) {
			// The server's clock stamps the request, as the API asks of every POST but the skeleton's.
			return WalletApiManager.getApi().fetchServerTime()
					.flatMap(time -> WalletApiManager.getApi().sendTransaction(time.get(), transaction));
		}
	}

	/** Records outgoing payments and publishes their results. */
	public static class TransactionSigner {
		private final PendingTransactionStore store;
		private final TransactionSender sender;
		private final PublishSubject<OutgoingPaymentResult> subject = PublishSubject.create();
		/**
		 * Holds PaymentRecord and PaymentRequest objects together in the order they were added,
		 * which is why the element type is Object.
		 */
		private final List<Object> outgoing = new ArrayList<>();

		public TransactionSigner(PendingTransactionStore store, TransactionSender sender) {
			this.store = store;
			this.sender = sender;
		}

		public void load() {
		}

		public void addPayment(PaymentRecord record) {
			synchronized (outgoing) {
				outgoing.add(record);
			}
			// Only payments are published, with null as the result's second argument; requests are
			// stored but never announced.
			subject.onNext(new OutgoingPaymentResult(record, null));
		}

		public void addRequest(PaymentRequest request) {
			synchronized (outgoing) {
				outgoing.add(request);
			}
		}

		public PublishSubject<OutgoingPaymentResult> getSubject() {
			return subject;
		}

		public void clear() {
			// Empties the outgoing list without any signal to the subject's subscribers.
			synchronized (outgoing) {
				outgoing.clear();
			}
		}
	}
}
