/*
 * Base for the camera loaders: subclasses supply request(), and this class handles starting,
 * background execution and keeping the wrapped result.
 */
package com.tordalia.roadlens.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import evvirel.commons.ui.LoaderResult;

/**
 * Runs one camera request off the main thread and keeps its result, so a restarted loader hands the
 * same answer back; a thrown error travels in the LoaderResult.
 */
abstract class PlatformLoader<T> extends AsyncTaskLoader<LoaderResult<T>> {

    private LoaderResult<T> result;

    PlatformLoader(Context context) {
        super(context);
    }

    abstract T request() throws Exception;

    @Override
    protected void onStartLoading() {
        // A kept result is handed back at once, so returning to the screen does not repeat the
        // command.
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public LoaderResult<T> loadInBackground() {
        try {
            // Both outcomes are marked fromServer true, so the flag does not tell a redelivered
            // result apart.
            return new LoaderResult<T>(request(), null, true);
        } catch (Exception e) {
            return new LoaderResult<T>(null, e, true);
        }
    }

    @Override
    public void deliverResult(LoaderResult<T> data) {
        // Every delivered result is kept, failures included, so a failed load is also redelivered
        // instead of retried.
        result = data;
        super.deliverResult(data);
    }
}
