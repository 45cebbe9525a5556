// Stands in for the TableView library's com.evrencoskun.tableview.TableView (0.8.x), with the app's fork
// additions (corner click, load-more footer, finishLoadMore): a table on one vertical RecyclerView. Each
// item is a row: its row header, then its cells, which scroll sideways together with the column headers
// above them; the corner sits above the row headers. Each column is as wide as its widest view so far, and
// the views of a row are as tall as its tallest one.
package com.evrencoskun.tableview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.AbstractRecyclerViewAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.evrencoskun.tableview.listener.ITableViewListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@SuppressWarnings({"unchecked", "rawtypes"})
public class TableView extends FrameLayout implements ITableView {
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT, MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private final FrameLayout corner, footer;
    private final Scroller headerScroller;
    private final RecyclerView columnHeaderRecyclerView, cellRecyclerView;
    private AbstractTableAdapter adapter;
    private AbstractViewHolder cornerViewHolder;
    private ITableViewListener listener;
    /** Width of the row header column (index 0) and of each column (index column + 1). */
    private int[] widths = new int[0];
    private int scrollX;
    private boolean syncing, loading, resizePosted;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        // attrs only reach FrameLayout in this stub. The library's TableView also reads its own
        // XML attributes from them, such as header sizes and separator and selection colors.
        super(context, attrs);
        corner = new FrameLayout(context);
        columnHeaderRecyclerView = new RecyclerView(context);
        columnHeaderRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        headerScroller = new Scroller(context);
        headerScroller.addView(columnHeaderRecyclerView, new FrameLayout.LayoutParams(WRAP, WRAP));
        LinearLayout top = new LinearLayout(context);
        top.addView(corner, new LinearLayout.LayoutParams(WRAP, MATCH));
        top.addView(headerScroller, new LinearLayout.LayoutParams(0, WRAP, 1));

