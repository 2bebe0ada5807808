package ads.listener;

/**
 * Carries a value that an ad event or task hands on.
 */
public interface ValueHolder {
    Object getValue();
}
