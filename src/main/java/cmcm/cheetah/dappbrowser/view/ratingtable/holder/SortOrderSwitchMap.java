/*
 * Table indexed by SortState ordinal that gives 1 for ASCENDING, 2 for UNSORTED and 3 for
 * DESCENDING. It is filled once in the static block, and any other constant stays 0.
 */
package cmcm.cheetah.dappbrowser.view.ratingtable.holder;

import com.evrencoskun.tableview.sort.SortState;

public final class SortOrderSwitchMap {
    public static final int[] $SwitchMap$com$evrencoskun$tableview$sort$SortState = new int[SortState.values().length];

    static {
        $SwitchMap$com$evrencoskun$tableview$sort$SortState[SortState.ASCENDING.ordinal()] = 1;
        $SwitchMap$com$evrencoskun$tableview$sort$SortState[SortState.UNSORTED.ordinal()] = 2;
        $SwitchMap$com$evrencoskun$tableview$sort$SortState[SortState.DESCENDING.ordinal()] = 3;
    }
}
