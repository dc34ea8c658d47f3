package apn;

/**
 * A background load or test that the activity stops when it clears its listeners.
 */
public interface Cancellable2 {

    void stop();
}
