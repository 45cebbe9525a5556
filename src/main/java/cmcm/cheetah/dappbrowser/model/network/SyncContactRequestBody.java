/*
 * Request body with only integer st, action and pt fields and no data payload. Its setters return
 * this, so the body can be built in one chain.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class SyncContactRequestBody {

    private int        st;
    private int        action;
    private int        pt;


    public int getSt() {
        return st;
    }

    public SyncContactRequestBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public SyncContactRequestBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public SyncContactRequestBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

}
