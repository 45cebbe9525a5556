/*
 * Returns a new CurrencyPresenter per call, so each one starts with an empty currency list.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.CurrencyPresenter;

public class CurrencyPresenterFactory implements PresenterFactory<CurrencyPresenter> {
	@Override
	public CurrencyPresenter create() {
		return new CurrencyPresenter();
	}
}
