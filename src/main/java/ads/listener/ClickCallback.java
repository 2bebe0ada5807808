/*
 * Binder interface exposing one callback, onClick, for reporting a click.
 */
package ads.listener;

import android.os.IInterface;

public interface ClickCallback extends IInterface {
    void onClick();
}
