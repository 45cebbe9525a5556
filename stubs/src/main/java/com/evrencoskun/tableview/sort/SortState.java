// Stands in for the TableView library's com.evrencoskun.tableview.sort.SortState.
package com.evrencoskun.tableview.sort;

public enum SortState { ASCENDING, DESCENDING, UNSORTED }
