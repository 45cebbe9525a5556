package cmcm.cheetah.dappbrowser.viewModel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.os.Handler;
import android.os.Looper;

/**
 * The main screen's state: the busy spinner and a toast message. post() runs a tab's task on the
 * main thread.
 */
public class MainViewModel extends ViewModel {
    private final MutableLiveData<Boolean> spinnerVisible = new MutableLiveData<>();
    private final MutableLiveData<Integer> toastMessage = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LiveData<Boolean> getSpinnerVisible() {
        return spinnerVisible;
    }

    public LiveData<Integer> getToastMessage() {
        return toastMessage;
    }

    public void post(Runnable task) {
        handler.post(task);
    }
}
