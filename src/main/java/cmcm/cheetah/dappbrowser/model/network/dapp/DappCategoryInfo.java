/*
 * Keeps the reply's sections in one ordered list, created empty at construction, so a fresh
 * instance reports none rather than null.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

import java.util.ArrayList;
import java.util.List;

/**
 * The reply of dapps/index: the catalogue's sections (hot, banner, one per category) in order.
 */
public class DappCategoryInfo {
    private List<DappCategoryList> categoryList = new ArrayList<>();

    public List<DappCategoryList> getCategoryList() {
        return categoryList;
    }
}
