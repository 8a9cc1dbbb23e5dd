/*
 * Turns a flat list of headers and content items into the rows that are shown at the moment.
 * refresh walks allItems once and keeps each header, plus any item that follows an open header,
 * recording each row's index in allItems in indexList. Open headers are kept as indexes in
 * allItems, not as row positions, so they stay correct while rows appear and disappear. Subclasses
 * create the row views; HeaderViewHolder handles taps and turns its arrow.
 */
package com.dranetix.kbc.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A list of headers, each followed by its content items. Headers start collapsed, so only they
 * show; a tap on a header shows or hides the items up to the next header. In MODE_ACCORDION (1)
 * opening a header closes the one that was open.
 */
public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.ListItem>
        extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    /**
     * An itemType equal to this marks a header; any other value is a content item.
     */
    public static final int TYPE_HEADER = 1000;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ACCORDION = 1;

    protected Context mContext;
    /**
     * setItems keeps the caller's list object itself, not a copy.
     */
    private List<T> allItems = new ArrayList<>();
    protected List<T> visibleItems = new ArrayList<>();
    /** For each visible item, its index in allItems. */
    private final List<Integer> indexList = new ArrayList<>();
    /** Indexes in allItems of the open headers. */
    private final Set<Integer> expanded = new HashSet<>();
    private int mode = MODE_NORMAL;

    public static class ListItem {
        public int itemType;

        public ListItem(int itemType) {
            this.itemType = itemType;
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        ImageView arrow;
        protected LinearLayout llo_header;

        public HeaderViewHolder(View view, ImageView arrow, LinearLayout llo_header) {
            super(view);
            this.arrow = arrow;
            this.llo_header = llo_header;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick();
                }
            });
        }

        protected void handleClick() {
            // An unbound holder reports a position of -1, which this bounds check rejects.
            int position = getLayoutPosition();
            if (position < 0 || position >= indexList.size()) {
                return;
            }
            Integer header = indexList.get(position);
            // The new state is read before the accordion clear, so tapping the header that is
            // already open closes it; with {3} open, a tap on 3 leaves {}, and a tap on 7 leaves
            // {7}.
            boolean open = !expanded.contains(header);
            if (mode == MODE_ACCORDION) {
                expanded.clear();
            }
            if (open) {
                expanded.add(header);
            } else {
                expanded.remove(header);
            }
            // Rebuilds the rows and redraws all of them.
            refresh();
        }

        public void bind(int position) {
            // Turns the arrow 180 degrees while the header is open.
            arrow.setRotation(expanded.contains(indexList.get(position)) ? 180 : 0);
        }
    }

    public ExpandableRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<T> items) {
        allItems = items;
        // Stored indexes would point at the wrong items in a new list, so all headers start closed
        // again.
        expanded.clear();
        refresh();
    }

    public void setMode(int mode) {
        // No refresh here: headers already open stay open until the next tap, which in accordion
        // mode closes them all.
        this.mode = mode;
    }

    protected View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layout, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return visibleItems.get(position).itemType;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }

    private void refresh() {
        visibleItems = new ArrayList<>();
        indexList.clear();
        // Starts true, so content items before the first header are always shown.
        boolean open = true;
        for (int i = 0; i < allItems.size(); i++) {
            T item = allItems.get(i);
            // Each header decides, for the items up to the next header, whether they show; e.g.
            // [H0, a, b, H3, c] with {3} open shows [H0, H3, c], and indexList is [0, 3, 4].
            if (item.itemType == TYPE_HEADER) {
                open = expanded.contains(i);
            }
            if (item.itemType == TYPE_HEADER || open) {
                visibleItems.add(item);
                indexList.add(i);
            }
        }
        notifyDataSetChanged();
    }
}
