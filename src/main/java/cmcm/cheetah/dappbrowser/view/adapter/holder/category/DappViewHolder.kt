/*
 * Shows a dapp row with a circular preview image, a name and a short description, and reports taps
 * on the row to a ValueCallback. Both methods return the holder for chaining; the click reads the
 * dapp field at tap time, so it delivers the last bound item, or null before any bind.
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

class DappViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val avatar: CircleImageView
    private val title: TextView
    private val about: TextView
    private var dapp: CategoryDapp? = null

    init {
        avatar = itemView.findViewById(R.id.dapp_item_avatar)
        title = itemView.findViewById(R.id.dapp_item_title)
        about = itemView.findViewById(R.id.dapp_item_about)
    }

    fun bind(dapp: CategoryDapp): DappViewHolder {
        this.dapp = dapp
        // Binding anything other than a DappItem throws ClassCastException.
        val item = dapp as DappItem
        ImageLoader.load(item.preview, avatar)
        title.text = item.name
        about.text = item.short_desc
        return this
    }

    fun setListener(listener: ValueCallback<CategoryDapp>): DappViewHolder {
        itemView.setOnClickListener { listener.onValue(dapp) }
        return this
    }
}
