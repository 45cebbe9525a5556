/*
 * Incoming request that lists, by name, the fields an Init reply should fill.
 */
package cmcm.cheetah.dappbrowser.model.sofa;

import java.util.List;

public class InitRequest {
    private List<String> values;

    public List<String> getValues() {
        return values;
    }
}
