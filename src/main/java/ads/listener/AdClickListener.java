package ads.listener;

import android.os.IInterface;

/**
 * Binder interface that receives an ad click.
 */
public interface AdClickListener extends IInterface {
    void onAdClicked();
}
