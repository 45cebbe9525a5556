/*
 * Top-left corner cell of the table, showing text and a sort arrow. The arrow follows sort state
 * changes from the table library and goes back to the unsorted icon when the holder is recycled.
 */
package cmcm.cheetah.dappbrowser.view.ratingtable.holder

import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView
import com.blockchain.dapp.browser.R
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractSorterViewHolder
import com.evrencoskun.tableview.sort.SortState

class CornerViewHolder(itemView: View) : AbstractSorterViewHolder(itemView) {

    private val cornerText: TextView
    private val cornerRatingImage: AppCompatImageView

    init {
        cornerText = itemView.findViewById(R.id.cornerText)
        cornerRatingImage = itemView.findViewById(R.id.cornerRatingImage)

    }

    override fun onSortingStatusChanged(sortState: SortState?) {
        super.onSortingStatusChanged(sortState)

        // A null state leaves whatever arrow is already shown.
        if (sortState != null) {
            when (sortState) {
                SortState.ASCENDING -> {
                    cornerRatingImage.setImageResource(R.drawable.ic_rating_up)
                }
                SortState.UNSORTED -> {
                    cornerRatingImage.setImageResource(R.drawable.ic_rating_normal)
                }
                SortState.DESCENDING -> {
                    cornerRatingImage.setImageResource(R.drawable.ic_rating_down)
                }

            }

        }
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        // Resetting to UNSORTED on recycle stops a reused corner holder from showing the previous
        // arrow.
        onSortingStatusChanged(SortState.UNSORTED)

    }
}
