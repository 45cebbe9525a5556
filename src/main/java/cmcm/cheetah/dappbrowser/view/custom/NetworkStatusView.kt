/*
 * Fills its text from a string resource with the current network's name and hides itself when that
 * network's id equals the default network's id.
 */
package cmcm.cheetah.dappbrowser.view.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.local.Networks
import com.blockchain.dapp.browser.R

/** A strip naming the network the wallet is on, shown only off the default (main) network. */
class NetworkStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    fun setNetworkVisibility(networks: Networks) {
        val current = networks.currentNetwork
        text = context.getString(R.string.web_network_status, current.name)
        // Ids are compared rather than the network objects.
        visibility = if (current.id == networks.defaultNetwork.id) View.GONE else View.VISIBLE
    }
}
