package apn;

/**
 * Holds the current state of the app.
 */
public final class AppState {
    
	/**
	 * The default APN setting. 
	 */
	public static final ApnSetting DEFAULT_SETTING = new ApnSetting();
	
    public static final ApnSettings DEFAULT_PROFILE = new ApnSettings();
    
    /**
     * The token that represents the current request, and the token of the last sent request.
     */
    public static String token, lastToken;
    
    static {
    	// Both start empty. detectOta replaces token, and sendSettings copies it into lastToken.
    	token = "";
    	lastToken = "";
    }
    
} //class AppState
