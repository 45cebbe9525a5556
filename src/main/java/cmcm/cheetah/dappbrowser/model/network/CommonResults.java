/*
 * Read-only: code and msg are filled by JSON parsing and have no setters.
 */
package cmcm.cheetah.dappbrowser.model.network;

/** The plain answer of the user and group API: code 0 is success, msg says why not. */
public class CommonResults {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
}
