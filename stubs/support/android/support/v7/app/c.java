// Stands in for the support library's AppCompatActivity (shrunk name c): the activity base of Home.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.b.o;
import android.support.v4.b.x;

public class c extends Activity {

    private final o fragments = new o(this);
    private final x loaders = new x();

    /** The fragment manager, holding the fragments shown in this activity. */
    public final o c() {
        return fragments;
    }

    /** The loader manager of this activity. */
    public final x d() {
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
