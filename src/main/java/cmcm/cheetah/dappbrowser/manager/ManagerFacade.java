/*
 * Wires the transaction parts together and is the entry point the rest of the app uses for
 * signing, sending, recording and observing payments. The constructor builds one shared
 * PendingTransactionStore plus the sender, signer, item manager, ERC-20 store and sync manager;
 * initWallet then hands the wallet to the sender and loads the stores on a new thread. Most public
 * methods pass straight through to one part: transaction and transfer building go to
 * PaymentTaskService, signing and sending to TransactionSender, and records to TransactionSigner.
 * clearSession empties the caches and stores, and BrowserManagers calls it on logout.
 */
package cmcm.cheetah.dappbrowser.manager;

import cmcm.cheetah.dappbrowser.manager.PendingTransactionManager.Erc20Store;
import cmcm.cheetah.dappbrowser.manager.PendingTransactionManager.TransactionItemManager;
import cmcm.cheetah.dappbrowser.manager.PendingTransactionManager.TransactionSender;
import cmcm.cheetah.dappbrowser.manager.PendingTransactionManager.TransactionSigner;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRecord;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentRequest;
import cmcm.cheetah.dappbrowser.manager.payment.PaymentTask;
import cmcm.cheetah.dappbrowser.manager.payment.PreparedTransaction;
import cmcm.cheetah.dappbrowser.manager.store.PendingTransactionStore;
import cmcm.cheetah.dappbrowser.manager.transaction.TransactionSyncManager;
import cmcm.cheetah.dappbrowser.model.local.OutgoingPaymentResult;
import cmcm.cheetah.dappbrowser.model.local.UnsignedW3Transaction;
import cmcm.cheetah.dappbrowser.model.network.SentTransaction;
import cmcm.cheetah.dappbrowser.model.network.SignedTransaction;
import cmcm.cheetah.dappbrowser.model.sofa.payment.ERC20TokenPayment;
import cmcm.cheetah.dappbrowser.util.paymenttask.PaymentTaskService;
import cmcm.cheetah.preference.WalletManager;
import cmcm.cheetah.wallet.Wallet;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.schedulers.Schedulers;

public class ManagerFacade {

	private TransactionSigner transactionSigner;
	private TransactionItemManager transactionItemManager;
	private PendingTransactionStore pendingTransactionStore;
	private TransactionSender transactionSender;
	private TransactionSyncManager transactionSyncManager;
	private Erc20Store erc20Store;


	/**
	 * The wallet given to initWallet; of the parts, only the sender receives it.
	 */
	private Wallet wallet;

	/**
	 * clearSession clears this composite rather than unsubscribing it, so the facade stays usable
	 * after a logout.
	 */
	private rx.subscriptions.CompositeSubscription subscriptions;

	private PaymentTaskService paymentTaskService;

	/**
	 * Order matters: pendingTransactionStore must exist before the stores that take it, and
	 * transactionSender before TransactionSigner.
	 */
	ManagerFacade() {
		initPendingTransactionStore();
		initSubscriptions();
		initPaymentTaskService();
		initErc20Store();
		initTransactionSender();
		initTransactionSigner();
		initTransactionItemManager();
		initTransactionSyncManager();
	}

	private void initPendingTransactionStore() {
		pendingTransactionStore = new PendingTransactionStore();
	}

	private void initTransactionSyncManager() {
		transactionSyncManager = new TransactionSyncManager();
	}

	private void initSubscriptions() {
		subscriptions = new rx.subscriptions.CompositeSubscription();
	}

	private void initPaymentTaskService() {
		paymentTaskService = new PaymentTaskService();
	}

	private void initErc20Store() {
		erc20Store = new Erc20Store(pendingTransactionStore);
	}

	private void initTransactionSender() {
		transactionSender = new TransactionSender();
	}

	private void initTransactionSigner() {
		transactionSigner = new TransactionSigner(pendingTransactionStore, transactionSender);
	}

	private void initTransactionItemManager() {
		transactionItemManager = new TransactionItemManager(pendingTransactionStore);
	}

