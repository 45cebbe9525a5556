/*
 * Group payload with an id, title, master, avatar address, notice, attachment id and member map.
 * It is either filled field by field through chaining setters or built in one step from a Group,
 * the creating user's id and an avatar id.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.local.Group;
import cmcm.cheetah.dappbrowser.model.local.User;

import java.util.HashMap;
import java.util.Map;

public class GroupDataBean {

    private String                  group_id;
    private String                  title;
    private String                  master;
    private String                  avatar_addr;
    private String                  notice;
    private String                  attachment_id;
    private Map<String, String> member;



    /**
     * Leaves every field null until a setter assigns it.
     */
    public GroupDataBean() {

    }

    /**
     * Copies the id and title from the group, makes userId the master and stores avatarId as
     * attachment_id. It sets avatar_addr and notice to empty strings rather than leaving them
     * null.
     */
    public GroupDataBean(Group group, String userId, String avatarId) {
        this.group_id = group.getId();
        this.title = group.getTitle();

        this.master = userId;
        this.avatar_addr = "";
        this.notice = "";
        this.attachment_id = avatarId;
        // Keys are member user ids with empty-string values, so members u1 and u2 give {u1="",
        // u2=""}. A repeated id collapses to a single entry.
        Map<String, String> members = new HashMap<>();
        for (User user : group.getMembers()) {
            members.put(user.getUserId(), "");
        }

        this.member = members;
    }

    public String getNotice() {
        return notice;
    }

    public GroupDataBean setNotice(String notice) {
        this.notice = notice;
        return this;
    }

    public String getGroupId() {
        return group_id;
    }

    public GroupDataBean setGroupId(String group_id) {
        this.group_id = group_id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public GroupDataBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getAvatarAddr() {
        return avatar_addr;
    }

    public GroupDataBean setAvatarAddr(String avatar_addr) {
        this.avatar_addr = avatar_addr;
        return this;
    }

    public String getMaster() {
        return master;
    }

    public GroupDataBean setMaster(String master) {
        this.master = master;
        return this;
    }


    public Map<String, String> getMember() {
        return member;
    }

    public GroupDataBean setMember(Map<String, String> member) {
        this.member = member;
        return this;
    }

    public String getAttachmentId() {
        return attachment_id;
    }

    /**
     * Unlike the other setters, it returns void, so it cannot be part of a setter chain.
     */
    public void setAttachmentId(String attachmentId) {
        attachment_id = attachmentId;
    }


}
