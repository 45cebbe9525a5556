/*
 * A checked exception, so code that reads the currency must catch it or declare it.
 */
package cmcm.cheetah.dappbrowser.exception;

/** Thrown when no local currency is set. */
public class CurrencyException extends Exception {
    public CurrencyException(String message) {
        super(message);
    }
}
