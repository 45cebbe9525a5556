/*
 * Footer row of a category list; it carries no data beyond its fixed type.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

/**
 * item type 4
 */
public class CategoryFooter implements CategoryDapp {
    @Override
    public int getItemType() {
        return 4;
    }
}
