/*
 * Holds a dapp listing decoded from JSON by Moshi, mapping the JSON keys description and url onto
 * about and address. It implements DappEntity like App and offers the same extra getters, always
 * reporting itself as an app with no payment address or username.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.local.DappEntity;

import com.squareup.moshi.Json;

public class Dapp implements DappEntity {
    @Json(name = "description") private String about;
    @Json(name = "url") private String address;
    private String name;
    private String avatar;

    public String getPaymentAddress() {
        return null;
    }

    public boolean isApp() {
        return true;
    }

    @Override
    public String getAbout() {
        return about;
    }

    @Override
    public String getShortAbout() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getTheBanner() {
        return null;
    }

    public String getUsername() {
        return null;
    }

    /**
     * This is the listing's url value from the JSON, not a payment address.
     */
    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public String getAuthor() {
        return null;
    }

    @Override
    public int getDappId() {
        return 0;
    }

    public String getName() {
        return name;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
