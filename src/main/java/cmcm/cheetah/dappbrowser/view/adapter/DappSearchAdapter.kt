/*
 * Keeps one mixed row list in which each element's type decides its view type. A DappCategory is
 * the title row, a DappUrl is a history row, and anything else is an AppsBean row. setHistory and
 * setApps each replace the whole list, so history and search results never show together. Taps go
 * to the optional URL, app and delete listeners.
 */
package cmcm.cheetah.dappbrowser.view.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.model.local.dapp.DappCategory
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl
import cmcm.cheetah.dappbrowser.view.adapter.holder.AppViewHolder
import com.blockchain.dapp.browser.R

/**
 * The list under a search input: either the visit history under its title (with the delete
 * icon), or the dapps that match the typed text.
 */
class DappSearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val rows = mutableListOf<Any>()
    private var onUrlClick: ((String) -> Unit)? = null
    private var onAppClick: ((AppsBean) -> Unit)? = null
    private var onHistoryDelete: ((DappCategory) -> Unit)? = null

    fun setOnUrlClick(listener: (String) -> Unit) {
        onUrlClick = listener
    }

    fun setOnAppClick(listener: (AppsBean) -> Unit) {
        onAppClick = listener
    }

    fun setOnHistoryDelete(listener: (DappCategory) -> Unit) {
        onHistoryDelete = listener
    }

    fun setHistory(history: List<DappUrl>, category: DappCategory) {
        rows.clear()
        // An empty history adds no rows at all, not even the title, so the list goes blank.
        if (history.isNotEmpty()) {
            // The category goes first, so it renders as the title above its URLs.
            rows.add(category)
            rows.addAll(history)
        }
        notifyDataSetChanged()
    }

    fun setApps(apps: List<AppsBean>) {
        rows.clear()
        rows.addAll(apps)
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    /**
     * Any row that is neither a category nor a URL is treated as an app, which matches the
     * AppViewHolder created for type 2.
     */
    override fun getItemViewType(position: Int) = when (rows[position]) {
        is DappCategory -> 0
        is DappUrl -> 1
        else -> 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = when (viewType) {
            0 -> R.layout.list_item_search_title
            1 -> R.layout.list_item_search_url
            else -> R.layout.list_item_app
        }
        val view = inflater.inflate(layout, parent, false)
        // Only app rows need a holder with binding logic; title and URL rows are bound through
        // itemView directly.
        return if (viewType == 2) AppViewHolder(view) else object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (row) {
            is DappCategory -> {
                // The delete icon passes back the category that heads the list, so the listener
                // knows which history to clear.
                holder.itemView.findViewById<TextView>(R.id.title).text = row.title
                holder.itemView.findViewById<View>(R.id.deleteHistory).setOnClickListener { onHistoryDelete?.invoke(row) }
            }
            is DappUrl -> {
                (holder.itemView as TextView).text = row.web_history_url
                // The root of list_item_search_url must be a TextView for the cast above; a tap
                // passes the stored URL string.
                holder.itemView.setOnClickListener { onUrlClick?.invoke(row.web_history_url) }
            }
            is AppsBean -> (holder as AppViewHolder).bind(row).setClickListener(row) { onAppClick?.invoke(it) }
        }
    }
}
