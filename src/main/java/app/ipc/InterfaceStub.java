/*
 * Service side of a binder interface. The constructor registers this object under the descriptor.
 * onTransact checks the caller's descriptor token on user codes, then hands the call to
 * handleTransaction, which subclasses override.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class InterfaceStub extends Binder implements IInterface {

    protected InterfaceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public final boolean onTransact(
            int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // codes above the last user call code are offered to the framework first
        if (code > LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws if the request was not started with this descriptor, as newRequestParcel
            // does.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // Framework codes that super does not handle also reach this method, without the
        // descriptor check.
        return handleTransaction(code, data, reply, flags);
    }

    protected boolean handleTransaction(
            int code, Parcel data, Parcel reply, int flags) {
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
