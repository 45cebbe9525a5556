/*
 * Helpers that set visibility or text size on several views at once; hiding always means GONE, so
 * hidden views give up their layout space.
 */
@file:JvmName("ViewUtils")

package cmcm.cheetah.dappbrowser.util

import android.util.TypedValue
import android.view.View
import android.widget.TextView

fun show(vararg views: View) {
    for (view in views) {
        view.visibility = View.VISIBLE
    }
}

fun hide(vararg views: View) {
    for (view in views) {
        view.visibility = View.GONE
    }
}

/**
 * Shows exactly one of the pair: true shows positiveView, and false shows negativeView.
 */
fun showOneHideOther(visible: Boolean, positiveView: View, negativeView: View) {
    positiveView.visibility = if (visible) View.VISIBLE else View.GONE
    negativeView.visibility = if (visible) View.GONE else View.VISIBLE
}

fun setVisible(isVisible: Boolean, vararg views: View) {
    setVisibleOrGone(isVisible, *views)
}

fun setVisibleOrGone(isVisible: Boolean, vararg views: View) {
    if (isVisible) {
        show(*views)
    } else {
        hide(*views)
    }
}

/**
 * 设置 text size
 */
fun setTextSize(textSize: Float, vararg vs: TextView) {
    // The size is read in sp, so it also scales with the user's font size setting.
    for (textView in vs) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
    }
}
