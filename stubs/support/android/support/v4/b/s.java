// Stands in for the support library's FragmentPagerAdapter (shrunk name s): one fragment per pager page.
package android.support.v4.b;

import android.view.View;
import android.view.ViewGroup;

public abstract class s {

    private final o manager;

    public s(o manager) {
        this.manager = manager;
    }

    /** The fragment of the page at position. */
    public abstract j a(int position);

    /** The number of pages. */
    public abstract int b();

    /** The title of the page at position. */
    public abstract CharSequence b(int position);

    /**
     * Attaches the page's fragment to the manager and makes its view with the activity's
     * inflater.
     */
    public final View instantiateItem(ViewGroup container, int position) {
        j fragment = a(position);
        manager.add(fragment);
        return fragment.onCreateView(fragment.getActivity().getLayoutInflater(), container, null);
    }
}
