package cmcm.cheetah.dappbrowser.viewModel.factory;

import android.arch.lifecycle.ViewModelProvider;

import cmcm.cheetah.dappbrowser.model.network.token.Token;
import cmcm.cheetah.dappbrowser.viewModel.ViewTokenViewModel;

/**
 * This class is injected with the input parameters - and makes them available to the viewModel at construction time.
 * Has to implement the ViewModelProvider.Factory to inject the natural creation method if the viewModel.
 */
public class ViewTokenViewModelFactory implements ViewModelProvider.Factory {

    private Token token;

    public ViewTokenViewModelFactory(Token token) {
        this.token = token;
    }

    /**
     * modelClass is never checked, so this always returns a ViewTokenViewModel built with the
     * token given to the constructor.
     */
    @Override
    public ViewTokenViewModel create(Class modelClass) {
        return new ViewTokenViewModel(token);
    }
}
