/*
 * Generic request body with integer st, action and pt fields and a data payload of type T. The
 * setters return this for chaining.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class GroupPostBody<T> {

    private int    st;
    private int    action;
    private int    pt;
    private T data;

    public int getSt() {
        return st;
    }

    public GroupPostBody setSt(int st) {
        this.st = st;
        return this;
    }

    public int getAction() {
        return action;
    }

    public GroupPostBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public GroupPostBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    public T getData() {
        return data;
    }

    /**
     * Stores the payload reference as given, and getData hands it back typed as T.
     */
    public GroupPostBody setData(T data) {
        this.data = data;
        return this;
    }


}
