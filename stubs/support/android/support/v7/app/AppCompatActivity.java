// Stands in for the support library's AppCompatActivity: the activity base of Home.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;

public class AppCompatActivity extends Activity {

    private final FragmentManager fragments = new FragmentManager(this);
    /**
     * Loads here ignore the lifecycle; the library holds them while stopped.
     */
    private final LoaderManager loaders = new LoaderManager();

    /** The fragment manager, holding the fragments shown in this activity. */
    public final FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    /** The loader manager of this activity. */
    public final LoaderManager getSupportLoaderManager() {
        return loaders;
    }

    @Override
    protected void onStart() {
        super.onStart();
        fragments.dispatchStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        fragments.dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatchPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatchStop();
    }
}
