package apn;

public interface LoadListenerHolder {

    void addLoadListener(Cancellable2 cancellable);

    /**
     * Called by the load task when a load attempt fails.
     */
    void removeLoadListener(Cancellable2 cancellable);

}
