/*
 * Helpers for a fragment toast, a dimension lookup and horizontal list padding.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.support.annotation.DimenRes
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

/** Shows a short toast with the given text, from a fragment that is attached. */
fun Fragment.toastWarning(resId: Int) {
    Toast.makeText(context, resId, Toast.LENGTH_SHORT).show()
}

/** The pixel size of a dimension resource. */
fun View.dimenPadding(@DimenRes resId: Int): Int = resources.getDimensionPixelSize(resId)

/** Pads the list on both sides by the given pixels, keeping top and bottom. */
fun RecyclerView.applyPadding(padding: Int) {
    // Top and bottom are read back from the view, so only left and right change; applyPadding(16)
    // on padding 0,8,0,8 gives 16,8,16,8.
    setPadding(padding, paddingTop, padding, paddingBottom)
}
