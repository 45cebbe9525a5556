// Stands in for the TableView library's com.evrencoskun.tableview.listener.ITableViewListener, with the
// app's fork additions onCornerClicked and onLoadMore.
package com.evrencoskun.tableview.listener;

import android.support.v7.widget.RecyclerView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

public interface ITableViewListener {
    void onCellClicked(RecyclerView.ViewHolder cellView, int column, int row);

    void onCellLongPressed(RecyclerView.ViewHolder cellView, int column, int row);

    void onColumnHeaderClicked(RecyclerView.ViewHolder columnHeaderView, int column);

    void onColumnHeaderLongPressed(RecyclerView.ViewHolder columnHeaderView, int column);

    void onRowHeaderClicked(RecyclerView.ViewHolder rowHeaderView, int row);

    void onRowHeaderLongPressed(RecyclerView.ViewHolder rowHeaderView, int row);

    void onCornerClicked(AbstractViewHolder cornerView);

    /** The table was scrolled to its last row; the listener loads more and then calls TableView.finishLoadMore(). */
    void onLoadMore();
}
