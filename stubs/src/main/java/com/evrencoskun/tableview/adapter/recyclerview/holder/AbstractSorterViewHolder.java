// Stands in for the TableView library's com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder:
// a header holder that knows its column's sort state.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import com.evrencoskun.tableview.sort.SortState;

public abstract class AbstractSorterViewHolder extends AbstractViewHolder {
    private SortState sortState = SortState.UNSORTED;

    public AbstractSorterViewHolder(View itemView) {
        super(itemView);
    }

    public void onSortingStatusChanged(SortState sortState) {
        this.sortState = sortState;
    }

    public SortState getSortState() {
        return sortState;
    }

    /** The fork's setter (the app's corner sets its state): shows the state as onSortingStatusChanged does. */
    public void setSortState(SortState sortState) {
        onSortingStatusChanged(sortState);
    }
}
