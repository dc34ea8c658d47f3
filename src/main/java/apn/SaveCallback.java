package apn;

/**
 * Defines the behaviour of callbacks to be executed when a save of some settings is done. 
 */
public interface SaveCallback {
    
    /**
     * This method is called when the setting saving process gets completed.
     */
    void onSaved();
    
} //interface SaveCallback
