/*
 * Request body with integer st, action and pt fields and a DeleteUserDataBean payload. Every
 * setter returns this, so the calls can be chained while building it.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class DeleteFromContactRequestBody {

    private int                    st;
    private int                    action;
    private int                    pt;
    private DeleteUserDataBean data;

    public int getSt() {
        return st;
    }

    public DeleteFromContactRequestBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public DeleteFromContactRequestBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public DeleteFromContactRequestBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public DeleteUserDataBean getData() {
        return data;
    }

    /**
     * Keeps a reference to the given bean rather than a copy, so changes made to the bean after
     * this call still appear in this body.
     */
    public DeleteFromContactRequestBody setData(DeleteUserDataBean dataBean) {
        this.data = dataBean;
        return this;
    }



}
