// Stands in for the support library's Fragment (shrunk name j): a part of an activity with its own view.
package android.support.v4.b;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.c;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class j {

    /** Set when the fragment manager attaches this fragment. */
    c activity;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public final c getActivity() {
        return activity;
    }

    public final Context getContext() {
        return activity;
    }

    public final Resources getResources() {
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
