/*
 * Receives binder transactions for the IAdClickListener descriptor handed to its superclass and
 * turns code 1 into onAdClicked, which concrete subclasses implement.
 */
package ads.listener;

import android.os.Parcel;

import com.google.android.gms.internal.ads.sj;

public abstract class AdClickListenerStub extends sj implements AdClickListener {
    public AdClickListenerStub() {
        super("com.google.android.gms.ads.internal.client.IAdClickListener");
    }

    // Transaction code 1 dispatches a click.
    @Override
    protected final boolean M5(int code, Parcel data, Parcel reply, int flags) {
        if (code == 1) {
            this.onAdClicked();
            // Marks the reply as completed without error for the side reading it.
            reply.writeNoException();
            return true;
        } else {
            return false;
        }
    }
}
