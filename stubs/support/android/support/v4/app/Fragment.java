// Stands in for the support library's Fragment: a part of an activity with its own view.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    /** Set when the fragment manager attaches this fragment. */
    AppCompatActivity activity;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public final AppCompatActivity getActivity() {
        return activity;
    }

    public final Context getContext() {
        return activity;
    }

    public final Resources getResources() {
        // Unattached, this throws NullPointerException here; the library throws
        // IllegalStateException.
        return activity.getResources();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }
}
