/*
 * Saves a chosen IAP setting off the UI thread, then each MMS setting its group matches to it, and
 * tells the SaveCallback when done. Each save goes through ConfigLoader.fetchParameters with up to
 * three attempts.
 */
package apn;

import android.os.AsyncTask;

import java.util.LinkedList;

import app.network.ConfigLoader;

/**
 * This class is responsible for executing the saving of the setting. 
 */
public class SettingSaver extends AsyncTask implements Stoppable {
    
    private final SaveCallback callback;
    private final ApnSetting setting;
    
    public SettingSaver(final SaveCallback callback, final ApnSetting setting) {
        this.setting = setting;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(final Object... params) {
        return this.saveInBackground((Void[])params);
    }

    @Override
    protected void onPostExecute(final Object result) {
        this.finishSave((Void)result);
    }
    
    protected final Void saveInBackground(final Void... params) {        
        
        // A success sets retries to -1 to leave the loop, and each exception uses up one attempt.
        // After three failures the setting is skipped without notice.
        int retries = 3;
        
        //First we save the IAP setting.
        
        while (retries > 0) {
            try {
                ConfigLoader.fetchParameters(this.setting);
                retries = -1;
            }
            catch (Exception exception) {
                --retries;
            }
            
        } //while
        
        //Then we save the matching mms settings.
        
        LinkedList mms = (LinkedList)this.setting.getGroup().findMatchingMms(this.setting);
        
        // Each matching MMS setting gets its own three attempts, so a failure on one does not stop
        // the rest.
        for (int index=0; index < mms.size(); ++index) {
            
            retries = 3;
            
            while (retries > 0) {
                try {
                    ConfigLoader.fetchParameters((ApnSetting)mms.get(index));
                    retries = -1;
                }
                catch (Exception exception) {
                    --retries;
                }
                
            } //while
            
        } //for
        
        return null;
    }   
    
    protected final void finishSave(final Void result) {
        // Runs on the UI thread whether or not the saves succeeded, since failed saves are not
        // reported.
        this.callback.onSaved();
        super.onPostExecute(result);
    } //finishSave()
    
    @Override
    public final void stop() {
        cancel(true);
    }

} //class SettingSaver
