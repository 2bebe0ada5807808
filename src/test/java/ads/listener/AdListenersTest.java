/*
 * Robolectric tests of three listener adapters. ForwardingAdListener relays ClickListenerBase
 * events to an AdEventListener. ForwardingTask hands its value and payloads to a ResultCallback.
 * AdClickListenerStub answers binder transactions. Every test appends to the shared events list
 * and then checks the whole list, so each expected sequence also proves which calls produced
 * nothing. JUnit builds a new instance for each test, so the list starts empty every time.
 */
package ads.listener;

import android.os.Parcel;

import ads.AdEventListener;
import ads.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdListenersTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Fires each ClickListenerBase callback once, in declaration order. Error code 3 and
     * onAdOpened are included so the test can show that neither is relayed.
     */
    private void fireAll(ClickListenerBase l, ValueHolder value) {
        l.onErrorCode(3);
        l.onAdLoaded();
        l.onAdOpened();
        l.onAdClicked();
        l.onAdLeftApplication();
        l.onAdImpression();
        l.onAdSwipeGestureClicked();
        l.onAdClosedByUser();
        l.onValueReceived(value);
    }

    @Test
    public void forwardingAdListenerRelaysAllButErrorAndOpened() {
        fireAll(new ForwardingAdListener(new AdEventListener() {
            public void onAdLoaded() { events.add("loaded"); }
            public void onAdClicked() { events.add("clicked"); }
            public void onAdLeftApplication() { events.add("left"); }
            public void onAdImpression() { events.add("impression"); }
            public void onAdSwipeGestureClicked() { events.add("swipe"); }
            public void onAdClosedByUser() { events.add("closed"); }
            public void onValueReceived(Object value) { events.add("value " + value); }
        }), () -> 42);
        // The holder's value 42 reaches onValueReceived as the plain value, not as the holder.
        assertEquals(Arrays.asList("loaded", "clicked", "left", "impression", "swipe", "closed", "value 42"), events);

        // A null listener drops every event, even a null value holder.
        fireAll(new ForwardingAdListener(null), null);
    }

    @Test
    public void forwardingTaskRunsOnlyWithCallbackAndValue() {
        ResultCallback callback = new ResultCallback() {
            public void onResult(Object result) { events.add("result " + result); }
            public void onPayload(Object payload) { events.add("payload " + payload); }
        };
        new ForwardingTask(callback, "v").executeTask();
        new ForwardingTask(callback, null).executeTask();
        new ForwardingTask(null, "v").executeTask();
        new ForwardingTask(callback, null).onPayload(() -> "p");
        new ForwardingTask(null, "v").onPayload(null);
        // onResult fires only for a non-null callback with a non-null value. onPayload fires only
        // for a non-null callback with a non-null holder. The other three calls add nothing.
        assertEquals(Arrays.asList("result v", "payload p"), events);
    }

    @Test
    public void clickStubHandlesTransactionOneOnly() throws Exception {
        AdClickListenerStub stub = new AdClickListenerStub() {
            public void onAdClicked() { events.add("click"); }
        };
        Parcel reply = Parcel.obtain();
        assertTrue(stub.transact(1, request(), reply, 0));
        assertEquals(Arrays.asList("click"), events);
        // The four bytes are the single zero int that writeNoException writes, so readException
        // then returns without throwing.
        assertEquals(4, reply.dataSize());
        reply.readException();

        Parcel other = Parcel.obtain();
        // An unknown code returns false, writes no reply and does not call onAdClicked.
        assertFalse(stub.transact(2, request(), other, 0));
        assertEquals(0, other.dataSize());
        assertEquals(1, events.size());
    }

    private static Parcel request() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.ads.internal.client.IAdClickListener");
        return data;
    }
}
