/*
 * A request body assembled in steps. The constructor sets the four values every request carries,
 * and setters add the phone, code, username, itc or user id the chosen action needs. Fields never
 * set stay null, and Moshi by default leaves null fields out of the JSON.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.squareup.moshi.Json;

/**
 * The register, login and bind request of the user API. action 1 registers or logs in (with a phone
 * and its code, or with a username alone), action 2 binds the phone to user_id.
 */
public class RegistrationDetail {
    private String pt;
    private int action;
    @Json(name = "device_id") private String deviceId;
    private String st;
    private String username;
    @Json(name = "verify_code") private String verifyCode;
    private String itc;
    @Json(name = "phone") private String phoneNumber;
    @Json(name = "user_id") private String userId;

    public RegistrationDetail(String pt, int action, String deviceId, String st) {
        this.pt = pt;
        this.action = action;
        this.deviceId = deviceId;
        this.st = st;
    }

    public void setUsername(String username) { this.username = username; }
    public void setVerifyCode(String verifyCode) { this.verifyCode = verifyCode; }
    public String getItc() { return itc; }
    public void setItc(String itc) { this.itc = itc; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    /**
     * Overrides the constructor's action, so one object can be switched, e.g. from 1 to 2.
     */
    public void setAction(int action) { this.action = action; }
    public void setUserId(String userId) { this.userId = userId; }
}