        cellRecyclerView = new RecyclerView(context);
        cellRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        cellRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && listener != null && footer.getChildCount() > 0 && adapter != null
                        && adapter.getRowCount() > 0 && !recyclerView.canScrollVertically(1)) {
                    loading = true;
                    footer.setVisibility(VISIBLE);
                    listener.onLoadMore();
                }
            }
        });
        footer = new FrameLayout(context);
        footer.setVisibility(GONE);

        LinearLayout table = new LinearLayout(context);
        table.setOrientation(LinearLayout.VERTICAL);
        table.addView(top, new LinearLayout.LayoutParams(MATCH, WRAP));
        table.addView(cellRecyclerView, new LinearLayout.LayoutParams(MATCH, 0, 1));
        table.addView(footer, new LinearLayout.LayoutParams(MATCH, WRAP));
        addView(table, new FrameLayout.LayoutParams(MATCH, MATCH));
    }

    public void setAdapter(AbstractTableAdapter<?, ?, ?> tableAdapter) {
        adapter = tableAdapter;
        adapter.setTableView(this);
        widths = new int[0];
        corner.removeAllViews();
        cornerViewHolder = adapter.onCreateCornerViewHolder(corner);
        corner.addView(adopt(cornerViewHolder.itemView), new FrameLayout.LayoutParams(MATCH, MATCH));
        cornerViewHolder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onCornerClicked(cornerViewHolder);
        });
        fit(0, cornerViewHolder.itemView);
        resize(0, corner);
        columnHeaderRecyclerView.setAdapter(adapter.getColumnHeaderRecyclerViewAdapter());
        cellRecyclerView.setAdapter(adapter.getCellRecyclerViewAdapter());
    }

    @Override
    public AbstractTableAdapter<?, ?, ?> getAdapter() {
        return adapter;
    }

    public AbstractViewHolder getCornerViewHolder() {
        return cornerViewHolder;
    }

    public void setTableViewListener(ITableViewListener tableViewListener) {
        listener = tableViewListener;
    }

    @Override
    public ITableViewListener getTableViewListener() {
        return listener;
    }

    @Override
    public RecyclerView getCellRecyclerView() {
        return cellRecyclerView;
    }

    /** Shows this layout under the rows while more rows load; without it there is no load more. */
    public void setLoadMoreLayout(int layoutId) {
        footer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, footer, true);
    }

    public void finishLoadMore() {
        loading = false;
        footer.setVisibility(GONE);
    }

    /** For the part adapters: makes a column header holder, or a (still empty) row. */
    public AbstractViewHolder onCreatePart(int part, ViewGroup parent, int viewType) {
        // Each item of the cell list is a whole row in this stub, holding its row header and its
        // cells. The library keeps row headers in a separate vertical RecyclerView
        // (getRowHeaderRecyclerView) that scrolls in step with the cells.
        if (part != AbstractRecyclerViewAdapter.COLUMN_HEADER) return new Row(parent.getContext());
        AbstractViewHolder holder = adapter.onCreateColumnHeaderViewHolder(parent, viewType);
        adopt(holder.itemView).setLayoutParams(new RecyclerView.LayoutParams(WRAP, WRAP));
        listen(holder.itemView, holder, l -> l.onColumnHeaderClicked(holder, holder.getAdapterPosition()),
                l -> l.onColumnHeaderLongPressed(holder, holder.getAdapterPosition()));
        return holder;
    }

    /** For the part adapters: binds a column header, or a row's header and cells. */
    public void onBindPart(int part, AbstractViewHolder holder, int position) {
        boolean grown;
        if (part == AbstractRecyclerViewAdapter.COLUMN_HEADER) {
            adapter.onBindColumnHeaderViewHolder(holder, adapter.getColumnHeaderRecyclerViewAdapter().getItem(position), position);
            grown = fit(position + 1, holder.itemView);
            resize(position + 1, holder.itemView);
        } else {
            Row row = (Row) holder;
            List cellItems = (List) adapter.getCellRecyclerViewAdapter().getItem(position);
            if (row.header == null) {
                row.header = adapter.onCreateRowHeaderViewHolder((ViewGroup) row.itemView, 0);
                ((ViewGroup) row.itemView).addView(adopt(row.header.itemView), 0, new LinearLayout.LayoutParams(WRAP, MATCH));
                listen(row.header.itemView, row, l -> l.onRowHeaderClicked(row.header, row.getAdapterPosition()),
                        l -> l.onRowHeaderLongPressed(row.header, row.getAdapterPosition()));
            }
            // A row's cells are plain child views of one HorizontalScrollView, made once per row
            // and then kept. In the library each row is a horizontal RecyclerView that recycles
            // cells as they scroll out of sight.
            while (row.cells.size() < cellItems.size()) {
                int column = row.cells.size();
                AbstractViewHolder cell = adapter.onCreateCellViewHolder(row.cellLayout, 0);
                row.cellLayout.addView(adopt(cell.itemView), new LinearLayout.LayoutParams(WRAP, MATCH));
                listen(cell.itemView, row, l -> l.onCellClicked(cell, column, row.getAdapterPosition()),
                        l -> l.onCellLongPressed(cell, column, row.getAdapterPosition()));
                row.cells.add(cell);
            }
            adapter.onBindRowHeaderViewHolder(row.header, adapter.getRowHeaderRecyclerViewAdapter().getItem(position), position);
            grown = fit(0, row.header.itemView);
            for (int column = 0; column < row.cells.size(); column++) {
                View view = row.cells.get(column).itemView;
                view.setVisibility(column < cellItems.size() ? VISIBLE : GONE);
                if (column < cellItems.size()) {
                    adapter.onBindCellViewHolder(row.cells.get(column), cellItems.get(column), column, position);
                    grown |= fit(column + 1, view);
                }
            }
            row.resize();
        }
        if (grown && !resizePosted) {
            resizePosted = true;
            post(this::resizeAll);
        }
    }

    /** A view's own fixed width or height (from its layout) stays its minimum, since the table sets its size. */
    private static View adopt(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.width > 0) view.setMinimumWidth(params.width);
        if (params != null && params.height > 0) view.setMinimumHeight(params.height);
        return view;
    }

    private void listen(View view, RecyclerView.ViewHolder positioned, Consumer<ITableViewListener> click, Consumer<ITableViewListener> longPress) {
        // Clicks come from click listeners set on each view, which replace any listener the holder
        // set itself. The library detects taps through item touch listeners on its RecyclerViews
        // and also updates its selection state, which this stub lacks.
        view.setOnClickListener(v -> {
            if (listener != null && positioned.getAdapterPosition() != RecyclerView.NO_POSITION) click.accept(listener);
        });
        view.setOnLongClickListener(v -> {
            if (listener == null || positioned.getAdapterPosition() == RecyclerView.NO_POSITION) return false;
            longPress.accept(listener);
            return true;
        });
    }

    /** Widens column index to the view's natural width; true if it grew. */
    private boolean fit(int index, View view) {
        if (index >= widths.length) widths = Arrays.copyOf(widths, index + 1);
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (view.getMeasuredWidth() <= widths[index]) return false;
        widths[index] = view.getMeasuredWidth();
        return true;
    }

    private void resize(int index, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.width != widths[index]) {
            params.width = widths[index];
            view.setLayoutParams(params);
        }
    }

    private void resizeAll() {
        resizePosted = false;
        resize(0, corner);
        for (int i = 0; i < columnHeaderRecyclerView.getChildCount(); i++) {
            View view = columnHeaderRecyclerView.getChildAt(i);
            int column = columnHeaderRecyclerView.getChildAdapterPosition(view);
            if (column != RecyclerView.NO_POSITION) resize(column + 1, view);
        }
        for (int i = 0; i < cellRecyclerView.getChildCount(); i++) {
            ((Row) cellRecyclerView.getChildViewHolder(cellRecyclerView.getChildAt(i))).resize();
        }
    }

    private void scrollAll(int x) {
        scrollX = x;
        syncing = true;
        headerScroller.scrollTo(x, 0);
        for (int i = 0; i < cellRecyclerView.getChildCount(); i++) {
            ((Row) cellRecyclerView.getChildViewHolder(cellRecyclerView.getChildAt(i))).scroller.scrollTo(x, 0);
        }
        syncing = false;
    }

    /** Scrolls sideways with all the others, and takes the shared position when laid out. */
    private final class Scroller extends HorizontalScrollView {
        Scroller(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (!syncing) scrollAll(l);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            boolean was = syncing;
            syncing = true;
            scrollTo(scrollX, 0);
            syncing = was;
        }
    }

    private final class Row extends AbstractViewHolder {
        final LinearLayout cellLayout;
        final Scroller scroller;
        final List<AbstractViewHolder> cells = new ArrayList<>();
        AbstractViewHolder header;

        Row(Context context) {
            super(new LinearLayout(context));
            itemView.setLayoutParams(new RecyclerView.LayoutParams(MATCH, WRAP));
            cellLayout = new LinearLayout(context);
            scroller = new Scroller(context);
            scroller.addView(cellLayout, new FrameLayout.LayoutParams(WRAP, MATCH));
            ((ViewGroup) itemView).addView(scroller, new LinearLayout.LayoutParams(0, MATCH, 1));
        }

        void resize() {
            TableView.this.resize(0, header.itemView);
            for (int column = 0; column < cells.size(); column++) {
                if (column + 1 < widths.length) TableView.this.resize(column + 1, cells.get(column).itemView);
            }
        }

        @Override
        public void onViewRecycled() {
            if (header != null) header.onViewRecycled();
            for (AbstractViewHolder cell : cells) cell.onViewRecycled();
        }
    }
}
