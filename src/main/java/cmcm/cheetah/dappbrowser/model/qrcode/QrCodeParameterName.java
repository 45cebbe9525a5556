/*
 * Query parameter names read from QR code URLs, for example by InternalUrl.
 */
package cmcm.cheetah.dappbrowser.model.qrcode;

public class QrCodeParameterName {
    public static final String VALUE = "value";
    public static final String AMOUNT = "amount";
    public static final String MEMO = "memo";

    public @interface TYPE {
    }
}
