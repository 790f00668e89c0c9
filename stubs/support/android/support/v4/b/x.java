// Stands in for the support library's LoaderManager (shrunk name x): loads data for an activity's fragments.
package android.support.v4.b;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.c.f;

public final class x {

    /** Stands in for LoaderManager.LoaderCallbacks: makes the loader and receives its result. */
    public interface a_2 {
        f<Cursor> a();

        void a(Object data);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private a_2 callbacks;
    private f<Cursor> loader;

    /**
     * Makes the loader of the given callbacks, or with null keeps the callbacks and loader it
     * has, and loads. The load and the delivery run in a later turn of the main thread.
     */
    public final void a(a_2 newCallbacks) {
        if (newCallbacks != null) {
            callbacks = newCallbacks;
            loader = newCallbacks.a();
        }
        final a_2 target = callbacks;
        final f<Cursor> source = loader;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.a(source.load());
            }
        });
    }
}
