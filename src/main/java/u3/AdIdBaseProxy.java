package u3;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for the binder client proxy. Every request carries the interface token, and every reply
 * must be recycled by the caller.
 */
public class AdIdBaseProxy implements IInterface {
    private final IBinder remoteBinder;
    private final String descriptor;

    protected AdIdBaseProxy(IBinder iBinder, String str) {
        remoteBinder = iBinder;
        descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    }

    /**
     * Always recycles the request parcel. The reply is returned open and is recycled here only
     * when a runtime exception escapes.
     */
    protected final Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.remoteBinder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            obtain.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    @Override // android.os.IInterface
    public final IBinder asBinder() {
        return this.remoteBinder;
    }

    /**
     * The interface token comes first so the remote side can check which interface the call
     * targets.
     */
    protected final Parcel obtainRequestParcel() {
        Parcel obtain = Parcel.obtain();
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }
}
