// Stands in for the TableView library's com.evrencoskun.tableview.ITableView: what view holders may know of the table.
package com.evrencoskun.tableview;

import android.support.v7.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.listener.ITableViewListener;

public interface ITableView {
    RecyclerView getCellRecyclerView();

    AbstractTableAdapter<?, ?, ?> getAdapter();

    ITableViewListener getTableViewListener();
}
