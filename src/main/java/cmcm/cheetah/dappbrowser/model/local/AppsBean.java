/*
 * A dapp as read from the dapp list and search replies. The fields are protected so that AppsPush
 * can fill them from a Parcel or through its setters, and the DappEntity getters map them onto the
 * shared display names.
 */
package cmcm.cheetah.dappbrowser.model.local;

/**
 * A dapp in a list page or a search result. Its address is the dapp's URL and its avatar the
 * preview image.
 */
public class AppsBean implements DappEntity {
    protected int id;
    protected String name;
    protected String url;
    protected String preview;
    protected String banner;
    protected String author;
    protected String short_desc;
    protected String long_desc;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int getViewType() {
        // The same constant for every instance, whatever the fields hold.
        return 2;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getTheBanner() {
        return banner;
    }

    @Override
    public String getShortAbout() {
        return short_desc;
    }

    @Override
    public String getAbout() {
        return long_desc;
    }

    @Override
    public String getAvatar() {
        return preview;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public int getDappId() {
        return id;
    }

    @Override
    public String getAddress() {
        // Returns url, the same value as getUrl.
        return url;
    }
}
