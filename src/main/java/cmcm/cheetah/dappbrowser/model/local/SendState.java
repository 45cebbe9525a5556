/*
 * Integer codes for a message's delivery state. The @State annotation lets Android lint flag any
 * int passed where @State is expected that is not one of these six constants.
 */
package cmcm.cheetah.dappbrowser.model.local;

import android.support.annotation.IntDef;

public class SendState {
    @IntDef({STATE_SENDING, STATE_SENT, STATE_FAILED, STATE_RECEIVED, STATE_LOCAL_ONLY, STATE_PENDING})
    public @interface State {
    }
    /**
     * The values must stay distinct; stored or compared states rely on each number meaning one
     * state.
     */
    public static final int STATE_SENDING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_RECEIVED = 3;
    public static final int STATE_LOCAL_ONLY = 4;
    public static final int STATE_PENDING = 5;
}
