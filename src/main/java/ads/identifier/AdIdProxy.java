/*
 * Client side of the id service. Each method stamps a request with the service descriptor and
 * sends it under a fixed transaction code: 1 for the id, 6 for the limited flag and 2 for opt-out.
 * It then reads one value from the reply and recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdIdProxy extends AdIdBaseProxy implements AdIdInterface {
    AdIdProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // transactAndRead has already recycled the request, so only the reply is left for this
        // method to free.
        Parcel reply = transactAndRead(1, obtainRequestParcel());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    @Override
    public final boolean isLimited() throws RemoteException {
        Parcel reply = transactAndRead(6, obtainRequestParcel());
        boolean b = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return b;
    }

    @Override
    public final boolean setOptOut(boolean enabled) throws RemoteException {
        Parcel obtainRequestParcel = obtainRequestParcel();
        // The flag goes after the interface token that obtainRequestParcel already wrote, so the
        // argument follows the header.
        ParcelHelper.writeBoolean(obtainRequestParcel, enabled);
        Parcel reply = transactAndRead(2, obtainRequestParcel);
        boolean b = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return b;
    }
}
