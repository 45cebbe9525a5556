/*
 * @Json maps fields to the server's keys where the names differ, e.g. token_id to userId. Renaming
 * such a field without its annotation therefore changes the JSON. Equality and hashing use only
 * userId, which is how List.contains and removeAll in Group match users.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.text.TextUtils;

import com.squareup.moshi.Json;

/**
 * A user of the user API: the signed-in user, contacts, search results and group members. The JSON
 * keys are the server's (the same as in UserRegisterResults' data); two users are equal when their
 * ids are.
 */
public class User {
    @Json(name = "token_id") private String userId;
    private String phone;
    private String itc;
    @Json(name = "payment_address") private String paymentAddress;
    private String username;
    @Json(name = "reputation_score") private double reputationScore;
    @Json(name = "average_rating") private double averageRating;
    @Json(name = "review_count") private int reviewCount;
    private String about;
    private String avatar;
    private String location;
    private String name;
    @Json(name = "is_app") private boolean isApp;
    /**
     * public is a Java keyword and cannot name a field, so the field is called isPublic and mapped
     * to the key by annotation.
     */
    @Json(name = "public") private boolean isPublic;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public void setItc(String itc) { this.itc = itc; }
    public void setPaymentAddress(String paymentAddress) { this.paymentAddress = paymentAddress; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public void setReputationScore(double reputationScore) { this.reputationScore = reputationScore; }
    public void setAverageRating(double averageRating) { this.averageRating = averageRating; }
    public void setReviewCount(int reviewCount) { this.reviewCount = reviewCount; }
    public void setAbout(String about) { this.about = about; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public void setLocation(String location) { this.location = location; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setIsApp(boolean isApp) { this.isApp = isApp; }
    public void setIsPublic(boolean isPublic) { this.isPublic = isPublic; }

    /** The name shown for the user: the display name, else the username, else "". */
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike, so an empty name falls through to the
        // username. For example, name "" with username "bob" gives "bob", and both null gives "".
        if (!TextUtils.isEmpty(name)) return name;
        return username == null ? "" : username;
    }

    /** The username as the edit field shows it ("" when there is none). */
    public String getUsernameForEditing() {
        // Unlike getDisplayName, this ignores name altogether.
        return username == null ? "" : username;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals counts two null ids as equal, so two users without an id are equal to
        // each other.
        return o instanceof User && TextUtils.equals(userId, ((User) o).userId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: the same id gives the same hash, and every null id hashes to 0
        // because null ids compare equal.
        return userId == null ? 0 : userId.hashCode();
    }
}
