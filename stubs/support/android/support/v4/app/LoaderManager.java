// Stands in for the support library's LoaderManager: loads data for an activity's fragments.
package android.support.v4.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.Loader;

public final class LoaderManager {

    /** Makes the loader and receives its result. */
    public interface LoaderCallbacks<D> {
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Makes the loader of the given callbacks and loads. The load and the delivery run in a later
     * turn of the main thread.
     */
    public final <D> void initLoader(int id, Bundle args, final LoaderCallbacks<D> callbacks) {
        final Loader<D> loader = callbacks.onCreateLoader(id, args);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This loads on the main thread; the library's CursorLoader loads off it.
                callbacks.onLoadFinished(loader, loader.load());
            }
        });
    }

    /** Each load makes a new loader, so restarting is loading again. */
    public final <D> void restartLoader(int id, Bundle args, LoaderCallbacks<D> callbacks) {
        initLoader(id, args, callbacks);
    }
}
