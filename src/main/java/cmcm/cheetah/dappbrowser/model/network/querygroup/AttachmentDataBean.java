/*
 * Holds five string values describing an attachment tied to a group: an avatar address, the group
 * id, and the attachment's id, key and digest. Each setter stores its argument and returns the
 * same instance, so a caller can fill one in a single chained expression. Each getter returns
 * whatever was last set, or null if that value was never set.
 */
package cmcm.cheetah.dappbrowser.model.network.querygroup;

public class AttachmentDataBean {
    private String avatar_addr;

    private String group_id;
    private String attachment_id;

    private String attachment_key;

    private String attachment_digest;

    public String getAvatar_addr() {
        return avatar_addr;
    }

    public AttachmentDataBean setAvatar_addr(String avatar_addr) {
        this.avatar_addr = avatar_addr;
        return this;
    }

    public String getGroup_id() {
        return group_id;
    }

    public AttachmentDataBean setGroup_id(String group_id) {
        this.group_id = group_id;
        return this;
    }

    public String getAttachment_id() {
        return attachment_id;
    }

    public AttachmentDataBean setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
        return this;
    }

    public String getAttachment_key() {
        return attachment_key;
    }

    public AttachmentDataBean setAttachment_key(String attachment_key) {
        this.attachment_key = attachment_key;
        return this;
    }

    public String getAttachment_digest() {
        return attachment_digest;
    }

    public AttachmentDataBean setAttachment_digest(String attachment_digest) {
        this.attachment_digest = attachment_digest;
        return this;
    }
}
