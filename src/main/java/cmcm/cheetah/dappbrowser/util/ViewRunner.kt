/*
 * Queues an action on the view's message queue, so the action runs later on the main thread.
 */
package cmcm.cheetah.dappbrowser.util

import android.view.View

/** Runs code once a view has been laid out (posted to its message queue). */
object ViewRunner {
    fun post(view: View, action: () -> Unit) {
        view.post(action)
    }
}
