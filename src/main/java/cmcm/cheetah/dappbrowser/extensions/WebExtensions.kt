/*
 * Navigation and fragment helpers. They cover visibility forwarding and require-style getters that
 * fail fast on a detached fragment. ActivityRouter opens a page in the web view activity or sends
 * the user back to the main screen.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import cmcm.cheetah.dappbrowser.view.activity.webview2.LollipopWebViewActivity

/** Shows view, or hides it with hiddenVisibility (GONE, or INVISIBLE to keep its space). */
fun setVisible(view: View, visible: Boolean, hiddenVisibility: Int = View.GONE) = view.setVisible(visible, hiddenVisibility)

/** The host activity; only for a fragment that is added (what support 27.1's requireActivity gives). */
fun Fragment.requireActivity(): FragmentActivity = activity ?: throw IllegalStateException("$this not attached to an activity")

/**
 * Throws instead of returning null, so callers need no null check.
 */
fun Fragment.requireContext(): Context = context ?: throw IllegalStateException("$this not attached to a context")

object ActivityRouter {
    /** Opens url in the activity version of the web page (dapp mode with the dapp's id). */
    fun startWebView(activity: Activity, url: String, isDapp: Boolean, id: String?) {
        // Uses the same keys as openDappFragment's arguments: address, dapp and id.
        activity.startActivity(Intent(activity, LollipopWebViewActivity::class.java)
                .putExtra("address", url).putExtra("dapp", isDapp).putExtra("id", id))
    }

    /** Leaving a page that was opened from outside the app: go to the main screen instead. */
    fun startExitAction(activity: Activity, requestCode: Int) {
        // The main activity is named by a string. CLEAR_TOP brings an existing instance forward
        // and closes the activities above it.
        activity.startActivityForResult(Intent().setClassName(activity, "cmcm.cheetah.dappbrowser.view.activity.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), requestCode)
        // Finishes this page, so Back does not return to it.
        activity.finish()
    }
}
