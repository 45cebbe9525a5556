/*
 * A getter-only shape of the update push. pushid, title and content are set by JSON parsing, since
 * the class has no constructor or setters for them.
 */
package cmcm.cheetah.dappbrowser.model.local;

/** An update_message push: its id and the texts the notification shows. */
public class UpdateNotificationBean {
    private String pushid;
    private String title;
    private String content;

    public String getPushid() {
        return pushid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
