// Stands in for the TableView library's com.evrencoskun.tableview.adapter.recyclerview.AbstractRecyclerViewAdapter
// (and its column header / row header / cell subclasses): the items of one part of the table. Its views are
// made and bound by the TableView the table adapter is set on.
package com.evrencoskun.tableview.adapter.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

import java.util.ArrayList;
import java.util.List;

public class AbstractRecyclerViewAdapter<T> extends RecyclerView.Adapter<AbstractViewHolder> {
    public static final int COLUMN_HEADER = 0, ROW_HEADER = 1, CELL_ROW = 2;
    private final List<T> items = new ArrayList<>();
    private final AbstractTableAdapter<?, ?, ?> tableAdapter;
    private final int part;

    public AbstractRecyclerViewAdapter(AbstractTableAdapter<?, ?, ?> tableAdapter, int part) {
        this.tableAdapter = tableAdapter;
        this.part = part;
    }

    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException here, whereas the library's
        // getItem returns null for an empty list or an out-of-range position.
        return items.get(position);
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return tableAdapter.getTableView().onCreatePart(part, parent, viewType);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        tableAdapter.getTableView().onBindPart(part, holder, position);
    }

    @Override
    public void onViewRecycled(AbstractViewHolder holder) {
        holder.onViewRecycled();
    }
}
