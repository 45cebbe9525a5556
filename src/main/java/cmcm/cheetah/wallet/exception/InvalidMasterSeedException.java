package cmcm.cheetah.wallet.exception;

/**
 * A checked exception, so callers must catch it or declare it.
 */
public class InvalidMasterSeedException extends Exception {
    /**
     * Keeps t as the cause; a non-null t also supplies the message through its toString().
     */
    public InvalidMasterSeedException(Throwable t) {
        super(t);
    }
}
