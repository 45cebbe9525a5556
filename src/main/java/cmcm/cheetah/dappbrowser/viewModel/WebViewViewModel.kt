/*
 * Keeps the LiveData a web page screen observes, plus the plain string current, which holds the
 * newest URL known from either source. Setting urlData, including the first URL set in init, and
 * calling updateUrl() both write current. Observers of urlData see only requested loads, while
 * observers of urlChanges see only the page's own navigations.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.graphics.Bitmap
import cmcm.cheetah.dappbrowser.model.local.Networks

/**
 * State of one web page: the URL asked for (urlData), the URL the page is at (urlChanges), its
 * title, icon and load progress. currentUrl follows both, so a load reads the latest one.
 */
class WebViewViewModel(url: String) : ViewModel() {
    val urlData = object : MutableLiveData<String>() {
        override fun setValue(value: String?) {
            // A null request is stored as "", so currentUrl never returns null.
            current = value ?: ""
            super.setValue(value)
        }
    }
    private val urlChangeData = MutableLiveData<String>()
    val urlChanges: LiveData<String> get() = urlChangeData
    val titleData = MutableLiveData<String>()
    val iconData = MutableLiveData<Bitmap?>()
    val progressData = MutableLiveData<Int>()
    /** Fires when the page asks the toolbar to refresh (back/forward state, URL). */
    val reloadEvent = MutableLiveData<Unit>()
    val networks: Networks get() = Networks.getInstance()

    private var current: String = url
    val currentUrl: String get() = current

    init {
        urlData.value = url
    }

    fun updateUrl(url: String) {
        // Empty reports are ignored, so a blank navigation cannot erase the last known URL.
        if (url.isEmpty()) return
        current = url
        urlChangeData.value = url
    }

    fun updateToolbar() {
        reloadEvent.value = Unit
    }
}
