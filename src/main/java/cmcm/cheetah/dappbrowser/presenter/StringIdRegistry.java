/*
 * Gives each string tag a stable int, synchronised across threads: a tag's first call takes the
 * next counter value starting at 0, and later calls return it.
 */
package cmcm.cheetah.dappbrowser.presenter;

import java.util.HashMap;

public class StringIdRegistry {
    private static final HashMap<String, Integer> idMap = new HashMap<>();
    private static int nextId = 0;

    public static synchronized int idFor(String tag) {
        Integer id = idMap.get(tag);
        if (id != null) {
            return id;
        } else {
            id = nextId;
            idMap.put(tag, id);
            nextId++;
            return id;
        }
    }
}
