/*
 * Filters the locally held contacts as the user types and publishes the matches through one
 * LiveData. The constructor subscribes to getContacts() once and keeps the subscription so
 * onCleared can stop it. Until that list arrives, search() only records the query. When the list
 * lands, the recorded query is run, so typing done before loading finished is not lost.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Searches the users the app holds (the contacts, loaded once) by name or username, without
 * asking the server per query. A blank query matches no one. Results are posted, so they arrive
 * after the edit that asked for them has been handled.
 */
public class UserFromLocalViewModel extends ViewModel {
    private final MutableLiveData<List<User>> results = new MutableLiveData<>();
    private List<User> stored;
    private String query = "";
    private final Subscription loading;

    public UserFromLocalViewModel() {
        loading = BaseApplication.get().getUserManager().getContacts()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                    stored = users;
                    // A blank pending query is skipped here, since running it would only post an
                    // empty list.
                    if (!query.isEmpty()) {
                        search(query);
                    }
                }, e -> Logger.exception(UserFromLocalViewModel.class, e));
    }

    public MutableLiveData<List<User>> getResults() {
        return results;
    }

    public void search(CharSequence text) {
        // The query is normalised once per call: "  Ali " becomes "ali" and is matched against
        // lowercased names, so matching ignores case. Locale.ROOT keeps the lowercasing the same
        // whatever the device language.
        query = text.toString().trim().toLowerCase(Locale.ROOT);
        if (stored == null) {
            return;
        }
        List<User> found = new ArrayList<>();
        // A blank query iterates an empty list, so it posts an empty result instead of every
        // contact.
        for (User user : query.isEmpty() ? Collections.<User>emptyList() : stored) {
            if (user.getDisplayName().toLowerCase(Locale.ROOT).contains(query)
                    || user.getUsernameForEditing().toLowerCase(Locale.ROOT).contains(query)) {
                found.add(user);
            }
        }
        results.postValue(found);
    }

    @Override
    protected void onCleared() {
        loading.unsubscribe();
    }
}
