/*
 * rate is a BigDecimal, not a double, so converted amounts keep their exact digits.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.math.BigDecimal;

/**
 * How much one unit of "from" is worth in "to".
 */
public class ExchangeRate {
    private String from;
    private String to;
    private BigDecimal rate;

    public String getFrom() {
        return from;
    }

    public BigDecimal getRate() {
        return rate;
    }
}
