/*
 * Builds the reply to an InitRequest by filling only the fields that the request names.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import cmcm.cheetah.dappbrowser.util.LocaleFormats;

public class Init {
    private String language;
    private String paymentAddress;

    public Init construct(InitRequest initRequest, String paymentAddress) {
        // Each requested name fills its field: language comes from the current locale and
        // paymentAddress from the argument. Unknown names are ignored, unrequested fields keep
        // their earlier values, and a null values list throws NullPointerException.
        for (String field : initRequest.getValues()) {
            switch (field) {
                case "language":
                    this.language = LocaleFormats.getLocale().getLanguage();
                    break;
                case "paymentAddress":
                    this.paymentAddress = paymentAddress;
                    break;
            }
        }
        return this;
    }

    /**
     * Both setters return this, so they can be chained after construct.
     */
    public Init setPaymentAddress(String paymentAddress) {
        this.paymentAddress = paymentAddress;
        return this;
    }

    public Init setLanguage(String language) {
        this.language = language;
        return this;
    }
}
