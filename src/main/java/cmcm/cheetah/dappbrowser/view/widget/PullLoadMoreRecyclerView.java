/*
 * Wraps a RecyclerView in a SwipeRefreshLayout and turns two gestures into listener calls: pulling
 * down calls onRefresh, and scrolling down to the end calls onLoadMore. The loadingMore flag and
 * the refresh spinner keep a load from starting while another runs, and setPullLoadMoreCompleted
 * clears both. Callers also need setupLayoutManager before the list can lay out any items.
 */
package cmcm.cheetah.dappbrowser.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A list with pull-to-refresh at the top and load-more when it is scrolled to its end. Both stay
 * busy until setPullLoadMoreCompleted().
 */
public class PullLoadMoreRecyclerView extends FrameLayout {

    public interface OnPullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private OnPullLoadMoreListener listener;
    /**
     * True from a load-more call until setPullLoadMoreCompleted; while it is set, reaching the end
     * again asks for nothing.
     */
    private boolean loadingMore;

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshLayout.setOnRefreshListener(() -> {
            if (listener != null) {
                listener.onRefresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll that can go no further asks for more, and never during a
                // pull refresh, so the two kinds of load don't overlap.
                if (dy > 0 && pushRefreshEnabled && !loadingMore && !refreshLayout.isRefreshing() && listener != null
                        && !view.canScrollVertically(1)) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setupLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Passing the adapter that is already set changes nothing.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    public void setOnPullLoadMoreListener(OnPullLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Ends either kind of load; it must be called after failures too, or load-more stays blocked.
     */
    public void setPullLoadMoreCompleted() {
        loadingMore = false;
        refreshLayout.setRefreshing(false);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    /** Whether scrolling to the end asks for more (off after a short last page). */
    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnabled = enable;
    }

    public void setSwipeRefreshEnable(boolean enable) {
        refreshLayout.setEnabled(enable);
    }

    /**
     * On by default; the flag is read on every scroll.
     */
    private boolean pushRefreshEnabled = true;
}
