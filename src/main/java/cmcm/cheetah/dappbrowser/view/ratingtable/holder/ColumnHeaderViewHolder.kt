/*
 * Header cell of the sortable table that shows the column title and an arrow for the column's sort
 * state. The table library calls onSortingStatusChanged when sorting changes, and bind replays the
 * state stored on the ColumnHeader, so a reused holder shows the arrow for its new column.
 */
package cmcm.cheetah.dappbrowser.view.ratingtable.holder

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView
import cmcm.cheetah.dappbrowser.model.ratingdetail.ColumnHeader
import com.blockchain.dapp.browser.R
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder
import com.evrencoskun.tableview.ITableView
import com.evrencoskun.tableview.sort.SortState

class ColumnHeaderViewHolder(itemView: View, sortListener: ITableView? = null) : AbstractSorterViewHolder(itemView) {

    /**
     * Comes from the optional constructor argument and stays null when that is omitted.
     */
    private var sortListener: ITableView? = null
    private val columnText: TextView
    private val columnRatingImage: AppCompatImageView

    init {
        this.sortListener = sortListener
        columnText = itemView.findViewById(R.id.columnText)
        columnRatingImage = itemView.findViewById(R.id.columnRatingImage)

    }

    fun bind(cell: ColumnHeader) {

        columnText.text = cell.getData().toString()
        // Sends the stored sort state through onSortingStatusChanged, so a rebound header shows the
        // arrow for that state.
        onSortingStatusChanged(cell.mSortState)

    }


    override fun onSortingStatusChanged(sortState: SortState) {
        // Calls the base class first, then maps each of the three SortState values to its own
        // arrow drawable.
        super.onSortingStatusChanged(sortState)
        when (sortState) {
            SortState.ASCENDING -> {
                columnRatingImage.setImageResource(R.drawable.ic_rating_up)
            }
            SortState.UNSORTED -> {
                columnRatingImage.setImageResource(R.drawable.ic_rating_normal)
            }
            SortState.DESCENDING -> {
                columnRatingImage.setImageResource(R.drawable.ic_rating_down)
            }

        }

    }
}
