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
     * Back for this page: true lets the activity go on with its own Back.
     */
    open fun onBackPressed(): Boolean {
        return true
    }

    /**
     * No-op hook for subclasses.
     */
    open fun onReady() {

    }
}
