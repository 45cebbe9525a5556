/*
 * Immutable: title and id are set once by the constructor and have only getters.
 */
package cmcm.cheetah.dappbrowser.model.local.dapp;

/**
 * A titled group of rows in the search list, such as the visit history (id -1).
 */
public class DappCategory {
    private final String title;
    private final int id;

    public DappCategory(String title, int id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
