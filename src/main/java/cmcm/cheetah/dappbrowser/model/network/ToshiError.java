/*
 * One error entry holding an id and a message string.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class ToshiError {
    private String id;
    private String message;
}
