// Stands in for the support library's ViewPager: shows one page of its adapter at a time.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    /** Told when a page is scrolled to or selected. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private FragmentPagerAdapter adapter;
    private int current;
    private boolean laidOut;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every page is made in setAdapter and kept, so any limit is already met. */
    public final void setOffscreenPageLimit(int limit) {
    }

    /** Makes the view of every page; only the current one is visible. */
    public final void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.instantiateItem(this, i);
            page.setVisibility(i == current ? VISIBLE : GONE);
            addView(page);
        }
    }

    public final FragmentPagerAdapter getAdapter() {
        return adapter;
    }

    /** Adds a page listener. */
    public final void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public final int getCurrentItem() {
        return current;
    }

    /** Shows the page at item and tells the listeners, unless it is already shown. */
    public final void setCurrentItem(int item) {
        if (item == current) {
            return;
        }
        // An item out of range, or no adapter, throws here; the library ignores or clamps it.
        getChildAt(current).setVisibility(GONE);
        current = item;
        getChildAt(current).setVisibility(VISIBLE);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
            listener.onPageScrolled(item, 0, 0);
        }
    }

    /** The first layout with an adapter reports the current page as scrolled to. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut && adapter != null) {
            laidOut = true;
            for (OnPageChangeListener listener : listeners) {
                listener.onPageScrolled(current, 0, 0);
            }
        }
    }
}
