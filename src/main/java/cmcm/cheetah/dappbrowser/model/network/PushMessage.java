/*
 * A flat, getter-only record of one push. Every field is a string, the id included, and fields a
 * given push type does not carry stay null. The field names follow the payload keys exactly,
 * underscores included, because Gson maps by field name here.
 */
package cmcm.cheetah.dappbrowser.model.network;

/**
 * A pushed message as the push payload carries it (JSON, read with Gson): its type, id and
 * routing (section, action), the texts shown, and for a dapp push the dapp's fields.
 */
public class PushMessage {
    /**
     * pushid identifies the push itself; id is a separate value the message carries.
     */
    private String pushid;
    private String section;
    private String action;
    private String type;
    private String id;
    private String title;
    private String content;
    /**
     * name through author carry the same dapp values as the fields of AppsPush; large_icon has no
     * counterpart there.
     */
    private String name;
    private String short_desc;
    private String long_desc;
    private String preview;
    private String banner;
    private String url;
    private String large_icon;
    private String author;

    public String getPushid() {
        return pushid;
    }

    public String getSection() {
        return section;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getShort_desc() {
        return short_desc;
    }

    public String getLong_desc() {
        return long_desc;
    }

    public String getPreview() {
        return preview;
    }

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public String getLarge_icon() {
        return large_icon;
    }

    public String getAuthor() {
        return author;
    }
}
