/*
 * Returns a new DappPrivacyPresenter from every create call, and the factory keeps nothing.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.DappPrivacyPresenter;

public class DappPrivacyPresenterFactory implements PresenterFactory<DappPrivacyPresenter> {
    @Override
    public DappPrivacyPresenter create() {
        return new DappPrivacyPresenter();
    }
}
