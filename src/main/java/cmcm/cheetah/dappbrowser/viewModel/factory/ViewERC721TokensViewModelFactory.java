/*
 * Lets the ViewModel framework create a ViewERC721TokensViewModel bound to a given address string,
 * which the default no-argument creation path cannot pass in.
 */
package cmcm.cheetah.dappbrowser.viewModel.factory;

import android.arch.lifecycle.ViewModelProvider;

import cmcm.cheetah.dappbrowser.viewModel.ViewERC721TokensViewModel;

public class ViewERC721TokensViewModelFactory implements ViewModelProvider.Factory {

    private String address;

    public ViewERC721TokensViewModelFactory(String address) {
        this.address = address;
    }

    @Override
    public ViewERC721TokensViewModel create(Class modelClass) {
        // modelClass is not checked; each call constructs a new view model with the stored
        // address.
        return new ViewERC721TokensViewModel(address);
    }
}
