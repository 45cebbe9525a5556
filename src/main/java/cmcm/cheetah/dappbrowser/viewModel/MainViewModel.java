/*
 * Exposes two LiveData values for the main screen and drives both from a single wallet call. Both
 * are written with setValue, which Android allows only on the main thread. So post() must be
 * called there, and the outcome is switched back with observeOn before either branch touches them.
 * On failure the task is dropped, not retried, and observers receive a string resource id to
 * resolve, not text.
 */
package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import cmcm.cheetah.dappbrowser.util.Logger;
import cmcm.cheetah.dappbrowser.view.BaseApplication;
import com.blockchain.dapp.browser.R;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The main screen's state: the busy spinner and a toast message. post() creates the wallet (the
 * spinner shows meanwhile), then runs the tab's task on the main thread.
 */
public class MainViewModel extends ViewModel {
    private final MutableLiveData<Boolean> spinnerVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> toastMessage = new MutableLiveData<>();

    public LiveData<Boolean> getSpinnerVisible() {
        return spinnerVisible;
    }

    public LiveData<Integer> getToastMessage() {
        return toastMessage;
    }

    public void post(Runnable task) {
        spinnerVisible.setValue(true);
        BaseApplication.getInstance().getBrowserManagers().initNewWallet()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    spinnerVisible.setValue(false);
                    // Reached only when initNewWallet completes without error, so the task never
                    // runs after a failed wallet creation.
                    task.run();
                }, error -> {
                    Logger.exception("MainViewModel", error);
                    spinnerVisible.setValue(false);
                    toastMessage.setValue(R.string.create_wallet_failed);
                });
    }
}
