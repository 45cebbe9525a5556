/*
 * Request body with integer st, action and pt fields and a DeleteMemberDataBean payload that names
 * a group and the members to drop. The setters return this, so the body can be assembled in one
 * chain.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class GroupMemberDeletePostBody {

    private int                    st;
    private int                    action;
    private int                    pt;
    private DeleteMemberDataBean data;

    public int getSt() {
        return st;
    }

    public GroupMemberDeletePostBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public GroupMemberDeletePostBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public GroupMemberDeletePostBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public DeleteMemberDataBean getData() {
        return data;
    }

    /**
     * Holds the given bean by reference rather than copying it.
     */
    public GroupMemberDeletePostBody setData(DeleteMemberDataBean dataBean) {
        this.data = dataBean;
        return this;
    }

}
