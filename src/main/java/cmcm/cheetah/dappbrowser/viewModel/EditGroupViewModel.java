/*
 * Holds the group being edited and saves a new title for it. loadGroup reads the group by id into
 * group. updateGroup sends a renamed copy to the user manager and, once the server answers with
 * code 0, renames the loaded group and updates it through getSofaMessageManager. isLoading blocks
 * a second save while one runs, and saved and errorMessage report the outcome.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.net.Uri;

import com.blockchain.dapp.browser.R;

import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.util.SingleLiveEvent;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/** Renames a group: on the server first, then on the device. */
public class EditGroupViewModel extends ViewModel {
    private final String groupId;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final MutableLiveData<Group> group = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final SingleLiveEvent<Boolean> saved = new SingleLiveEvent<>();
    private final SingleLiveEvent<Integer> errorMessage = new SingleLiveEvent<>();
    /** A new avatar picked on this screen; this screen edits the title only, so there is none. */
    private Uri uri;

    public EditGroupViewModel(String groupId) {
        this.groupId = groupId;
    }

    public Uri getUri() {
        return uri;
    }

    public MutableLiveData<Group> getGroup() {
        return group;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public SingleLiveEvent<Boolean> getSaved() {
        return saved;
    }

    public SingleLiveEvent<Integer> getErrorMessage() {
        return errorMessage;
    }

    public void loadGroup() {
        // A failed lookup sets group to null, which makes later updateGroup calls do nothing.
        subscriptions.add(Group.fromId(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(group::setValue, e -> group.setValue(null)));
    }

    /** Sends the new title; on code 0 the group on the device takes it and saved fires, else an error shows. */
    public void updateGroup(Uri uri, String title) {
        Group current = group.getValue();
        // With no group loaded, or with a save already running, the call is ignored.
        if (current == null || Boolean.TRUE.equals(isLoading.getValue())) return;
        // The copy keeps the id and members; the loaded group is renamed only after the server
        // accepts the change.
        Group renamed = new Group(current.getId(), title).addMembers(current.getMembers());
        isLoading.setValue(true);
        // A nonzero code gives false without touching the device, so nothing is renamed locally.
        // Code 0 renames the loaded group, updates it on the device and then gives true. isLoading
        // returns to false after either outcome.
        subscriptions.add(BaseApplication.get().getUserManager().uploadGroupInfo(renamed)
                .flatMap(result -> result.getCode() != 0 ? Single.just(false)
                        : BaseApplication.get().getSofaMessageManager().updateGroup(current.setTitle(title)).andThen(Single.just(true)))
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> isLoading.setValue(false))
                .subscribe(ok -> {
                    if (ok) {
                        saved.setValue(true);
                    } else {
                        // A refused change and any error, from the upload or from the device
                        // update, show the same message.
                        errorMessage.setValue(R.string.error_group_op);
                    }
                }, e -> errorMessage.setValue(R.string.error_group_op)));
    }

    @Override
    protected void onCleared() {
        subscriptions.clear();
    }
}
