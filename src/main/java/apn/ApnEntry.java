package apn;

import java.security.InvalidParameterException;

/**
 * Represents a key-value entry of an APN setting. 
 */
public final class ApnEntry {
    
    /**
     * The key and the value of this entry.
     */
    private String key, value;
    
    /**
     * Whether the key is one of the recognized parameters.
     */
    private boolean known;
    
    /**
     * Builds a new entry with the given parameter name.
     * @param key The parameter name.
     */
    public ApnEntry(final String key) {
        // Defaults are set before setKey, so the value is "" until setValue is called. toString
        // then yields "apn=".
        this.key = "";
        this.value = "";
        this.known = false;
        this.setKey(key);
    } //ApnEntry()
    
    /**
     * @param value The value of the APN entry.
     */
    public void setValue(final String value) {
        
        // Null is rejected; an empty value is allowed.
        if (value == null)
            throw new InvalidParameterException("The name of the parameter cannot be null");
        
        this.value = value;
        
    } //setValue()
    
    /**
     * Sets the key of an APN entry. 
     * @param key The parameter of the APN entry, i.e. its name.
     */
    public void setKey(final String key) {
        
        if (key == null)
            throw new InvalidParameterException("The name of the parameter cannot be null");
        
             // Maps provisioning parameter names to the short keys that ApnSetting.toProfile
             // reads. For example, "mms-url" becomes "mmsc" with known true. Both access-point
             // names become "apn", so only the owning setting's type tells them apart. Any other
             // name is kept unchanged with known false.
             if (key.equals("iap-gprs-proxy"))              { this.key = "proxy"; this.known = true; }
        else if (key.equals("iap-gprs-access-point-name"))  { this.key = "apn"; this.known = true; }
        else if (key.equals("iap-gprs-proxy-port"))         { this.key = "port"; this.known = true; }
        else if (key.equals("iap-gprs-auth-type"))          { this.key = "authtype"; this.known = true; }
        else if (key.equals("iap-gprs-auth-secret"))        { this.key = "password"; this.known = true; }
        else if (key.equals("iap-gprs-auth-name"))          { this.key = "user"; this.known = true; }
        else if (key.equals("mms-gprs-proxy"))              { this.key = "mmsproxy"; this.known = true; }
        else if (key.equals("mms-gprs-proxy-port"))         { this.key = "mmsport"; this.known = true; }
        else if (key.equals("mms-gprs-access-point-name"))  { this.key = "apn"; this.known = true; }
        else if (key.equals("mms-url"))                     { this.key = "mmsc"; this.known = true; }
        else                                                { this.key = key; this.known = false; }
        
    } //setKey()
    
    public boolean isKnown() {
        return this.known;
    } //isKnown()
    
    /**
     * Returns the parameter of the APN entry, i.e. its name.
     * @return The name of the parameter.
     */
    public String getKey() {
        return this.key;
    } //getKey()
    
    /**
     * Returns the value of the APN entry.
     * @return The value of the parameter.
     */
    public String getValue() {
        return this.value;
    } //getValue()
    
    /**
     * Returns the string representation of this entry.
     */
    @Override
    public String toString() {
        // Gives key and value joined by "=", for example "apn=internet".
        return this.key + "=" + this.value;
    } //toString()

} //class ApnEntry
