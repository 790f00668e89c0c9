// Stands in for the support library's RecyclerView: a scrolling list with one row view per adapter item.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class RecyclerView extends ScrollView {

    /** Makes and fills the row views; notifyDataSetChanged rebuilds the rows it is shown in. */
    public abstract static class Adapter<VH extends ViewHolder> {

        private LinearLayout rows;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            if (rows == null) {
                return;
            }
            rows.removeAllViews();
            for (int i = 0; i < getItemCount(); i++) {
                // New holders are made each time, with viewType always 0; the library recycles by
                // getItemViewType.
                VH holder = onCreateViewHolder(rows, 0);
                onBindViewHolder(holder, i);
                rows.addView(holder.itemView);
            }
        }
    }

    /** The view of one row. */
    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private final LinearLayout rows;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public final void setLayoutManager(LinearLayoutManager layoutManager) {
        rows.setOrientation(layoutManager.orientation);
    }

    /** Every row is built, so the size hint changes nothing. */
    public final void setHasFixedSize(boolean hasFixedSize) {
    }

    /** Every row is built and kept, so there is no cache to size. */
    public final void setItemViewCacheSize(int size) {
    }

    /** Shows one row per item of the adapter. */
    public final void setAdapter(Adapter<?> adapter) {
        adapter.rows = rows;
        adapter.notifyDataSetChanged();
    }
}
