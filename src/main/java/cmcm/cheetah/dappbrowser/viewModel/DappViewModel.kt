/*
 * Feeds the search screen two LiveData lists, history and apps, from the history store and
 * dappManager. History loads when the ViewModel is created and again on clearSearch. search keeps
 * only its latest request, and onCleared drops every subscription.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cmcm.cheetah.dappbrowser.model.local.AppsBean
import cmcm.cheetah.dappbrowser.model.local.dapp.DappUrl
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/**
 * The search list's data: the visit history (newest first) and the dapps matching the last query.
 * A new query drops the answer of the one before.
 */
class DappViewModel : ViewModel() {
    private val subscriptions = CompositeSubscription()
    private val historyData = MutableLiveData<List<DappUrl>>()
    private val appsData = MutableLiveData<List<AppsBean>>()
    private var searchSubscription: Subscription? = null

    init {
        refreshHistory()
    }

    val history: LiveData<List<DappUrl>> get() = historyData

    val apps: LiveData<List<AppsBean>> get() = appsData

    /**
     * Leaves apps as it was; only the history is reloaded.
     */
    fun clearSearch() = refreshHistory()

    fun refreshHistory() {
        // Each call adds another subscription; earlier history loads are not cancelled.
        subscriptions.add(BaseApplication.get().history().getAll()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ historyData.value = it }, { Logger.error(javaClass, "history load failed $it") }))
    }

    fun search(query: String) {
        // Removal unsubscribes the earlier search, so a slow answer to an older query cannot
        // replace a newer one.
        searchSubscription?.let { subscriptions.remove(it) }
        // A response without apps clears the list.
        searchSubscription = BaseApplication.get().dappManager.search(query)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ appsData.value = it.apps ?: emptyList() }, { Logger.error(javaClass, "search failed $it") })
        subscriptions.add(searchSubscription)
    }

    override fun onCleared() {
        subscriptions.clear()
    }
}
