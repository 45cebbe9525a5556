/*
 * Request body with integer st, action and pt fields and a GroupDataBean payload, filled through
 * setters that each return this for chaining.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class GroupCreatePostBody {

    private int            st;
    private int            action;
    private int            pt;
    private GroupDataBean data;

    public int getSt() {
        return st;
    }

    public GroupCreatePostBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public GroupCreatePostBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public GroupCreatePostBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public GroupDataBean getData() {
        return data;
    }

    /**
     * Stores the bean reference, so a GroupDataBean edited after this call is still seen by this
     * body.
     */
    public GroupCreatePostBody setData(GroupDataBean data) {
        this.data = data;
        return this;
    }

}
