/*
 * Loads the dapp category list through the app manager and flattens it into one list of typed rows
 * for display, while separately tracking network connectivity. fetchCategoryDapps observes on the
 * main thread and hands each result to buildCategoryList, which sends banner entries to their own
 * event, emits the rows and reports counts. Failures reach fetchError as the exception message.
 * All subscriptions share one CompositeSubscription that onCleared clears.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cmcm.cheetah.dappstore.report.DappListReport
import cmcm.cheetah.dappbrowser.manager.AppManager
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryDapp
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryFooter
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryLink
import cmcm.cheetah.dappbrowser.model.network.dapp.CategoryTitle
import cmcm.cheetah.dappbrowser.model.network.dapp.DappCategoryInfo
import cmcm.cheetah.dappbrowser.model.network.dapp.DappItem
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

class BrowserViewModel : ViewModel() {
    private val subscriptions by lazy { CompositeSubscription() }

    private val networkState = MutableLiveData<Boolean>()
    private val fetchError = MutableLiveData<String>()
    private val bannerDappsList = SingleLiveEvent<List<DappItem>>()
    private val categoryDappsList = SingleLiveEvent<List<CategoryDapp>>()

    /**
     * Set by doOnSubscribe and reset by doOnUnsubscribe, which also fires after completion or
     * error, so a later call can fetch again.
     */
    private var loading = false

    init {
        observeNetworkState()
    }

    private val dappsManager: AppManager
        get() = BaseApplication.get().dappManager

    fun fetchCategoryDapps() {
        // Skip while a previous request is still subscribed
        if (!loading) {
            val subscription = dappsManager.categoryDappList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loading = true  }
                    .doOnUnsubscribe { loading = false }
                    .subscribe({
                        buildCategoryList(it)
                    }, {
                        fetchError.value = it.message
                        Logger.error(javaClass, "fetchCategoryDappList fail $it")
                    })
            subscriptions.add(subscription)
        }

    }

    /**
     * Rows follow the order categories arrive: "hot" adds a title and its items retagged as
     * itemType 2, each "category" adds a title plus its items and bumps categoryCount, and
     * "banner" goes only to bannerDappsList; other list types are dropped. For example, one hot
     * list, two categories and a banner of 3 report (2, 3).
     */
    private fun buildCategoryList(info: DappCategoryInfo) {
        val categories: MutableList<CategoryDapp> = mutableListOf()
        var categoryCount = 0
        // If several banner entries arrive, the last one sets both the banner event and this size.
        var bannerSize = 0

        info.categoryList.forEach {
            val list = it.list
            when (it.list_type) {
                "hot" -> {
                    categories.add(CategoryTitle(1, "0", it.isHasMore))
                    list.forEach {
                        it.itemType = 2
                    }
                    categories.addAll(list)
                }
                "category" -> {
                    categories.add(CategoryTitle(1, it.category, it.isHasMore))
                    categories.addAll(list)
                    categoryCount++
                }
                "banner" -> {
                    bannerDappsList.value = list
                    bannerSize = list.size
                }

            }
        }
        // These fixed trailing rows are appended even when the response has no categories.
        categories.add(CategoryTitle(1, "link", false))
        categories.add(CategoryLink("14"))
        categories.add(CategoryLink("submit"))
        categories.add(CategoryFooter())
        categoryDappsList.value = categories

        DappListReport.report(categoryCount, bannerSize)
    }

    private fun observeNetworkState() {
        val subscription = BaseApplication.get().observeNetwork()
                .subscribe {
                    networkState.value = it
                }
        subscriptions.add(subscription)
    }

    override fun onCleared() {
        super.onCleared()
        subscriptions.clear()
    }

    fun getNetworkState() = networkState
    fun getFetchError() = fetchError
    fun getBannerDapps() = bannerDappsList
    fun getCategoryDapps() = categoryDappsList
}
