/*
 * Payload that holds only a group_id string, set through a setter that returns this for chaining.
 */
package cmcm.cheetah.dappbrowser.model.network;

public class QueryMemberDataBean {

    private String group_id;

    public String getGroup_id() {
        return group_id;
    }

    public QueryMemberDataBean setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }

}
