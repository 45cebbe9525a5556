/*
 * Gives PermanentService a concrete IPermanentBinder stub to return from onBind.
 */
package cmcm.cheetah.dappbrowser.service.binder;

import android.os.RemoteException;

public class PermanentBinder extends IPermanentBinder.PermanentBinderStub {

    public PermanentBinder() {
        super();
    }


    @Override
    public void setCount(int count) throws RemoteException {

    }
}
