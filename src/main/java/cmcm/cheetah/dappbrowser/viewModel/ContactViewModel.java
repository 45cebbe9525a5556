/*
 * Loads contacts from the user manager into LiveData for a screen to observe. loadContacts
 * replaces any load still running and delivers its result on the main thread. A ViewModel cleared
 * mid-load drops its request.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.Collections;
import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/** The signed-in user's contacts, from the server; a failed load shows none. */
public class ContactViewModel extends ViewModel {
    private final MutableLiveData<List<User>> contacts = new MutableLiveData<>();
    private Subscription loading;

    public MutableLiveData<List<User>> getContacts() {
        return contacts;
    }

    public void loadContacts() {
        if (loading != null) {
            // The earlier load is cancelled so its answer cannot arrive after the newer one.
            loading.unsubscribe();
        }
        loading = BaseApplication.get().getUserManager().getContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contacts::setValue, e -> {
                    Logger.exception(ContactViewModel.class, e);
                    // Observers still receive a value on failure, an empty list, after the error
                    // is logged.
                    contacts.setValue(Collections.emptyList());
                });
    }

    @Override
    protected void onCleared() {
        if (loading != null) {
            loading.unsubscribe();
        }
    }
}
