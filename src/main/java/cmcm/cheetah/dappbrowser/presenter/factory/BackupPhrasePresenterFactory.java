/*
 * Each create call yields a new BackupPhrasePresenter with its own subscriptions and phrase.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.BackupPhrasePresenter;

public class BackupPhrasePresenterFactory implements PresenterFactory<BackupPhrasePresenter> {
	@Override
	public BackupPhrasePresenter create() {
		return new BackupPhrasePresenter();
	}
}
