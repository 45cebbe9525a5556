/*
 * Request body with integer pt and st fields and a nested phone list that setPhone builds.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.ArrayList;
import java.util.List;

public class ContactImportRequestBody {
    private List<List<String>> phone;
    private int pt;
    private int st;

    /**
     * Wraps each number as a two-item list with an empty second entry, so ["123", "456"] becomes
     * [["123", ""], ["456", ""]]. An empty list gives an empty outer list, and each call replaces
     * any earlier value.
     */
    public ContactImportRequestBody setPhone(List<String> phone) {
        List<List<String>> phones = new ArrayList<>();
        for (String num : phone) {
            List<String> pair = new ArrayList<>();
            pair.add(num);
            pair.add("");
            phones.add(pair);
        }
        this.phone = phones;
        return this;
    }

    public List<List<String>> getPhone() {
        return phone;
    }

    public int getPt() {
        return pt;
    }

    public ContactImportRequestBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public int getSt() {
        return st;
    }

    public ContactImportRequestBody setSt(int st) {
        this.st = st;
        return this;
    }
}
