/*
 * Implementations here either build a new presenter per call or return themselves.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.Presenter;

/** Creates the presenter that a PresenterLoader keeps across configuration changes. */
public interface PresenterFactory<T extends Presenter> {
    T create();
}
