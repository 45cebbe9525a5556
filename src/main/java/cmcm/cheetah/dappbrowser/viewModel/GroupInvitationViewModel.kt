/*
 * Runs a screen for joining a group through an invitation. fetchGroup queries the group and stores
 * the answer in groupResultFromNet. retryGroupFetch rebuilds a local Group from that stored
 * answer. saveGroupWithAvatar then saves it, creates its conversation, asks the server to add the
 * current user, and inviteUsers updates the conversation's member list. Each stage reports through
 * the LiveData fields, which are written with setValue, so their callbacks must reach the main
 * thread. Subscriptions kept in subscriptions are dropped together in onCleared.
 */
package cmcm.cheetah.dappbrowser.viewModel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.graphics.Bitmap
import android.text.TextUtils
import cmcm.cheetah.dappbrowser.manager.RecipientManager
import cmcm.cheetah.dappbrowser.manager.UserManager
import cmcm.cheetah.dappbrowser.model.local.Avatar
import cmcm.cheetah.dappbrowser.model.local.Conversation
import cmcm.cheetah.dappbrowser.model.local.Group
import cmcm.cheetah.dappbrowser.model.local.Recipient
import cmcm.cheetah.dappbrowser.model.local.User
import cmcm.cheetah.dappbrowser.model.network.CommonResults
import cmcm.cheetah.dappbrowser.model.network.querygroup.QueryGroupResults
import cmcm.cheetah.dappbrowser.util.AvatarUtil
import cmcm.cheetah.dappbrowser.util.Logger
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent
import cmcm.cheetah.dappbrowser.view.BaseApplication
import cmcm.cheetah.dappbrowser.view.toast.ToastUtil
import rx.Completable
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import rx.Single
import rx.subscriptions.CompositeSubscription

class GroupInvitationViewModel : ViewModel() {
    private val groupManager = BaseApplication.getInstance().getGroupManager()
    private val recipientManager: RecipientManager = BaseApplication.getInstance().getRecipientManager()
    private val memberManager: UserManager = BaseApplication.getInstance().getUserManager()

    /**
     * Collects the network, addUserToGroup, fetchGroup, addMembersToGroup and inviteUsers
     * subscriptions so onCleared can end them all at once.
     */
    val subscriptions by lazy { CompositeSubscription() }
    val groupResultFromNet by lazy { SingleLiveEvent<QueryGroupResults>() }
    val fetchGroupError by lazy { SingleLiveEvent<Throwable>() }
    /**
     * True only when the add-user request answers with result code 0; any other code sets false.
     */
    val isUserInGroup by lazy { MutableLiveData<Boolean>() }
    val isLoadingGroup by lazy { MutableLiveData<Boolean>() }
    val isLoadingRecipient by lazy { MutableLiveData<Boolean>() }
    /**
     * Works as a lock for addMembersToGroup: while it is true, a second member request is ignored
     * instead of queued.
     */
    val isUpdatingGroup by lazy { MutableLiveData<Boolean>() }
    val groupUpdated by lazy {
        MutableLiveData<Boolean>()
    }

    val addGroupMemberError by lazy {
        SingleLiveEvent<Throwable>()
    }
    val groupIdInvalid by lazy {
        MutableLiveData<Boolean>()
    }

    val conversation by lazy { MutableLiveData<Conversation>() }
    val recipient by lazy { MutableLiveData<Recipient>() }

    /**
     * Set to true by openConversation whether or not the member update succeeded, so it signals
     * the end of the invite step rather than success.
     */
    val recipientPrepared by lazy { MutableLiveData<Boolean>() }
    /**
     * Carries a Throwable built by postRecipientError from a text message, not the original
     * exception.
     */
    val createRecipientFailed by lazy {
        MutableLiveData<Throwable>()
    }

    /**
     * Mirrors the application-wide network flag; filled from observeNetworkState from the moment
     * this ViewModel is built.
     */
    val networkState by lazy {
        SingleLiveEvent<Boolean>()
    }


    /**
     * Observation starts at construction, so networkState follows the application's network state
     * for the whole life of this ViewModel.
     */
    init {
        observeNetworkState()
    }

    private fun observeNetworkState() {
        // A BehaviorSubject replays its latest value to a new subscriber, so the current network
        // state arrives at once and not only on the next change.
        val subscription = getNetworkStateSubject().subscribe(object : Action1<Boolean> {
            override fun call(b: Boolean) {
                onNetworkChanged(b)
            }

            private fun onNetworkChanged(b: Boolean) {
                postNetworkState(b)
            }
        })

        // Kept so that onCleared stops the ViewModel from writing into networkState after it is
        // cleared.
        subscriptions.add(subscription)
    }

    private fun postNetworkState(b: Boolean) {
        networkState.setValue(b)
    }

