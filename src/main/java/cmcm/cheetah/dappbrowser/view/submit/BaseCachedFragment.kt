/*
 * Keeps a lazily built map from view id to View so repeated lookups skip findViewById, and empties
 * that map when the view is destroyed; subclasses must supply refreshData.
 */
package cmcm.cheetah.dappbrowser.view.submit

import android.support.v4.app.Fragment
import android.view.View

import java.util.HashMap

abstract class BaseCachedFragment : Fragment() {

    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A lookup that the current view cannot resolve returns null and caches nothing.
        return viewCache!![id] ?: (view?.findViewById<View>(id))?.let {
            viewCache!![id] = it
            return it
        }
    }

    abstract fun refreshData()

    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
