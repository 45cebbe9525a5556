/*
 * Carries a URL into WebViewViewModel's constructor whenever the ViewModel framework asks for an
 * instance; create ignores the requested class.
 */
package cmcm.cheetah.dappbrowser.viewModel.factory;

import android.arch.lifecycle.ViewModelProvider;

import cmcm.cheetah.dappbrowser.viewModel.WebViewViewModel;

public class WebViewViewModelFactory implements ViewModelProvider.Factory {

    private String url;

    public WebViewViewModelFactory(String url) {
        this.url = url;
    }

    @Override
    public WebViewViewModel create(Class modelClass) {
        return new WebViewViewModel(url);
    }
}
