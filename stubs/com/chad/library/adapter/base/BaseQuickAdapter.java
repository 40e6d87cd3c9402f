// Small working replacement of the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter for this
// app: a RecyclerView adapter that inflates one row layout, binds each item through
// convert(helper, item), and adds header and footer views, an empty view, a load-more row and item /
// child click listeners, as the app's adapters and screens use them.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    private static final int TYPE_HEADER = -1001;
    private static final int TYPE_EMPTY = -1002;
    private static final int TYPE_FOOTER = -1003;
    private static final int TYPE_LOAD_MORE = -1004;

    private static final int LOAD_IDLE = 0;
    private static final int LOAD_RUNNING = 1;
    private static final int LOAD_FAILED = 2;
    private static final int LOAD_END = 3;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    protected LayoutInflater mLayoutInflater;

    private RecyclerView mRecyclerView;
    private LinearLayout mHeaderLayout;
    private LinearLayout mFooterLayout;
    private FrameLayout mEmptyLayout;

    private RequestLoadMoreListener mLoadMoreListener;
    private boolean mLoadMoreEnabled;
    private int mLoadState = LOAD_IDLE;
    private boolean mEndGone;
    // Set by disableLoadMoreIfNotFullPage: each new list is measured once, when its load-more row
    // first shows, and a list that does not fill the RecyclerView gets no load-more row.
    private boolean mCheckFullPage;
    private boolean mFullPagePending;
    private boolean mPageNotFull;

    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    // ---- data ----

    public List<T> getData() {
        return mData;
    }

    /**
     * Uses the given list itself (a null list becomes an empty one) and starts paging over.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        resetLoadMore();
        notifyDataSetChanged();
    }

    /**
     * Keeps the current list object and replaces its content.
     */
    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        resetLoadMore();
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        if (newData == null || newData.isEmpty()) {
            return;
        }
        int oldSize = mData.size();
        mData.addAll(newData);
        if (oldSize == 0) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(getHeaderLayoutCount() + oldSize, newData.size());
        }
    }

    /**
     * position is the index in the data list, not the adapter position.
     */
    public void remove(int position) {
        mData.remove(position);
        if (mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(getHeaderLayoutCount() + position);
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // ---- header, footer, empty view ----

    public void addHeaderView(View header) {
        if (mHeaderLayout == null) {
            mHeaderLayout = newWrapper(header.getContext());
        }
        addToWrapper(mHeaderLayout, header);
        notifyDataSetChanged();
    }

    public void addFooterView(View footer) {
        if (mFooterLayout == null) {
            mFooterLayout = newWrapper(footer.getContext());
        }
        addToWrapper(mFooterLayout, footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() > 0) {
            mFooterLayout.removeAllViews();
            notifyDataSetChanged();
        }
    }

    /**
     * Shown in place of the rows while the data list is empty.
     */
    public void setEmptyView(View emptyView) {
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mEmptyLayout.removeAllViews();
        detach(emptyView);
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        mEmptyLayout.addView(emptyView, lp != null ? lp : new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return mHeaderLayout != null && mHeaderLayout.getChildCount() > 0 ? 1 : 0;
    }

    public int getFooterLayoutCount() {
        return mFooterLayout != null && mFooterLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getEmptyViewCount() {
        return mEmptyLayout != null && mEmptyLayout.getChildCount() > 0 && mData.isEmpty() ? 1 : 0;
    }

    private LinearLayout newWrapper(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void addToWrapper(LinearLayout wrapper, View child) {
        detach(child);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int height = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        wrapper.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mLoadMoreEnabled = true;
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
        }
        setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        if (mLoadMoreEnabled != enable) {
            mLoadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    /**
     * From now on, a list that does not fill the RecyclerView on its first page shows no load-more
     * row and never asks for the next page.
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView;
        }
        mCheckFullPage = true;
        mFullPagePending = true;
    }

    /**
     * The page that was asked for has arrived: the load-more row may ask for the next one.
     */
    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    /**
     * The page that was asked for failed: the load-more row offers a retry on tap.
     */
    public void loadMoreFail() {
        setLoadState(LOAD_FAILED);
    }

    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * There are no more pages. With gone the load-more row disappears, else it says so.
     */
    public void loadMoreEnd(boolean gone) {
        int before = getLoadMoreViewCount();
        mEndGone = gone;
        mLoadState = LOAD_END;
        if (before > getLoadMoreViewCount()) {
            notifyItemRemoved(getItemCount());
        } else {
            notifyLoadRow();
        }
    }

    public int getLoadMoreViewCount() {
        if (mLoadMoreListener == null || !mLoadMoreEnabled || mPageNotFull || mData.isEmpty()) {
            return 0;
        }
        return mLoadState == LOAD_END && mEndGone ? 0 : 1;
    }

    private void resetLoadMore() {
        mLoadState = LOAD_IDLE;
        mEndGone = false;
        mPageNotFull = false;
        mFullPagePending = mCheckFullPage;
    }

    private void setLoadState(int state) {
        mLoadState = state;
        notifyLoadRow();
    }

    private void notifyLoadRow() {
        if (getLoadMoreViewCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private void bindLoadRow(BaseViewHolder holder) {
        TextView view = (TextView) holder.itemView;
        switch (mLoadState) {
            case LOAD_FAILED:
                view.setText("加载失败，点击重试");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mLoadState == LOAD_FAILED) {
                            setLoadState(LOAD_IDLE);
                        }
                    }
                });
                return;
            case LOAD_END:
                view.setText("没有更多了");
                view.setOnClickListener(null);
                return;
            default:
                view.setText("加载中...");
                view.setOnClickListener(null);
                break;
        }
        if (mLoadState != LOAD_IDLE) {
            return;
        }
        mLoadState = LOAD_RUNNING;
        // Asked after the layout pass that bound this row, so that the RecyclerView is measured
        // and the listener may change the data.
        final View row = holder.itemView;
        row.post(new Runnable() {
            @Override
            public void run() {
                if (mLoadState != LOAD_RUNNING || getLoadMoreViewCount() == 0) {
                    return;
                }
                if (mFullPagePending) {
                    mFullPagePending = false;
                    RecyclerView list = mRecyclerView;
                    if (list != null && !list.canScrollVertically(1) && !list.canScrollVertically(-1)) {
                        mPageNotFull = true;
                        mLoadState = LOAD_IDLE;
                        notifyDataSetChanged();
                        return;
                    }
                }
                if (mLoadMoreListener != null) {
                    mLoadMoreListener.onLoadMoreRequested();
                }
            }
        });
    }

    private TextView newLoadRow(Context context) {
        TextView view = new TextView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setTextColor(0xFF888888);
        return view;
    }

    // ---- clicks ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = holder.getLayoutPosition() - getHeaderLayoutCount();
        if (mOnItemChildClickListener != null && position >= 0) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        int rows = getEmptyViewCount() == 1 ? 1 : mData.size();
        return getHeaderLayoutCount() + rows + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return TYPE_HEADER;
        }
        int index = position - headers;
        if (getEmptyViewCount() == 1) {
            if (index == 0) {
                return TYPE_EMPTY;
            }
            index -= 1;
        } else if (index < mData.size()) {
            return 0;
        } else {
            index -= mData.size();
        }
        return index < getFooterLayoutCount() ? TYPE_FOOTER : TYPE_LOAD_MORE;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(mContext);
        }
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = new BaseViewHolder(detached(mHeaderLayout));
                break;
            case TYPE_FOOTER:
                holder = new BaseViewHolder(detached(mFooterLayout));
                break;
            case TYPE_EMPTY:
                holder = new BaseViewHolder(detached(mEmptyLayout));
                break;
            case TYPE_LOAD_MORE:
                holder = new BaseViewHolder(newLoadRow(mContext));
                break;
            default:
                holder = createBaseViewHolder(mLayoutInflater.inflate(mLayoutResId, parent, false));
                break;
        }
        holder.mAdapter = this;
        return (K) holder;
    }

    private static View detached(View view) {
        detach(view);
        return view;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
            case TYPE_FOOTER:
            case TYPE_EMPTY:
                break;
            case TYPE_LOAD_MORE:
                bindLoadRow(holder);
                break;
            default:
                final BaseViewHolder row = holder;
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = row.getLayoutPosition() - getHeaderLayoutCount();
                            if (mOnItemClickListener != null && index >= 0) {
                                mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, index);
                            }
                        }
                    });
                }
                convert(holder, mData.get(position - getHeaderLayoutCount()));
                break;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        mContext = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header, footer, empty and load-more rows take the whole width of a grid.
            final GridLayoutManager grid = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup rows = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) < 0 ? grid.getSpanCount() : rows.getSpanSize(position);
                }
            });
        }
    }

    /**
     * Creates the holder type that the subclass names as K (an inner class gets this adapter as
     * its outer instance); BaseViewHolder when K is not a concrete class.
     */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> type = holderClass();
        if (type != null && type != BaseViewHolder.class) {
            try {
                Constructor<?> constructor;
                Object holder;
                if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
                    constructor = type.getDeclaredConstructor(type.getEnclosingClass(), View.class);
                    constructor.setAccessible(true);
                    holder = constructor.newInstance(this, view);
                } else {
                    constructor = type.getDeclaredConstructor(View.class);
                    constructor.setAccessible(true);
                    holder = constructor.newInstance(view);
                }
                return (K) holder;
            } catch (Exception e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private Class<?> holderClass() {
        Class<?> current = getClass();
        while (current != null && current != BaseQuickAdapter.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType
                    && ((ParameterizedType) superType).getRawType() == BaseQuickAdapter.class) {
                Type holder = ((ParameterizedType) superType).getActualTypeArguments()[1];
                if (holder instanceof Class) {
                    return (Class<?>) holder;
                }
                if (holder instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) holder).getRawType();
                }
                return null;
            }
            current = current.getSuperclass();
        }
        return null;
    }
}
