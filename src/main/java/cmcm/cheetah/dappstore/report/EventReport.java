/*
 * Fluent setters for the web-event table; each returns this, so type and URL chain straight into
 * send().
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** A step on the web page screen (menu, share, bookmark...), with the page's URL. */
public class EventReport extends BaseReport {

    public EventReport() {
        super("dappstore_web_event");
    }

    public EventReport setType(int value) {
        set("type", value);
        return this;
    }

    public EventReport setUrl(String value) {
        set("url", value);
        return this;
    }
}
