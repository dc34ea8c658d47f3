package apn;

/**
 * Represents an object that is able to receive the result of OTA test.
 */
public interface OtaListener {
    
    /**
     * This method is executed when the OTA support test has finished.
     * 
     * @param result The result of the test.
     * @see            OtaSupport               
     */
    void onOtaResult(final OtaSupport result);
    
} //interface OtaListener
