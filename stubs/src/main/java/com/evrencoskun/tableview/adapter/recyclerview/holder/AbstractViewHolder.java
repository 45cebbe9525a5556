// Stands in for the TableView library's com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {
    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    /** Called when the holder's view is recycled (for the corner: when the table adapter is told its data changed). */
    public void onViewRecycled() {
    }
}
