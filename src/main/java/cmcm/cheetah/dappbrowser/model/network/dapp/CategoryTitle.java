/*
 * Heading row for a category that holds a category type string and a hasMore flag.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

/**
 * item type 3
 */
public class CategoryTitle implements CategoryDapp {

    /**
     * The constructor always overwrites this initializer value, and likewise the default "0"
     * below, so the reported type is whatever the caller passes.
     */
    private int itemType = 3;

    private String categoryType = "0";

    private boolean hasMore;

    public CategoryTitle(int itemType, String categoryType, boolean hasMore) {
        this.itemType = itemType;
        this.categoryType = categoryType;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
