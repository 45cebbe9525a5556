/*
 * create returns a new WalletQrPresenter on each call, and the factory holds no state.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.WalletQrPresenter;

public class QrCodePresenterFactory implements PresenterFactory<WalletQrPresenter> {
	@Override
	public WalletQrPresenter create() {
		return new WalletQrPresenter();
	}
}
