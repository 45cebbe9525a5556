/*
 * Shows a section heading for a category list, with a label looked up from the title's
 * categoryType and a more button shown only when the title reports more items. Taps on the more
 * button, not the whole row, pass the most recently bound item to the callback.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder.category

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryTitle
import cmcm.cheetah.dappbrowser.util.labels.DappCategoryLabels
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback

import com.blockchain.dapp.browser.R

class CategoryTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView
    private val more: TextView
    private var dapp: CategoryDapp? = null

    init {
        title = itemView.findViewById(R.id.dapp_category)
        more = itemView.findViewById(R.id.dapp_more)
    }

    fun setListener(listener: ValueCallback<CategoryDapp>): CategoryTitleViewHolder {
        more.setOnClickListener { listener.onValue(dapp) }
        return this
    }

    fun bind(data: CategoryDapp) {
        dapp = data
        // The cast throws ClassCastException for any item that is not a CategoryTitle.
        val categoryTitle = data as CategoryTitle
        val stringId = DappCategoryLabels.getLabelId(categoryTitle.categoryType)
        title.text = BaseApplication.getInstance().getString(stringId)
        more.visibility = if (categoryTitle.hasMore()) View.VISIBLE else View.GONE
    }
}
