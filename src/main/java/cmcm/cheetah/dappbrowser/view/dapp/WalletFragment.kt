/*
 * Drives the wallet tab: it shows the summed fiat value of the user's tokens, a sign-in panel when
 * no wallet exists, and a transaction-history entry with a notice dot. Balances are fetched from
 * the application's balance manager through RxJava, and successful results are saved back to it.
 * The child tokens page calls back through the TokensFragment.Host methods to set the total and
 * stop the swipe spinner. Transaction status comes from an activity-scoped WalletViewModel and is
 * forwarded to the hosting activity. Refreshes are triggered by resume, swipe, menu visibility,
 * wallet creation and two broadcasts.
 */
package cmcm.cheetah.dappbrowser.view.dapp

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import cmcm.cheetah.dappstore.report.EventBuilder
import cmcm.cheetah.dappstore.report.ReportManager
import cmcm.cheetah.dappstore.report.TransListReport
import cmcm.cheetah.dappstore.report.TransReport
import cmcm.cheetah.dappbrowser.extensions.FragmentNavigator
import cmcm.cheetah.dappbrowser.extensions.setVisible
import cmcm.cheetah.dappbrowser.extensions.formatCurrencyString
import cmcm.cheetah.dappbrowser.model.network.Balance
import cmcm.cheetah.dappbrowser.model.network.token.ERCToken
import cmcm.cheetah.dappbrowser.model.network.token.EtherToken
import cmcm.cheetah.dappbrowser.model.network.token.Token
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.Navigator
import cmcm.cheetah.dappbrowser.util.showOneHideOther
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.WalletAdapter
import cmcm.cheetah.dappbrowser.view.backstack.BackStack
import cmcm.cheetah.dappbrowser.view.activity.QrCodeActivity
import cmcm.cheetah.dappbrowser.view.activity.SignInActivity
import cmcm.cheetah.dappbrowser.view.submit.BaseCachedFragment
import cmcm.cheetah.dappbrowser.view.wallet.TokensFragment
import cmcm.cheetah.dappbrowser.view.wallet.transactions.TransactionHistoryFragment
import cmcm.cheetah.dappbrowser.viewModel.WalletViewModel
import cmcm.cheetah.preference.NetworkStatus
import cmcm.cheetah.preference.WalletManager
import cmcm.cheetah.wallet.Wallet

import com.blockchain.dapp.browser.R

import kotlinx.android.synthetic.main.fragment_wallet.*

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The hosting activity is cast to HostInterface without a check in several places, so an activity
 * that does not implement it throws ClassCastException.
 */
class WalletFragment : BaseFragment(), TokensFragment.Host {

    /**
     * Implemented by the hosting activity; updateWalletState gets whether new transactions exist
     * plus this fragment's last visibility hint, and post queues work to run later.
     */
    interface HostInterface {
        fun updateWalletState(hasNewTx: Boolean, childShow: Boolean)
        fun post(runnable: Runnable)
    }

    /**
     * Stateless RxJava callback that reports the emitted wallet's address; any emission that is
     * not a Wallet throws ClassCastException.
     */
    private object WalletCreatedTracker : Action1<Any?> {
        override fun call(o: Any?) {
            track(o as Wallet)
        }

        private fun track(wallet: Wallet) {
            ReportManager.getInstance().setPage(1).setAction(7).setValue(wallet.address).report(true)
        }
    }

    private lateinit var viewModel: WalletViewModel
    private lateinit var walletAdapter: WalletAdapter
    /**
     * Nullable so that after onDestroy sets it to null, later subscriptions are simply not
     * tracked.
     */
    private var subscriptions: CompositeSubscription? = null
    /**
     * Set only by a swipe refresh and cleared when a failure toast is shown, so automatic loads
     * never toast and a swipe toasts at most once.
     */
    private var showErrorToast = false
    /**
     * Mirrors setUserVisibleHint so the host callbacks can be told whether this tab is showing.
     */
    private var userVisible: Boolean = false
    /**
     * Ensures the CompositeSubscription is created only once per fragment instance, even when the
     * view is recreated.
     */
    private var firstLoad = true

