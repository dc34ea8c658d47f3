package apn;

/**
 * Defines behaviour of classes that are able to listen to loading of settings.
 */
public interface SettingsLoadListener extends CancellableHolder {
    
    /**
     * This method is called when loading starts.
     */
    void onLoadStart();
    
    /**
     * This method is called when loading finishes.
     */
    void onLoadEnd();

} //interface SettingsLoadListener
