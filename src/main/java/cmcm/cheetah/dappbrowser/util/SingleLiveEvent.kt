package cmcm.cheetah.dappbrowser.util

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Delivers each set value only once, to a single observer.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<T>) {

        if (hasObservers()) {
            Logger.debug(tag, "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner, Observer<T> {
            // Only the first wrapped observer to run after a new value clears the flag, so every
            // other observer skips that value.
            if (pending.compareAndSet(true, false)) {
                observer.onChanged(it)
            }
        })
    }

    override fun setValue(t: T?) {
        // The flag is raised before super.setValue so the wrappers already see it set.
        pending.set(true)
        super.setValue(t)
    }

    companion object {
        private val tag = "SingleLiveEvent"
    }
}
