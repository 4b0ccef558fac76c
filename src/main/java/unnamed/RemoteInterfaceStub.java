/*
 * Binder base that registers itself for a descriptor and routes transactions. Codes above
 * LAST_CALL_TRANSACTION go first to Binder's own handling. User codes must carry the matching
 * interface token before onOtherTransact sees them, and onOtherTransact returns false unless a
 * subclass overrides it.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteInterfaceStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    public RemoteInterfaceStub(String descriptor) {
        // attachInterface makes queryLocalInterface return this object to callers in the same
        // process.
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return onOtherTransact(code, data, reply, flags);
    }

    public boolean onOtherTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        return false;
    }
}
