/*
 * Window, colour and divider helpers; the divider here uses DividerDecorator's default line
 * colour.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.app.Activity
import android.content.Context
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.WindowManager

/** Shows the activity full screen, without the status bar. */
fun Activity.setFullScreen() {
    // The flag and the mask are the same value, so only FLAG_FULLSCREEN changes and all other
    // window flags stay as they were.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

fun Context.colorOf(@ColorRes res: Int): Int = ContextCompat.getColor(this, res)

/** The divider between a list's rows, inset by left and right. */
fun RecyclerView.addDivider(left: Int, right: Int) = DividerDecorator.addDivider(this, left, right)
