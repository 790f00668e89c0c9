// Stands in for the support library's LinearLayoutManager: the direction a RecyclerView lays its rows in.
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class LinearLayoutManager {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    final int orientation;

    /** Rows always run in item order; reverseLayout is not supported. */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
