// Stand-in for the Google Mobile Ads SDK's binder base class (the SDK is not served here).
package com.google.android.gms.internal.ads;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class sj extends Binder implements IInterface {

    protected sj(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Handles a call whose interface token matched; false leaves the code unhandled. */
    protected abstract boolean M5(int code, Parcel data, Parcel reply, int flags);

    /**
     * System codes (above LAST_CALL_TRANSACTION, e.g. INTERFACE_TRANSACTION) go to Binder; any
     * other call must carry this interface's token (else SecurityException) and goes to M5.
     */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(getInterfaceDescriptor());
        return M5(code, data, reply, flags);
    }
}
