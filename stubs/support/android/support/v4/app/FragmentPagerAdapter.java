// Stands in for the support library's FragmentPagerAdapter: one fragment per pager page.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {

    private final FragmentManager manager;

    public FragmentPagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment of the page at position. */
    public abstract Fragment getItem(int position);

    /** The number of pages. */
    public abstract int getCount();

    /** The title of the page at position. */
    public abstract CharSequence getPageTitle(int position);

    /**
     * Attaches the page's fragment to the manager and makes its view with the activity's
     * inflater.
     */
    public final View instantiateItem(ViewGroup container, int position) {
        // getItem runs each time here; the library reuses held fragments.
        Fragment fragment = getItem(position);
        manager.add(fragment);
        return fragment.onCreateView(fragment.getActivity().getLayoutInflater(), container, null);
    }
}
