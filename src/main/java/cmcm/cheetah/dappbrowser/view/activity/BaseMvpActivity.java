/*
 * Adapts PresenterActivity's loader callbacks into attachView and detachView, and uses the
 * presenter id as the loader id. The three overrides are final, so a subclass only implements the
 * abstract hooks.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import cmcm.cheetah.dappbrowser.presenter.Presenter;

/**
 * A PresenterActivity whose presenter is handed to the subclass through attachView when the
 * loader delivers it, and taken back through detachView when the loader is reset. The loader id
 * is the subclass's presenter id.
 */
public abstract class BaseMvpActivity<P extends Presenter<A>, A> extends PresenterActivity<P, A> {

    @Override
    protected final void onPresenterLoaded(P presenter) {
        attachView(presenter);
    }

    @Override
    protected final void onPresenterReset() {
        detachView();
    }

    @Override
    protected final int getLoaderId() {
        return getPresenterId();
    }

    protected abstract void attachView(P presenter);

    /**
     * Does nothing by default; override it to drop the presenter when the loader is reset.
     */
    protected void detachView() {
    }

    protected abstract int getPresenterId();
}
