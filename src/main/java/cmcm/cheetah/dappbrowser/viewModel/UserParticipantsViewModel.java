/*
 * Runs at most one server search at a time and reports its outcome through two LiveData values,
 * one for the list and one for the error. search() cancels any request still in flight before
 * starting the next, so only the latest query can set a value. Both values are set on the main
 * thread, and onCleared cancels the pending request.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;
import cmcm.cheetah.dappbrowser.view.BaseApplication;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Searches users on the server. A new query drops the answer to the one before; a blank query
 * searches nothing.
 */
public class UserParticipantsViewModel extends ViewModel {
    private final MutableLiveData<List<User>> searchResults = new MutableLiveData<>();
    private final MutableLiveData<Throwable> searchError = new MutableLiveData<>();
    private Subscription searching;

    public LiveData<List<User>> getSearchResults() {
        return searchResults;
    }

    public LiveData<Throwable> getSearchError() {
        return searchError;
    }

    public void search(CharSequence query) {
        if (searching != null) {
            searching.unsubscribe();
        }
        String text = query.toString().trim();
        // A blank query has already cancelled the earlier request, so no stale result arrives, but
        // the last posted list stays as it was.
        if (text.isEmpty()) {
            return;
        }
        searching = BaseApplication.get().getUserManager().searchUsers(text)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(searchResults::setValue, searchError::setValue);
    }

    @Override
    protected void onCleared() {
        if (searching != null) {
            searching.unsubscribe();
        }
    }
}
