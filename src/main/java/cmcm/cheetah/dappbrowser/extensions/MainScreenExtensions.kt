/*
 * View helpers for colour and visibility, plus a toast whose duration the caller chooses.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.content.Context
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Toast

/** The colour resource resolved against this view's context. */
fun View.getColor(@ColorRes res: Int): Int = ContextCompat.getColor(context, res)

/** VISIBLE when true, else the hidden state (GONE unless given). */
fun View.setVisible(visible: Boolean, hiddenVisibility: Int = View.GONE) {
    // Pass View.INVISIBLE as hiddenVisibility to hide the view but keep its space in the layout.
    visibility = if (visible) View.VISIBLE else hiddenVisibility
}

/**
 * Unlike the other toast helpers, this one has no default duration, so the caller must pass one.
 */
fun showToast(context: Context, @StringRes res: Int, duration: Int) {
    Toast.makeText(context, res, duration).show()
}
