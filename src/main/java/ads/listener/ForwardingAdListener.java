/*
 * Relays ad lifecycle events to an AdEventListener given at construction. Each relaying method
 * checks the listener for null first, so a null listener turns every event into a no-op. Error
 * codes and open events are not passed on, and received values are unwrapped from their holder
 * before delivery.
 */
package ads.listener;

import ads.AdEventListener;

public final class ForwardingAdListener extends ClickListenerBase {
    /**
     * May be null; every use below is guarded.
     */
    private final AdEventListener listener;

    public ForwardingAdListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onErrorCode(int errorCode) {
    }

    @Override
    public final void onAdLoaded() {
        if (listener != null)
            listener.onAdLoaded();
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public final void onAdClicked() {
        if (listener != null)
            listener.onAdClicked();
    }

    @Override
    public final void onAdLeftApplication() {
        if (listener != null)
            listener.onAdLeftApplication();
    }

    @Override
    public final void onAdImpression() {
        if (listener != null)
            listener.onAdImpression();
    }

    @Override
    public final void onAdSwipeGestureClicked() {
        if (listener != null)
            listener.onAdSwipeGestureClicked();
    }

    @Override
    public final void onAdClosedByUser() {
        if (listener != null)
            listener.onAdClosedByUser();
    }

    @Override
    public final void onValueReceived(ValueHolder value) {
        // The listener gets the holder's inner value, not the holder itself.
        if (listener != null)
            listener.onValueReceived(value.getValue());
    }
}
