package cmcm.cheetah.dappbrowser.extensions

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View

/** Shows view, or hides it with hiddenVisibility (GONE, or INVISIBLE to keep its space). */
fun setVisible(view: View, visible: Boolean, hiddenVisibility: Int = View.GONE) = view.setVisible(visible, hiddenVisibility)

/** The host activity; only for a fragment that is added (what support 27.1's requireActivity gives). */
fun Fragment.requireActivity(): FragmentActivity = activity ?: throw IllegalStateException("$this not attached to an activity")

fun Fragment.requireContext(): Context = context ?: throw IllegalStateException("$this not attached to a context")
