/*
 * Holds an app profile decoded from JSON by Moshi and exposes it through DappEntity. Fields keep
 * the JSON key names except is_public, whose JSON key is the Java keyword "public" and so must be
 * mapped with @Json. Banner, short about, address, author and id are not carried, and those
 * getters return null or 0.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.local.DappEntity;

import com.squareup.moshi.Json;

public class App implements DappEntity {
    private String about;
    private String avatar;
    private String location;
    private String name;
    private String username;
    private String toshi_id;
    private Double average_rating;
    private int review_count;
    private Double reputation_score;
    @Json(name = "public")
    private boolean is_public;
    private boolean is_app;
    private String payment_address;

    public String getPaymentAddress() {
        return payment_address;
    }

    public boolean isApp() {
        return is_app;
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
    public String getDisplayName() {
        // Falls back to the username when name is null or empty, so a profile with name "" and
        // username "alice" displays "alice".
        return (name != null && name.length() > 0) ? name : username;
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
        return username;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