    /**
     * Requests that userId join groupId and publishes the outcome on the main thread: result code
     * 0 becomes isUserInGroup = true, a failed request goes to addGroupMemberError.
     */
    fun addUserToGroup(userId: String, groupId: String) {
        val subscription = memberManager.addUserToGroup(userId, groupId)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action1<CommonResults> {
                    override fun call(t: CommonResults) {
                        onAdded(t)
                    }

                    private fun onAdded(t: CommonResults) {
                        isUserInGroup.setValue(t.code == 0)
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable) {
                        addGroupMemberError.setValue(t)
                    }
                })

        subscriptions.add(subscription)
    }


    private fun showToast(msg: String) {
        ToastUtil.show(msg)
    }

    /**
     * Runs the group query on the io scheduler and delivers on the main thread. isLoadingGroup
     * stays true from subscription until either the success or the error hook clears it. The
     * result goes to groupResultFromNet and the error to fetchGroupError.
     */
    fun fetchGroup(groupId: String) {
        val subscription = groupManager.queryGroup(groupId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe(object : Action0 {
                    override fun call() {
                        isLoadingGroup.setValue(true)
                    }
                })
                .doOnError(object : Action1<Throwable> {
                    override fun call(e: Throwable) {
                        onError(e)
                    }

                    private fun onError(e: Throwable) {
                        isLoadingGroup.setValue(false)
                    }
                })
                .doOnSuccess(object : Action1<QueryGroupResults> {
                    override fun call(t: QueryGroupResults) {
                        onNext(t)
                    }

                    private fun onNext(t: QueryGroupResults) {
                        isLoadingGroup.setValue(false)
                    }
                })
                .subscribe(object : Action1<QueryGroupResults> {
                    override fun call(t: QueryGroupResults) {
                        onResult(t)
                    }

                    private fun onResult(t: QueryGroupResults) {
                        groupResultFromNet.setValue(t)
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable) {
                        onFailure(t)
                    }

                    private fun onFailure(t: Throwable) {
                        fetchGroupError.setValue(t)
                    }
                })

        subscriptions.add(subscription)

    }

    /**
     * Shows the given id as a toast and marks the recipient step as finished; inviteUsers calls it
     * with the group id once its update ends.
     */
    fun openConversation(threadId: String) {
        showToast(threadId)
        recipientPrepared.setValue(true)
    }

    /**
     * Rebuilds the group only from a query result already held in groupResultFromNet. For example,
     * calling this before fetchGroup has succeeded puts a Throwable with the message "Error fetch
     * group from net" into createRecipientFailed.
     */
    fun retryGroupFetch() {
        val t: QueryGroupResults? = groupResultFromNet.value
        if (t != null)
            createGroupFromQuery(t)
        else
            postRecipientError("Error fetch group from net")
    }

    private fun createGroupFromQuery(t: QueryGroupResults) {
        val data = t.data
        createGroupWithAvatar(
                data.group.title,
                data.group.groupId,
                data.user,
                data.group.avatar
        )
    }

    /**
     * Chooses how to get the group picture from the untyped avatar value. An empty String
     * generates one, a non-empty String is loaded as an avatar on the io scheduler, and an Avatar
     * or Bitmap is used as is. Each chosen branch ends in saveGroupWithAvatar. A value of any
     * other type never reaches it.
     */
    private fun createGroupWithAvatar(title: String, groupId: String, users: List<User>, avatar: Any) {
        val group = Group(groupId, title).addMembers(users)
        if (avatar is String) {
            if (TextUtils.isEmpty(avatar)) {
                // No avatar url: generate one
                AvatarUtil.generateAvatar(
                        BaseApplication.getInstance()
                ).subscribe(object : Action1<Bitmap> {
                    override fun call(bitmap: Bitmap) {
                        onBitmap(bitmap)
                    }

                    private fun onBitmap(bitmap: Bitmap) {
                        saveGroupWithAvatar(group, bitmap)
                    }
                })
            } else
                AvatarUtil.loadAvatar(
                        avatar,
                        BaseApplication.getInstance()
                ).subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(object : Action1<Bitmap> {
                    override fun call(bitmap: Bitmap) {
                        onBitmap(bitmap)
                    }

                    private fun onBitmap(bitmap: Bitmap) {
                        saveGroupWithAvatar(group, bitmap)
                    }
                }, object : Action1<Throwable> {
                    // An avatar that cannot be loaded leaves the group with the default one
                    override fun call(e: Throwable) {
                        saveGroupWithAvatar(group, null)
                    }
                })
        } else if (avatar is Avatar)
            saveGroupWithAvatar(group, avatar)
        else if (avatar is Bitmap)
            saveGroupWithAvatar(group, avatar)
    }


    /**
     * Attaches the picture, with null or any unknown value falling back to a fresh Avatar(). It
     * then saves the group, creates its conversation, and asks the server to add the current user.
     * Each later step starts only after the one before it completes. A failure in saving or
     * creating stops the chain and is reported through postRecipientError.
     */
    private fun saveGroupWithAvatar(group: Group, avatar: Any?) {
        when {
            avatar is Bitmap -> group.setAvatar(avatar)
            avatar is Avatar -> group.setAvatar(avatar)
            else -> group.setAvatar(Avatar())
        }

        groupManager.saveGroup(group)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Action0 {
                    override fun call() {
                        recipientManager.createConversation(group)
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(object : Action0 {
                                    override fun call() {
                                        // Waits synchronously for the current user, because the
                                        // member request below needs it as a list of one.
                                        val user: User = memberManager.getCurrentUser().toBlocking().value()
                                        addMembersToGroup(group.id, mutableListOf(user))
                                    }
                                }, object : Action1<Throwable> {
                                    override fun call(e: Throwable) {
                                        onError(e)
                                    }

                                    private fun onError(e: Throwable) {
                                        postRecipientError("Error createConversation" + e.toString())
                                    }
                                })
                    }
                }, object : Action1<Throwable> {
                    override fun call(e: Throwable) {
                        onError(e)
                    }

                    private fun onError(e: Throwable) {
                        postRecipientError(e.toString())
                    }
                })
    }

    /**
     * Logs the message, then wraps it in a new Throwable. Only the text survives, so callers fold
     * the cause into the string, as "Error createConversation" plus the exception text.
     */
    private fun postRecipientError(s: String) {
        Logger.debug(
                javaClass,
                "Error while handleCreateRecipientFailure $s"
        )
        createRecipientFailed.setValue(Throwable(s))
    }

    private fun addMembersToGroup(groupId: String, users: MutableList<User>) {
        // A null value counts as not updating, so the first call proceeds before the field has
        // ever been set.
        if (isUpdatingGroup.value != true) {
            val group = Group.fromId(groupId).toBlocking().value()
            val subscription = addMembersRequest(group, users)
                    .doOnSubscribe(object : Action0 {
                        override fun call() {
                            isUpdatingGroup.setValue(true)
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doAfterTerminate(object : Action0 {
                        override fun call() {
                            isUpdatingGroup.setValue(false)
                        }
                    })
                    .subscribe(object : Action1<CommonResults> {
                        override fun call(t: CommonResults) {
                            onResult(t)
                        }

                        private fun onResult(t: CommonResults) {
                            // Only result code 0 moves on to inviteUsers; any other code ends the
                            // flow silently, with no error posted.
                            if (t.code == 0)
                                inviteUsers(groupId, users)
                        }
                    }, object : Action1<Throwable> {
                        override fun call(t: Throwable) {
                            onError(t)
                        }

                        private fun onError(t: Throwable) {
                            addGroupMemberError.setValue(t)
                        }
                    })

            subscriptions.add(subscription)
        }
    }

    /**
     * Loads the stored group by id, adds the users to it, then updates its conversation with the
     * result. On success it sets groupUpdated and recipient; on failure it posts to
     * addGroupMemberError.
     */
    private fun inviteUsers(groupId: String, users: MutableList<User>) {
        val subscription = Group.fromId(groupId)
                .map(object : Func1<Group, Group> {
                    override fun call(t: Group): Group = onAddMembers(t)

                    private fun onAddMembers(t: Group): Group = t.addMembers(users)
                })
                .flatMapCompletable(object : Func1<Group, Completable> {
                    override fun call(t: Group): Completable = onRecipient(t)

                    private fun onRecipient(t: Group): Completable = recipientManager.updateConversation(t)
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doAfterTerminate(object : Action0 {
                    override fun call() {
                        openConversation(groupId)
                    }
                })
                .subscribe(object : Action0 {
                    override fun call() {
                        groupUpdated.setValue(true)
                        // The screen opens the group's conversation once it has its recipient.
                        recipient.setValue(Recipient(Group.fromId(groupId).toBlocking().value()))
                    }
                }, object : Action1<Throwable> {
                    override fun call(t: Throwable) {
                        onError(t)
                    }

                    private fun onError(t: Throwable) {
                        addGroupMemberError.setValue(t)
                    }
                })

        subscriptions.add(subscription)
    }


    /**
     * Returns the manager's Single unchanged; addMembersToGroup adds the scheduling and the lock
     * around it.
     */
    private fun addMembersRequest(
            group: Group,
            users: MutableList<User>
    ): Single<CommonResults> {
        return memberManager.addMembers(group, users)
    }


    /**
     * Returns the subject shared through the application object, so every ViewModel observing it
     * sees the same state.
     */
    private fun getNetworkStateSubject(): rx.subjects.BehaviorSubject<Boolean> {
        return BaseApplication.getInstance().getNetworkStateSubject()
    }

    override fun onCleared() {
        super.onCleared()
        // clear() unsubscribes every collected subscription, which stops pending network, member
        // and invite callbacks. The save and avatar chains in saveGroupWithAvatar and
        // createGroupWithAvatar were never added to subscriptions, so this call does not stop
        // them.
        subscriptions.clear()
    }
}
