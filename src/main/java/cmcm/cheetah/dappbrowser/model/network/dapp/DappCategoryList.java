/*
 * Mutable bean for one category of dapps that holds a category name, a list type string, a hasMore
 * flag and a list of DappItem entries, each reached through a plain getter and setter with no
 * validation.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

import java.util.List;

public class DappCategoryList {
    private String category;
    private String list_type;
    private boolean hasMore;

    /**
     * The getter and setter hand over this reference as is, and it stays null until setList is
     * called.
     */
    private List<DappItem> list;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getList_type() {
        return list_type;
    }

    public void setList_type(String list_type) {
        this.list_type = list_type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<DappItem> getList() {
        return list;
    }

    public void setList(List<DappItem> list) {
        this.list = list;
    }
}
