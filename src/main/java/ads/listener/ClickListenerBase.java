/*
 * Subclasses must implement all nine callbacks. An error arrives as an int code, and a payload
 * arrives wrapped in a ValueHolder rather than as a raw object.
 */
package ads.listener;

/**
 * Receiver of the ad events that an ad reports.
 */
public abstract class ClickListenerBase {
    public abstract void onErrorCode(int errorCode);

    public abstract void onAdLoaded();

    public abstract void onAdOpened();

    public abstract void onAdClicked();

    public abstract void onAdLeftApplication();

    public abstract void onAdImpression();

    public abstract void onAdSwipeGestureClicked();

    public abstract void onAdClosedByUser();

    public abstract void onValueReceived(ValueHolder value);
}
