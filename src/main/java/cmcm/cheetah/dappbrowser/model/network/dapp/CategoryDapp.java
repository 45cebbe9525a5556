/*
 * Common type for rows in a category list, each reporting a numeric item type.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

public interface CategoryDapp {
    int getItemType();
}
