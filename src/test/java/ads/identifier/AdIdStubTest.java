/*
 * Robolectric tests of AdIdStub's binder handling. asInterface returns null for a null binder, and
 * the stub itself once it has attached its own interface. For any other binder it returns a proxy
 * that turns each call into a transaction. One fake remote Binder records the transaction codes
 * and writes replies. A second fake replies with an exception, to check that the proxy call
 * rethrows it.
 */
package ads.identifier;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AdIdStubTest {
    /**
     * This is the interface token the proxy must write first: enforceInterface in the fake remote
     * throws if the proxy sends a different one.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    @Test
    public void asInterfaceGivesNullLocalObjectOrProxy() throws Exception {
        assertNull(AdIdStub.asInterface(null));

        AdIdStub local = new AdIdStub() {
            public String getId() { return "local"; }
            public boolean isLimited() { return false; }
            public boolean setOptOut(boolean enabled) { return enabled; }
        };
        // After the stub attaches itself under the descriptor, asInterface must hand back that
        // same object rather than wrap it in a proxy.
        local.attachInterface(local, DESCRIPTOR);
        assertSame(local, AdIdStub.asInterface(local));

        // A remote service: checks the token, answers 1 with an id, 6 with "limited", and 2 with
        // the opt-out flag it was sent.
        List<Integer> codes = new ArrayList<>();
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface(DESCRIPTOR);
                codes.add(code);
                reply.writeNoException();
                if (code == 1) {
                    reply.writeString("id-7");
                } else {
                    // Code 6 always answers 1, which is true. Code 2 echoes the int the proxy
                    // wrote, so setOptOut(false) returns false and setOptOut(true) returns true.
                    reply.writeInt(code == 6 ? 1 : data.readInt());
                }
                return true;
            }
        };
        AdIdInterface proxy = AdIdStub.asInterface(remote);
        assertSame(remote, proxy.asBinder());
        assertEquals("id-7", proxy.getId());
        assertTrue(proxy.isLimited());
        assertFalse(proxy.setOptOut(false));
        assertTrue(proxy.setOptOut(true));
        // Expected order: getId sends code 1, isLimited sends 6, and each setOptOut sends 2.
        assertEquals(Arrays.asList(1, 6, 2, 2), codes);
    }

    @Test
    public void proxyThrowsTheRemoteException() throws Exception {
        AdIdInterface proxy = AdIdStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                reply.writeException(new SecurityException("denied"));
                return true;
            }
        });
        try {
            proxy.getId();
            fail();
        } catch (SecurityException e) {
            assertEquals("denied", e.getMessage());
        }
    }
}
