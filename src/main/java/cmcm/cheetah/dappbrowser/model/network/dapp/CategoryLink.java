/*
 * Category list row that points to one category, named by the category type string passed to its
 * constructor.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

/**
 * item type 5
 */
public class CategoryLink implements CategoryDapp {

    /**
     * Set only by the constructor; no setter changes it afterwards.
     */
    private String categoryType;

    public CategoryLink(String categoryType) {
        this.categoryType = categoryType;
    }

    @Override
    public int getItemType() {
        return 5;
    }

    public String getCategoryType() {
        return categoryType;
    }

}
