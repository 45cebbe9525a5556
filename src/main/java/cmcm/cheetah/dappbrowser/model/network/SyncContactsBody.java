/*
 * Holds integer st, action and pt fields with plain void setters, so each value is assigned in its
 * own statement rather than in a chain. All three fields default to 0.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class SyncContactsBody {

    private int st;
    private int action;
    private int pt;

    public SyncContactsBody() {
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getPt() {
        return pt;
    }

    public void setPt(int pt) {
        this.pt = pt;
    }

}
