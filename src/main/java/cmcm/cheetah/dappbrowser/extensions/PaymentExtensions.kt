/*
 * Short-toast and log-tag helpers. logTag reads the runtime class, so a subclass logs under its
 * own name.
 */
package cmcm.cheetah.dappbrowser.extensions

import android.app.Activity
import android.support.annotation.StringRes
import android.widget.Toast

/** Tells the user briefly what is wrong (an invalid address or amount, a failed payment). */
fun Activity.showToastDialog(@StringRes res: Int) {
    Toast.makeText(this, res, Toast.LENGTH_SHORT).show()
}

/** The class's simple name, as a log tag. */
fun Any.logTag(): String = javaClass.simpleName