    /**
     * Both actions lead to the same transaction refresh; registered on the activity in
     * onViewCreated and unregistered in onDestroy.
     */
    private val walletReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action_check_transaction" -> viewModel.refreshTransactions()
                "wallet_restore_success" -> viewModel.refreshTransactions()
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        userVisible = isVisibleToUser
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater?.inflate(R.layout.fragment_wallet, container, false)
    }

    /**
     * The view model must be set up before the listeners, because the swipe handler calls
     * viewModel, which is lateinit.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        setupViewModel()
        setupViewPager()
        if (firstLoad) {
            firstLoad = false
            initSubscriptions()
        }
        setupListeners()
        registerWalletReceiver()
    }

    private fun setupViewModel() {
        // Scoped to the activity, so this fragment shares one WalletViewModel instance with
        // anything else in that activity.
        viewModel = ViewModelProviders.of(activity).get(WalletViewModel::class.java)

        // Bound to the fragment lifecycle; null values are ignored, true shows the notice dot and
        // false hides it.
        viewModel.transactionsStatusChange.observe(this, Observer {
            it?.let {
                txNoticePoint.visibility =
                        (if (it) View.VISIBLE else View.GONE)
                val hostInterface = activity as HostInterface
                hostInterface.updateWalletState(it, userVisible)
            }
        })
    }

    private fun setupViewPager() {
        // A single title, so the pager has one page.
        val titles = listOf(getString(R.string.tokens))
        walletAdapter = WalletAdapter(titles, childFragmentManager)
        viewPager.adapter = walletAdapter
    }

    private fun initSubscriptions() {
        subscriptions = CompositeSubscription()
    }

    private fun setupListeners() {
        setClickListeners()
        setupRefresh()
    }

    private fun setupRefresh() {
        refresh.setOnRefreshListener {
            showErrorToast = true
            loadBalance()
            viewModel.refreshTransactions()
        }
    }

    private fun refreshChildFragments() {
        // Only children extending BaseCachedFragment are refreshed; other fragments are skipped.
        for (fragment in childFragmentManager.fragments) {
            (fragment as? BaseCachedFragment)?.refreshData()
        }
    }

    override fun stopRefreshing() {
        refresh.isRefreshing = false
    }

    /**
     * Each value is rounded to cents before adding, for example 1.005 becomes 1.00 and 2.335
     * becomes 2.34 under HALF_EVEN, giving 3.34. ERC tokens with a null fiat value and other token
     * types add nothing, and an empty list shows zero.
     */
    override fun updateTotalBalance(tokens: List<Token>) {
        var totalFiatBalance = BigDecimal(0.0)
        for (token in tokens) {
            when (token) {
                is EtherToken -> totalFiatBalance = totalFiatBalance.add(token.fiatValue.setScale(2, RoundingMode.HALF_EVEN))
                is ERCToken -> {
                    token.fiatValue?.run {
                        totalFiatBalance = totalFiatBalance.add(setScale(2, RoundingMode.HALF_EVEN))
                    }

                }
            }
        }
        localCurrencyBalanceTxt.text = totalFiatBalance.formatCurrencyString()
    }

    private fun checkBackupPrompt() {
        // Once backup is done the prompt is hidden; otherwise it keeps its layout visibility and
        // the event is reported only while the tab is visible.
        if (NetworkStatus.isBackupDone()) {
            backupPhrase.visibility = View.GONE
        } else if (userVisibleHint) {
            EventBuilder().setAction(1).report()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The isResumed guard keeps this from touching views or the lateinit viewModel when menu
        // visibility changes before the fragment is running.
        if (menuVisible && isResumed) {
            loadBalance()
            updateLayout()
            viewModel.refreshTransactions()
        }
    }

    override fun onResume() {
        super.onResume()
        checkBackupPrompt()
        loadBalance()
        refreshChildFragments()
        viewModel.refreshTransactions()
    }

    private fun loadBalance() {
        // Skipped entirely when there is no wallet or balances are disabled; a swipe refresh then
        // relies on other calls to stop the spinner.
        if (shouldRefreshBalance()) {
            val balanceManager = BaseApplication.getInstance().balanceManager
            val subscription = balanceManager.getBalance()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Action1<Any?> {
                        val balance = it as Balance
                        // An empty unconfirmed hex is treated as no usable balance: the text shows
                        // "--/--" only when there is also no address, and the spinner stops. A
                        // non-empty balance is saved, and the spinner is not stopped in this
                        // branch.
                        if (TextUtils.isEmpty(balance.unconfirmedBalanceAsHex)) {
                            if (TextUtils.isEmpty(WalletManager.getInstance().address)) {
                                localCurrencyBalanceTxt.text = "--/--"
                            }
                            stopRefreshing()
                        } else {
                            balanceManager.saveBalance(balance)
                        }
                    }, Action1<Throwable> {
                        stopRefreshing()
                        val address = WalletManager.getInstance().address

                        if (TextUtils.isEmpty(address)) {
                            // The safe call guards against the view being gone when the error
                            // arrives.
                            localCurrencyBalanceTxt?.text = "--/--"
                        }
                        if (showErrorToast) {
                            showErrorToast = false
                            Toast.makeText(context, getString(R.string.no_data_error), Toast.LENGTH_SHORT).show()
                        }
                        Logger.error(this.javaClass, "refreshBalance fail e : $it")
                    })
            // Tracked so that onDestroy can unsubscribe it.
            subscriptions?.add(subscription)
        }
    }

    override fun onStart() {
        super.onStart()
        updateLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with registerWalletReceiver; clearing unsubscribes any pending balance or wallet
        // streams.
        activity.unregisterReceiver(walletReceiver)
        subscriptions?.clear()
        subscriptions = null
    }

    private fun setClickListeners() {
        backupPhrase.setOnClickListener {
            Navigator.openBackupPhraseInfo(activity, 1)
        }
        myQrCode.setOnClickListener {
            startActivity(Intent(activity, QrCodeActivity::class.java))
        }
        createNewAccountBtn.setOnClickListener {
            // Calls the creation follow-up directly; this handler starts no creation screen.
            onWalletCreated()
            ReportManager.getInstance().setPage(1).setAction(2).report(true)
        }
        signInBtn.setOnClickListener {
            startActivity(Intent(activity, SignInActivity::class.java))
            ReportManager.getInstance().setPage(1).setAction(3).report(true)
        }
        txList.setOnClickListener {
            // The report has to read the dot's state before the next line hides it.
            TransReport.report(txNoticePoint.visibility == View.VISIBLE)
            txNoticePoint.visibility = View.GONE
            openTransactionHistory(1)
        }
    }

    /**
     * @param transListFrom where the history was opened from, 1: the transaction list entry
     */
    fun openTransactionHistory(transListFrom: Byte) {
        // Popping everything first leaves the history fragment as the only entry on this named
        // stack.
        BackStack.popAll("WalletFragmentStack", fragmentManager)
        val transaction = fragmentManager.beginTransaction()
        val transHisFrag = TransactionHistoryFragment()
        transaction.add(R.id.subFragmentContainer, transHisFrag, "TransactionsHistoryFragment")
        BackStack.pushFragment("WalletFragmentStack", transHisFrag)
        transaction.commit()
        TransListReport.report(transListFrom)
    }

    private fun onWalletCreated() {
        val hostInterface = activity as HostInterface
        // Posted through the host, so the refresh and layout update run later rather than inside
        // the click.
        hostInterface.post(Runnable {
            loadBalance()
            viewModel.refreshTransactions()
            updateLayout()
            FragmentNavigator.showToast(this, R.string.create_wallet_success, Toast.LENGTH_LONG)
            // Subscribed on the io scheduler with no main-thread hop, which works because the
            // tracker only reports and does not touch views.
            val subscription = BaseApplication.getInstance().browserManagers.getWallet()
                    .subscribeOn(Schedulers.io())
                    .subscribe(WalletCreatedTracker)
            subscriptions?.add(subscription)
        })
    }

    /**
     * Switches between the sign-in and wallet panels from the stored wallet flag. Without a wallet
     * it also hides the notice dot and reports only when resumed and visible. It always tells the
     * host there are no new transactions.
     */
    private fun updateLayout() {
        val hasWallet = NetworkStatus.hasWallet()
        showOneHideOther(!hasWallet, signInContainer, walletContainer)
        title.text = getString(if (!hasWallet) R.string.tab_wallet else R.string.my_total_assets)
        txList.visibility = if (!hasWallet) View.GONE else View.VISIBLE
        noAssetsDivider.setVisible(!hasWallet)
        if (!hasWallet) {
            if (isResumed && userVisibleHint) {
                ReportManager.getInstance().setPage(1).setAction(1).report(true)
            }
        }
        if (!hasWallet) {
            txNoticePoint.visibility = View.GONE
        }
        val hostInterface = activity as HostInterface
        hostInterface.updateWalletState(false, userVisible)
    }

    private fun shouldRefreshBalance(): Boolean {
        return NetworkStatus.hasWallet() && BaseApplication.getInstance().balanceManager.isBalanceEnabled()

    }

    private fun registerWalletReceiver() {
        val filter = IntentFilter()
        filter.addAction("action_check_transaction")
        filter.addAction("wallet_restore_success")
        activity.registerReceiver(walletReceiver, filter)
    }

    override fun onBackPressed(): Boolean {
        // Returns false when BackStack popped a history fragment; otherwise the base class
        // decides.
        return if (BackStack.popFragment("WalletFragmentStack", fragmentManager)) {
            false
        } else {
            super.onBackPressed()
        }
    }

    companion object {
    }

}//end class
