/*
 * Unchecked, so it can be thrown from callbacks that declare no exceptions.
 */
package cmcm.cheetah.dappbrowser.exception;

/** A permission result that the screen did not ask for. */
public class PermissionException extends RuntimeException {
    public PermissionException(String message) {
        super(message);
    }
}
