/*
 * Response holder with a code, a msg, an st value and a list of User records. The getter names
 * differ from the field names: getResults returns data and getTimestamp returns st.
 */
package cmcm.cheetah.dappbrowser.model.network;

import cmcm.cheetah.dappbrowser.model.local.User;

import java.util.List;

public class ContactImportResults {
    private int code;
    private int st;
    private String msg;
    private List<User> data;

    public List<User> getResults() {
        return data;
    }

    public int getCode() {
        return code;
    }

    public int getTimestamp() {
        return st;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Sets the data field that getResults reads.
     */
    public void setResults(List<User> data) {
        this.data = data;
    }
}
