/*
 * Fluent setters for the backup-phrase table. build() returns the same instance unchanged, so it
 * only ends a chain; the row goes out when send() is called.
 */
package cmcm.cheetah.dappstore.report;

import cmcm.cheetah.dappstore.core.BaseReport;

/** The backup-phrase prompt: shown (action, 1 from the wallet tab, 2 from my QR) or the backup page opened from it (trigger source). */
public class EventBuilder extends BaseReport {

    public EventBuilder() {
        super("dappstore_backup_phrase");
    }

    public EventBuilder setTriggerSource(int value) {
        set("source", value);
        return this;
    }

    public EventBuilder setAction(int value) {
        set("action", value);
        return this;
    }

    public EventBuilder build() {
        return this;
    }
}
