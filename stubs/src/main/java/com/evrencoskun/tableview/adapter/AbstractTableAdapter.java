// Stands in for the TableView library's com.evrencoskun.tableview.adapter.AbstractTableAdapter, with the
// app's fork additions (clear, addItems, getRowCount, a corner view holder): the table's data, and the
// app's view holders for column headers (CH), row headers (RH) and cells (C).
package com.evrencoskun.tableview.adapter;

import android.view.ViewGroup;

import com.evrencoskun.tableview.TableView;
import com.evrencoskun.tableview.adapter.recyclerview.AbstractRecyclerViewAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.Collections;
import java.util.List;

public abstract class AbstractTableAdapter<CH, RH, C> {
    private final AbstractRecyclerViewAdapter<CH> columnHeaders = new AbstractRecyclerViewAdapter<>(this, AbstractRecyclerViewAdapter.COLUMN_HEADER);
    private final AbstractRecyclerViewAdapter<RH> rowHeaders = new AbstractRecyclerViewAdapter<>(this, AbstractRecyclerViewAdapter.ROW_HEADER);
    private final AbstractRecyclerViewAdapter<List<C>> cells = new AbstractRecyclerViewAdapter<>(this, AbstractRecyclerViewAdapter.CELL_ROW);
    private TableView tableView;

    public abstract AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindCellViewHolder(AbstractViewHolder holder, C cellItemModel, int columnPosition, int rowPosition);

    public abstract AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindColumnHeaderViewHolder(AbstractViewHolder holder, CH columnHeaderItemModel, int columnPosition);

    public abstract AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindRowHeaderViewHolder(AbstractViewHolder holder, RH rowHeaderItemModel, int rowPosition);

    public abstract AbstractViewHolder onCreateCornerViewHolder(ViewGroup parent);

    /** cellItems holds one list of cells per row, in column order. */
    public void setAllItems(List<? extends CH> columnHeaderItems, List<? extends RH> rowHeaderItems, List<? extends List<C>> cellItems) {
        columnHeaders.getItems().clear();
        columnHeaders.getItems().addAll(columnHeaderItems);
        rowHeaders.getItems().clear();
        rowHeaders.getItems().addAll(rowHeaderItems);
        cells.getItems().clear();
        cells.getItems().addAll(cellItems);
        // The row header adapter is never attached to a RecyclerView in this stub; it only
        // supplies getItem when cell rows bind, so it is not notified. In the library it backs the
        // row header column.
        columnHeaders.notifyDataSetChanged();
        cells.notifyDataSetChanged();
    }

    /** Inserts rows at rowPosition (getRowCount() appends them). */
    public void addItems(int rowPosition, List<? extends RH> rowHeaderItems, List<? extends List<C>> cellItems) {
        rowHeaders.getItems().addAll(rowPosition, rowHeaderItems);
        cells.getItems().addAll(rowPosition, cellItems);
        cells.notifyItemRangeInserted(rowPosition, cellItems.size());
    }

    public void clear() {
        setAllItems(Collections.emptyList(), Collections.emptyList(), Collections.emptyList());
    }

    public int getRowCount() {
        return cells.getItemCount();
    }

    /** Rebinds the headers and cells, and resets the corner (onViewRecycled), e.g. after a column's sort state changed. */
    public void notifyDataSetChanged() {
        columnHeaders.notifyDataSetChanged();
        cells.notifyDataSetChanged();
        if (tableView != null) tableView.getCornerViewHolder().onViewRecycled();
    }

    public AbstractRecyclerViewAdapter<CH> getColumnHeaderRecyclerViewAdapter() {
        return columnHeaders;
    }

    public AbstractRecyclerViewAdapter<RH> getRowHeaderRecyclerViewAdapter() {
        return rowHeaders;
    }

    public AbstractRecyclerViewAdapter<List<C>> getCellRecyclerViewAdapter() {
        return cells;
    }

    public TableView getTableView() {
        return tableView;
    }

    /** Called by TableView.setAdapter. */
    public void setTableView(TableView tableView) {
        this.tableView = tableView;
    }
}
