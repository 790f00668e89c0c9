// Stands in for the support library's FragmentManager (shrunk name o): the fragments of one activity.
package android.support.v4.b;

import android.support.v7.app.c;

import java.util.ArrayList;
import java.util.List;

public final class o {

    private final c activity;
    private final List<j> fragments = new ArrayList<>();

    public o(c activity) {
        this.activity = activity;
    }

    /** Attaches the fragment to the activity, so it gets the activity's lifecycle calls. */
    final void add(j fragment) {
        fragment.activity = activity;
        fragments.add(fragment);
    }

    public final void dispatchStart() {
        for (j fragment : fragments) {
            fragment.onStart();
        }
    }

    public final void dispatchResume() {
        for (j fragment : fragments) {
            fragment.onResume();
        }
    }

    public final void dispatchPause() {
        for (j fragment : fragments) {
            fragment.onPause();
        }
    }

    public final void dispatchStop() {
        for (j fragment : fragments) {
            fragment.onStop();
        }
    }
}
