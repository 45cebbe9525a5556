/*
 * Fills a list row with an AppsBean's name, address and avatar image, and passes row taps to a
 * caller-supplied lambda. Both methods return the holder so an adapter can chain bind and
 * setClickListener.
 */
package cmcm.cheetah.dappbrowser.view.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.util.ImageLoader

import com.blockchain.dapp.browser.R
import com.makeramen.roundedimageview.RoundedImageView

class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(dapp: AppsBean): AppViewHolder {
        // A null name or address shows as empty text, overwriting whatever a recycled row held.
        itemView.findViewById<TextView>(R.id.name).text = dapp.name ?: ""
        itemView.findViewById<TextView>(R.id.url).text = dapp.address ?: ""
        ImageLoader.load(dapp.avatar, itemView.findViewById<RoundedImageView>(R.id.image))
        return this
    }

    fun setClickListener(dapp: AppsBean, listener: (AppsBean) -> Unit): AppViewHolder {
        itemView.setOnClickListener { listener(dapp) }
        return this
    }
}
