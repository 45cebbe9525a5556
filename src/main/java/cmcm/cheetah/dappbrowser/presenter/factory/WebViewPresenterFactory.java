/*
 * create returns a new WebViewPresenter on each call, starting with no activity attached.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.impl.WebViewPresenter;

public class WebViewPresenterFactory implements PresenterFactory<WebViewPresenter> {
	@Override
	public WebViewPresenter create() {
		return new WebViewPresenter();
	}
}
