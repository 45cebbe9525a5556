/*
 * Request body carrying only the push registration token to remove.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class GcmDeregistration {
    private String registration_id;

    public GcmDeregistration(String registrationToken) {
        registration_id = registrationToken;
    }
}
