package apn;

import android.os.AsyncTask;

import app.network.ConfigLoader;

/**
 * Responsible for loading the APN settings of a group in the background. 
 */
public class SettingsLoader extends AsyncTask {
    
    /**
     * The group of settings to load. 
     */
    final SettingsGroup owner;
    
    /**
     * A reference to the listener. 
     */
    private SettingsLoadListener listener;
    
    /**
     * Initializes the instance with parent whose setting will be loaded.
     * @param owner The parent that receives the settings.
     * @param listener The object that is able to listen to the begin and end of the settings-loading process. 
     */
    public SettingsLoader(final SettingsGroup owner, final SettingsLoadListener listener) {
        super();
        this.owner = owner;
        this.listener = listener;
    } //SettingsLoader() 

    @Override
    protected Void doInBackground(final Object... params) {
      return this.loadInBackground((Void[])params);
    } //doInBackground()

    @Override
    protected void onPostExecute(final Object result) {
        this.finishLoad((Void)result);
    } //onPostExecute()
    
    @Override
    protected final void onPreExecute() {
        
        // Runs on the UI thread before the background work. The group is registered as cancellable
        // and as load listener before onLoadStart. The listener must be non-null here.
        this.listener.addCancellable(this.owner);
        this.listener.addLoadListener(this.owner);
        this.listener.onLoadStart();
        
    } //onPreExecute() 
    
    protected final Void loadInBackground(final Void... params) {
        // Fills the owner group on the background thread.
        ConfigLoader.loadSettings(this.owner);
        return null;
    } //loadInBackground()
    
    protected final void finishLoad(final Void result) {
        
        if (this.listener != null) {
            // The group is still registered as load listener while onLoadEnd runs and is removed
            // afterwards. A cancelled task never reaches onPostExecute, so then the group stays
            // registered.
            this.listener.removeCancellable(this.owner);
            this.listener.onLoadEnd();
            this.listener.removeLoadListener(this.owner);
        } //if
        
    } //finishLoad() 
    
} //class SettingsLoader
