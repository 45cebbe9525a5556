/*
 * Returns a new DAppLaunchPresenter from every create call, and the factory keeps nothing.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.DAppLaunchPresenter;

public class DAppLaunchPresenterFactory implements PresenterFactory<DAppLaunchPresenter> {
    @Override
    public DAppLaunchPresenter create() {
        return new DAppLaunchPresenter();
    }
}
