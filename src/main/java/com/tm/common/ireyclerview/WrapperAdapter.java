/*
 * Maps positions between a RecyclerView and a wrapped adapter. Rows 0 and 1 are the refresh header
 * and the header container, the last two rows are the footer and load-more containers, and the
 * wrapped rows sit between them, shifted by LEADING. A data observer on the wrapped adapter
 * forwards its changes with the same shift, so callers keep notifying the wrapped adapter as
 * usual. The four frame rows get view types at the bottom of the int range and are never passed to
 * the wrapped adapter.
 */
package com.tm.common.ireyclerview;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Puts an adapter's rows between the refresh header and header rows above and the footer and
 * load-more rows below; in a grid those four rows take the full width.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are consecutive types. onCreateViewHolder and the span lookup rely on the range
     * REFRESH_HEADER..LOAD_MORE_FOOTER and on frameViews being in the same order, so a wrapped
     * adapter must not use these four values.
     */
    private static final int REFRESH_HEADER = Integer.MIN_VALUE;
    private static final int HEADER = Integer.MIN_VALUE + 1;
    private static final int FOOTER = Integer.MIN_VALUE + 2;
    private static final int LOAD_MORE_FOOTER = Integer.MIN_VALUE + 3;
    /** Rows before the wrapped adapter's first row. */
    private static final int LEADING = 2;

    protected final RecyclerView.Adapter adapter;
    private final View[] frameViews;

    public WrapperAdapter(RecyclerView.Adapter adapter, RefreshHeaderLayout refreshHeaderContainer,
                          LinearLayout headerContainer, LinearLayout footerContainer, FrameLayout loadMoreFooterContainer) {
        this.adapter = adapter;
        frameViews = new View[]{refreshHeaderContainer, headerContainer, footerContainer, loadMoreFooterContainer};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + LEADING, itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + LEADING, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + LEADING, itemCount);
            }

            // A moved range is reported as a full change, not as a shifted move.
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is four more than the wrapped adapter's even when the containers are empty.
        return adapter.getItemCount() + 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < LEADING) return REFRESH_HEADER + position;
        int last = getItemCount() - 1;
        // Example with 10 wrapped rows: count is 14 and last is 13. Position 13 gives
        // LOAD_MORE_FOOTER, 12 gives FOOTER, and 5 goes to wrapped row 3.
        if (position >= last - 1) return LOAD_MORE_FOOTER - (last - position);
        return adapter.getItemViewType(position - LEADING);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= REFRESH_HEADER && viewType <= LOAD_MORE_FOOTER) {
            // Each frame type wraps the single view given to the constructor, at index 0..3 in
            // type order.
            return new RecyclerView.ViewHolder(frameViews[viewType - REFRESH_HEADER]) {
            };
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Frame rows need no binding, since their content is whatever the containers hold.
        if (viewType < REFRESH_HEADER || viewType > LOAD_MORE_FOOTER) {
            adapter.onBindViewHolder(holder, position - LEADING);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The layout manager is read once at attach, so a GridLayoutManager must be set before
        // setAdapter for the frame rows to span the full width.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    return viewType >= REFRESH_HEADER && viewType <= LOAD_MORE_FOOTER
                            ? grid.getSpanCount() : WrapperAdapter.this.getSpanSize(position - LEADING);
                }
            });
        }
    }

    /**
     * Span of the wrapped adapter's row at position in a grid.
     */
    protected int getSpanSize(int position) {
        // Every wrapped row takes one column unless a subclass overrides this.
        return 1;
    }
}
