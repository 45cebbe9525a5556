/*
 * Report payload built by chained setters; the user address is stored in the toshi_id field.
 */
package cmcm.cheetah.dappbrowser.model.local;

public class Report {
    private String toshi_id;
    private String details;

    public Report setUserAddress(final String userAddress) {
        toshi_id = userAddress;
        return this;
    }

    public Report setDetails(final String details) {
        this.details = details;
        return this;
    }
}
