/*
 * Stores one visited web URL with its creation time as a Realm-persisted object that can stand in
 * wherever a DappEntity is expected. Only the URL carries data, and every other DappEntity getter
 * returns null or 0.
 */
package cmcm.cheetah.dappbrowser.model.local.dapp;

import cmcm.cheetah.dappbrowser.model.local.DappEntity;

import io.realm.RealmObject;

public class DappUrl extends RealmObject implements DappEntity {
    private String web_history_url;
    private Long timeStamp;

    /**
     * Realm needs a public no-argument constructor to build instances. The timestamp is still set
     * here, so objects made this way also carry a creation time.
     */
    public DappUrl() {
        timeStamp = System.currentTimeMillis();
    }

    public DappUrl(String url) {
        web_history_url = url;
        timeStamp = System.currentTimeMillis();
    }

    public String getWeb_history_url() {
        return web_history_url;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getTheBanner() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getAbout() {
        return null;
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public int getDappId() {
        return 0;
    }

    @Override
    public String getShortAbout() {
        return null;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
