/*
 * Base LoaderCallbacks for LoaderResult loaders. Subclasses implement onCreateLoader and the two
 * outcome methods, and both outcome methods receive the fromServer flag.
 */
package evvirel.commons.ui;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

/**
 * Splits a finished load into onLoadSuccess or onLoadFailure by the result's exception.
 */
public abstract class BaseLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<LoaderResult<T>> {

	@Override
	public void onLoadFinished(Loader<LoaderResult<T>> loader, LoaderResult<T> result) {
		// A non-null exception wins; otherwise success is reported, even when the data is null.
		if (result.getException() != null) {
			onLoadFailure(loader, result.getException(), result.isFromServer());
		} else {
			onLoadSuccess(loader, result.getData(), result.isFromServer());
		}
	}

	/**
	 * Nothing is held from earlier results, so a reset needs no clean-up.
	 */
	@Override
	public void onLoaderReset(Loader<LoaderResult<T>> loader) {
	}

	protected abstract void onLoadSuccess(Loader<LoaderResult<T>> loader, T data, boolean fromServer);

	protected abstract void onLoadFailure(Loader<LoaderResult<T>> loader, Exception exception, boolean fromServer);
}
