/*
 * Declares three remote calls: fetch an id string, query a limited flag, and set an opt-out flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdIdInterface extends IInterface {
    String getId() throws RemoteException;

    boolean isLimited() throws RemoteException;

    boolean setOptOut(boolean enabled) throws RemoteException;
}
