/*
 * Opens a web page as a fragment inside the browser screen. openDappFragment puts the url, the
 * dapp flag and the id into the arguments, creates the fragment from its class name and adds it
 * over the container. FragmentNavigator forwards to it and also shows toasts from a fragment.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.os.Bundle
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.Patterns
import android.view.View
import android.widget.Toast

/** True for text that reads as a web address, such as "https://a.example/x" or "a.example". */
fun String.isUrl(): Boolean = Patterns.WEB_URL.matcher(trim()).matches()

/**
 * Opens the web page fragment for url on top of containerId in fm, under the tag the Browser tab
 * looks for; in dapp mode it carries the dapp's id. Back pops it.
 */
fun openDappFragment(fragment: Fragment, fm: FragmentManager, containerId: Int, url: String, isDapp: Boolean, id: String?) {
    val args = Bundle().apply {
        putString("address", url)
        putBoolean("dapp", isDapp)
        putString("id", id)
    }
    // context!! throws when the fragment is detached, before any transaction starts.
    val webFragment = Fragment.instantiate(fragment.context!!,
            "cmcm.cheetah.dappbrowser.view.activity.webview.DappWebViewFragment", args)
    // add, rather than replace, keeps the page underneath alive. commitAllowingStateLoss lets this
    // run even after the state has been saved.
    fm.beginTransaction()
            .add(containerId, webFragment, "LollipopWebViewFragment")
            .addToBackStack("BrowserFragment")
            .commitAllowingStateLoss()
}

object FragmentNavigator {
    fun navigate(fragment: Fragment, fm: FragmentManager, containerId: Int, url: String, isDapp: Boolean, id: String?) =
            openDappFragment(fragment, fm, containerId, url, isDapp, id)

    fun showToast(fragment: Fragment, @StringRes res: Int, duration: Int = Toast.LENGTH_SHORT) {
        // A detached fragment shows nothing instead of throwing.
        fragment.context?.let { Toast.makeText(it, res, duration).show() }
    }
}

object ViewUtils {
    fun setVisible(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
