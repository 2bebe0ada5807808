package ads.listener;

/**
 * A task that runs its callback and hands on payloads.
 */
public abstract class CallbackTask {
    public abstract void executeTask();

    public abstract void onPayload(ValueHolder valueHolder);
}
