package cmcm.cheetah.dappbrowser.presenter;

import android.content.Context;
import android.support.v4.content.Loader;

import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

/**
 * Base class to create any loaders that uses presenters for loading data.
 */
public class PresenterLoader<T extends Presenter> extends Loader<T> {
    /**
     * Cached so a later delivery hands back the same instance. It is dropped only in onReset().
     */
    private T presenter;
    private final PresenterFactory<T> presenterFactory;

    public PresenterLoader(Context context, PresenterFactory<T> presenterFactory) {
        super(context);
        this.presenterFactory = presenterFactory;
    }

    // Hand back the cached presenter, or force a new one to be created.
    @Override
    protected void onStartLoading() {
        if (presenter != null) {
            deliverResult(presenter);
        } else {
            forceLoad();
        }
    }

    // Create the presenter and deliver it.
    @Override
    protected void onForceLoad() {
        presenter = presenterFactory.create();
        deliverResult(presenter);
    }

    // Destroy and drop the cached presenter.
    @Override
    protected void onReset() {
        if (presenter != null) {
            // Destroyed before the reference is dropped, so it lets go of its view references.
            presenter.destroy();
            presenter = null;
        }
    }
}
