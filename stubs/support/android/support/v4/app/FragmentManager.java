// Stands in for the support library's FragmentManager: the fragments of one activity.
package android.support.v4.app;

import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public final class FragmentManager {

    private final AppCompatActivity activity;
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentManager(AppCompatActivity activity) {
        this.activity = activity;
    }

    /** Attaches the fragment to the activity, so it gets the activity's lifecycle calls. */
    final void add(Fragment fragment) {
        fragment.activity = activity;
        // Adding twice doubles the lifecycle calls here; the library throws.
        fragments.add(fragment);
    }

    public final void dispatchStart() {
        for (Fragment fragment : fragments) {
            fragment.onStart();
        }
    }

    public final void dispatchResume() {
        for (Fragment fragment : fragments) {
            fragment.onResume();
        }
    }

    public final void dispatchPause() {
        for (Fragment fragment : fragments) {
            fragment.onPause();
        }
    }

    public final void dispatchStop() {
        for (Fragment fragment : fragments) {
            fragment.onStop();
        }
    }
}
