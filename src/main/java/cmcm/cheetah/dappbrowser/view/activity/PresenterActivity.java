/*
 * Base for activities whose logic sits in a presenter that outlives configuration changes. In
 * onCreate it registers a LoaderManager loader under the subclass's getLoaderId; the loader is
 * built from the subclass's PresenterFactory. When the loader delivers, the presenter is stored
 * and onPresenterLoaded is called. onStart attaches the presenter to getView and onStop stops it.
 * A loader reset clears the stored presenter and calls onPresenterReset.
 */
package cmcm.cheetah.dappbrowser.view.activity;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import cmcm.cheetah.dappbrowser.presenter.Presenter;
import cmcm.cheetah.dappbrowser.presenter.PresenterLoader;
import cmcm.cheetah.dappbrowser.presenter.factory.PresenterFactory;

public abstract class PresenterActivity<P extends Presenter<V>, V> extends BaseActivity {
	private final String tag = PresenterActivity.class.getSimpleName();

	/**
	 * Set when the loader delivers and cleared on loader reset; onStart and onStop use it
	 * directly.
	 */
	private Presenter<V> presenter;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);

		// getLoaderId() supplies the loader id, so each subclass needs an id of its own.
		getSupportLoaderManager().initLoader(getLoaderId(), null, new LoaderManager.LoaderCallbacks<P>() {
			@SuppressWarnings("unchecked")
			@Override
			public final Loader<P> onCreateLoader(int id,
					Bundle args) {
				// LoaderManager calls this only when no loader exists under the id, so a recreated
				// activity receives the existing presenter instead of a new one.
				return new PresenterLoader<P>(PresenterActivity.this,
						createPresenter());
			}

			@Override
			public final void onLoadFinished(Loader<P> loader,
					P presenter) {
				// onStart dereferences this field, so the presenter must be delivered before
				// onStart.
				PresenterActivity.this.presenter = presenter;
				onPresenterLoaded(presenter);
			}

			@Override
			public final void onLoaderReset(Loader<P> loader) {
				// Cleared before the subclass hook runs, so the hook sees no presenter.
				PresenterActivity.this.presenter = null;
				onPresenterReset();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The view passed to attach is this activity itself, cast to V by getView.
		presenter.attach(getView());
	}

	@Override
	protected void onStop() {
		// The presenter is stopped before the base class stops the activity.
		presenter.stop();
		super.onStop();
	}

	/**
	 * Empty by default; subclasses can override it to drop their own references to the presenter.
	 */
	protected void onPresenterReset() {
	}

	@SuppressWarnings("unchecked")
	protected V getView() {
		// Unchecked cast: concrete subclasses pass their own class as V. A mismatched V would fail
		// only where the result is used as V.
		return (V) this;
	}

	protected abstract void onPresenterLoaded(P presenter);

	protected abstract PresenterFactory<P> createPresenter();

	// Id under which the presenter loader is registered
	protected abstract int getLoaderId();
}
