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

/**
 * Connects the transaction stores, signer and sender for one wallet. clearSession resets them when
 * the user logs out.
 */
public class ManagerFacade {

	private TransactionSigner transactionStore;
	private TransactionItemManager transactionItemStore;
	private PendingTransactionStore pendingTransactionManager;
	private TransactionSender signingManager;
	private TransactionSyncManager preferenceManager;
	private Erc20Store erc20Store;


	private Wallet wallet;

	private rx.subscriptions.CompositeSubscription subscriptions;

	private PaymentTaskService transactionRequests;

	/**
	 * Order matters: pendingTransactionManager must exist before the stores that take it, and
	 * signingManager before TransactionSigner.
	 */
	ManagerFacade() {
		initPendingManager();
		initSubscriptions();
		initTransactionRequests();
		initErc20Store();
		initTransactionStore();
		initTransactionItemStore();
		initDappUrlStore();
		initPreferenceManager();
	}

	private void initPendingManager() {
		pendingTransactionManager = new PendingTransactionStore();
	}

	private void initPreferenceManager() {
		preferenceManager = new TransactionSyncManager();
	}

	private void initSubscriptions() {
		subscriptions = new rx.subscriptions.CompositeSubscription();
	}

	private void initTransactionRequests() {
		transactionRequests = new PaymentTaskService();
	}

	private void initErc20Store() {
		erc20Store = new Erc20Store(pendingTransactionManager);
	}

	private void initTransactionStore() {
		signingManager = new TransactionSender();
	}

	private void initTransactionItemStore() {
		transactionStore = new TransactionSigner(pendingTransactionManager, signingManager);
	}

	private void initDappUrlStore() {
		transactionItemStore = new TransactionItemManager(pendingTransactionManager);
	}

	/**
	 * The loads run on a new thread, so the returned Completable completes before they finish. The
	 * initialized flag in BrowserManagers does not mean the stores are loaded.
	 */
	public Completable initWallet(Wallet wallet) {
		this.wallet = wallet;
		signingManager.init(wallet);
		new Thread(() -> startAsync()).start();
		return Completable.complete();
	}

	/**
	 * Pending transactions are loaded before the other stores.
	 */
	private void startAsync() {
		loadPendingTransactions();
		loadStores();
	}

	private void loadPendingTransactions() {
		transactionItemStore.loadPending();
	}

	private void loadStores() {
		loadTransactions();
		loadErc20Payments();
		loadItems();
	}

	private void loadErc20Payments() {
		erc20Store.load();
	}

	private void loadTransactions() {
		transactionStore.load();
	}


	private void loadItems() {
		transactionItemStore.load();
	}

	public Single<SignedTransaction> signTransaction(PaymentTask paymentTask) {
		return signingManager.sign(paymentTask);
	}

	public Single<SentTransaction> sendTransaction(SignedTransaction transaction) {
		return signingManager.send(transaction);
	}

	public void saveTransactionItem(
			PaymentRecord paymentRecord) {

		transactionStore.addPayment(paymentRecord);
	}

	public void savePayment(PaymentRequest tx) {
		transactionStore.addRequest(tx);
	}

	public Observable<OutgoingPaymentResult> observeOutgoingPayments() {
		return transactionStore.getSubject().asObservable().subscribeOn(Schedulers.io());
	}


	public Single<PreparedTransaction> prepareTransaction(String address, String data,String value,boolean isTransfer) {
			return transactionRequests.createTransaction(address, data,value,isTransfer);

	}

	public Single<PaymentRequest> prepareTransfer(String from, String to,
												  String tokenSymbol, String value,
												  String decimals,int type) {

			return transactionRequests.createTransfer(from, to, tokenSymbol, value, decimals,type);

	}

	public Single<PaymentTask> signTransfer(String password, UnsignedW3Transaction transaction){
		return transactionRequests.createSignTask(password,transaction);
	}








	public Observable<ERC20TokenPayment> observeErc20Payments() {
		return erc20Store.getSubject().asObservable().ofType(ERC20TokenPayment.class);
	}

	public Observable<Boolean> observePreferences() {
		return preferenceManager.getTransactionsStatusChange().asObservable();
	}

	public TransactionSyncManager getPreferenceManager(){
		return preferenceManager;
	}



	/**
	 * Cancels held subscriptions, empties every store and clears WalletManager state.
	 */
	public void clearSession() {
		subscriptions.clear();
		preferenceManager.clearCache();
		erc20Store.clear();
		transactionStore.clear();
		transactionItemStore.clear();
		WalletManager.clear();
	}

	// payments
	/** The wallet's transaction history: server pages, stored copies and the status-change stream. */
	public TransactionSyncManager transactionStore() {
		return preferenceManager;
	}

	/** Emits true when a transaction of the wallet changed (the wallet tab's red dot), false after a refresh. */
	public Observable<Boolean> getTransactionsStatusChangeObservable() {
		return observePreferences();
	}
}
