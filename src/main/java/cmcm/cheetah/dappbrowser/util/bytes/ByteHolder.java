/*
 * Keeps a byte array reference that setData replaces, alongside a preallocated zero-length array.
 */
package cmcm.cheetah.dappbrowser.util.bytes;

public class ByteHolder {

    private byte[] emptyData = new byte[0];

    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }
}
