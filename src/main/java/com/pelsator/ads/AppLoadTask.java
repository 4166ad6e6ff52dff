/*
 * Flags a given App as loading and resolves it on a background thread. It passes the outcome to a
 * weakly held callback: onLoaded after normal completion, or onCancelled if the task was
 * cancelled.
 */
package com.pelsator.ads;

import android.os.AsyncTask;

import com.android.crosspromote.model.App;

import java.lang.ref.WeakReference;

public class AppLoadTask extends AsyncTask<App, Void, App> {

    private final WeakReference<AppResolver> resolverRef;
    private final WeakReference<AppLoadCallback> callbackRef;

    public AppLoadTask(AppResolver resolver, AppLoadCallback cb) {
        this.resolverRef = new WeakReference<AppResolver>(resolver);
        this.callbackRef = new WeakReference<AppLoadCallback>(cb);
    }

    @Override
    protected App doInBackground(App... params) {
        AppResolver resolver = resolverRef.get();
        // The caller must pass at least one App, and only the first is used; this read is outside
        // the try block.
        App app = params[0];
        // Any exception is swallowed, including one from a collected resolver. In that case the
        // returned App is the input, already flagged as loading.
        try {
            app.setLoading(true);
            app = resolver.resolve(app);
        } catch (final Exception e) {
            // do nothing
        }
        return app;
    }

    @Override
    protected void onPostExecute(App result) {
        this.onAppLoaded(result);
    }

    /**
     * Android calls this instead of onPostExecute once the task is cancelled, with whatever
     * doInBackground returned, or null if it had not finished.
     */
    @Override
    protected void onCancelled(App result) {
        this.onAppCancelled(result);
    }

    protected void onAppLoaded(final App result) {
        AppLoadCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onLoaded(result);
        }
    }

    protected void onAppCancelled(App result) {
        AppLoadCallback callback = callbackRef.get();
        if (callback != null) {
            callback.onCancelled(result);
        }
    }
}
