/*
 * Request body with integer st, action and pt fields and an AddUserDataBean payload. Each setter
 * returns this, so the whole body can be built in one chained expression.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class AddToContactRequestBody {

    private int                st;
    private int                action;
    private int                pt;
    private AddUserDataBean data;

    public int getSt() {
        return st;
    }

    public AddToContactRequestBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public AddToContactRequestBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public AddToContactRequestBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public AddUserDataBean getData() {
        return data;
    }

    /**
     * Stores the bean reference itself, so later edits to that bean show up in this body.
     */
    public AddToContactRequestBody setData(AddUserDataBean dataBean) {
        this.data = dataBean;
        return this;
    }



}
