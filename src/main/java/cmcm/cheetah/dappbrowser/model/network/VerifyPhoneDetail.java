/*
 * Phone verification payload made of four strings. Moshi's @Json maps the fields to the short keys
 * pt, phone, itc and st. Jackson's JsonInclude is set to NON_NULL, so Jackson omits any field left
 * null.
 */
package cmcm.cheetah.dappbrowser.model.network;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.squareup.moshi.Json;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class VerifyPhoneDetail {

    @Json(name = "pt")
    private String protocolVersion;

    @Json(name = "phone")
    private String phoneNumber;

    @Json(name = "itc")
    private String itc;

    @Json(name = "st")
    private String timestamp;

    public String getProtocolVersion() {
        return protocolVersion;
    }

    /**
     * Leaves every field null, so under NON_NULL Jackson writes none of them until they are set.
     */
    public VerifyPhoneDetail() {
    }

    public VerifyPhoneDetail(String protocolVersion, String phoneNumber, String itc, String timestamp) {
        this.protocolVersion = protocolVersion;
        // libphonenumber's normalizeDigitsOnly keeps only the digits, so "+1 (555) 010-0000"
        // becomes "15550100000".
        this.phoneNumber = PhoneNumberUtil.normalizeDigitsOnly(phoneNumber);
        this.itc = itc;
        this.timestamp = timestamp;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Stores the value as given, without the digit normalization that the four-argument
     * constructor applies.
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getItc() {
        return itc;
    }

    public void setItc(String itc) {
        this.itc = itc;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
