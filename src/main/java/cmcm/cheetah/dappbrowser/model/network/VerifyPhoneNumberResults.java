/*
 * Reply with a status code and a Data that holds one phone string; without that key, data stays
 * null.
 */
package cmcm.cheetah.dappbrowser.model.network;

/** The answer to a send-code request: the number the code went to (digits only). */
public class VerifyPhoneNumberResults {
    private int code;
    private Data data;

    public int getCode() { return code; }
    public Data getData() { return data; }

    public static class Data {
        private String phone;

        public String getPhone() { return phone; }
    }
}
