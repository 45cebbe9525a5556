/*
 * The shape of a token-change push for a JSON reader to fill. The fields have no setters, so
 * instances come from parsing.
 */
package cmcm.cheetah.dappbrowser.model.local;

/** A token_change push: its id and the change (uptoken, downtoken, raise, fall) with its texts. */
public class TokenChangeMessage {
    private String pushid;
    private Content content;

    public String getPushid() {
        return pushid;
    }

    public Content getContent() {
        return content;
    }

    /**
     * The nested JSON object under "content"; changetype says which kind of change it is.
     */
    public static class Content {
        private String changetype;
        private String title;
        private String content;

        public String getChangetype() {
            return changetype;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
