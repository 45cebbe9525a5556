/*
 * Makes short random ids from the first eight hex characters of a random UUID.
 */
package cmcm.cheetah.feedback.Util;

import java.util.UUID;

public class ShortIdGenerator {
    public static String randomShortId() {
        String id = UUID.randomUUID().toString();
        if (id != null && id.length() >= 8) {
            id = id.substring(0, 8);
        }
        return id;
    }
}
