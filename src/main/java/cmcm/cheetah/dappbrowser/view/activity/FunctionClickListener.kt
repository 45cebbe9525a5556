/*
 * Adapts a lambda to View.OnClickListener, passing each clicked view to it.
 */
package cmcm.cheetah.dappbrowser.view.activity

import android.view.View

internal class FunctionClickListener(private val listener: (view: View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {
        listener(v)
    }
}
