package ads;

/**
 * Receives the result and the payloads of a ForwardingTask.
 */
public interface ResultCallback {
    void onResult(Object result);

    void onPayload(Object payload);
}
