/*
 * Sends a profile update through the user manager and reports the answer on the main thread as
 * one-time events.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.ViewModel
import cmcm.cheetah.dappbrowser.model.network.UserDetails
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

/** Saves a profile change: successResult on code 0, errorCode with the server's code (-1 when it can't be had). */
class EditProfileViewModel : ViewModel() {
    val errorCode = SingleLiveEvent<Int>()
    val successResult = SingleLiveEvent<Unit>()
    private val subscriptions = CompositeSubscription()

    fun updateProfile(details: UserDetails) {
        // Any nonzero code is passed on as it is; for example, code 3 fires errorCode with 3. A
        // failed request carries no code, hence -1.
        subscriptions.add(BaseApplication.getInstance().userManager.updateProfile(details)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ if (it.code == 0) successResult.value = Unit else errorCode.value = it.code },
                        { errorCode.value = -1 }))
    }

    /**
     * Drops a pending update together with the ViewModel.
     */
    override fun onCleared() = subscriptions.clear()
}
