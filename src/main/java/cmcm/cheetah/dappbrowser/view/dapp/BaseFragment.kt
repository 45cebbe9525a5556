package cmcm.cheetah.dappbrowser.view.dapp

import android.support.v4.app.Fragment

abstract class BaseFragment : Fragment() {

    /**
     * Whether back goes on to the activity; a page that handles it itself returns false.
     */
    open fun letsActivityHandleBack(): Boolean {
        return true
    }

    /**
     * Back on the main screen: true lets the activity handle it; a page that pops its own
     * stack returns false.
     */
    open fun onBackPressed(): Boolean {
        return letsActivityHandleBack()
    }

    /**
     * No-op hook for subclasses.
     */
    open fun onReady() {

    }
}
