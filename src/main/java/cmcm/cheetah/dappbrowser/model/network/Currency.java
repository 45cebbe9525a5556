/*
 * A read-only pair filled by JSON parsing, where code identifies the currency and name is the text
 * to show.
 */
package cmcm.cheetah.dappbrowser.model.network;

/**
 * A fiat currency of the rates service, e.g. code "EUR", name "Euro".
 */
public class Currency {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
