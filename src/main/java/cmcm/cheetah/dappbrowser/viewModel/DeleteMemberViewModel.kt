/*
 * Removes members from a group for a screen. deleteMembers sends the server request, and only on a
 * response code of 0 does removeMembers take the users out of the stored group and hand the result
 * to the message manager. mIsUpdatingGroup is a busy flag shared by both steps: it blocks repeat
 * calls and is cleared on a nonzero code, on an error, or once the local step ends. loadMembers
 * separately publishes a group's member list. Every subscription is collected so that onCleared
 * can cancel it.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import cmcm.cheetah.dappbrowser.manager.SofaMessageManager
import cmcm.cheetah.dappbrowser.manager.UserManager
import cmcm.cheetah.dappbrowser.model.local.Group
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.model.network.CommonResults
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.Single
import rx.subscriptions.CompositeSubscription

class DeleteMemberViewModel : ViewModel() {
    private val mSofaMessageManager: SofaMessageManager by lazy {
        BaseApplication.getInstance().getSofaMessageManager()
    }
    private val mUserManager: UserManager by lazy {
        BaseApplication.getInstance().getUserManager()
    }

    private val mSubscriptions: CompositeSubscription by lazy { CompositeSubscription() }

    val mGroupMember: SingleLiveEvent<List<User>> by lazy { SingleLiveEvent<List<User>>() }
    val mIsUpdatingGroup: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val mGroupUpdatedFlag: SingleLiveEvent<Unit?> by lazy { SingleLiveEvent<Unit?>() }
    val error: SingleLiveEvent<Throwable> by lazy { SingleLiveEvent<Throwable>() }

    fun deleteMembers(groupId: String, deleteUsers: List<User>) {
        // A call made while an earlier delete is still in progress is ignored; a null flag counts
        // as not updating.
        if (mIsUpdatingGroup.value == true) {
            return
        }
        val members = mutableListOf<String>()
        deleteUsers.forEach {
            members.add(it.userId)
        }
        // Results are moved to the main thread because the LiveData values below are set directly
        // with value, which must happen there.
        val subscription = deleteMembersRequest(groupId, members)
            .doOnSubscribe { mIsUpdatingGroup.value = true }
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe( {
                // A nonzero code ends the operation without changing local data or reporting an
                // error; only the busy flag is reset.
                if (it.code == 0) {
                    // The busy flag stays true here; removeMembers clears it when its own chain
                    // terminates.
                    removeMembers(groupId, deleteUsers)
                } else {
                    mIsUpdatingGroup.value = false
                }
            }, {
                mIsUpdatingGroup.value = false
                error.value = it
            } )
        mSubscriptions.add(subscription)
    }

    private fun removeMembers(groupId: String, delMembers: List<User>) {
        val subscription = Group.fromId(groupId)
            .map {
                it.removeMembers(delMembers)
            }
            .flatMapCompletable { group ->
                mSofaMessageManager.removeGroupMembers(group, delMembers)
            }
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .doAfterTerminate {
                // This runs after the success or error handler, so observers see the update or
                // error before the flag drops.
                mIsUpdatingGroup.value = false
            }
            .subscribe({
                // Null is emitted because only the event itself matters to observers.
                mGroupUpdatedFlag.value = null
            }, {
                error.value = it
            })
        mSubscriptions.add(subscription)
    }

    fun loadMembers(groupId: String) {
        val subscription = Group.fromId(groupId)
            .map {
                // A missing group yields null here, which the subscriber skips, so observers keep
                // the previous list.
                it?.members
            }
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) mGroupMember.value = it
            }, {
                error.value = it
            })
        mSubscriptions.add(subscription)
    }

    private fun deleteMembersRequest(groupId: String, members: List<String>): Single<CommonResults> {
        return mUserManager.deleteGroupMembers(groupId, members)
    }

    override fun onCleared() {
        super.onCleared()
        // Unsubscribes pending work so that no callbacks write to LiveData after the ViewModel is
        // gone.
        mSubscriptions.clear()
    }
}
