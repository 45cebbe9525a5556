/*
 * Wrapper whose errors field holds the decoded list of SofaError entries.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class SofaErrors {
    private List<SofaError> errors;

    public List<SofaError> getErrors() {
        return errors;
    }
}
