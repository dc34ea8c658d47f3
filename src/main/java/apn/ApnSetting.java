package apn;

import java.security.InvalidParameterException;
import java.util.LinkedList;

import junit.framework.Assert;

import app.core.DebugLog;

/**
 * Represents a specific APN setting. 
 */
public final class ApnSetting {
    
    /**
     * The profile to which this APN setting belongs. 
     */
    private SettingsGroup group;
    
    /**
     * The reference value of this APN setting.
     */
    private String key;
    
    /**
     * The type, one of "iapsetting", "mmssetting" or "wapsetting".
     */
    private String type;
    
    
    /**
     * Human-friendly name of the APN setting. 
     */
    private String name;
    
    /**
     * The list of entries belonging to the APN setting.
     */
    private LinkedList entries;

    /**
     * Provides a detailed name for the APN setting.
     * @return The apnsetting name. 
     * @see #getName()
     */
    @Override
    public String toString() {
        return this.getName();
    } //toString() 
    
    /**
     * Builds a new APN setting.
     */
    public ApnSetting() {
    	this.entries = new LinkedList();
    	// Defaults that satisfy the invariants: type "iapsetting" and a non-null name. The key
    	// stays null.
    	this.type = "iapsetting";
    	this.name = "";
        this.checkInvariants();        
    }
    
    /**
     * Builds a new APN setting of a specific type.
     * @param key The key of the apn setting.
     * @param type The type of the apn setting.
     */
    public ApnSetting(final String key, final String type) {
        // Defaults are set first. setType then throws InvalidParameterException for any type other
        // than the three accepted ones.
        this();
        this.key = key;
        this.setType(type);
        this.checkInvariants();        
    }
    
    /**
     * Checks for invariants.
     * <b>WARNING!</b> This method has no effect if {@link DebugLog#isEnabled()} returns false.
     */
    private void checkInvariants() {

        // Assertions run only while debug logging is enabled. setName still rejects null names in
        // every build.
        if (!DebugLog.isEnabled())
            return;

        Assert.assertNotNull(this.name);

    } //checkInvariants()

    /**
     * Returns the name of the APN setting. It is the friendlyName for matching values.
     * @return The apn setting name.
     */    
    public String getName() {
        return this.name;
    } //getName() 

    /**
     * Set the name of the APN setting. It is the friendlyName for matching values.
     * @param name The value to set.
     */    
    public void setName(final String name) {
        
        if (name == null)
            throw new InvalidParameterException("Name cannot be null");
        
        this.name = name;
        
        this.checkInvariants();
    } //setName()
    
    /**
     * Returns the key of this APN setting. 
     * @return The key.
     */
    public String getKey() {
        return this.key;
    } //getKey() 
    
    /**
     * Sets the type of the apn setting.
     * @param type One of: "iapsetting", "mmssetting" or "wapsetting"
     */
    private void setType(final String type) {
        
        if (type == null || (!"iapsetting".equals(type) && !"mmssetting".equals(type) && !"wapsetting".equals(type)))
            throw new InvalidParameterException("Type cannot be null and must be either TYPE_IAP or TYPE_MMS");
        
        this.type = type;
        
        this.checkInvariants();
        
    } //setType()

    /**
     * Returns the type of the apn setting.
     * @return One of: "iapsetting", "mmssetting" or "wapsetting"
     */
    public String getType() {
        return this.type;
    } //getType() 

    /**
     * Returns the entries of this APN setting.
     * @return The list of {@link ApnEntry} objects.
     */
    public LinkedList getEntries() {
        return this.entries;
    } //getEntries() 

    public void addEntry(final ApnEntry entry) {
        this.entries.add(entry);
    } //addEntry()
    	
	/**
	 * Returns the filter string, partially based on the type of the current setting.
	 * @return The filter string.
	 */
	public String getFilter(final boolean forTelephoneDeviceDefault) {
		// For a "wapsetting", both branches fall through to "".
		if (forTelephoneDeviceDefault) {
			if (this.type.equals("iapsetting"))
				return "default,*";
			else if (this.type.equals("mmssetting"))
				return "mms";
		} 
		else {
			if (this.type.equals("iapsetting"))
				return "default,supl,dun,fota,*";
			else if (this.type.equals("mmssetting"))
				return "mms";
		}
		return "";
	} //getFilter()
	
	/**
	 * Returns the title of the current APN setting.
	 * @return The title.
	 */
	public String getTitle() {
		String result = "";
		// A "wapsetting" gets an empty title.
		if (this.type.equals("iapsetting"))
			result = "Netsetter";
		else if (this.type.equals("mmssetting"))
			result += "Netsetter - MMS";
		return result;
	} //getTitle()

	public ApnSettings toProfile() {
		final ApnSettings result = new ApnSettings();
		result.setName(this.getName());
		// The profile always takes the full, non-device-default filter.
		result.setType(this.getFilter(false));
		// Keys are the translated names from ApnEntry.setKey. "proxy" and unrecognised keys are
		// not copied. If two entries share a key, such as "apn", the later one wins.
		for (final ApnEntry entry: (LinkedList<ApnEntry>) this.getEntries()) {
			if (entry.getKey().equals("apn"))
				result.setApn(entry.getValue());
			else if (entry.getKey().equals("authtype"))
				result.setAuthType(entry.getValue());
			else if (entry.getKey().equals("mmsc"))
				result.setMmsc(entry.getValue());
			else if (entry.getKey().equals("mmsport"))
				result.setMmsPort(entry.getValue());
			else if (entry.getKey().equals("mmsprotocol"))
				result.setProtocol(entry.getValue());
			else if (entry.getKey().equals("mmsproxy"))
				result.setMmsProxy(entry.getValue());
			else if (entry.getKey().equals("password"))
				result.setPassword(entry.getValue());
			else if (entry.getKey().equals("port"))
				result.setPort(entry.getValue());
			else if (entry.getKey().equals("server"))
				result.setServer(entry.getValue());
			else if (entry.getKey().equals("user"))
				result.setUser(entry.getValue());
		} //for
		return result;
	} //toProfile() 

    /**
     * Returns the group to which this apnsetting belongs.
     * @return The {@link SettingsGroup} to which this {@link ApnSetting} belongs.
     */
    public SettingsGroup getGroup() {
        return this.group;
    } //getGroup() 

    /**
     * Moves this setting from its current group, if any, to the given group.
     * @param group The new group.
     */
    public void setGroup(final SettingsGroup group) {
        
        // Removes this setting from the list matching its type in the old group. A "wapsetting" is
        // in neither list, but its group is still recorded.
        if (this.getGroup() != null) {
        
            if ("iapsetting".equals(this.getType())) {
                // The getters return the live lists, so removing here changes the old group.
                if (this.getGroup().getIapSettings().contains(this))
                    this.getGroup().getIapSettings().remove(this);
            }
            else if ("mmssetting".equals(this.getType())) {
                if (this.getGroup().getMmsSettings().contains(this))
                    this.getGroup().getMmsSettings().remove(this);            
            }
            
        } //if
        
        // group must be non-null. The contains check keeps the new group's list free of
        // duplicates.
        if ("iapsetting".equals(this.getType())) {
            if (!group.getIapSettings().contains(this))
                group.addIapSetting(this);         
        }
        else if ("mmssetting".equals(this.getType())) {
            if (!group.getMmsSettings().contains(this))
                group.addMmsSetting(this);
        }
        
        this.group = group;
        
    } //setGroup()

} //class ApnSetting
