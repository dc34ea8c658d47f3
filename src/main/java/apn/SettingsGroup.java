package apn;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Represents a group of APN settings.
 */
public class SettingsGroup implements Cancellable, Stoppable {
    
    /**
     * An empty list. 
     */
    public static final List EMPTY_LIST = new LinkedList();
    
    /**
     * List of listeners. 
     */
    private ArrayList listeners = new ArrayList();
    
    /**
     * The IAP settings.
     */
    protected List iapSettings = SettingsGroup.EMPTY_LIST;

    /**
     * The MMS settings.
     */
    protected List mmsSettings = SettingsGroup.EMPTY_LIST;

    /**
     * Concrete loader. 
     */
    private SettingsLoader loadTask;

    /**
     * The id and the users-friendly name of this group. 
     */
    private String id, name;
    
    /**
     * The reference to listener. 
     */
    private SettingsLoadListener listener;
    
    /**
     * Initializes the instance.
     * 
     * @param id The id of this group.
     */
    public SettingsGroup(final String id) {
        this.id = id;
    } //SettingsGroup()
    
    /**
     * Returns the list of MMS settings that match the given setting based on the name.
     * 
     * @param iapSetting The setting to match.
     * @return The matching MMS settings.
     */
    public List findMatchingMms(final ApnSetting iapSetting) {
        
        // A new LinkedList is returned every time. SettingSaver casts the result to LinkedList, so
        // the type must stay.
        final List result = new LinkedList();
        
        if (this.mmsSettings != null) {
            
            // A single MMS setting is returned whatever its name. Otherwise a name must contain
            // both the IAP name and "MMS". For example, IAP "Internet" matches "Internet MMS". If
            // nothing matches, names exactly "MMS" are taken. An empty IAP name matches every name
            // containing "MMS".
            if (this.mmsSettings.size() == 1) {
                result.add(this.mmsSettings.get(0));
            } //if
            else {
                
                //First we search exact matches.
                
                for (final ApnSetting mms: (List<ApnSetting>)this.mmsSettings)
                    if (mms.getName().contains(iapSetting.getName()) &&
                         mms.getName().contains("MMS"))
                        result.add(mms);
                
                //If no exact match is found, we search MMS-only matches.
                
                if (result.size() == 0)
                    for (final ApnSetting mms: (List<ApnSetting>)this.mmsSettings)
                        if (mms.getName().equals("MMS"))
                            result.add(mms);
                           
            } //else
            
        } //if
        
        return result;
        
    } //findMatchingMms()
    
    /**
     * Returns the users-friendly name of this group. 
     *  
     * @return The name of this group.
     */
    public String getName() {
        return this.name;
    } //getName() 
    
    /**
     * Starts loading the settings of this group, reporting to the given listener.
     * 
     * @param listener The listener of the loading.
     */
    public void start(final SettingsLoadListener listener) {
        this.listener = listener;
        // Each call builds a new loader, since an AsyncTask can be executed only once.
        this.loadTask = new SettingsLoader(this, this.listener);
        this.loadTask.execute((Void[])null);
    } //start() 
    
    /**
     * Returns the string representation of this object, which is the user friendly name of it.
     * 
     * @return The user-friendly name of this object.
     */
    @Override
    public String toString() {
        return this.getName();
    } //toString() 
    
    /**
     * Returns the list of IAP settings that belong to this group.
     * 
     * @return The IAP settings in this group.
     */
    public List getIapSettings() {
        return this.iapSettings;
    } //getIapSettings() 
    
    /**
     * Returns the list of MMS settings that belong to this group.
     * 
     * @return The MMS settings in this group.
     */
    public List getMmsSettings() {
        return this.mmsSettings;
    } //getMmsSettings()
    
    /**
     * Returns the id of this group.
     * 
     * @return This group's id.
     */
    public String getId() {
        return this.id;
    } //getId()
    
    /**
     * Sets the users-friendly name of this group. 
     *  
     * @param name The name.
     */
    public void setName(final String name) {
        this.name = name;
    }
    
    @Override
    public void cancel() {
        // Only a running loader is cancelled. Pending or finished loaders are left alone.
        if (this.loadTask != null && this.loadTask.getStatus() == android.os.AsyncTask.Status.RUNNING)
            this.loadTask.cancel(true);
    } //cancel() 

    @Override
    public void retry() {
        // Requires start to have been called and stop not since, because loadTask must be
        // non-null. Only a cancelled loader is restarted.
        if (this.loadTask.isCancelled()) {
            this.loadTask = new SettingsLoader(this, this.listener);
            this.loadTask.execute((Void[])null);
        } //if
    } //retry()
    
    /**
     * Tells the class to stop its business.
     */
    @Override
    public void stop() {
        if (this.loadTask != null)
            loadTask.cancel(true);
        // After stop, cancel does nothing until start is called again.
        this.loadTask = null;
    } //stop() 
    
    /**
     * @param iapSetting The IAP setting to add.
     */
    public void addIapSetting(final ApnSetting iapSetting) {
        // EMPTY_LIST is shared by every group. It is checked by identity and swapped for a private
        // list on the first add, so no group writes into it.
        if (this.iapSettings == EMPTY_LIST) 
            this.iapSettings = new ArrayList();
        this.iapSettings.add(iapSetting);
    }
    
    public void addMmsSetting(final ApnSetting mmsSetting) {
        if (this.mmsSettings == EMPTY_LIST) 
            this.mmsSettings = new ArrayList();
        this.mmsSettings.add(mmsSetting);
    }
    
} //class SettingsGroup
