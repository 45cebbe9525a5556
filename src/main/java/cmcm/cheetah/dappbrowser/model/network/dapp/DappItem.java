/*
 * Parsed catalogue row whose fields are read-only except itemType, which gets 3 at construction
 * and answers the CategoryDapp contract.
 */
package cmcm.cheetah.dappbrowser.model.network.dapp;

/**
 * One dapp of the catalogue, as the server sends it in a section's list. A normal row is item
 * type 3; the hot section sets 2.
 */
public class DappItem implements CategoryDapp {
    private int itemType = 3;
    private int id;
    private String name;
    private String url;
    private String preview;
    private String banner;
    private String author;
    /**
     * The field names are the reply's keys, so renaming one breaks its mapping.
     */
    private String short_desc;
    private String long_desc;

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * This is the only setter; it changes this item's type after parsing, e.g. from 3 to 2,
     * without touching its other fields.
     */
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getPreview() {
        return preview;
    }

    public String getBanner() {
        return banner;
    }

    public String getAuthor() {
        return author;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getLong_desc() {
        return long_desc;
    }
}
