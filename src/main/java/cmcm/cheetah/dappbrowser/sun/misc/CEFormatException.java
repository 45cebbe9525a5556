/*
 * Declares an IOException subtype with no members, so callers can catch it separately.
 */
package cmcm.cheetah.dappbrowser.sun.misc;

import java.io.IOException;

public class CEFormatException extends IOException {

}
