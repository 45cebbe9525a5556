/*
 * Request body with integer st, action and pt fields and a QueryMemberDataBean payload that
 * carries a group_id. Each setter returns this for chaining.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class GroupMemberQueryPostBody {

    private int                     st;
    private int                     action;
    private int                     pt;
    private QueryMemberDataBean data;

    public int getSt() {
        return st;
    }

    public GroupMemberQueryPostBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public GroupMemberQueryPostBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public GroupMemberQueryPostBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public QueryMemberDataBean getData() {
        return data;
    }

    /**
     * Keeps the bean reference, so the group_id can still be changed through the bean after this
     * call.
     */
    public GroupMemberQueryPostBody setData(QueryMemberDataBean dataBean) {
        this.data = dataBean;
        return this;
    }



}
