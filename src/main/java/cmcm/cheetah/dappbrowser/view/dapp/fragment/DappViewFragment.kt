/*
 * Shows a details screen for one dapp, built entirely from the fragment's argument bundle: name,
 * description, address, avatar and author are bound into the header once the view exists. Opening
 * the screen sends an analytics event with action 1. The enter control saves the address to the
 * visit history when it is a URL, removes this screen from the back stack and opens the address
 * inside child_fragment_host, then sends an action 2 event. The close button only pops the back
 * stack.
 */
package cmcm.cheetah.dappbrowser.view.dapp.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import cmcm.cheetah.dappbrowser.extensions.FragmentNavigator
import cmcm.cheetah.dappbrowser.extensions.isUrl
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappstore.report.AnalyticsEvent
import com.blockchain.dapp.browser.R
import de.hdodenhof.circleimageview.CircleImageView

class DappViewFragment : Fragment() {

    /**
     * Both start at -1. source is copied from the arguments in recordOpen and reused by the action
     * 2 event in openDapp; dappId is copied only in the enter click handler, just before openDapp
     * reads it for navigation.
     */
    private var source = -1
    private var dappId = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.activity_view_dapp, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    /**
     * Each step looks views up through view!!, which is only set after onCreateView returns, so
     * this runs from onViewCreated.
     */
    private fun setupViews() {
        setupButtons()
        bindHeader()
        recordOpen()
    }

    private fun recordOpen() {
        source = getSource()
        AnalyticsEvent()
                .setSource(source)
                .setAction(1)
                .setDappId(getDappId().toString())
                .send()
    }

    private fun setupButtons() {
        view!!.findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            fragmentManager!!.popBackStack()
        }
        view!!.findViewById<TextView>(R.id.enter).setOnClickListener {
            setDappId(getDappId())
            openDapp()
        }
    }

    private fun recordHistory(address: String) {
        // Only a non-empty string that passes isUrl is written to history; anything else is
        // skipped, and the save outcome is only logged.
        if (address.isNotEmpty() && address.isUrl()) {
            BaseApplication.instance.history().save(DappUrl(address))
                    .subscribe({
                        Logger.log(javaClass, "访问记录保存成功 $address")
                    }) { th -> Logger.log(javaClass, "访问记录保存失败 ${th.message}") }
        }
    }

    private fun openDapp() {
        val address = getAddress()!!

        recordHistory(address)

        if (!TextUtils.isEmpty(address)) {
            // This screen is popped first so that the dapp page replaces it rather than stacking
            // above it; the true argument and dappId are passed the same way SearchFragment passes
            // them for dapp entries.
            fragmentManager!!.popBackStack()
            FragmentNavigator.navigate(
                    this,
                    fragmentManager!!,
                    R.id.child_fragment_host,
                    address,
                    true,
                    dappId.toString()
            )
            AnalyticsEvent()
                    .setSource(source)
                    .setAction(2)
                    .setDappId(getDappId().toString())
                    .send()
        } else {
            FragmentNavigator.showToast(this, R.string.error_dapp_loading)
        }
    }

    private fun bindHeader() {
        view!!.findViewById<TextView>(R.id.toolbarTitle).text = getName()

        view!!.findViewById<TextView>(R.id.name).text = getName()
        view!!.findViewById<TextView>(R.id.about).text = getAbout()
        view!!.findViewById<TextView>(R.id.address).text = getAddress()
        ImageLoader.load(getAvatar(), view!!.findViewById<CircleImageView>(R.id.avatar))

        // A missing or empty author clears the text and leaves visibility as the layout set it;
        // otherwise the author is formatted into the more_app_author template and the field is
        // made visible.
        if (TextUtils.isEmpty(getAuthor())) {
            view!!.findViewById<TextView>(R.id.author).text = null
        } else {
            view!!.findViewById<TextView>(R.id.author).text = String.format(getString(R.string.more_app_author),
                    getAuthor())
            view!!.findViewById<TextView>(R.id.author).visibility = View.VISIBLE
        }
    }

    private fun getAddress(): String? = arguments!!.getString("extra_dapp_address")

    private fun getName(): String? = arguments!!.getString("extra_dapp_name")

    private fun getAbout(): String? = arguments!!.getString("extra_dapp_about")

    private fun getAvatar(): String? = arguments!!.getString("extra_dapp_avatar")

    private fun getAuthor(): String? = arguments!!.getString("extra_dapp_author")

    /**
     * Missing integer arguments fall back to -1, the same value the fields start with.
     */
    private fun getSource(): Int = arguments!!.getInt("extra_dapp_source", -1)

    private fun getDappId(): Int = arguments!!.getInt("extra_dapp_id", -1)

    fun setDappId(dappId: Int) {
        this.dappId = dappId
    }
}
