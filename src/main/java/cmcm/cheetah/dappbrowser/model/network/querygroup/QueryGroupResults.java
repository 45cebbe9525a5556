/*
 * Reply to a group query: code and msg, then a DataBean that holds the GroupBean and a list of the
 * local User model. Fields keep the reply's snake_case keys, while the getters use camelCase.
 */
package cmcm.cheetah.dappbrowser.model.network.querygroup;

import java.util.List;

import cmcm.cheetah.dappbrowser.model.local.User;

/** The answer to QueryGroupPostBody: code 0 with the group and its members, else no data. */
public class QueryGroupResults {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private GroupBean group;
        /**
         * Members are parsed straight into User, so User's field names must match the reply's
         * member keys.
         */
        private List<User> user;

        public GroupBean getGroup() {
            return group;
        }

        public List<User> getUser() {
            return user;
        }
    }

    public static class GroupBean {
        private String group_id;
        private String title;
        private String master;
        /** The avatar's address (a String; "" for none). */
        private Object avatar;
        private String attachment_key;
        private String attachment_digest;

        /**
         * Getters can be renamed freely, because the field names are what the parser matches.
         */
        public String getGroupId() {
            return group_id;
        }

        public String getTitle() {
            return title;
        }

        public String getMaster() {
            return master;
        }

        /**
         * Returns the raw Object, so check its type before using it as text.
         */
        public Object getAvatar() {
            return avatar;
        }

        public String getAttachmentKey() {
            return attachment_key;
        }

        public String getAttachmentDigest() {
            return attachment_digest;
        }
    }
}
