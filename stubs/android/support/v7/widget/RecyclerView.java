/*
 * Stand-in for the Android support library's RecyclerView (not served by any registry reachable
 * here): only the members the app calls. The platform's GridView does the work: it shows every
 * item of the adapter in the layout manager's number of columns, each item a view holder that
 * the adapter creates and binds, with the item decorations' offsets as the item's padding.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
    private final List<ItemDecoration> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every cell of a GridView is sized by the grid, so there is nothing to record. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(LayoutManager layout) {
        // A null layout manager throws here; the library accepts null.
        setNumColumns(layout.spanCount);
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
    }

    public void setAdapter(final Adapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = convertView == null
                    ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                Rect offsets = new Rect();
                Rect decorationOffsets = new Rect();
                for (ItemDecoration decoration : decorations) {
                    decoration.getItemOffsets(decorationOffsets, holder.itemView, RecyclerView.this);
                    offsets.left += decorationOffsets.left;
                    offsets.top += decorationOffsets.top;
                    offsets.right += decorationOffsets.right;
                    offsets.bottom += decorationOffsets.bottom;
                }
                // The offsets replace the item view's own padding; the library insets the view by
                // them and keeps its padding.
                holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                holder.itemView.setTag(holder);
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }
    }

    public abstract static class LayoutManager {
        int spanCount = 1;
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
            outRect.setEmpty();
        }
    }
}
