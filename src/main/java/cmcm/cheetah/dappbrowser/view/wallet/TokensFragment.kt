/*
 * Lists the wallet's tokens with their amounts and local-currency values, and reports them to the
 * parent fragment. Each balance from balanceManager is stored and triggers refreshData, which asks
 * balanceManager for that balance's tokens. showTokens then replaces the list, redraws the adapter
 * and passes the tokens to the parent when the parent is a Host. Only the newest token request is
 * kept running.
 */
package cmcm.cheetah.dappbrowser.view.wallet

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cmcm.cheetah.dappbrowser.extensions.formatCurrencyString
import cmcm.cheetah.dappbrowser.model.network.Balance
import cmcm.cheetah.dappbrowser.model.network.token.ERCToken
import cmcm.cheetah.dappbrowser.model.network.token.EtherToken
import cmcm.cheetah.dappbrowser.model.network.token.Token
import cmcm.cheetah.dappbrowser.util.EthUtils
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.submit.BaseCachedFragment
import com.blockchain.dapp.browser.R
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * The Wallet tab's token list: ETH and the ERC20 tokens of each balance the tab saves, with their
 * value in the local currency; the tab shows their total.
 */
class TokensFragment : BaseCachedFragment() {

    /** The tab around the list: it shows the total and ends its pull-to-refresh. */
    interface Host {
        fun updateTotalBalance(tokens: List<Token>)
        fun stopRefreshing()
    }

    /**
     * Backing list of the adapter; it is replaced whole on each load and never edited item by
     * item.
     */
    private val tokens = ArrayList<Token>()
    private val subscriptions = CompositeSubscription()
    /**
     * The running token request, dropped when a newer refresh starts.
     */
    private var load: Subscription? = null
    /**
     * Latest balance seen; until the first one arrives, refreshData does nothing.
     */
    private var balance: Balance? = null

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val list = RecyclerView(inflater!!.context)
        // The id lets showTokens find the list through findCachedView.
        list.id = R.id.tokenList
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = TokenAdapter()
        return list
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        // Each new balance replaces the stored one and reloads the tokens.
        subscriptions.add(BaseApplication.getInstance().balanceManager.balanceObservable
                .subscribe { balance = it; refreshData() })
    }

    override fun refreshData() {
        val balance = balance ?: return
        // Removing it from the composite also unsubscribes it, so an older answer cannot overwrite
        // a newer one.
        load?.let { subscriptions.remove(it) }
        load = BaseApplication.getInstance().balanceManager.getTokens(balance)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showTokens(it) }, {
                    // On failure the old list stays on screen and only the pull-to-refresh is
                    // ended.
                    Logger.error(javaClass, "Tokens failed", it)
                    (parentFragment as? Host)?.stopRefreshing()
                })
        subscriptions.add(load)
    }

    private fun showTokens(list: List<Token>) {
        tokens.clear()
        tokens.addAll(list)
        (findCachedView(R.id.tokenList) as? RecyclerView)?.adapter?.notifyDataSetChanged()
        (parentFragment as? Host)?.run {
            updateTotalBalance(list)
            stopRefreshing()
        }
    }

    override fun onDestroyView() {
        // Cancels the balance stream and any token request together with the view.
        subscriptions.clear()
        super.onDestroyView()
    }

    private inner class TokenAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.list_item__token, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val token = tokens[position]
            val view = holder.itemView
            val symbol = view.findViewById<TextView>(R.id.token_symbol)
            val amount = view.findViewById<TextView>(R.id.token_amount)
            val fiat = view.findViewById<TextView>(R.id.token_fiat)
            when (token) {
                is EtherToken -> {
                    symbol.text = "ETH"
                    // Ether is held in wei, so it is turned into hex and formatted with 18
                    // decimals; for example, 1500000000000000000 wei shows as 1.5.
                    amount.text = EthUtils.formatAmount(EthUtils.toHexString(token.wei), 18, "0.######")
                    fiat.text = token.fiatValue.formatCurrencyString()
                }
                is ERCToken -> {
                    symbol.text = token.symbol
                    // A token without decimals is formatted with 0 decimals.
                    amount.text = EthUtils.formatAmount(token.value, token.decimals ?: 0, "0.######")
                    // A token without a fiat value gets an empty fiat line.
                    fiat.text = token.fiatValue?.formatCurrencyString() ?: ""
                }
            }
        }

        override fun getItemCount() = tokens.size
    }
}
