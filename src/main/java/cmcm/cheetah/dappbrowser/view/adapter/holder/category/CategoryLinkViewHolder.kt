/*
 * Shows a link row for a category list, choosing its title from the link's categoryType and, for
 * the submit link, toggling a new tag from a stored preference. The click listener reads the dapp
 * field at tap time, so it can be attached before bind and reports the most recently bound item,
 * or null if none.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder.category

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryLink
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback
import cmcm.cheetah.preference.AppPreferences

import com.blockchain.dapp.browser.R

class CategoryLinkViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView
    private val tag: TextView
    private var dapp: CategoryDapp? = null

    init {
        title = itemView.findViewById(R.id.linkName)
        tag = itemView.findViewById(R.id.tagNew)
    }

    fun setListener(listener: ValueCallback<CategoryDapp>): CategoryLinkViewHolder {
        itemView.setOnClickListener { listener.onValue(dapp) }
        return this
    }

    fun bind(data: CategoryDapp) {
        dapp = data
        // Throws ClassCastException unless the item is a CategoryLink; type "14" shows the
        // all-dapps label.
        val categoryType = (data as CategoryLink).categoryType
        when (categoryType) {
            "14" -> title.text = BaseApplication.getInstance().getText(R.string.class_all_dapps)
            "submit" -> {
                tag.visibility = if (AppPreferences.isDappSubmitHidden()) View.GONE else View.VISIBLE
                title.text = BaseApplication.getInstance().getText(R.string.submit_dapp)
            }
        }
    }
}
