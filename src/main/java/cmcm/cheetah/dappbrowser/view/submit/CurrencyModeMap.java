/*
 * Empty final class with no fields or methods.
 */
package cmcm.cheetah.dappbrowser.view.submit;

public final class CurrencyModeMap {
}
