/*
 * Feeds the table library's AbstractTableAdapter with the token table's views: cells, column
 * headers, row headers and the corner. For each kind, a create method inflates its own layout into
 * its own holder, and the matching bind method casts back to that holder and passes it the model.
 * Each create and bind pair must therefore keep using the same holder class, or the cast fails at
 * bind time.
 */
package cmcm.cheetah.dappbrowser.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cmcm.cheetah.dappbrowser.model.ratingdetail.Cell;
import cmcm.cheetah.dappbrowser.model.ratingdetail.ColumnHeader;
import cmcm.cheetah.dappbrowser.model.ratingdetail.RowHeader;
import cmcm.cheetah.dappbrowser.view.ratingtable.holder.CellViewHolder;
import cmcm.cheetah.dappbrowser.view.ratingtable.holder.ColumnHeaderViewHolder;
import cmcm.cheetah.dappbrowser.view.ratingtable.holder.CornerViewHolder;
import cmcm.cheetah.dappbrowser.view.ratingtable.holder.RowHeaderViewHolder;

import com.blockchain.dapp.browser.R;
import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;

/**
 * The token market table: a row header per coin pair and exchange, one cell per column header.
 */
public class RatingTableAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {
    /**
     * Built once from the constructor's context and reused for every holder.
     */
    private final LayoutInflater inflater;

    public RatingTableAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the view the parent's layout parameters
        // while leaving the attaching to the table's recycler.
        return new CellViewHolder(inflater.inflate(R.layout.table_cell, parent, false));
    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Cell cell, int columnPosition, int rowPosition) {
        ((CellViewHolder) holder).bind(cell);
    }

    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        // Unlike the other holders, the column header holder also receives the table view this
        // adapter is attached to.
        return new ColumnHeaderViewHolder(inflater.inflate(R.layout.table_column_header, parent, false), getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, ColumnHeader header, int columnPosition) {
        ((ColumnHeaderViewHolder) holder).bind(header);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        return new RowHeaderViewHolder(inflater.inflate(R.layout.table_row_header, parent, false));
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, RowHeader header, int rowPosition) {
        ((RowHeaderViewHolder) holder).bind(header);
    }

    @Override
    public AbstractViewHolder onCreateCornerViewHolder(ViewGroup parent) {
        return new CornerViewHolder(inflater.inflate(R.layout.table_corner, parent, false));
    }
}
