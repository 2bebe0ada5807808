/*
 * Holds a remote binder and an interface descriptor so that subclasses can build request parcels
 * stamped with that descriptor, send them as binder transactions and read back any exception the
 * remote side wrote into the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class AdIdBaseProxy implements IInterface {
    private final IBinder remoteBinder;
    private final String descriptor;

    protected AdIdBaseProxy(IBinder remoteBinder, String descriptor) {
        this.remoteBinder = remoteBinder;
        this.descriptor = descriptor;
    }

    /**
     * Flag 0 makes this a two-way call that waits for the reply. The request is recycled in every
     * case. On success the caller owns the reply and must recycle it; a RuntimeException recycles
     * the reply before it is rethrown.
     */
    protected final Parcel transactAndRead(int code, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remoteBinder.transact(code, request, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remoteBinder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }
}
