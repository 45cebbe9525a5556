/*
 * RxJava Action1 that logs its argument's message as an error through Logger; the companion holds
 * one shared instance.
 */
package cmcm.cheetah.dappbrowser.view.dapp.fragment

import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.view.activity.webview.DappWebViewFragment
import rx.functions.Action1

internal class HistoryDeleteErrorLogger<T> : Action1<Any?> {
    override fun call(t: Any?) {
        // A null or non-Throwable argument makes this cast throw.
        logDeleteError(t as Throwable)
    }

    fun logDeleteError(throwable: Throwable) {
        // Tagged with the class of the web view fragment's companion object
        Logger.error(DappWebViewFragment.javaClass,
            "访问记录删除失败 " + throwable.message);
    }

    companion object {
        val instance = HistoryDeleteErrorLogger<Any>()
    }
}
