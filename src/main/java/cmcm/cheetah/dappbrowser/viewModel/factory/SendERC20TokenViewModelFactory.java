/*
 * Hands the ViewModel framework a SendERC20TokenViewModel built around a given ERCToken, which the
 * default no-argument creation path cannot supply.
 */
package cmcm.cheetah.dappbrowser.viewModel.factory;

import android.arch.lifecycle.ViewModelProvider;

import cmcm.cheetah.dappbrowser.model.network.token.ERCToken;
import cmcm.cheetah.dappbrowser.viewModel.SendERC20TokenViewModel;

public class SendERC20TokenViewModelFactory implements ViewModelProvider.Factory {

    private ERCToken token;

    public SendERC20TokenViewModelFactory(ERCToken token) {
        this.token = token;
    }

    @Override
    public SendERC20TokenViewModel create(Class modelClass) {
        // modelClass is ignored; each call builds a new view model from the stored token.
        return new SendERC20TokenViewModel(token);
    }
}
