/*
 * Backs a contact picker that either adds the picked users to an existing group or creates a new
 * group with a conversation. Picks pile up in one shared list. Network and storage work runs as
 * RxJava 1 chains. Outcomes and busy states are posted to LiveData fields on the main thread. Each
 * chain's subscription is kept in a composite that is cancelled when the ViewModel is cleared.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import cmcm.cheetah.dappbrowser.model.local.Conversation
import cmcm.cheetah.dappbrowser.model.local.Group
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.model.network.CommonResults
import cmcm.cheetah.dappbrowser.util.ImageLoader
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

class ContactSelectViewModel : ViewModel() {

    private val mSofaMessageManager by lazy {
        BaseApplication.get().sofaMessageManager
    }

    private val mRecipientManager by lazy {
        BaseApplication.get().recipientManager
    }

    private val mUserManager by lazy {
        BaseApplication.get().userManager
    }

    /**
     * Holds every subscription started here, so onCleared can stop pending work after the screen
     * is gone.
     */
    private val mSubscriptions by lazy { CompositeSubscription() }

    /**
     * Insertion-ordered selection shared by toggleMemberSelection, inviteMembers and
     * addMembersToGroup, so the same users go to the server request and to the local group update.
     */
    val mGroupMemberContainer: MutableList<User> by lazy { arrayListOf<User>() }

    val mOriginalGroupMember by lazy { SingleLiveEvent<List<User>?>() }

    val mContacts by lazy { SingleLiveEvent<List<User>?>() }

    val mIsUpdatingGroup by lazy { MutableLiveData<Boolean>() }

    val mGroupUpdatedFlag by lazy { SingleLiveEvent<Unit?>() }

    val isCreatingGroup by lazy { MutableLiveData<Boolean>() }

    val mGroupCreated by lazy { SingleLiveEvent<Conversation?>() }

    private val mFinalGroupMember by lazy { SingleLiveEvent<List<User>>() }

    val error by lazy { SingleLiveEvent<Throwable?>() }

    val mCreateGroupError by lazy { SingleLiveEvent<Throwable?>() }



    val mAddGroupMemberError by lazy { SingleLiveEvent<Throwable?>() }


    override fun onCleared() {
        super.onCleared()
        mSubscriptions.unsubscribe()
    }

    fun loadContacts() {
        mRecipientManager.recipients()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            mContacts.value = it
                        },
                        {
                            error.value = it
                        }
                )
                .let { mSubscriptions.add(it) }
    }

    /**
     * Membership uses User equality, so toggling the same user twice restores the list; for
     * example [] becomes [A], then [] again.
     */
    fun toggleMemberSelection(user: User) {
        if (mGroupMemberContainer.contains(user)) {
            mGroupMemberContainer.remove(user)
        } else {
            mGroupMemberContainer.add(user)
        }
        mFinalGroupMember.value = mGroupMemberContainer
    }

    fun inviteMembers(groupId: String) {
        // Null counts as idle, so only an invite already in flight blocks a second one.
        if (mIsUpdatingGroup.value == true) return
        // The group lookup runs blocking on the calling thread, so the server request starts only
        // after the group has been loaded.
        Group.fromId(groupId)
                .toBlocking()
                .value()
                .let { group ->
                    requestAddMembers(group, mGroupMemberContainer)
                            .doOnSubscribe {
                                mIsUpdatingGroup.value = true
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    {
                                        // Only result code 0 moves on to the local group update;
                                        // any other code clears the busy flag without posting an
                                        // error.
                                        if (it.code == 0) {
                                            addMembersToGroup(groupId)
                                        } else {
                                            mIsUpdatingGroup.value = false
                                        }
                                    },
                                    {
                                        mIsUpdatingGroup.value = false
                                        mAddGroupMemberError.value = it
                                    }
                            )
                }
                .let { mSubscriptions.add(it) }
    }

    /**
     * Adds the selected users to the loaded group and pushes the changed group through the message
     * manager, which is the second step after the server accepted the new members.
     */
    private fun addMembersToGroup(groupId: String) {
        Group
                .fromId(groupId)
                .map { group ->
                    group.addMembers(mGroupMemberContainer)
                }
                .flatMapCompletable {
                    mSofaMessageManager.updateGroup(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe {
                    mIsUpdatingGroup.value = false
                }
                .subscribe({
                    // The value carries no data; setting it only tells observers the update
                    // finished.
                    mGroupUpdatedFlag.value = null
                }, {
                    mAddGroupMemberError.value = it
                })
                .let { mSubscriptions.add(it) }
    }

    private fun requestAddMembers(group: Group, users: List<User>): Single<CommonResults> {
        return mUserManager.addMembers(group, users)
    }

    fun loadGroupMembers(groupId: String) {
        Group
                .fromId(groupId)
                .map { it?.members }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    mOriginalGroupMember.value = it
                }
                .let { mSubscriptions.add(it) }
    }

    fun createGroup(participants: List<User>, uri: Uri?, groupName: String) {

        // Blocks a second creation while one is running; null counts as idle.
        if (isCreatingGroup.value == true) return

        // Falls back to the default avatar when no image was picked.
        val ourUri = uri ?: ImageLoader.defaultAvatarUri(BaseApplication.get())

        Log.e("createGroup", "start ..." + System.currentTimeMillis() / 1000)

        // The steps run in order: decode the avatar, build the group, add the current user, upload
        // the group info, then open the conversation, and each step needs the result of the one
        // before it.
        loadAvatar(ourUri)
                .map {
                    buildGroup(participants, it, groupName)
                }
                .doOnSubscribe {
                    isCreatingGroup.value = true
                }
                .flatMap {
                    addCurrentUser(it)
                }
                .flatMap {
                    uploadGroupAndCreateConversation(it)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe {
                    isCreatingGroup.value = false
                }
                .subscribe({
                    Log.e("createGroup", "end ..." + System.currentTimeMillis() / 1000)
                    mGroupCreated.value = it
                }, {
                    mCreateGroupError.value = it
                })
                .let {
                    mSubscriptions.add(it)
                }
    }

    // Uploads the group info, then creates the conversation for the group
    private fun uploadGroupAndCreateConversation(group: Group): Single<Conversation> {
        Log.e("createGroup", "upLoadGroupInfo start ..." + System.currentTimeMillis() / 1000)
        return mUserManager.uploadGroupInfo(group)
                .toObservable()
                .map { it.code == 0 }
                .toSingle()
                .flatMap { if (it) createConversation(group) else Single.error(IllegalStateException("group info not uploaded")) }
    }

    private fun createConversation(group: Group): Single<Conversation> {
        return mSofaMessageManager.createConversation(group)
    }

    // Adds the current user to the group
    private fun addCurrentUser(it: Group): Single<Group> {
        // Appends the signed-in user to the group, so callers pass only the other participants.
        return mUserManager.currentUser().map { user -> it.addMember(user) }
    }

    private fun loadAvatar(uri: Uri): Single<Bitmap> {
        return ImageLoader.loadAvatar(uri, BaseApplication.get())
    }

    /**
     * Starts from the picked participants and sets title and avatar through chained setters that
     * return the group.
     */
    private fun buildGroup(participants: List<User>, bitmap: Bitmap, title: String): Group {
        return Group(participants)
                .setTitle(title)
                .setAvatar(bitmap)
    }

}
