/*
 * Mirrors the session's user into a LiveData and asks the user manager to load the current user.
 * observeUser() is subscribed in the constructor before refresh() runs. refresh() only triggers
 * the load: its result is discarded and only failures are logged. Every subscription goes into one
 * CompositeSubscription, which onCleared empties.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/** The signed-in user for the profile and QR card screens: the cached one, then each saved change. */
public class ViewProfileViewModel extends ViewModel {
    private final MutableLiveData<User> user = new MutableLiveData<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ViewProfileViewModel() {
        subscriptions.add(BaseApplication.getInstance().getSessionManager().observeUser()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user::setValue));
        refresh();
    }

    public MutableLiveData<User> getUser() {
        return user;
    }

    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public void refresh() {
        // No observeOn here, because nothing in this chain touches LiveData.
        subscriptions.add(BaseApplication.getInstance().getUserManager().getCurrentUser()
                .subscribe(u -> { }, e -> Logger.error(ViewProfileViewModel.class, "Loading the user failed: " + e)));
    }

    @Override
    protected void onCleared() {
        // clear() unsubscribes everything added so far, including refreshes still running.
        subscriptions.clear();
    }
}
