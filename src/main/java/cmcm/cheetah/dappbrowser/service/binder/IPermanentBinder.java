/*
 * Defines a Binder interface with one call, setCount, plus an abstract stub that dispatches
 * incoming transactions to it. The stub attaches itself under the interface descriptor and answers
 * INTERFACE_TRANSACTION with that descriptor. Code 1 reads one int for setCount, and other codes
 * fall through to Binder's default handling.
 */
package cmcm.cheetah.dappbrowser.service.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPermanentBinder extends IInterface {

    static abstract class PermanentBinderStub extends Binder implements IPermanentBinder {

        public PermanentBinderStub() {
            attachInterface(this, "cmcm.cheetah.dappbrowser.service.binder.IPermanentBinder");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("cmcm.cheetah.dappbrowser.service.binder.IPermanentBinder");
                    return true;
                case 1:
                    // enforceInterface rejects a parcel written under a different descriptor, so
                    // setCount only runs on matching calls.
                    data.enforceInterface("cmcm.cheetah.dappbrowser.service.binder.IPermanentBinder");
                    setCount(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

    void setCount(int  count) throws RemoteException;
}
