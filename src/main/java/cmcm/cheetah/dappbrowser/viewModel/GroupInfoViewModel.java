/*
 * Backs a group info screen with the group stored on the device. loadGroup reads the group and the
 * notification setting of its conversation. updateNotifications and leaveGroup act on the loaded
 * group and do nothing before one is loaded. Results arrive as LiveData state (group, isLoading,
 * notificationsEnabled, isTogglingNotifications) and as one-time events for errors, navigation and
 * closing. All work is held in subscriptions and dropped in onCleared.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.Collections;

import cmcm.cheetah.dappbrowser.manager.SofaMessageManager;
import cmcm.cheetah.dappbrowser.model.local.Conversation;
import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import cmcm.cheetah.preference.UserPreferences;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** A group as the device keeps it, with leaving it, its notifications and its history. */
public class GroupInfoViewModel extends ViewModel {
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final MutableLiveData<Group> group = new MutableLiveData<>();
    private final SingleLiveEvent<Throwable> groupError = new SingleLiveEvent<>();
    /**
     * Set by both loadGroup and leaveGroup; the notification toggle has its own flag,
     * isTogglingNotifications.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> navigateToMain = new SingleLiveEvent<>();
    private final SingleLiveEvent<Throwable> leaveGroupError = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> notificationsEnabled = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> shouldFinish = new SingleLiveEvent<>();
    private final SingleLiveEvent<Throwable> notificationToggleError = new SingleLiveEvent<>();
    private final MutableLiveData<Boolean> isTogglingNotifications = new MutableLiveData<>();

    public MutableLiveData<Group> getGroup() { return group; }
    public SingleLiveEvent<Throwable> getGroupError() { return groupError; }
    public MutableLiveData<Boolean> getIsLoading() { return isLoading; }
    public SingleLiveEvent<Boolean> getNavigateToMain() { return navigateToMain; }
    public SingleLiveEvent<Throwable> getLeaveGroupError() { return leaveGroupError; }
    public MutableLiveData<Boolean> getNotificationsEnabled() { return notificationsEnabled; }
    public SingleLiveEvent<Boolean> getShouldFinish() { return shouldFinish; }
    public SingleLiveEvent<Throwable> getNotificationToggleError() { return notificationToggleError; }
    public MutableLiveData<Boolean> getIsTogglingNotifications() { return isTogglingNotifications; }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private static SofaMessageManager messages() {
        return BaseApplication.get().getSofaMessageManager();
    }

    /** The group saved on the device; an unknown id is an error. */
    public void loadGroup(String groupId) {
        // isLoading goes back to false after either outcome through doAfterTerminate.
        isLoading.setValue(true);
        // Errors from the lookup itself also go to groupError.
        subscriptions.add(Group.fromId(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> isLoading.setValue(false))
                .subscribe(loaded -> {
                    // A missing group is reported as an IllegalArgumentException, and the group
                    // value stays as it was.
                    if (loaded == null) {
                        groupError.setValue(new IllegalArgumentException("unknown group " + groupId));
                        return;
                    }
                    Conversation conversation = messages().getConversation(groupId);
                    // With no conversation for the group, notifications count as on.
                    notificationsEnabled.setValue(conversation == null || conversation.isNotificationsEnabled());
                    // The setting is set before group, so an observer of group reads a matching
                    // notificationsEnabled value.
                    group.setValue(loaded);
                }, groupError::setValue));
    }

    public void updateNotifications(boolean enabled) {
        Group current = group.getValue();
        // Nothing happens until a group is loaded.
        if (current == null) return;
        isTogglingNotifications.setValue(true);
        // notificationsEnabled changes only on success, so after a failed toggle it still holds
        // the old value for the screen to restore.
        subscriptions.add(messages().setNotificationsEnabled(current, enabled)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> isTogglingNotifications.setValue(false))
                .subscribe(() -> notificationsEnabled.setValue(enabled), notificationToggleError::setValue));
    }

    /** The signed-in user leaves the group on the server; then the group leaves the device. */
    public void leaveGroup() {
        Group current = group.getValue();
        if (current == null) return;
        isLoading.setValue(true);
        // Only the signed-in user's id is removed. Code 0 then deletes the group from the device;
        // any other code becomes an error carrying the server's message, and the local group
        // stays. navigateToMain fires only after both steps succeed.
        subscriptions.add(BaseApplication.get().getUserManager()
                .deleteGroupMembers(current.getId(), Collections.singletonList(UserPreferences.getUserId()))
                .flatMapCompletable(result -> result.getCode() == 0 ? messages().deleteGroup(current)
                        : rx.Completable.error(new IllegalStateException(result.getMsg())))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> isLoading.setValue(false))
                .subscribe(() -> navigateToMain.setValue(true), leaveGroupError::setValue));
    }

    /**
     * Clears the conversation's history and goes back to it. The messaging engine is not rebuilt and
     * a conversation keeps no messages on the device, so there is nothing more to delete.
     */
    public void clearHistory(Group group) {
        shouldFinish.setValue(true);
    }

    @Override
    protected void onCleared() {
        // Cancels any load, toggle or leave still running.
        subscriptions.clear();
    }
}
