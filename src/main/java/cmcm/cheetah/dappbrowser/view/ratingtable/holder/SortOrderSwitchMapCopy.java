/*
 * Holds the same SortState-ordinal table as SortOrderSwitchMap: ASCENDING gives 1, UNSORTED 2 and
 * DESCENDING 3. It is filled in the static block, and any other constant reads 0.
 */
package cmcm.cheetah.dappbrowser.view.ratingtable.holder;

import com.evrencoskun.tableview.sort.SortState;

public final class SortOrderSwitchMapCopy {
    public static final int[] $SwitchMap$com$evrencoskun$tableview$sort$SortState = new int[SortState.values().length];

    static {
        $SwitchMap$com$evrencoskun$tableview$sort$SortState[SortState.ASCENDING.ordinal()] = 1;
        $SwitchMap$com$evrencoskun$tableview$sort$SortState[SortState.UNSORTED.ordinal()] = 2;
        $SwitchMap$com$evrencoskun$tableview$sort$SortState[SortState.DESCENDING.ordinal()] = 3;
    }
}
