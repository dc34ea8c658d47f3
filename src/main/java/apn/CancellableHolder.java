/*
 * Tracks running Cancellable loads, and Stoppable listeners through LoadListenerHolder.
 */
package apn;

public interface CancellableHolder extends LoadListenerHolder {

    void addCancellable(Cancellable cancellable);

    void removeCancellable(Cancellable cancellable);

}
