package cmcm.cheetah.dappbrowser.model.qrcode;

/**
 * Entry channels, each paired with an int code, plus a check for which ones count as shares.
 */
public enum ViaChannel {
    UNSPECIFIED(0),
    INTERNAL_QR_CODE(1),
    INTERNAL_LINK(2),
    EXTERNAL(3),
    INTERNAL_CLICK(4);

    private int value;

    ViaChannel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * True for every channel except UNSPECIFIED and INTERNAL_CLICK, so a null via also returns
     * true.
     */
    public static boolean viaShare(ViaChannel via) {
        return !(via == ViaChannel.UNSPECIFIED || via == ViaChannel.INTERNAL_CLICK);
    }
}
