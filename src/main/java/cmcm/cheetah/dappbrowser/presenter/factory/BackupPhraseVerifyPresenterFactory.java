/*
 * Each create call yields a new BackupPhraseVerifyPresenter with its own subscription set.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.BackupPhraseVerifyPresenter;

public class BackupPhraseVerifyPresenterFactory implements PresenterFactory<BackupPhraseVerifyPresenter> {
	@Override
	public BackupPhraseVerifyPresenter create() {
		return new BackupPhraseVerifyPresenter();
	}
}
