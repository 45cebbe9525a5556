/*
 * Payload that names a group by group_id and lists member ids in member, set through chaining
 * setters that return this.
 */
package cmcm.cheetah.dappbrowser.model.network;

import java.util.List;

public class DeleteMemberDataBean {

    private List<String> member;
    private String           group_id;

    public List<String> getMember() {
        return member;
    }

    /**
     * Keeps the caller's list instance.
     */
    public DeleteMemberDataBean setMember(List<String> member) {
        this.member = member;
        return this;
    }

    public String getGroup_id() {
        return group_id;
    }

    public DeleteMemberDataBean setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }
}
