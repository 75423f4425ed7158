// Stand-in for BaseRecyclerViewAdapterHelper 2.x (BaseQuickAdapter), written from the app's calls.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Adapter over a list of T. Each item is inflated from layoutResId and bound in convert().
 * Header views (all in one header row) and an empty view (shown while the data is empty) get
 * their own view types. Positions handed to listeners are data indices, with the header row
 * subtracted. The list passed in is kept, not copied, so callers may share it with the adapter.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Accepted by openLoadAnimation; this stand-in runs no animation. */
    public static final int ALPHAIN = 0x00000001;

    static final int HEADER_VIEW = 0x7fff0111;
    static final int EMPTY_VIEW = 0x7fff0555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildLongClickListener {
        boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface UpFetchListener {
        void onUpFetch();
    }

    /** Span of the data item at a data index, for a GridLayoutManager. */
    public interface SpanSizeLookup {
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /** Context of the RecyclerView, known once the first holder is created. */
    protected Context mContext;

    private final int layoutResId;
    private List<T> data;

    private LinearLayout headerLayout;
    private View emptyView;
    private boolean headerAndEmpty;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;

    private RecyclerView recyclerView;

    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loading;
    private boolean loadMoreEnd;

    private UpFetchListener upFetchListener;
    private boolean upFetchEnable;
    private boolean upFetching;
    private int startUpFetchPosition = 1;

    private SpanSizeLookup spanSizeLookup;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    /** Binds one data item to its row. */
    protected abstract void convert(K helper, T item);

    // ---- data ----

    /** The live data list (the one last passed in, or a new list if null was passed). */
    public List<T> getData() {
        return data;
    }

    /** The item at a data index, or null when the index is out of range. */
    public T getItem(int position) {
        if (position >= 0 && position < data.size()) {
            return data.get(position);
        }
        return null;
    }

    /** Replaces the list (kept by reference) and resets the load-more state. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        loadMoreEnd = false;
        notifyDataSetChanged();
    }

    public void addData(int position, T item) {
        boolean wasEmpty = isShowingEmpty();
        data.add(position, item);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position + getHeaderLayoutCount());
        }
    }

    public void addData(int position, Collection<? extends T> newData) {
        boolean wasEmpty = isShowingEmpty();
        data.addAll(position, newData);
        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), newData.size());
        }
    }

    public void addData(Collection<? extends T> newData) {
        addData(data.size(), newData);
    }

    /** Removes the item at a data index. */
    public void remove(int position) {
        data.remove(position);
        if (isShowingEmpty()) {
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, data.size() - position);
    }

    /**
     * The view viewId inside the row laid out at position (an adapter position, so the header
     * row counts), or null when that row is not laid out.
     */
    public View getViewByPosition(RecyclerView recyclerView, int position, int viewId) {
        if (recyclerView == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(position);
        return holder == null ? null : holder.itemView.findViewById(viewId);
    }

    /** Kept for the callers; no animation is run. */
    public void openLoadAnimation(int animationType) {
    }

    // ---- header and empty view ----

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        detach(header);
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    /** 1 while at least one header view is set, else 0 (all headers share one row). */
    public int getHeaderLayoutCount() {
        return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1;
    }

    /** Whether the header row stays visible while the empty view is shown (default false). */
    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        this.headerAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    /** The view shown as the only row (after the header, see setHeaderAndEmpty) while data is empty. */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    private boolean isShowingEmpty() {
        return emptyView != null && data.isEmpty();
    }

    // ---- listeners ----

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public final OnItemLongClickListener getOnItemLongClickListener() {
        return onItemLongClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public final OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) {
        this.onItemChildLongClickListener = listener;
    }

    void dispatchChildClick(BaseViewHolder holder, View view) {
        int position = dataPosition(holder);
        if (onItemChildClickListener != null && position != RecyclerView.NO_POSITION) {
            onItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    boolean dispatchChildLongClick(BaseViewHolder holder, View view) {
        int position = dataPosition(holder);
        return onItemChildLongClickListener != null && position != RecyclerView.NO_POSITION
                && onItemChildLongClickListener.onItemChildLongClick(this, view, position);
    }

    private int dataPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getAdapterPosition();
        return position == RecyclerView.NO_POSITION ? position : position - getHeaderLayoutCount();
    }

    private void wireItemClicks(final K holder) {
        if (onItemClickListener != null && !holder.itemClickWired) {
            holder.itemClickWired = true;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = dataPosition(holder);
                    if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                        onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                    }
                }
            });
        }
        if (onItemLongClickListener != null && !holder.itemLongClickWired) {
            holder.itemLongClickWired = true;
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = dataPosition(holder);
                    return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                            && onItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
                }
            });
        }
    }

    // ---- load more (no footer row: binding the last data item asks for more) ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.loadMoreEnable = true;
        this.loading = false;
        this.loadMoreEnd = false;
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    /** The requested page arrived; binding the last item may ask again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** No more pages: the listener is not called again until setNewData or setOnLoadMoreListener. */
    public void loadMoreEnd() {
        loadMoreEnd(false);
    }

    /**
     * The gone flag is ignored: with no footer row there is no end view to show or hide, whereas
     * the library uses it to hide its "no more" footer.
     */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnd = true;
    }

    /**
     * Switches load-more off, then back on after the next layout if the rows overflow the
     * RecyclerView (a LinearLayoutManager or GridLayoutManager is needed for that check).
     */
    public void disableLoadMoreIfNotFullPage(RecyclerView recyclerView) {
        loadMoreEnable = false;
        if (recyclerView == null) {
            return;
        }
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager lm = (LinearLayoutManager) manager;
                int count = getItemCount();
                int first = lm.findFirstCompletelyVisibleItemPosition();
                int last = lm.findLastCompletelyVisibleItemPosition();
                if (count > 0 && (first > 0 || last + 1 < count)) {
                    loadMoreEnable = true;
                }
            }
        });
    }

    private void autoLoadMore(int dataPosition) {
        if (!loadMoreEnable || loadMoreListener == null || loading || loadMoreEnd
                || dataPosition != data.size() - 1) {
            return;
        }
        loading = true;
        Runnable request = new Runnable() {
            @Override
            public void run() {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            }
        };
        // Posted, so the listener may change the data outside the current layout pass.
        if (recyclerView != null) {
            recyclerView.post(request);
        } else {
            request.run();
        }
    }

    // ---- up fetch (binding a row near the top calls the listener) ----

    public void setUpFetchEnable(boolean upFetchEnable) {
        this.upFetchEnable = upFetchEnable;
    }

    public void setUpFetchListener(UpFetchListener listener) {
        this.upFetchListener = listener;
    }

    public boolean isUpFetching() {
        return upFetching;
    }

    /** While true, no up-fetch is requested. */
    public void setUpFetching(boolean upFetching) {
        this.upFetching = upFetching;
    }

    public int getStartUpFetchPosition() {
        return startUpFetchPosition;
    }

    /** Binding any adapter position up to this one requests an up-fetch (default 1). */
    public void setStartUpFetchPosition(int startUpFetchPosition) {
        this.startUpFetchPosition = startUpFetchPosition;
    }

    private void autoUpFetch(int position) {
        if (upFetchEnable && !upFetching && upFetchListener != null && position <= startUpFetchPosition) {
            upFetchListener.onUpFetch();
        }
    }

    // ---- grid spans ----

    /** Spans of data items in a GridLayoutManager; header and empty rows always take the full width. */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.spanSizeLookup = spanSizeLookup;
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        // Counts only the header row, the data rows and the empty view; the library also counts
        // footer and load-more rows, which this stub never creates.
        if (isShowingEmpty()) {
            return headerAndEmpty && getHeaderLayoutCount() == 1 ? 2 : 1;
        }
        return getHeaderLayoutCount() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowingEmpty()) {
            boolean header = headerAndEmpty && getHeaderLayoutCount() == 1;
            return header && position == 0 ? HEADER_VIEW : EMPTY_VIEW;
        }
        int headers = getHeaderLayoutCount();
        if (position < headers) {
            return HEADER_VIEW;
        }
        return getDefItemViewType(position - headers);
    }

    /** View type of the data item at a data index. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    static boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == EMPTY_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder;
        if (isFixedViewType(viewType)) {
            // A fresh frame per holder; the shared header/empty view is moved into it on bind.
            FrameLayout frame = new FrameLayout(mContext);
            int height = viewType == EMPTY_VIEW
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            holder = createBaseViewHolder(frame);
        } else {
            holder = onCreateDefViewHolder(parent, viewType);
        }
        holder.adapter = this;
        return holder;
    }

    /** Creates the holder of a data row by inflating layoutResId into parent. */
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    /** Wraps a row view; every caller uses BaseViewHolder itself as K. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // Always builds a plain BaseViewHolder and casts it, whereas the library instantiates the
        // adapter's own K subclass by reflection; a subclass holder type would fail here with a
        // ClassCastException where K is used.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoUpFetch(position);
        int viewType = holder.getItemViewType();
        if (viewType == HEADER_VIEW) {
            moveInto((ViewGroup) holder.itemView, headerLayout);
            return;
        }
        if (viewType == EMPTY_VIEW) {
            moveInto((ViewGroup) holder.itemView, emptyView);
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        wireItemClicks(holder);
        convert(holder, getItem(dataPosition));
        autoLoadMore(dataPosition);
    }

    private static void moveInto(ViewGroup frame, View content) {
        if (content == null || content.getParent() == frame) {
            return;
        }
        detach(content);
        frame.removeAllViews();
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        frame.addView(content, lp);
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        if (mContext == null) {
            mContext = recyclerView.getContext();
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) {
                        return grid.getSpanCount();
                    }
                    return spanSizeLookup == null
                            ? 1 : spanSizeLookup.getSpanSize(grid, position - getHeaderLayoutCount());
                }
            });
        }
    }
}
