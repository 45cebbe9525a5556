package cmcm.cheetah.dappbrowser.view.dapp

import android.support.v4.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Subclasses override this to opt out; the default is true.
     */
    open fun isRefreshEnabled(): Boolean {
        return true
    }

    /**
     * Back on the main screen: true lets the activity handle it; a page that pops its own
     * stack returns false.
     */
    open fun onBackPressed(): Boolean {
        return isRefreshEnabled()
    }

    /**
     * No-op hook for subclasses.
     */
    open fun onReady() {

    }
}
