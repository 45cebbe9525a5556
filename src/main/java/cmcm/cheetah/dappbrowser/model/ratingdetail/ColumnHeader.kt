/*
 * A column header cell that adds a TableView sort state, which starts UNSORTED and goes back to
 * UNSORTED through resetSortState.
 */
package cmcm.cheetah.dappbrowser.model.ratingdetail

import com.evrencoskun.tableview.sort.SortState

/**
 *  列标题
 */
class ColumnHeader(id: String? = null, data: Any? = null) : Cell(id, data) {

    var mSortState = SortState.UNSORTED

    public fun setSortState(sortState: SortState) {
        mSortState = sortState
    }

    fun resetSortState() {
        mSortState = SortState.UNSORTED
    }
}
