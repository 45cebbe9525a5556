/*
 * Reply body read by field name: code and tokenvalue sit at the top level, and the account sits in
 * Data. Data's fields keep the server's snake_case keys, and Moshi's Json annotation renames a
 * field only where its key cannot be a Java name. There are getters only and no setters, so the
 * parser fills every value.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.squareup.moshi.Json;

/**
 * The answer to register, login and bind: code 0 with the session token and the user, 1 for a
 * wrong code, 3 for a phone bound to another user.
 */
public class UserRegisterResults {
    private int code;
    private String tokenvalue;
    private Data data;

    public int getCode() { return code; }
    public String getTokenvalue() { return tokenvalue; }
    public Data getData() { return data; }

    public static class Data {
        private String token_id;
        private String phone;
        private String itc;
        private String payment_address;
        private String username;
        /**
         * Numbers and flags keep the Java defaults of 0 and false when the reply leaves them out.
         */
        private double reputation_score;
        private double average_rating;
        private int review_count;
        private String about;
        private String avatar;
        private String location;
        private String name;
        private boolean is_app;
        /**
         * public is a Java keyword, so the field is named publicX and the annotation maps the JSON
         * key public onto it.
         */
        @Json(name = "public") private boolean publicX;

        public String getToken_id() { return token_id; }
        public String getPhone() { return phone; }
        public String getItc() { return itc; }
        public String getPayment_address() { return payment_address; }
        public String getUsername() { return username; }
        public double getReputation_score() { return reputation_score; }
        public double getAverage_rating() { return average_rating; }
        public int getReview_count() { return review_count; }
        public String getAbout() { return about; }
        public String getAvatar() { return avatar; }
        public String getLocation() { return location; }
        public String getName() { return name; }
        public boolean isIs_app() { return is_app; }
        public boolean isPublicX() { return publicX; }
    }
}
