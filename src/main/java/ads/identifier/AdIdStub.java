/*
 * Turns a binder into an AdIdInterface. A null binder stays null, and an object in the same
 * process that implements the interface is returned directly. Any other binder is wrapped in an
 * AdIdProxy.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdIdStub extends BaseStub implements AdIdInterface {
    public static AdIdInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        if (queryLocalInterface instanceof AdIdInterface) {
            return (AdIdInterface) queryLocalInterface;
        }
        return new AdIdProxy(iBinder);
    }
}
