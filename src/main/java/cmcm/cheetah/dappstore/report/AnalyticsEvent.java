/*
 * Fluent builder for the dapp-detail table: each setter stores one field and returns this. Source,
 * action and dapp id chain before send(), and a field left unset is simply absent from the row.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A dapp detail page: opened (action 1) or its open button tapped (action 2), with where it came from. */
public class AnalyticsEvent extends BaseReport {

    public AnalyticsEvent() {
        super("dappstore_dapp_detail");
    }

    public AnalyticsEvent setSource(int value) {
        set("source", value);
        return this;
    }

    public AnalyticsEvent setAction(int value) {
        set("action", value);
        return this;
    }

    public AnalyticsEvent setDappId(String value) {
        set("dappid", value);
        return this;
    }
}
