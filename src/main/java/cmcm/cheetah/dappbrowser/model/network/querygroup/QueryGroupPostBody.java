/*
 * Carries a group id and two integer values, action and pt, for a group query. Setters return the
 * same instance for chaining, and the ints stay 0 until they are set.
 */
package cmcm.cheetah.dappbrowser.model.network.querygroup;

public class QueryGroupPostBody {
    private String group_id;
    private int action;
    private int pt;

    public String getGroup_id() {
        return group_id;
    }

    public QueryGroupPostBody setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }

    public int getAction() {
        return action;
    }

    public QueryGroupPostBody setAction(int action) {
        this.action = action;
        return this;
    }

    public int getPt() {
        return pt;
    }

    public QueryGroupPostBody setPt(int pt) {
        this.pt = pt;
        return this;
    }

    /**
     * Prints all three fields with the group id in quotes, so a null id appears as
     * group_id='null'.
     */
    @Override
    public String toString() {
        return "QueryGroupPostBody{" +
                "group_id='" + group_id + '\'' +
                ", action=" + action +
                ", pt=" + pt +
                '}';
    }
}
