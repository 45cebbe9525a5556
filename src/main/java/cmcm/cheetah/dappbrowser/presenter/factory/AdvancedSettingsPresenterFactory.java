/*
 * Returns a new AdvancedSettingsPresenter on each call, so the presenters it makes share no state.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.AdvancedSettingsPresenter;

public class AdvancedSettingsPresenterFactory implements PresenterFactory<AdvancedSettingsPresenter> {
    @Override
    public AdvancedSettingsPresenter create() {
        return new AdvancedSettingsPresenter();
    }
}