	/**
	 * Completes at once without waiting for the stores to load, so callers such as BrowserManagers
	 * mark start-up as done before the data is in.
	 */
	public Completable initWallet(Wallet wallet) {
		this.wallet = wallet;
		transactionSender.init(wallet);
		// A plain thread, outside the caller's scheduler, so loading does not hold up the start-up
		// chain.
		new Thread(() -> startAsync()).start();
		return Completable.complete();
	}

	private void startAsync() {
		// Pending transactions load before the other stores.
		loadPendingTransactions();
		loadStores();
	}

	private void loadPendingTransactions() {
		transactionItemManager.loadPending();
	}

	private void loadStores() {
		// Transactions, then ERC-20 payments, then items, one after another on the same thread.
		loadTransactions();
		loadErc20Payments();
		loadItems();
	}

	private void loadErc20Payments() {
		erc20Store.load();
	}

	private void loadTransactions() {
		transactionSigner.load();
	}


	private void loadItems() {
		transactionItemManager.load();
	}

	public Single<SignedTransaction> signTransaction(PaymentTask paymentTask) {
		// Signing and sending are two steps: the SignedTransaction returned here is what
		// sendTransaction takes.
		return transactionSender.sign(paymentTask);
	}

	public Single<SentTransaction> sendTransaction(SignedTransaction transaction) {
		return transactionSender.send(transaction);
	}

	public void saveTransactionItem(
			PaymentRecord paymentRecord) {

		// Handled by the signer, the same part whose subject observeOutgoingPayments exposes.
		transactionSigner.addPayment(paymentRecord);
	}

	public void savePayment(PaymentRequest tx) {
		transactionSigner.addRequest(tx);
	}

	public Observable<OutgoingPaymentResult> observeOutgoingPayments() {
		// Subscription happens on the io scheduler; the subject itself decides on which thread
		// values arrive.
		return transactionSigner.getSubject().asObservable().subscribeOn(Schedulers.io());
	}


	public Single<PreparedTransaction> prepareTransaction(String address, String data,String value,boolean isTransfer) {
			// All four arguments pass through unchanged; PaymentTaskService decides how isTransfer
			// is used.
			return paymentTaskService.createTransaction(address, data,value,isTransfer);

	}

	public Single<PaymentRequest> prepareTransfer(String from, String to,
												  String tokenSymbol, String value,
												  String decimals,int type) {

			// Every value, amounts and decimals included, passes through unchanged as a string.
			return paymentTaskService.createTransfer(from, to, tokenSymbol, value, decimals,type);

	}

	public Single<PaymentTask> signTransfer(String password, UnsignedW3Transaction transaction){
		// The PaymentTask returned here is what signTransaction takes.
		return paymentTaskService.createSignTask(password,transaction);
	}








	public Observable<ERC20TokenPayment> observeErc20Payments() {
		// Only ERC20TokenPayment values pass; anything else on the store's subject is dropped.
		return erc20Store.getSubject().asObservable().ofType(ERC20TokenPayment.class);
	}

	public Observable<Boolean> observeTransactionsStatusChange() {
		return transactionSyncManager.getTransactionsStatusChange().asObservable();
	}

	public TransactionSyncManager getTransactionSyncManager(){
		return transactionSyncManager;
	}



	public void clearSession() {
		// Unsubscribes whatever the composite holds, then empties the sync cache and each store;
		// WalletManager is cleared last.
		subscriptions.clear();
		transactionSyncManager.clearCache();
		erc20Store.clear();
		transactionSigner.clear();
		transactionItemManager.clear();
		WalletManager.clear();
	}

	/** The wallet's transaction history: server pages, stored copies and the status-change stream. */
	public TransactionSyncManager transactionStore() {
		return transactionSyncManager;
	}

	/** Emits true when a transaction of the wallet changed (the wallet tab's red dot), false after a refresh. */
	public Observable<Boolean> getTransactionsStatusChangeObservable() {
		// The same stream as observeTransactionsStatusChange.
		return observeTransactionsStatusChange();
	}
}
