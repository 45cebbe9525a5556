/*
 * Shows a dapp as a circular preview image and a name, and reports taps on the whole row to a
 * ValueCallback. The listener reads the dapp field when tapped, so setListener may come before
 * bind; bind returns nothing and cannot be chained.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder.category

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp
import cmcm.cheetah.dappbrowser.model.network.dapp.DappItem
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.view.adapter.callback.ValueCallback

import com.blockchain.dapp.browser.R

import de.hdodenhof.circleimageview.CircleImageView

class CompactDappViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatar: CircleImageView
    private val title: TextView
    private var dapp: CategoryDapp? = null

    init {
        avatar = itemView.findViewById(R.id.avatar)
        title = itemView.findViewById(R.id.title)
    }

    fun setListener(listener: ValueCallback<CategoryDapp>): CompactDappViewHolder {
        itemView.setOnClickListener { listener.onValue(dapp) }
        return this
    }

    fun bind(data: CategoryDapp) {
        dapp = data
        // Only DappItem instances are accepted; anything else throws ClassCastException.
        val item = data as DappItem
        ImageLoader.load(item.preview, avatar)
        title.text = item.name
    }
}
