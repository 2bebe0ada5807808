package ads;

/**
 * Listener of the ad events that ForwardingAdListener relays.
 */
public interface AdEventListener {
    void onAdLoaded();

    void onAdClicked();

    void onAdLeftApplication();

    void onAdImpression();

    void onAdSwipeGestureClicked();

    void onAdClosedByUser();

    void onValueReceived(Object value);
}
