/*
 * Task that hands a stored value to a ResultCallback when run, and forwards the inner value of any
 * payload holder to the same callback.
 */
package ads.listener;

import ads.ResultCallback;

public final class ForwardingTask extends CallbackTask {
    private final ResultCallback callback;
    private final Object value;

    public ForwardingTask(ResultCallback callback, Object value) {
        this.callback = callback;
        this.value = value;
    }

    @Override
    public final void executeTask() {
        // Skips delivery when either one is null.
        if (callback != null && value != null)
            callback.onResult(value);
    }

    @Override
    public final void onPayload(ValueHolder valueHolder) {
        if (callback != null)
            callback.onPayload(valueHolder.getValue());
    }
}
