/*
 * Sends the dappstore_tokens_push event with byte type and action codes.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/**
 * "DappStore/xxxx通知区提醒
 *
 */

public class TokensPushReport extends BaseReport {

    public TokensPushReport() {
        super("dappstore_tokens_push");
        // Reset runs here, so both fields hold 0 before report overwrites them.
        reset();
    }

    @Override
    public void reset() {
        set("action", 0);
        set("type", 0);

    }

    /**
     * The type argument goes to the type field.
     */
    public static void report(byte type, byte action) {
        // Parameters come type first and action second, while the fields are written in the other
        // order.
        TokensPushReport report = new TokensPushReport();
        report.set("action", action);
        report.set("type", type);
        report.send();
    }
}
