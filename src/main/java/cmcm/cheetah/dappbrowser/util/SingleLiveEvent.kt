package cmcm.cheetah.dappbrowser.util

import android.arch.lifecycle.O000O00o
import android.arch.lifecycle.O000O0OO
import android.arch.lifecycle.O0000Oo
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delivers each set value only once, to a single observer.
 */
class SingleLiveEvent<T> : O000O00o<T>() {
    private val pending = AtomicBoolean(false)

    override fun a(owner: O0000Oo, observer: O000O0OO<T>) {

        if (d()) {
            Logger.d(tag, "Multiple observers registered but only one will be notified of changes.")
        }

        super.a(owner, O000O0OO<T> {
            // Only the first wrapped observer to run after a new value clears the flag, so every
            // other observer skips that value.
            if (pending.compareAndSet(true, false)) {
                observer.a(it)
            }
        })
    }

    override fun b(t: T?) {
        // The flag is raised before super.b so the wrappers already see it set.
        pending.set(true)
        super.b(t)
    }

    companion object {
        private val tag = "SingleLiveEvent"
    }
}
