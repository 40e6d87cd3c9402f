/*
 * Presents one RecyclerView list in up to four bands: an optional refresh header row, any number
 * of added header rows, the wrapped adapter's rows, and an optional footer row. Every
 * position-based call is split by getContentOffset. Header and footer positions are answered from
 * the stored views. Content positions are shifted down by the offset and handed to the wrapped
 * adapter. An observer registered in the constructor sends the wrapped adapter's change notices
 * back up, shifted the other way, so both counts stay in step.
 */
package com.fenrevex.intelligentmusic.view.viewgroup.lrecyclerview.recyclerview;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a list's own adapter for LRecyclerView: position 0 is LRecyclerView's refresh header,
 * then the views given to addHeaderView, then the wrapped adapter's items, then the load-more
 * footer. Changes the wrapped adapter announces are passed on at their shifted positions.
 */
@SuppressWarnings("unchecked")
public class LRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reserved view types for the fixed rows. If the wrapped adapter returned one of these values,
     * its rows would be built as fixed rows. Added headers take 10002, 10003 and so on, one type
     * per header index.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_FIRST = 10002;

    private final RecyclerView.Adapter mInnerAdapter;
    /**
     * Added header views in display order; each view's list index also fixes its view type.
     */
    private final List<View> mHeaderViews = new ArrayList<>();
    private View mRefreshHeader;
    private View mFooterView;

    public LRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        mInnerAdapter = innerAdapter;
        // The offset is read again for every notice, so headers added later also shift later
        // notices.
        mInnerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getContentOffset(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getContentOffset(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getContentOffset(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getContentOffset(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A moved range is sent one row at a time. Example with offset 2: moving 3 rows
                // from 0 to 5 sends 2→7, 3→8 and 4→9.
                for (int i = 0; i < itemCount; i++) {
                    notifyItemMoved(fromPosition + i + getContentOffset(), toPosition + i + getContentOffset());
                }
            }
        });
    }

    /**
     * The new header shifts every later row by one, so the whole list is rebound instead of
     * announcing a single insert.
     */
    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        notifyDataSetChanged();
    }

    void setRefreshHeader(View refreshHeader) {
        mRefreshHeader = refreshHeader;
        notifyDataSetChanged();
    }

    void setFooterView(View footerView) {
        mFooterView = footerView;
        notifyDataSetChanged();
    }

    /**
     * Number of rows before the wrapped adapter's first item.
     */
    private int getContentOffset() {
        // Example: a refresh header and two added headers give 3, so wrapped item 0 sits at outer
        // position 3.
        return (mRefreshHeader != null ? 1 : 0) + mHeaderViews.size();
    }

    /**
     * Whether the row at this position is one of the wrapped adapter's items, not a header or the
     * footer.
     */
    public boolean isContent(int position) {
        // Example: offset 3 and 5 wrapped items give true for positions 3 to 7; positions 2 and 8
        // are false.
        int inner = position - getContentOffset();
        return inner >= 0 && inner < mInnerAdapter.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: a refresh header, 2 headers, 5 items and a footer give 9 rows. An empty wrapped
        // adapter with nothing else set gives 0.
        return getContentOffset() + mInnerAdapter.getItemCount() + (mFooterView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (mRefreshHeader != null && position == 0) {
            return TYPE_REFRESH_HEADER;
        }
        // Index among the added headers; it is never negative, because position 0 with a refresh
        // header has already returned. Positions past the headers fall through to the content or
        // footer checks.
        int header = position - (mRefreshHeader != null ? 1 : 0);
        if (header < mHeaderViews.size()) {
            // Example: header index 1 gives type 10003, which onCreateViewHolder maps back to
            // mHeaderViews.get(1).
            return TYPE_HEADER_FIRST + header;
        }
        if (isContent(position)) {
            return mInnerAdapter.getItemViewType(position - getContentOffset());
        }
        // Anything after the content is the footer row, which getItemCount counts only while
        // mFooterView is set.
        return TYPE_FOOTER;
    }

    @Override
    public long getItemId(int position) {
        return isContent(position) ? mInnerAdapter.getItemId(position - getContentOffset()) : RecyclerView.NO_ID;
    }

    /**
     * Holders of any other type came from the wrapped adapter, and the lifecycle callbacks below
     * pass only those on to it.
     */
    private boolean isOwnType(int viewType) {
        return viewType == TYPE_REFRESH_HEADER || viewType == TYPE_FOOTER
                || (viewType >= TYPE_HEADER_FIRST && viewType < TYPE_HEADER_FIRST + mHeaderViews.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Fixed rows reuse their one stored view rather than inflating, so the same View object is
        // used each time the row is built.
        if (viewType == TYPE_REFRESH_HEADER) {
            return new FixedViewHolder(mRefreshHeader);
        } else if (viewType == TYPE_FOOTER) {
            return new FixedViewHolder(mFooterView);
        } else if (isOwnType(viewType)) {
            return new FixedViewHolder(mHeaderViews.get(viewType - TYPE_HEADER_FIRST));
        }
        // Other types are passed on unchanged, so the wrapped adapter receives its own type values
        // back.
        return mInnerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fixed rows are not bound; their views are shown as they were given.
        if (isContent(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getContentOffset());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isContent(position)) {
            mInnerAdapter.onBindViewHolder(holder, position - getContentOffset(), payloads);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) {
            mInnerAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) {
            mInnerAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        if (!isOwnType(holder.getItemViewType())) {
            mInnerAdapter.onViewRecycled(holder);
        }
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        // Fixed rows return true, which lets RecyclerView recycle them even though the check
        // failed. Content holders are left to the wrapped adapter to decide.
        return isOwnType(holder.getItemViewType()) || mInnerAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Passed straight through, so the wrapped adapter gets the same attach and detach calls it
        // would get if used alone.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    /**
     * Holder for the refresh header, an added header or the footer; it carries nothing beyond its
     * view.
     */
    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
            // A header inflated without a parent has no params; it spans the list's width.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
