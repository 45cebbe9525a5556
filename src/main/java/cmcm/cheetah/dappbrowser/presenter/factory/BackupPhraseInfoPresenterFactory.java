/*
 * Builds a fresh BackupPhraseInfoPresenter for every create call and holds no state itself.
 */
package cmcm.cheetah.dappbrowser.presenter.factory;

import cmcm.cheetah.dappbrowser.presenter.BackupPhraseInfoPresenter;

public class BackupPhraseInfoPresenterFactory implements PresenterFactory<BackupPhraseInfoPresenter> {
	@Override
	public BackupPhraseInfoPresenter create() {
		return new BackupPhraseInfoPresenter();
	}
}
