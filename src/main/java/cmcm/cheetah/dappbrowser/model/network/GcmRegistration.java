/*
 * Request body pairing a push registration token with the address to register it for.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class GcmRegistration {
    private String registration_id;
    private String address;

    public GcmRegistration(String registrationToken, String address) {
        registration_id = registrationToken;
        this.address = address;
    }
}
